/*
 * A Scroller whose scrolls all take the same time: both startScroll overloads pass the stored
 * duration, which is 1500 ms unless setDuration changed it. The duration a caller asks for is
 * ignored.
 */
package com.soldedex.homeweather.util;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FixedSpeedScroller extends Scroller {
    private int duration=1500;//滚动时间

    public FixedSpeedScroller(Context context, Interpolator interpolator){
        super(context,interpolator);
    }

    /**
     * 设置滚动时间
     * @param duration
     */
    public void setDuration(int duration) {
        // Only scrolls started after this call use the new value.
        this.duration=duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {//开始滚动
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
