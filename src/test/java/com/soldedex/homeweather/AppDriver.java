/*
 * Test helper that starts the StandInServer once, points the app's "homeweather.server" property
 * at it, and runs Robolectric's main looper by hand. Tests call startServer first, before the
 * application object exists. They then use step or waitFor in place of idling the looper, because
 * self-reposting tasks would keep an idle loop from ever ending. The server and the paused
 * Choreographer are static and shared by every test in the JVM.
 */
package com.soldedex.homeweather;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Drives the app under Robolectric: starts the stand-in server and points the app at it, and runs
 * the main looper in bounded steps (the weather scene's drivers repost themselves with no delay, so
 * the looper never goes idle).
 */
public final class AppDriver {

    /**
     * Shared by all test classes in the JVM, so the server is only started on the first call.
     */
    private static StandInServer server;

    private AppDriver() {
    }

    /**
     * Starts the stand-in server once and sets the app's server setting to it. Frames are drawn
     * only as step moves the clock: the launch dots turn for ever.
     */
    public static StandInServer startServer() {
        ShadowChoreographer.setPaused(true);
        if (server == null) {
            server = StandInServer.start();
        }
        // Set again on every call, because a test may point the property at another server and
        // relies on this call to restore it.
        System.setProperty("homeweather.server", server.address());
        return server;
    }

    /** Puts the app's task in front, as the device's task list shows a running app. */
    public static void onTop(Class<?> activity) {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, activity);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    /** Moves the clock on by ms and runs the tasks that are due, at most 400 of them. */
    public static void step(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The clock is moved first, so tasks posted with a delay of up to ms become due in the
        // loop below.
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
        // isIdle passes a view's sync barrier (when 0) to the frame behind it; the queue's head time does not.
        for (int i = 0; i < 400 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
    }

    /** Steps the looper, letting background threads work, until done holds or the time is up. */
    public static boolean waitFor(BooleanSupplier done, long timeoutMs) {
        // The deadline uses wall-clock time, not the shadow clock that step moves, so the timeout
        // holds however far step has moved the looper's clock.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            step(50);
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                // The short real sleep gives network and other background threads time to deliver
                // their results to the main looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set for the caller and gives up at once with false.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        // One last check, so a result that arrived during the final sleep still counts.
        return done.getAsBoolean();
    }
}
