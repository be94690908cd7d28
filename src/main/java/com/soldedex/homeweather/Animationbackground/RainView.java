/*
 * Animates rain in five layers of 15, 20, 20, 15 and 20 particles, each layer with its own bitmap,
 * all falling 15 pixels per frame while moving 5 pixels left and drawn at alpha 100 of 255. The
 * host calls loadBitmaps, then setSize, then initParticles; onDraw reads the bitmaps, padded
 * bounds and particle arrays those calls fill. Positions are mutated in place on every draw, so
 * the particle arrays are the only animation state and persist between frames.
 */
package com.soldedex.homeweather.Animationbackground;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.soldedex.homeweather.R;

import java.util.Random;

public class RainView extends View {
	private static final Random random = new Random();

	Bitmap rain1Bitmap = null;
	Bitmap rain2Bitmap = null;
	Bitmap rain3Bitmap = null;
	Bitmap rain4Bitmap = null;
	Bitmap rain5Bitmap = null;
	
 
	/**
	 * The alpha set in the first loop carries over to every later layer because this paint is
	 * shared.
	 */
	private final Paint paint = new Paint(); // Used for drawing
	/**
	 * The two 15-slot layers draw fewer drops than the 20-slot ones.
	 */
	private RainParticle[] rain1Particles = new RainParticle[15];
	private RainParticle[] rain2Particles = new RainParticle[20];
	private RainParticle[] rain3Particles = new RainParticle[20];
	private RainParticle[] rain4Particles = new RainParticle[15];
	private RainParticle[] rain5Particles = new RainParticle[20];
	
	/**
	 * These hold the padded bounds from setSize and stay zero until it runs.
	 */
	int height = 0;
	int width = 0;
	
	int defaultSpeed = 30;
	
	public RainView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public RainView(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
	}
	
	/**
	 * The five rain drawables are cast to BitmapDrawable, and all five must be loaded before
	 * particles exist, or drawBitmap receives null.
	 */
	public void loadBitmaps() {
		Resources resources = getContext().getResources();
		 
		rain1Bitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.rain1))
				.getBitmap();
		rain2Bitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.rain2))
				.getBitmap();
		rain3Bitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.rain3))
				.getBitmap();
		rain4Bitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.rain4))
				.getBitmap();
		rain5Bitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.rain5))
				.getBitmap();

	}
	
	/**
	 * Each argument is padded by 200; setSize(800, 480) yields height 1000 and width 680.
	 */
	public void setSize(int height, int width) {
		this.height = height + 200;
		this.width = width + 200;
	}
	
	/**
	 * Initialize particles with random positions and fixed speeds
	 */
	public void initParticles() {
		// This needs setSize first, since nextInt rejects a zero bound. Every layer is seeded at
		// speed 15 with random positions inside the padded area.
		for (int i = 0; i < rain1Particles.length; i++) {
			rain1Particles[i] = new RainParticle(random.nextInt(width),
					random.nextInt(height), 15);
		}
		for (int i = 0; i < rain2Particles.length; i++) {
			rain2Particles[i] = new RainParticle(random.nextInt(width),
					random.nextInt(height), 15);
		}
		for (int i = 0; i < rain3Particles.length; i++) {
			rain3Particles[i] = new RainParticle(random.nextInt(width),
					random.nextInt(height), 15);
		}
		for (int i = 0; i < rain4Particles.length; i++) {
			rain4Particles[i] = new RainParticle(random.nextInt(width),
					random.nextInt(height), 15);
		}
		for (int i = 0; i < rain5Particles.length; i++) {
			rain5Particles[i] = new RainParticle(random.nextInt(width),
					random.nextInt(height), 15);
		}
	}
	 
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		 
		/**
		 * Draw rain
		 */
		
		for (int i = 0; i < rain1Particles.length; i++) {

			// An empty slot ends onDraw entirely, skipping all remaining layers for this frame.
			if (rain1Particles[i] == null) { 
				return;
			}

			// Because x only shrinks, the bottom check on y is what usually sends a drop back to
			// the top at a new random x.
			if (rain1Particles[i].position.x >= width
					|| rain1Particles[i].position.y >= height) {
				rain1Particles[i].position.y = 0;
				rain1Particles[i].position.x = random.nextInt(width);
			}
			rain1Particles[i].position.y += rain1Particles[i].speed;
			paint.setAlpha(100);
			// Speed is 15, which is not below -5, so x moves by -5: a drop at (400, 100) becomes
			// (395, 115).
			rain1Particles[i].position.x += rain1Particles[i].speed < -5 ? rain1Particles[i].speed
					: -5;
			// The draw position is lifted 140 pixels, so a drop reset to y 0 begins off screen.
			canvas.drawBitmap(rain1Bitmap, rain1Particles[i].position.x,
					rain1Particles[i].position.y-140, paint);

		}
		
		for (int i = 0; i < rain2Particles.length; i++) {

			if (rain2Particles[i] == null) { 
				return;
			}

			if (rain2Particles[i].position.x >= width
					|| rain2Particles[i].position.y >= height) {
				rain2Particles[i].position.y = 0;
				rain2Particles[i].position.x = random.nextInt(width);
			}
			rain2Particles[i].position.y += rain2Particles[i].speed;
			paint.setAlpha(100);
			rain2Particles[i].position.x += rain2Particles[i].speed < -5 ? rain2Particles[i].speed
					: -5;
			canvas.drawBitmap(rain2Bitmap, rain2Particles[i].position.x,
					rain2Particles[i].position.y-140, paint);

		}
		
		for (int i = 0; i < rain3Particles.length; i++) {

			if (rain3Particles[i] == null) { 
				return;
			}

			if (rain3Particles[i].position.x >= width
					|| rain3Particles[i].position.y >= height) {
				rain3Particles[i].position.y = 0;
				rain3Particles[i].position.x = random.nextInt(width);
			}
			rain3Particles[i].position.y += rain3Particles[i].speed;
			paint.setAlpha(100);
			rain3Particles[i].position.x += rain3Particles[i].speed < -5 ? rain3Particles[i].speed
					: -5;
			canvas.drawBitmap(rain3Bitmap, rain3Particles[i].position.x,
					rain3Particles[i].position.y-140, paint);

		}
		
		for (int i = 0; i < rain4Particles.length; i++) {

			if (rain4Particles[i] == null) { 
				return;
			}

			if (rain4Particles[i].position.x >= width
					|| rain4Particles[i].position.y >= height) {
				rain4Particles[i].position.y = 0;
				rain4Particles[i].position.x = random.nextInt(width);
			}
			rain4Particles[i].position.y += rain4Particles[i].speed;
			rain4Particles[i].position.x += rain4Particles[i].speed < -5 ? rain4Particles[i].speed
					: -5;
			canvas.drawBitmap(rain4Bitmap, rain4Particles[i].position.x,
					rain4Particles[i].position.y-140, paint);
			// The paint already carries alpha 100 from the earlier layers, so setting it after the
			// draw changes nothing visible.
			paint.setAlpha(100);
		}
		
		for (int i = 0; i < rain5Particles.length; i++) {

			if (rain5Particles[i] == null) { 
				// This is the last layer, so break ends the frame just as return does above.
				break;
			}

			if (rain5Particles[i].position.x >= width
					|| rain5Particles[i].position.y >= height) {
				rain5Particles[i].position.y = 0;
				rain5Particles[i].position.x = random.nextInt(width);
			}
			rain5Particles[i].position.y += rain5Particles[i].speed;
			paint.setAlpha(100);
			rain5Particles[i].position.x += rain5Particles[i].speed < -5 ? rain5Particles[i].speed
					: -5;
			// This layer uses a 150-pixel lift.
			canvas.drawBitmap(rain5Bitmap, rain5Particles[i].position.x,
					rain5Particles[i].position.y-150, paint);

		}

	}
	 
	public class RainParticle {
		RainCoordinate position;
		int speed;
	 
		/**
		 * The speed is logged to standard output, and zero is replaced with 15.
		 */
		public RainParticle(int x, int y, int speed) {
			position = new RainCoordinate(x, y);
			System.out.println("Speed:" + speed); 
			this.speed = speed;
			if (this.speed == 0)
				this.speed = 15;
		}
	}
	 
	public class RainCoordinate {
		public int x;
		public int y;
	 
		public RainCoordinate(int x, int y) {
			this.x = x;
			this.y = y;
		}
		 
		@Override
		public String toString() { 
			return "Coordinate: [" + x + "," + y + "]";
		}
	}
}
