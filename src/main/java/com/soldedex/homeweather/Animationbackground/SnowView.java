/*
 * Animates snow in six layers of twenty flakes, each layer with its own bitmap and fixed fall
 * speed (7, 2, 5, 9, 8 and 6 pixels per frame). Unlike the rain views, flakes fall straight down
 * and keep their horizontal position. The host calls loadBitmaps, then setSize, then
 * initParticles; each onDraw call advances and draws every flake once and requests no further
 * redraw itself.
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

public class SnowView extends View {
	private static final Random random = new Random();

	Bitmap snow1Bitmap = null;
	Bitmap snow2Bitmap = null;
	Bitmap snow3Bitmap = null;
	Bitmap snow4Bitmap = null;
	Bitmap snow5Bitmap = null;
	Bitmap snow6Bitmap = null;
 
	/**
	 * Alpha is never set, so flakes draw at the paint's default full opacity.
	 */
	private final Paint paint = new Paint(); // Used for drawing
	private SnowParticle[] snow1Particles = new SnowParticle[20];
	private SnowParticle[] snow2Particles = new SnowParticle[20];
	private SnowParticle[] snow3Particles = new SnowParticle[20];
	private SnowParticle[] snow4Particles = new SnowParticle[20];
	private SnowParticle[] snow5Particles = new SnowParticle[20];
	private SnowParticle[] snow6Particles = new SnowParticle[20];
	
	/**
	 * These are the padded bounds from setSize, zero until it runs.
	 */
	int height = 0;
	int width = 0;
	
	int defaultSpeed = 30;
	
	public SnowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SnowView(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
	}
	  
	/**
	 * Each of the six snow drawables is cast to BitmapDrawable, and they are needed before the
	 * first frame with flakes.
	 */
	public void loadBitmaps() {
		Resources resources = getContext().getResources();
		 
		snow1Bitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.snow1))
				.getBitmap();
		snow2Bitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.snow2))
				.getBitmap();
		snow3Bitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.snow3))
				.getBitmap();
		snow4Bitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.snow4))
				.getBitmap();
		snow5Bitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.snow5))
				.getBitmap();
		snow6Bitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.snow6))
				.getBitmap();

	}
	
	/**
	 * Height comes first; setSize(1920, 1080) stores 2120 and 1280, so flakes fall 200 pixels past
	 * the given height before resetting.
	 */
	public void setSize(int height, int width) {
		this.height = height + 200;
		this.width = width + 200;
	}
	
	/**
	 * Initialize particles with random positions and fixed speeds
	 */
	public void initParticles() {
		// This requires setSize first, since nextInt rejects a zero bound. Different speeds give
		// each layer its own pace: with height 2120, a speed-2 flake needs 1060 frames to cross,
		// and a speed-9 flake about 236.
		for (int i = 0; i < snow1Particles.length; i++) {
			snow1Particles[i] = new SnowParticle(random.nextInt(width),
					random.nextInt(height), 7);
		}
		for (int i = 0; i < snow2Particles.length; i++) {
			snow2Particles[i] = new SnowParticle(random.nextInt(width),
					random.nextInt(height), 2);
		}
		for (int i = 0; i < snow3Particles.length; i++) {
			snow3Particles[i] = new SnowParticle(random.nextInt(width),
					random.nextInt(height), 5);
		}
		for (int i = 0; i < snow4Particles.length; i++) {
			snow4Particles[i] = new SnowParticle(random.nextInt(width),
					random.nextInt(height), 9);
		}
		for (int i = 0; i < snow5Particles.length; i++) {
			snow5Particles[i] = new SnowParticle(random.nextInt(width),
					random.nextInt(height), 8);
		}
		for (int i = 0; i < snow6Particles.length; i++) {
			snow6Particles[i] = new SnowParticle(random.nextInt(width),
					random.nextInt(height), 6);
		}
	}
	 
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		 
		/**
		 * Draw snow
		 */
		
		for (int i = 0; i < snow1Particles.length; i++) {

			// An empty slot returns from onDraw, so none of the remaining layers draw this frame.
			if (snow1Particles[i] == null) { 
				return;
			}

			// x is set only from nextInt(width) and never changes, so only y reaching height
			// triggers the reset to the top.
			if (snow1Particles[i].position.x >= width
					|| snow1Particles[i].position.y >= height) {
				snow1Particles[i].position.y = 0;
				snow1Particles[i].position.x = random.nextInt(width);
			}
			// Only y moves here, so flakes fall vertically.
			snow1Particles[i].position.y += snow1Particles[i].speed;
			// The 140-pixel lift places a respawned flake above the top edge.
			canvas.drawBitmap(snow1Bitmap, snow1Particles[i].position.x,
					snow1Particles[i].position.y-140, paint);

		}
		
		for (int i = 0; i < snow2Particles.length; i++) {

			if (snow2Particles[i] == null) { 
				return;
			}

			if (snow2Particles[i].position.x >= width
					|| snow2Particles[i].position.y >= height) {
				snow2Particles[i].position.y = 0;
				snow2Particles[i].position.x = random.nextInt(width);
			}
			snow2Particles[i].position.y += snow2Particles[i].speed;
			canvas.drawBitmap(snow2Bitmap, snow2Particles[i].position.x,
					snow2Particles[i].position.y-140, paint);

		}
		
		for (int i = 0; i < snow3Particles.length; i++) {

			if (snow3Particles[i] == null) { 
				return;
			}

			if (snow3Particles[i].position.x >= width
					|| snow3Particles[i].position.y >= height) {
				snow3Particles[i].position.y = 0;
				snow3Particles[i].position.x = random.nextInt(width);
			}
			snow3Particles[i].position.y += snow3Particles[i].speed;
			canvas.drawBitmap(snow3Bitmap, snow3Particles[i].position.x,
					snow3Particles[i].position.y-140, paint);

		}
		
		for (int i = 0; i < snow4Particles.length; i++) {

			if (snow4Particles[i] == null) { 
				return;
			}

			if (snow4Particles[i].position.x >= width
					|| snow4Particles[i].position.y >= height) {
				snow4Particles[i].position.y = 0;
				snow4Particles[i].position.x = random.nextInt(width);
			}
			snow4Particles[i].position.y += snow4Particles[i].speed;
			canvas.drawBitmap(snow4Bitmap, snow4Particles[i].position.x,
					snow4Particles[i].position.y-140, paint);

		}
		
 
		for (int i = 0; i < snow5Particles.length; i++) {

			if (snow5Particles[i] == null) { 
				return;
			}

			if (snow5Particles[i].position.x >= width
					|| snow5Particles[i].position.y >= height) {
				snow5Particles[i].position.y = 0;
				snow5Particles[i].position.x = random.nextInt(width);
			}
			snow5Particles[i].position.y += snow5Particles[i].speed;
			// The last two layers lift by 150 and 160 pixels.
			canvas.drawBitmap(snow5Bitmap, snow5Particles[i].position.x,
					snow5Particles[i].position.y-150, paint);

		}
		
		for (int i = 0; i < snow6Particles.length; i++) {

			if (snow6Particles[i] == null) { 
				break;
			}

			if (snow6Particles[i].position.x >= width
					|| snow6Particles[i].position.y >= height) {
				snow6Particles[i].position.y = 0;
				snow6Particles[i].position.x = random.nextInt(width);
			}
			snow6Particles[i].position.y += snow6Particles[i].speed;
			canvas.drawBitmap(snow6Bitmap, snow6Particles[i].position.x,
					snow6Particles[i].position.y-160, paint);

		}
	}
	 
	public class SnowParticle {
		SnowCoordinate position;
		int speed;
	 
		/**
		 * The speed is printed, and zero becomes 7.
		 */
		public SnowParticle(int x, int y, int speed) {
			position = new SnowCoordinate(x, y);
			System.out.println("Speed:" + speed); 
			this.speed = speed;
			if (this.speed == 0)
				this.speed = 7;
		}
	}
	 
	public class SnowCoordinate {
		public int x;
		public int y;
	 
		public SnowCoordinate(int x, int y) {
			this.x = x;
			this.y = y;
		}
		 
		@Override
		public String toString() { 
			return "Coordinate: [" + x + "," + y + "]";
		}
	}
}
