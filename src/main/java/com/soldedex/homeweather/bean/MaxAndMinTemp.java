/*
 * 0xffff is 65535.0 as a double; callers must compare against that value to tell an unset
 * temperature from a real one.
 */
package com.soldedex.homeweather.bean;

/**
 * 一天的最高和最低温度，未设置时为 0xffff（未知）。
 */
public class MaxAndMinTemp {
    private double maxTemp = 0xffff;
    private double minTemp = 0xffff;

    public double getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(double maxTemp) {
        this.maxTemp = maxTemp;
    }

    public double getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(double minTemp) {
        this.minTemp = minTemp;
    }
}
