package com.soldedex.homeweather.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.soldedex.homeweather.listener.WeatherListeners;

/**
 * 定义接收JPush消息广播
 */

public class JPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("cn.jpush.android.intent.MESSAGE_RECEIVED")) {
            Bundle bundle = intent.getExtras();
            String title=bundle.getString("cn.jpush.android.TITLE");
            String message=bundle.getString("cn.jpush.android.MESSAGE");

            Log.d("JPushReceiver","onReceive() called with: title = ["+title+"], message = ["+message+"]");
            String string="标题="+title+", 消息="+message;
            WeatherListeners.getInstance().notifyPushMessage(string);


        }
    }
}
