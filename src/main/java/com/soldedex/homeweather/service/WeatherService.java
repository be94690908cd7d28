/*
 * A bound service whose binder forwards remote process calls to CitySearchApi.query and returns
 * its string result; start commands are only logged and then passed to the default handling.
 */
package com.soldedex.homeweather.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.soldedex.homeweather.aidl.WeatherRemoteStub;
import com.soldedex.homeweather.api.CitySearchApi;

public class WeatherService extends Service
{

    private static final String TAG = WeatherService.class.getSimpleName();
    /**
     * A single binder is created with the service and returned from every bind, so all clients
     * share it.
     */
    private WeatherBinder binder = new WeatherBinder();


    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.d(TAG, "WeatherService onStartCommand: ");
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    private class WeatherBinder extends WeatherRemoteStub
    {
        @Override
        public String process(String platform, String key, String city)
        {
            // Platform, key and city are passed through unchanged, and the query's result is
            // returned as is.
            return CitySearchApi.query(platform, key, city);

        }

        @Override
        public void onEvent(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString)
        {

        }
    }
}
