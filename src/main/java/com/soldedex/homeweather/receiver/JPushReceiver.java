/*
 * Turns JPush custom-message broadcasts into one text line and passes it to the shared
 * WeatherListeners instance; every other action is ignored. A missing title or message appears as
 * the word null in that text, because Java string concatenation renders null that way.
 */
package com.soldedex.homeweather.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.soldedex.homeweather.listener.WeatherListeners;

import cn.jpush.android.api.JPushInterface;

/**
 * 定义接收JPush消息广播
 */

public class JPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(JPushInterface.ACTION_MESSAGE_RECEIVED)) {
            Bundle bundle = intent.getExtras();
            String title=bundle.getString(JPushInterface.EXTRA_TITLE);
            String message=bundle.getString(JPushInterface.EXTRA_MESSAGE);

            Log.d("JPushReceiver","onReceive() called with: title = ["+title+"], message = ["+message+"]");
            String pushText="标题="+title+", 消息="+message;
            WeatherListeners.getInstance().notifyPushMessage(pushText);


        }
    }
}
