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

/**
 * Five layers of 20 drops. Each layer has its own bitmap, and all share one semi-transparent
 * paint.
 */
public class FreezingRainView extends View {

	private static final Random random = new Random(); // This random will be used to get initial position of the drop.
	
	//drop images in our res folder
	Bitmap rainBitmap1 = null;
	Bitmap rainBitmap2 = null;
	Bitmap rainBitmap3 = null;
	Bitmap rainBitmap4 = null;
	Bitmap rainBitmap5 = null;
	private final Paint paint = new Paint(); // paint used to draw the drops.
	
	//we will use this drops arrays to render below number of drop (i.e. 20 per layer)
	private Drop[] layer1Drops = new Drop[20];
	private Drop[] layer2Drops = new Drop[20];
	private Drop[] layer3Drops = new Drop[20];
	private Drop[] layer4Drops = new Drop[20];
	private Drop[] layer5Drops = new Drop[20];

	//get height and width from screen project
	int height = 0;
	int width = 0;
	
	int speedLimit = 30;
	
	public FreezingRainView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FreezingRainView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	//load drop images from the res folder.
	public void loadBitmaps() {
		Resources r = this.getContext().getResources();
		rainBitmap1 = ((BitmapDrawable)r.getDrawable(R.drawable.freezingrain1)).getBitmap(); //convert drawable to bitmap
		rainBitmap2 = ((BitmapDrawable)r.getDrawable(R.drawable.freezingrain2)).getBitmap();
		rainBitmap3 = ((BitmapDrawable)r.getDrawable(R.drawable.freezingrain3)).getBitmap();
		rainBitmap4 = ((BitmapDrawable)r.getDrawable(R.drawable.freezingrain4)).getBitmap();
		rainBitmap5 = ((BitmapDrawable)r.getDrawable(R.drawable.freezingrain5)).getBitmap();
	}
	
	/**
	 * The extra 200 pixels let drops travel past the right and bottom edges before they recycle.
	 * For h = 1080 the bound is 1280.
	 */
	public void setSize(int h, int w) {
		height = h + 200; // height and width plus 200 will be meter for bounds.
		width = w + 200;
	}
	
	//when we run, we initiate the drops linked to reusable structure that hold x,y and speed in it.
	public void initDrops() {
		//lets create layer1 drops
		for (int i = 0; i < 20; i++) {
			// setSize must run first, because Random.nextInt throws IllegalArgumentException for a
			// bound of 0. Every drop gets speed 10.
			layer1Drops[i] = new Drop(random.nextInt(width), random.nextInt(height), 10 ); // create a new drop with initial position wrt width and height and speed of 10.
		}
		
		for (int i = 0; i < 20; i++) {
			layer2Drops[i] = new Drop(random.nextInt(width), random.nextInt(height), 10 );

		}
		
		for (int i = 0; i < 20; i++) {
			layer3Drops[i] = new Drop(random.nextInt(width), random.nextInt(height), 10 );

		}
		
		for (int i = 0; i < 20; i++) {
			layer4Drops[i] = new Drop(random.nextInt(width), random.nextInt(height), 10 );

		}
		
		for (int i = 0; i < 20; i++) {
			layer5Drops[i] = new Drop(random.nextInt(width), random.nextInt(height), 10 );
		}
	}


	@Override
	public void onDraw(Canvas canvas) {
		//overide the draw method of view class
		super.onDraw(canvas);
		for (int i = 0; i < 20; i++) { // 20 drops per layer.
			// Until initDrops has run the arrays hold nulls, and the frame ends here with nothing
			// drawn.
			if (layer1Drops[i] == null)
				return;
			// The bound is checked before moving. A recycled drop therefore restarts at y = 0 and
			// is first drawn at 10 - 140 = -130.
			if (layer1Drops[i].position.x >= width
					|| layer1Drops[i].position.y >= height) { // once a drop leaves the bounds, give it a new position.
				layer1Drops[i].position.y = 0; // restart the drop at the top, at a random x.
				layer1Drops[i].position.x = random.nextInt(width);
			}

			layer1Drops[i].position.y += layer1Drops[i].speed; //In order to go down, we have to add some units, so that they seem to come down.  

			// All layers share this paint and set the same alpha (100 of 255), so where the call
			// sits inside a loop does not change the result.
			paint.setAlpha(100); // set the paint to some transparency.
			// x changes only for a negative speed. With the speed of 10 from initDrops, each drop
			// falls straight down.
			layer1Drops[i].position.x += (layer1Drops[i].speed < 0 ? layer1Drops[i].speed
					: 0); // shift on x only for a negative speed.
			// Drawing 140 pixels above the position starts a freshly reset drop 140 pixels above
			// the top edge.
			canvas.drawBitmap(rainBitmap1, layer1Drops[i].position.x,
					layer1Drops[i].position.y-140, paint); // now we draw the bitmap and paint to the canvas.
		}

		for (int i = 0; i < 20; i++) {
			if (layer2Drops[i] == null)
				return;
			if (layer2Drops[i].position.x >= width
					|| layer2Drops[i].position.y >= height) {
				layer2Drops[i].position.y = 0; // reset to initial position.
				layer2Drops[i].position.x = random.nextInt(width);
			}

			layer2Drops[i].position.y += layer2Drops[i].speed;

			paint.setAlpha(100); // set the paint to some transparency.
			layer2Drops[i].position.x += (layer2Drops[i].speed < 0?layer2Drops[i].speed:0); // shift the drops on x
			canvas.drawBitmap(rainBitmap2, layer2Drops[i].position.x,
					layer2Drops[i].position.y-140, paint);
		}

		for (int i = 0; i < 20; i++) {
			if (layer3Drops[i] == null)
				return;
			if (layer3Drops[i].position.x >= width
					|| layer3Drops[i].position.y >= height) {
				layer3Drops[i].position.y = 0; // reset to initial position.
				layer3Drops[i].position.x = random.nextInt(width);
			}

			layer3Drops[i].position.y += layer3Drops[i].speed;

			paint.setAlpha(100); // set the paint to some transparency.
			layer3Drops[i].position.x += (layer3Drops[i].speed < 0?layer3Drops[i].speed:0); // shift the drops on x
			canvas.drawBitmap(rainBitmap3, layer3Drops[i].position.x,
					layer3Drops[i].position.y-140, paint);
		}

		for (int i = 0; i < 20; i++) {
			if (layer4Drops[i] == null)
				return;
			if (layer4Drops[i].position.x >= width
					|| layer4Drops[i].position.y >= height) {
				layer4Drops[i].position.y = 0; // reset to initial position.
				layer4Drops[i].position.x = random.nextInt(width);
			}

			layer4Drops[i].position.y += layer4Drops[i].speed;

			layer4Drops[i].position.x += (layer4Drops[i].speed < 0?layer4Drops[i].speed:0); // shift the drops on x
			canvas.drawBitmap(rainBitmap4, layer4Drops[i].position.x,
					layer4Drops[i].position.y-140, paint);
			paint.setAlpha(100); // set the paint to some transparency.
		}

		for (int i = 0; i < 20; i++) {
			if (layer5Drops[i] == null)
				break;
			if (layer5Drops[i].position.x >= width
					|| layer5Drops[i].position.y >= height) {
				layer5Drops[i].position.y = 0;
				layer5Drops[i].position.x = random.nextInt(width);
			}

			layer5Drops[i].position.y += layer5Drops[i].speed;

			paint.setAlpha(100); // set the paint to some transparency.
			layer5Drops[i].position.x += (layer5Drops[i].speed < 0?layer5Drops[i].speed:0); // shift the drops on x
			// This layer is drawn 150 rather than 140 pixels above its position.
			canvas.drawBitmap(rainBitmap5, layer5Drops[i].position.x,
					layer5Drops[i].position.y-150, paint);

		}

	}

	public class Coordinate {

		public int x = 0;
		public int y = 0;

		public Coordinate(int x, int y) {
			this.x = x;
			this.y = y;
		}

		@Override
		public String toString() {
			return "Coordinate: [" + x + "," + y + "]";
		}
	}

	public class Drop {

		Coordinate position;// coordinates of the drop
		int speed = 0;

		public Drop(int x, int y, int s) { //constructor, when we initiate a drop , it take position, i.e x and y.
			position = new Coordinate(x, y);

			// Prints one line per drop, which is 100 lines for each initDrops call.
			System.out.println("Speed:" + s);
			speed = s;
			// A speed of 0 falls back to 10, so no drop stands still.
			if (speed == 0)
				speed = 10; // default speed
		}
	}
}
