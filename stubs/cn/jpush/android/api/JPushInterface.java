/*
 * Without setDebugMode(true), init does nothing at all.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the JPush client (cn.jpush.android.api.JPushInterface): no push service; init
 * only logs. A push message is a broadcast of ACTION_MESSAGE_RECEIVED with EXTRA_TITLE and
 * EXTRA_MESSAGE, which a run or test sends itself.
 */
public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    private static boolean debugMode;

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static void init(Context context) {
        if (debugMode) {
            Log.d("JPushInterface", "init " + context.getPackageName());
        }
    }
}
