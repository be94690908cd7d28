/*
 * Custom view that draws one bitmap with its top-left corner at positionX, positionY, both
 * starting at 0; its Handler's pending work is all cancelled when the view leaves its window.
 */
package com.soldedex.homeweather.Animationbackground;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class ClearSurfaceView extends View {

    private Bitmap bitmap;
    private Handler handler = new Handler();

    private int positionX;
    private int positionY;
    private int sleepTime;

    public ClearSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getSleepTime() {
        return sleepTime;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.e("ClearSurfaceView", "onDetachedFromWindow: " );
        // Passing null removes every pending callback and message on this handler, so none of them
        // runs after detach.
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing has given this view a bitmap to draw yet, so it draws nothing until one is set.
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, positionX, positionY, null);
        }
    }

}
