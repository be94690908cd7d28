/*
 * The context argument is ignored.
 */
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics (com.google.android.gms.analytics.GoogleAnalytics): hands out
 * Trackers that keep their hits in memory and send nothing.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** The tracker's XML configuration (its id) is not read. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
