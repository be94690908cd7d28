/*
 * Handler subclasses that route background results into MainActivity. Each holds the activity
 * through a WeakReference and ignores the message once the activity has been collected, so a
 * queued message does not keep a finished activity alive. MainActivityHandler handles city search
 * results, and LocationHandler handles the outcome of a location city id lookup. ForeignIpHandler
 * takes an IP string, asks the activity to request location info for it, saves the parsed result
 * and retries on failure. All ForeignIpHandler instances share two static counters.
 */
package com.soldedex.homeweather.handler;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.soldedex.homeweather.R;
import com.soldedex.homeweather.activity.MainActivity;
import com.soldedex.homeweather.widget.ToastHelper;

import java.lang.ref.WeakReference;

public class MainHandlers {
    /**
     * Counts every what 1 message handled by any ForeignIpHandler; it is static and never reset
     * here.
     */
    public static int messageCount = 0;
    /**
     * Counts how many of those messages carried the one fixed address compared in handleMessage.
     */
    public static int specialIpCount = 0;

    public static class MainActivityHandler extends Handler {
        WeakReference<MainActivity> activityRef;


        public MainActivityHandler(MainActivity activity){
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef == null) {
                return;
            }

            // get returns null once the activity has been garbage collected, and the message is
            // then dropped.
            MainActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case 0:
                    ToastHelper.makeText(activity, activity.getResources().getString(R.string.str_search_fail_toast), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    // For what 1, msg.obj must be the city String.
                    activity.addCity((String) msg.obj);
                    // Background location starts only while no location city id is known.
                    // locationCityId must not be null, since equals is called on it.
                    if (activity.locationCityId.equals("")) {
                        activity.startBgLocation();
                    }

                    break;
            }
        }

    }

    public static class LocationHandler extends Handler {
        WeakReference<MainActivity> activityRef;

        public LocationHandler(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


            if (activityRef == null) {
                return;
            }

            MainActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case 0:
                    android.util.Log.d("HandlerForMainActivity", "searchLocationCityIdFail() called");
                    activity.reportLocationFailure();
                    break;
                case 1:
                    // For what 1, msg.obj carries the found city id as a String.
                    activity.onLocationCityId((String) msg.obj);
                    break;
            }
        }
    }

    public static class ForeignIpHandler extends Handler {
        private String lastForeignIp = "";
        WeakReference<MainActivity> activityRef;

        public ForeignIpHandler(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (activityRef == null) {
                return;
            }

            MainActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case 1: {
                    String strForeignIP = (String) msg.obj;
                    // Trimmed before it is logged, compared and requested, so surrounding
                    // whitespace does not affect the match; a null obj throws here.
                    lastForeignIp = strForeignIP.trim();


                    messageCount++;
                    android.util.Log.d("HandlerForMainActivity", "strForeignIP = " + lastForeignIp);
                    if (lastForeignIp.equals("203.0.113.3")) {
                        specialIpCount++;
                    }

                    activity.requestLocationInfo(lastForeignIp);
                }
                break;

                case 2: {
                    // what 2 and what 4 both lead to the same retry.
                    activity.retryLocation();
                }

                break;

                case 3: {

                    String strLocationInfo = (String) msg.obj;
                    // Needs at least three comma-separated parts. For example, "A,B,C" calls
                    // saveLocation("A", "B", "C"); fewer parts throw
                    // ArrayIndexOutOfBoundsException, and extra parts are ignored.
                    String arrLocationInfo[] = strLocationInfo.split(",");

                    activity.saveLocation(arrLocationInfo[0], arrLocationInfo[1], arrLocationInfo[2]);
                }

                break;

                case 4: {
                    activity.retryLocation();
                }
                break;

            }
        }
    }
}
