/*
 * Animates a layered rain-and-snow backdrop with five groups of twenty particles: two groups use
 * rain bitmaps and three use snow bitmaps, and each group falls at its own fixed speed while
 * drifting left. Call loadBitmaps, then setSize, then initParticles before relying on a frame,
 * because initParticles needs nonzero bounds and onDraw reads what the other two calls fill. Each
 * onDraw call moves every particle one step and draws it. onDraw itself requests no further frame,
 * so motion advances only when the view is redrawn.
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

public class RainAndSnowView extends View {
	private static final Random random = new Random();

	Bitmap rain4Bitmap = null;
	Bitmap rain3Bitmap = null;
	Bitmap snow2Bitmap = null;
	Bitmap snow4Bitmap = null;
	Bitmap snow5Bitmap = null;
	
 
	/**
	 * One paint is shared by every group, so an alpha set while drawing one group stays in force
	 * for the groups after it.
	 */
	private final Paint paint = new Paint(); // Used for drawing
	/**
	 * The slots stay null until initParticles fills them.
	 */
	private RainAndSnowParticle[] rain4Particles = new RainAndSnowParticle[20];
	private RainAndSnowParticle[] rain3Particles = new RainAndSnowParticle[20];
	private RainAndSnowParticle[] snow2Particles = new RainAndSnowParticle[20];
	private RainAndSnowParticle[] snow4Particles = new RainAndSnowParticle[20];
	private RainAndSnowParticle[] snow5Particles = new RainAndSnowParticle[20];
	
	/**
	 * Both stay zero until setSize runs, and they bound both spawning and respawning.
	 */
	int height = 0;
	int width = 0;
	
	int defaultSpeed = 30;
	
	public RainAndSnowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	 	 
	public RainAndSnowView(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
	}
	 
	/**
	 * getDrawable results are cast to BitmapDrawable, so each resource must be a plain bitmap
	 * drawable. This must run before the first frame that has particles, because the draw loops
	 * hand these bitmaps straight to drawBitmap.
	 */
	public void loadBitmaps() {
		Resources resources = getContext().getResources();
		 
		rain4Bitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.rain4))
				.getBitmap();
		rain3Bitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.rain3))
				.getBitmap();
		snow2Bitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.snow2))
				.getBitmap();
		snow4Bitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.snow4))
				.getBitmap();
		snow5Bitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.snow5))
				.getBitmap();

	}
	
	/**
	 * Height comes first, then width, and each is padded by 200, so positions can run 200 pixels
	 * past the given size before a particle respawns; setSize(1920, 1080) stores height 2120 and
	 * width 1280.
	 */
	public void setSize(int height, int width) {
		this.height = height + 200;
		this.width = width + 200;
	}
	
	/**
	 * Initialize particles with random positions and fixed speeds
	 */
	public void initParticles() {
		// Random.nextInt throws IllegalArgumentException for a bound of zero, so setSize must run
		// first. The rain groups get speed 10 and the snow groups 8, 9 and 11 pixels per frame.
		for (int i = 0; i < rain4Particles.length; i++) {
			rain4Particles[i] = new RainAndSnowParticle(random.nextInt(width),
					random.nextInt(height), 10);
		}
		for (int i = 0; i < rain3Particles.length; i++) {
			rain3Particles[i] = new RainAndSnowParticle(random.nextInt(width),
					random.nextInt(height), 10);
		}
		for (int i = 0; i < snow2Particles.length; i++) {
			snow2Particles[i] = new RainAndSnowParticle(random.nextInt(width),
					random.nextInt(height), 8);
		}
		for (int i = 0; i < snow4Particles.length; i++) {
			snow4Particles[i] = new RainAndSnowParticle(random.nextInt(width),
					random.nextInt(height), 9);
		}
		for (int i = 0; i < snow5Particles.length; i++) {
			snow5Particles[i] = new RainAndSnowParticle(random.nextInt(width),
					random.nextInt(height), 11);
		}
	}
	 
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		 
		/**
		 * Draw rain
		 */
		
		for (int i = 0; i < rain4Particles.length; i++) {

			// A null slot means initParticles has not run, and returning here ends the whole
			// frame, so later groups are not drawn either.
			if (rain4Particles[i] == null) { 
				return;
			}

			// x only decreases here, so a respawn is normally triggered by y passing the padded
			// bottom; the particle then restarts at y 0 at a fresh random x.
			if (rain4Particles[i].position.x >= width
					|| rain4Particles[i].position.y >= height) {
				rain4Particles[i].position.y = 0;
				rain4Particles[i].position.x = random.nextInt(width);
			}
			rain4Particles[i].position.y += rain4Particles[i].speed;
			paint.setAlpha(100);
			// With the positive speeds set in initParticles this picks -5; a particle at (300, 50)
			// with speed 10 moves to (295, 60).
			rain4Particles[i].position.x += rain4Particles[i].speed < -5 ? rain4Particles[i].speed
					: -5;
			// The bitmap is drawn 140 pixels above the stored y, so a particle respawned at y 0
			// starts off the top edge.
			canvas.drawBitmap(rain4Bitmap, rain4Particles[i].position.x,
					rain4Particles[i].position.y-140, paint);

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
		
		/**
		 * Draw snow
		 */
		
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
			paint.setAlpha(100);
			snow2Particles[i].position.x += snow2Particles[i].speed < -5 ? snow2Particles[i].speed
					: -5;
			canvas.drawBitmap(snow2Bitmap, snow2Particles[i].position.x,
					snow2Particles[i].position.y-140, paint);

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
			snow4Particles[i].position.x += snow4Particles[i].speed < -5 ? snow4Particles[i].speed
					: -5;
			canvas.drawBitmap(snow4Bitmap, snow4Particles[i].position.x,
					snow4Particles[i].position.y-140, paint);
			// Alpha is set after drawing here, but the earlier groups already left the shared
			// paint at 100.
			paint.setAlpha(100);
		}
		
		for (int i = 0; i < snow5Particles.length; i++) {

			if (snow5Particles[i] == null) { 
				break;
			}

			if (snow5Particles[i].position.x >= width
					|| snow5Particles[i].position.y >= height) {
				snow5Particles[i].position.y = 0;
				snow5Particles[i].position.x = random.nextInt(width);
			}
			snow5Particles[i].position.y += snow5Particles[i].speed;
			paint.setAlpha(100);
			snow5Particles[i].position.x += snow5Particles[i].speed < -5 ? snow5Particles[i].speed
					: -5;
			// This group sits 150 pixels above its stored y rather than 140.
			canvas.drawBitmap(snow5Bitmap, snow5Particles[i].position.x,
					snow5Particles[i].position.y-150, paint);

		}
	}
	 
	public class RainAndSnowParticle {
		RainAndSnowCoordinate position;
		int speed;
	 
		/**
		 * The speed is printed to standard output, and a zero speed becomes 10, so every particle
		 * moves.
		 */
		public RainAndSnowParticle(int x, int y, int speed) {
			position = new RainAndSnowCoordinate(x, y);
			System.out.println("Speed:" + speed); 
			this.speed = speed;
			if (this.speed == 0)
				this.speed = 10;
		}
	}
	 
	public class RainAndSnowCoordinate {
		public int x;
		public int y;
	 
		public RainAndSnowCoordinate(int x, int y) {
			this.x = x;
			this.y = y;
		}
		 
		@Override
		public String toString() { 
			return "Coordinate: [" + x + "," + y + "]";
		}
	}
}
