/*
 * Reports whether the top activity of the most recent running task has a component name containing
 * the given text. Only one task is requested, and the method returns false when none comes back;
 * the substring match means a short cmdName can match several activities.
 */
package com.soldedex.homeweather.activity;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class TopActivityChecker {
    public static boolean isTopActivity(String cmdName, Context context) {

        boolean isTop = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = am.getRunningTasks(1);
        String cmpClassName = null;
        if (runningTaskInfoList != null && !runningTaskInfoList.isEmpty()) {
            cmpClassName = runningTaskInfoList.get(0).topActivity.toString();
        }
        if (cmpClassName != null ) {
            isTop = cmpClassName.contains(cmdName);
        }
        return isTop;
    }
}
