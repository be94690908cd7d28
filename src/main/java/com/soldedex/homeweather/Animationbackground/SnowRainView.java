/*
 * Draws six layers of falling particles with thirty slots per layer, each layer using its own
 * bitmap. A single loop walks the slot index and advances all six layers at that index before
 * moving to the next, so the layers are interleaved in draw order. Each particle falls by its
 * speed plus 25 every frame and moves at least 10 pixels left. Bounds, bitmaps and particles are
 * plain fields that onDraw reads.
 */
package com.soldedex.homeweather.Animationbackground;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class SnowRainView extends View {
	private static final Random random = new Random();
	
	/**
	 * This sets the array lengths below when an instance is built and also bounds the onDraw loop,
	 * so both must stay equal.
	 */
	int particleCount = 30;
	public int spawnCount = 20;

	Bitmap layer1Bitmap = null;
	Bitmap layer2Bitmap = null;
	Bitmap layer3Bitmap = null;
	Bitmap layer4Bitmap = null;
	Bitmap layer5Bitmap = null;
	Bitmap layer6Bitmap = null;
 
	private final Paint paint = new Paint(); // Used for drawing
	private SnowRainParticle[] layer1Particles = new SnowRainParticle[particleCount];
	private SnowRainParticle[] layer2Particles = new SnowRainParticle[particleCount];
	private SnowRainParticle[] layer3Particles = new SnowRainParticle[particleCount];
	private SnowRainParticle[] layer4Particles = new SnowRainParticle[particleCount];
	private SnowRainParticle[] layer5Particles = new SnowRainParticle[particleCount];
	private SnowRainParticle[] layer6Particles = new SnowRainParticle[particleCount];
	
	/**
	 * These bounds limit respawn; nextInt needs width above zero once any particle passes the
	 * edge.
	 */
	int height = 0;
	int width = 0;
	
	int defaultSpeed = 30;
	
	public SnowRainView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SnowRainView(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
	}
	 
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		 
		// Per index, the order is layer 1 through layer 6, drawn in that sequence.
		for (int i = 0; i < particleCount; i++) {

			// A null slot in any layer stops the loop for every layer at this index and all later
			// ones.
			if (layer1Particles[i] == null) { 
				break;
			}
			
			// x only shrinks, so the reset to y 0 at a random x comes from y reaching height.
			if (layer1Particles[i].position.x >= width
					|| layer1Particles[i].position.y >= height) {
				layer1Particles[i].position.y = 0;
				layer1Particles[i].position.x = random.nextInt(width);
			}
			// The fixed 25 keeps particles moving; a speed of 0 falls 25 pixels per frame, and a
			// speed of 5 falls 30.
			layer1Particles[i].position.y += layer1Particles[i].speed + 25;
			// Drift is the speed when it is below -10 and otherwise -10: speed -15 gives -15, and
			// speed 3 gives -10.
			layer1Particles[i].position.x += layer1Particles[i].speed < -10 ? layer1Particles[i].speed
					: -10;  		                                       
			// The draw is lifted 140 pixels above the stored y, and later layers use 150 and 160.
			canvas.drawBitmap(layer1Bitmap, layer1Particles[i].position.x,
					layer1Particles[i].position.y-140, paint);
			
			////////////////////////////layer2Particles///////////////////////////////
			if (layer2Particles[i] == null) { 
				break;
			}

			if (layer2Particles[i].position.x >= width
					|| layer2Particles[i].position.y >= height) {
				layer2Particles[i].position.y = 0;
				layer2Particles[i].position.x = random.nextInt(width);
			}
			layer2Particles[i].position.y += layer2Particles[i].speed + 25;
			layer2Particles[i].position.x += layer2Particles[i].speed < -10 ? layer2Particles[i].speed
					: -10;   
			canvas.drawBitmap(layer2Bitmap, layer2Particles[i].position.x,
					layer2Particles[i].position.y-140, paint);
			
			///////////////////////////layer3Particles//////////////////////////////////
			if (layer3Particles[i] == null) { 
				break;
			}

			if (layer3Particles[i].position.x >= width
					|| layer3Particles[i].position.y >= height) {
				layer3Particles[i].position.y = 0;
				layer3Particles[i].position.x = random.nextInt(width);
			}
			layer3Particles[i].position.y += layer3Particles[i].speed + 25;
			layer3Particles[i].position.x += layer3Particles[i].speed < -10 ? layer3Particles[i].speed
					: -10;  
			canvas.drawBitmap(layer3Bitmap, layer3Particles[i].position.x,
					layer3Particles[i].position.y-140, paint);
			
			///////////////////////////layer4Particles//////////////////////////////////////
			
			if (layer4Particles[i] == null) { 
				break;
			}

			if (layer4Particles[i].position.x >= width
					|| layer4Particles[i].position.y >= height) {
				layer4Particles[i].position.y = 0;
				layer4Particles[i].position.x = random.nextInt(width);
			}
			layer4Particles[i].position.y += layer4Particles[i].speed + 25;
			layer4Particles[i].position.x += layer4Particles[i].speed < -10 ? layer4Particles[i].speed
					: -10;   
			canvas.drawBitmap(layer4Bitmap, layer4Particles[i].position.x,
					layer4Particles[i].position.y-140, paint);
			
			///////////////////////////layer5Particles///////////////////////////////////////
			
			if (layer5Particles[i] == null) { 
				break;
			}

			if (layer5Particles[i].position.x >= width
					|| layer5Particles[i].position.y >= height) {
				layer5Particles[i].position.y = 0;
				layer5Particles[i].position.x = random.nextInt(width);
			}
			layer5Particles[i].position.y += layer5Particles[i].speed+ 25;
			layer5Particles[i].position.x += layer5Particles[i].speed < -10 ? layer5Particles[i].speed
					: -10;   
			canvas.drawBitmap(layer5Bitmap, layer5Particles[i].position.x,
					layer5Particles[i].position.y-150, paint);
			
			////////////////////////////layer6Particles///////////////////////////////////////
			
			if (layer6Particles[i] == null) { 
				break;
			}

			if (layer6Particles[i].position.x >= width
					|| layer6Particles[i].position.y >= height) {
				layer6Particles[i].position.y = 0;
				layer6Particles[i].position.x = random.nextInt(width);
			}
			layer6Particles[i].position.y += layer6Particles[i].speed + 25;
			layer6Particles[i].position.x += layer6Particles[i].speed < -10 ? layer6Particles[i].speed
					: -10;   
			canvas.drawBitmap(layer6Bitmap, layer6Particles[i].position.x,
					layer6Particles[i].position.y-160, paint);
		}
	}
	 
	/**
	 * With no constructor, position starts null and speed 0 until assigned.
	 */
	public class SnowRainParticle {
		SnowRainCoordinate position;
		int speed;
	}
	 
	/**
	 * x and y default to 0.
	 */
	public class SnowRainCoordinate {
		public int x;
		public int y;
		@Override
		public String toString() { 
			return "Coordinate: [" + x + "," + y + "]";
		}
	}
}
