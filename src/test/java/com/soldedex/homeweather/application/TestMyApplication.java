/*
 * One override, whose only change is the call order: the server starts first, then the parent's
 * own start-up runs.
 */
package com.soldedex.homeweather.application;

import com.soldedex.homeweather.AppDriver;

/**
 * The application that Robolectric builds for every test in place of MyApplication (it takes
 * Test + the manifest's class name when one exists): points the app at the stand-in server before
 * MyApplication.onCreate runs its update check, which would otherwise ask the code's own address.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        AppDriver.startServer();
        super.onCreate();
    }
}
