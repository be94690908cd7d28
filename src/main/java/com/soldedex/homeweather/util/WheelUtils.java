/*
 * Small helpers for the wheel and the screens: px2dip turns a dimension resource into dip,
 * checkEllipSize shortens long names, and isEmpty treats null like an empty collection, which
 * WheelView uses to count its items.
 */
package com.soldedex.homeweather.util;

import android.content.Context;

import java.util.Collection;

/**
 * 转轮和界面用到的工具方法
 */
public class WheelUtils {

    /**
     * Reads a dimension resource (given in px) and converts it to dip, rounded to the nearest
     * whole value. For example px36 at density 1.5 gives 24.
     */
    public static int px2dip(Context context, int dimenId) {
        float px = context.getResources().getDimension(dimenId);
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest value instead of always down.
        return (int) (px / density + 0.5f);
    }

    /**
     * Names longer than max characters are cut to their first max characters followed by "...".
     * Shorter names, and null, are returned as they are.
     */
    public static String checkEllipSize(Context context, String name, int max) {
        if (name == null || name.length() <= max) {
            return name;
        }
        return name.substring(0, max) + "...";
    }

    /**
     * 集合为空或没有元素
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
