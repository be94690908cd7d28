/*
 * Runnable walk-through of the app under Robolectric with native graphics. It starts the
 * StandInServer, builds LaunchActivity, and waits for the intent it starts. It then builds
 * MainActivity from that intent and steps through the inner pages with D-pad presses. After each
 * screen it prints the visible texts and writes a 1920×1080 PNG. main runs it through JUnitCore,
 * so it can be started outside the test run.
 */
package com.soldedex.homeweather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldedex.homeweather.activity.LaunchActivity;
import com.soldedex.homeweather.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start: runs the app under Robolectric against the stand-in server, from the launch
 * screen to the main screen and its inner pages, printing what each screen shows and saving PNGs
 * under target/. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    public static void main(String[] args) {
        // Runs the class as a JUnit test so the Robolectric runner sets up the Android
        // environment, then prints each failure's trace.
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // The exit code is 0 only when every test passed, so a script can check the result.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Before the app object is made: its start checks for an update on the server setting. */
    @BeforeClass
    public static void server() {
        AppDriver.startServer();
    }

    @Test
    public void start() throws Exception {
        // startServer returns the server already started in server(), so this only prints its
        // address.
        System.out.println("Stand-in server at " + AppDriver.startServer().address());
        AppDriver.onTop(LaunchActivity.class);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        show("Launch screen", launch, "start-launch.png");
        // peekNextStartedActivity leaves the intent queued; getNextStartedActivity below takes it
        // off, so later waits see only new starts.
        AppDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 30000);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("Launch screen started " + next.getComponent().getShortClassName()
                + " with isLocationSuccess=" + next.getBooleanExtra("isLocationSuccess", false)
                + " locationCityId=" + next.getStringExtra("locationCityId"));

        AppDriver.onTop(MainActivity.class);
        // MainActivity is built from the launch screen's own intent, so it gets the same
        // isLocationSuccess and locationCityId extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // A condition that never holds makes waitFor simply run the looper for the full 8 seconds
        // while the weather loads.
        AppDriver.waitFor(() -> false, 8000);
        show("Main screen", main, "start-main.png");
        String[] pages = {"multi-day", "24 hours", "advices"};
        for (int i = 0; i < pages.length; i++) {
            // A DOWN and UP pair of D-pad-down key events moves to the next inner page. The files
            // are numbered from 2, because the main screen counts as the first page.
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
            AppDriver.waitFor(() -> false, 1500);
            show("Inner page: " + pages[i], main, "start-page" + (i + 2) + ".png");
        }
    }

    private static void show(String title, Activity activity, String png) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + title);
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println(texts);
        // Measure and layout use a fixed 1920×1080 size before drawing, so the PNG has the same
        // size whatever window size Robolectric reports.
        root.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1920, 1080);
        Bitmap bitmap = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws
        // FileNotFoundException.
        File out = new File("target", png);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("(saved " + out.getPath() + ")");
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Views that are not VISIBLE are skipped together with their whole subtree, so only text
        // that can be seen is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add no line; each text is indented by two spaces.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
