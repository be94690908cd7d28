/*
 * Scroll view that, on each touch it receives, looks for a descendant WheelView tagged
 * "com.wx.wheelview" and calls requestDisallowInterceptTouchEvent(false) on that wheel's parent.
 * This clears any earlier request along that parent chain to block interception, so this scroll
 * view can take the gesture again. Each of the three constructors installs the same listener.
 */
package com.soldedex.homeweather.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 处理滚轮滚动时无法响应父view的滚动事件。
 */

public class NestedScrollView extends ScrollView {
    public NestedScrollView(Context context) {
        super(context);
        setupTouchListener();
    }

    public NestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTouchListener();
    }

    public NestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupTouchListener();
    }

    //触摸时允许滚轮的父控件重新拦截触摸事件
    @SuppressLint("ClickableViewAccessibility")
    private void setupTouchListener() {
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WheelView wheelView = (WheelView) NestedScrollView.this.findViewWithTag("com.wx.wheelview");
                if (wheelView!=null) {
                    wheelView.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false leaves the event to ScrollView's own touch handling, so
                // scrolling still works.
                return false;
            }
        });
    }
}
