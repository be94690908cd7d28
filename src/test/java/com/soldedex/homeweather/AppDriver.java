package com.soldedex.homeweather;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Drives the app under Robolectric: starts the stand-in server and points the app at it, and runs
 * the main looper in bounded steps (the weather scene's drivers repost themselves with no delay, so
 * the looper never goes idle).
 */
public final class AppDriver {

    private static StandInServer server;

    private AppDriver() {
    }

    /** Starts the stand-in server once and sets the app's server setting to it. */
    public static StandInServer startServer() {
        if (server == null) {
            server = StandInServer.start();
        }
        System.setProperty("homeweather.server", server.address());
        return server;
    }

    /** Moves the clock on by ms and runs the tasks that are due, at most 400 of them. */
    public static void step(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
        for (int i = 0; i < 400; i++) {
            Duration next = looper.getNextScheduledTaskTime();
            if (next.isZero() || next.toMillis() > SystemClock.uptimeMillis()) {
                break;
            }
            looper.runOneTask();
        }
    }

    /** Steps the looper, letting background threads work, until done holds or the time is up. */
    public static boolean waitFor(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            step(50);
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return done.getAsBoolean();
    }
}
