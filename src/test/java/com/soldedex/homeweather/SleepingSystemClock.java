/*
 * Replaces SystemClock.sleep under Robolectric. Off the main thread, it polls the shadowed uptime
 * every 10 ms of real time until the test's clock steps have covered the requested span. On the
 * main thread it keeps the paused-clock behaviour, where the clock jumps at once.
 */
package com.soldedex.homeweather;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * SystemClock under Robolectric, where SystemClock.sleep moves the clock on at once: a thread of
 * the app that sleeps in a loop (WeatherTipSwitcher's tip timer) would run the clock away. Here a
 * background thread's sleep waits until the test's steps have moved the clock on by that much;
 * on the main thread it still moves the clock.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class SleepingSystemClock extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long ms) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ShadowPausedSystemClock.sleep(ms);
            return;
        }
        long end = SystemClock.uptimeMillis() + ms;
        while (SystemClock.uptimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and sets the flag again, so a sleeping loop in
                // the caller can see it and stop.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
