package com.soldedex.homeweather.Animationbackground;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.soldedex.homeweather.R;

import java.util.Random;

/**
 * Hail in five layers of 10, 4, 10, 10 and 5 stones. Each layer has its own bitmap, restart height
 * and per-frame acceleration.
 */
public class HailView extends View {

	private static final Random random = new Random(); // This random will be used to get initial position of the drop.

	public int speed = 2;
	/**
	 * Per-frame growth of each layer's extra fall step. A larger rate makes that layer speed up
	 * faster.
	 */
	public double layer1Rate = 0.185;
	public double layer2Rate = 0.192;
	public double layer3Rate = 0.180;
	public double layer4Rate = 0.182;
	public double layer5Rate = 0.190;


	Bitmap hailBitmap1 = null;
	Bitmap hailBitmap2 = null;
	Bitmap hailBitmap3 = null;
	Bitmap hailBitmap4 = null;
	Bitmap hailBitmap5 = null;

	private final Paint paint = new Paint(); // paint used to draw the hail.

	/**
	 * Each offsets array runs parallel to its hail array, with the same length and the same index
	 * per stone. Loop bounds in initDrops and onDraw must match these sizes.
	 */
	private Drop[] layer1Hail = new Drop[10];
	private float[] layer1Offsets = new float[10];

	private Drop[] layer2Hail = new Drop[4];
	private float[] layer2Offsets = new float[4];

	private Drop[] layer3Hail = new Drop[10];
	private float[] layer3Offsets = new float[10];

	private Drop[] layer4Hail = new Drop[10];
	private float[] layer4Offsets = new float[10];

	private Drop[] layer5Hail = new Drop[5];
	private float[] layer5Offsets = new float[5];

	//get height and width from screen project
	int height = 0;
	int width = 0;

	int speedLimit = 30;

	public HailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void loadBitmaps() {
		Resources r = this.getContext().getResources();
		hailBitmap1 = ((BitmapDrawable)r.getDrawable(R.drawable.hail1)).getBitmap(); //convert drawable to bitmap
		hailBitmap2 = ((BitmapDrawable)r.getDrawable(R.drawable.hail2)).getBitmap();
		hailBitmap3 = ((BitmapDrawable)r.getDrawable(R.drawable.hail3)).getBitmap();
		hailBitmap4 = ((BitmapDrawable)r.getDrawable(R.drawable.hail4)).getBitmap();
		hailBitmap5 = ((BitmapDrawable)r.getDrawable(R.drawable.hail5)).getBitmap();
	}

	public void setSize(int h, int w) {
		// The extra 200 pixels let stones travel past the right and bottom edges before they
		// recycle.
		height = h + 200; // height and width plus 200 will be meter for bounds.
		width = w + 200;
	}

	//when we run, we initiate the drops linked to reusable structure that hold x,y and speed in it.
	public void initDrops() {
		//lets create layer1 drops
		for (int i = 0; i < 10; i++) {
			// setSize must run first, because Random.nextInt throws for a bound of 0. Every stone
			// starts with the speed field, which is 2 by default.
			layer1Hail[i] = new Drop(random.nextInt(width), random.nextInt(height), speed); // create a new drop with initial position wrt width and height.
		}

		for (int i = 0; i < 4; i++) {
			layer2Hail[i] = new Drop(random.nextInt(width), random.nextInt(height), speed);

		}

		for (int i = 0; i < 10; i++) {
			layer3Hail[i] = new Drop(random.nextInt(width), random.nextInt(height), speed);

		}

		for (int i = 0; i < 10; i++) {
			layer4Hail[i] = new Drop(random.nextInt(width), random.nextInt(height), speed);

		}

		for (int i = 0; i < 5; i++) {
			layer5Hail[i] = new Drop(random.nextInt(width), random.nextInt(height), speed);
		}
	}


	@Override
	public void onDraw(Canvas canvas) {
		//overide the draw method of view class
		Log.i("运行的次数", "onDraw: 你好");
		// each frame the hail falls a little faster
		for(int i=0;i<10;i++){
			// Offsets grow every frame for every stone, including stones that are reset further
			// down in this frame.
			layer1Offsets[i]+= layer1Rate;
		}
		for(int i=0;i<4;i++){
			layer2Offsets[i]+= layer2Rate;
		}
		for(int i=0;i<10;i++){
			layer3Offsets[i]+= layer3Rate;
		}
		for(int i=0;i<10;i++){
			layer4Offsets[i]+= layer4Rate;
		}
		for(int i=0;i<5;i++){
			layer5Offsets[i]+= layer5Rate;
		}
		for (int i = 0; i < 10; i++) { // 10 hailstones in this layer.
			// Until initDrops has run the arrays hold nulls, and the frame ends here with nothing
			// drawn.
			if (layer1Hail[i] == null)
				return;
			if (layer1Hail[i].position.x >= width
					|| layer1Hail[i].position.y >= height) { // once a hailstone leaves the bounds, give it a new position.
				// Each layer restarts at a different height above the top edge (-100 for this one,
				// up to -20 for the last), so layers re-enter staggered. The offset drops back to
				// a single rate, so the acceleration starts over.
				layer1Hail[i].position.y = -100; // restart above the screen with the initial acceleration, at a random x.
				layer1Offsets[i] = (float) layer1Rate;
				layer1Hail[i].position.x = random.nextInt(width);
			}

			// position.y is an int, so the sum is truncated. With speed 2 and rate 0.185 the step
			// stays 2 for five frames and becomes 3 from the sixth (offset 1.11). While y is
			// negative, truncation goes toward zero: -100 + 2.185 becomes -97.
			layer1Hail[i].position.y += layer1Hail[i].speed + layer1Offsets[i]; //In order to go down, we have to add some units, so that they seem to come down.

			canvas.drawBitmap(hailBitmap1, layer1Hail[i].position.x,
					layer1Hail[i].position.y, paint); // now we draw the bitmap and paint to the canvas.
		}

		for (int i = 0; i < 4; i++) { // 4 hailstones in this layer.
			if (layer2Hail[i] == null)
				return;
			if (layer2Hail[i].position.x >= width
					|| layer2Hail[i].position.y >= height) {
				layer2Hail[i].position.y = -80; // reset to initial position.
				layer2Offsets[i] = (float) layer2Rate;
				layer2Hail[i].position.x = random.nextInt(width);
			}

			layer2Hail[i].position.y += (layer2Hail[i].speed + layer2Offsets[i]);

			canvas.drawBitmap(hailBitmap2, layer2Hail[i].position.x,
					layer2Hail[i].position.y, paint);
		}

		for (int i = 0; i < 10; i++) { // 10 hailstones in this layer.
			if (layer3Hail[i] == null)
				return;
			if (layer3Hail[i].position.x >= width
					|| layer3Hail[i].position.y >= height) {
				layer3Hail[i].position.y = -60; // reset to initial position.
				layer3Offsets[i] = (float) layer3Rate;
				layer3Hail[i].position.x = random.nextInt(width);
			}

			layer3Hail[i].position.y += (layer3Hail[i].speed + layer3Offsets[i]);

			canvas.drawBitmap(hailBitmap3, layer3Hail[i].position.x,
					layer3Hail[i].position.y, paint);
		}

		for (int i = 0; i < 10; i++) { // 10 hailstones in this layer.
			if (layer4Hail[i] == null)
				return;
			if (layer4Hail[i].position.x >= width
					|| layer4Hail[i].position.y >= height) {
				layer4Hail[i].position.y = -40; // reset to initial position.
				layer4Offsets[i] = (float) layer4Rate;
				layer4Hail[i].position.x = random.nextInt(width);
			}

			layer4Hail[i].position.y += (layer4Hail[i].speed + layer4Offsets[i]);

			canvas.drawBitmap(hailBitmap4, layer4Hail[i].position.x,
					layer4Hail[i].position.y, paint);
		}

		for (int i = 0; i < 5; i++) {// 5 hailstones in this layer.
			if (layer5Hail[i] == null)
				break;
			if (layer5Hail[i].position.x >= width
					|| layer5Hail[i].position.y >= height) {
				layer5Hail[i].position.y = -20;
				layer5Offsets[i] = (float) layer5Rate;
				layer5Hail[i].position.x = random.nextInt(width);
			}

			layer5Hail[i].position.y += (layer5Hail[i].speed + layer5Offsets[i]);

			canvas.drawBitmap(hailBitmap5, layer5Hail[i].position.x,
					layer5Hail[i].position.y, paint);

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

			speed = s;
			if (speed == 0)
				speed = HailView.this.speed; // default speed
		}
	}
}
