/*
 * Draws a plain View's outline as a 2-pixel stroked rectangle in a colour that can be changed at
 * run time. The constructors set up the shared paint once, setColorStrBorder swaps its colour and
 * asks for a redraw, and onDraw paints the frame again on every pass.
 */
package com.soldedex.homeweather.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 旧版滚轮：AddCitiesActivity 用边框颜色标出选中的滚轮
 */
public class WheelViewOld extends View {

    private Paint borderPaint = new Paint();

    public WheelViewOld(Context context) {
        this(context, null);
    }

    public WheelViewOld(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(Color.parseColor("#0288ce"));
    }

    /**
     * 设置边框颜色，如 "#4169e1"
     */
    public void setColorStrBorder(String colorStr) {
        // Color.parseColor throws IllegalArgumentException on a string it cannot read, so a bad
        // colour fails here rather than at draw time.
        borderPaint.setColor(Color.parseColor(colorStr));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the path, so a 2-pixel line drawn at x=1 covers pixels 0 to 2
        // and stays inside the view's bounds on every side.
        canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, borderPaint);
    }
}
