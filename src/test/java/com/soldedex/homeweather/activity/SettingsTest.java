/*
 * Tests the settings screen, the language and data source screens, the version update flow and
 * AppReceiver with Robolectric against the app's local server. The helpers build each screen, tell
 * AppDriver which activity is in front, then focus a list row and send key events to it, as a
 * remote control would. UpdateUtils keeps its dialog state in static fields that outlive each
 * test, so forgetOpenDialogs clears them first. Screens started by a row are read from the
 * application's queue of started intents, which each getNextStartedActivity call consumes.
 */
package com.soldedex.homeweather.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Process;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldedex.homeweather.AppDriver;
import com.soldedex.homeweather.R;
import com.soldedex.homeweather.application.MyApplication;
import com.soldedex.homeweather.cache.StoragePaths;
import com.soldedex.homeweather.receiver.AppReceiver;
import com.soldedex.homeweather.util.UpdateUtils;
import com.soldedex.homeweather.widget.CustomDialog;
import com.soldedex.homeweather.widget.DownloadProgressDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

/** Settings, language, data source, the version update and AppReceiver (issue 8). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The application is shared with the app code, so started intents, package info and the chosen
     * language set here are the ones the screens see.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * UpdateUtils shows no dialog while it holds one as showing: forgets a dialog that an earlier
     * test (in any class: the main screen offers the update at start) left open with its screen.
     */
    @Before
    public void forgetOpenDialogs() throws Exception {
        // The fields are static, so set(null, ...) writes them directly; a renamed field makes
        // getDeclaredField throw and fails every test at setup.
        for (String name : new String[] {"updateDialog", "progressDialog", "dialogShowing"}) {
            Field field = UpdateUtils.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("dialogShowing") ? false : null);
        }
    }

    @Test
    public void settingRowsAct() {
        AppDriver.startServer();
        SettingActivity setting = startSetting(2);
        RecyclerView rows = setting.findViewById(R.id.recycler_view_setting);
        // Four rows, in order: add city, language, data source and version.
        assertEquals(4, rows.getChildCount());
        assertEquals("English", text(rows.getChildAt(1), R.id.txt_setting_content_item));
        assertEquals("openWeather", text(rows.getChildAt(2), R.id.txt_setting_content_item));
        // The data source row has no arrow.
        assertEquals(View.GONE, rows.getChildAt(2).findViewById(R.id.icon_setting_arrow).getVisibility());
        assertEquals("Version 1.0", text(rows.getChildAt(3), R.id.txt_setting_content_item));

        // Right as well as center activates the add-city row.
        press(setting, rows, 0, KeyEvent.KEYCODE_DPAD_RIGHT);
        Intent add = shadowOf(app).getNextStartedActivity();
        assertEquals(AddCityActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("NORMAL", add.getStringExtra("FromMode"));
        press(setting, rows, 1, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(LanguageSettingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // With no active network, the version row shows the network error toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        press(setting, rows, 3, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(app.getString(R.string.about_network_request_error), toastText());

        // With five cities the add-city row refuses with the limit toast, while with two it opened
        // the add-city screen.
        SettingActivity full = startSetting(5);
        RecyclerView fullRows = full.findViewById(R.id.recycler_view_setting);
        press(full, fullRows, 0, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(app.getString(R.string.str_add_limit_toast), toastText());
        // The earlier intents were consumed above, so null here means this press started nothing.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void updateOfferedDownloadedInstalledAndFileDeleted() {
        AppDriver.startServer();
        SettingActivity setting = startSetting(1);
        press(setting, setting.findViewById(R.id.recycler_view_setting), 3, KeyEvent.KEYCODE_DPAD_CENTER);
        // The offer appears only after the version check answers, so the test polls for it.
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog, 10000));
        Dialog offer = ShadowDialog.getLatestDialog();
        // The title is followed by the version the server offers.
        assertEquals(app.getString(R.string.version_updata_setting_title) + " 1.1", text(offer.findViewById(R.id.dialog_layout), R.id.title_txt));

        // Confirming starts the download; the install intent appears once it has finished.
        offer.findViewById(R.id.btn_ok).performClick();
        // peek leaves the intent queued so that the next line can consume and check it.
        assertTrue(AppDriver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 10000));
        Intent install = shadowOf(app).getNextStartedActivity();
        File apk = new File(StoragePaths.weatherStoragePath, "weather_update_signed.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Equal length with the file the server sends shows the whole file was written.
        assertEquals(new File("stubs/standin/data/homeweather-1.1.apk").length(), apk.length());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof DownloadProgressDialog);
        // The progress dialog is closed after the download and its bar stays at 100.
        assertFalse(progress.isShowing());
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.pb_progress)).getProgress());

        // Another app's install leaves the file and the process alone.
        new AppReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        assertTrue(apk.exists());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // Only the app's own package, given in the data URI, deletes the apk and kills the
        // process.
        new AppReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + app.getPackageName())));
        assertFalse(apk.exists());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void noUpdateAndFailedCheck() {
        AppDriver.startServer();
        // With the installed version equal to the offered one, the check reports that the app is
        // already up to date.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
        SettingActivity setting = startSetting(1);
        RecyclerView rows = setting.findViewById(R.id.recycler_view_setting);
        press(setting, rows, 3, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog, 10000));
        Dialog latest = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.last_version_updata_message), text(latest.findViewById(R.id.dialog_layout), R.id.description_txt));
        latest.findViewById(R.id.btn_ok).performClick();
        assertFalse(latest.isShowing());

        // Nothing listens on port 1, so the check fails and shows the timeout toast instead of a
        // dialog.
        System.setProperty("homeweather.server", "http://127.0.0.1:1");
        press(setting, rows, 3, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(AppDriver.waitFor(() -> toastText() != null, 10000));
        assertEquals(app.getString(R.string.about_sys_update_timeout), toastText());
    }

    @Test
    public void languageChangeRebuildsMainScreen() {
        AppDriver.startServer();
        ActivityController<MainActivity> main = startMain();
        // The root view is captured before the change, so the assertions after resume show that
        // these same views got the new texts.
        View page = main.get().findViewById(R.id.weather_choosed).getRootView();
        assertEquals("Multi-day forecast", text(page, R.id.tv_title_mutilday));
        // Pausing mimics the main screen going to the background while the language screen is in
        // front.
        main.pause();

        AppDriver.onTop(LanguageSettingActivity.class);
        LanguageSettingActivity language = Robolectric.buildActivity(LanguageSettingActivity.class).setup().get();
        AppDriver.step(100);
        RecyclerView rows = language.findViewById(R.id.recycler_setting_menu);
        // Row 1 switches the language, and the language screen relabels itself at once.
        press(language, rows, 1, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("语言设置", text(language.getWindow().getDecorView(), R.id.txt_setting));
        language.onBackPressed();

        AppDriver.onTop(MainActivity.class);
        // The new texts appear once the main screen resumes.
        main.resume();
        AppDriver.step(100);
        assertEquals("多日天气预报", text(page, R.id.tv_title_mutilday));
        assertEquals("数据来源：openWeather", text(page, R.id.weather_choosed));
        assertEquals("城市管理", text(main.get().getWindow().getDecorView(), R.id.txt_city_manager));

        // The app's process starts again: the chosen language stays.
        app.onCreate();
        assertEquals("zh", ((MyApplication) app).getLanguage());
        assertEquals("多日天气预报", app.getString(R.string.str_weather_forecast_for_many_days));
    }

    @Test
    public void dataSourceStoredAndShown() {
        AppDriver.startServer();
        ActivityController<MainActivity> main = startMain();
        assertEquals("Data from: openWeather", text(main.get().getWindow().getDecorView(), R.id.weather_choosed));

        // Row 1 stores caiYun in the application, and row 0 goes back to openWeather.
        chooseSource(main, 1);
        assertEquals("caiYun", ((MyApplication) app).getDataResource());
        assertEquals("Data from: caiYun", text(main.get().getWindow().getDecorView(), R.id.weather_choosed));
        chooseSource(main, 0);
        assertEquals("Data from: openWeather", text(main.get().getWindow().getDecorView(), R.id.weather_choosed));
    }

    /** Picks a source row, then brings the main screen back through the intent that the row starts. */
    private void chooseSource(ActivityController<MainActivity> main, int row) {
        // The main screen is paused while the source screen is in front and resumed with the
        // intent that the row started.
        main.pause();
        AppDriver.onTop(DataResSettingActivity.class);
        DataResSettingActivity source = Robolectric.buildActivity(DataResSettingActivity.class).setup().get();
        AppDriver.step(100);
        press(source, (RecyclerView) source.findViewById(R.id.recycler_setting_menu), row, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Choosing a row also finishes the source screen.
        assertTrue(source.isFinishing());

        AppDriver.onTop(MainActivity.class);
        // newIntent delivers the row's intent to the existing activity instead of building a new
        // one.
        main.newIntent(back).resume();
        AppDriver.step(100);
    }

    /** Builds the main screen as the launch leaves it; the update that the start check found is offered. */
    private ActivityController<MainActivity> startMain() {
        // The update check at start must have found an update, or no offer dialog would follow.
        assertTrue(AppDriver.waitFor(UpdateUtils::hasUpdate, 10000));
        AppDriver.onTop(MainActivity.class);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("isLocationSuccess", true).putExtra("locationCityId", "1816670")).setup();
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null, 20000));
        Dialog offer = ShadowDialog.getLatestDialog();
        // The start offer uses a different title string from the offer reached through settings.
        assertEquals(app.getString(R.string.version_updata_title) + " 1.1", text(offer.findViewById(R.id.dialog_layout), R.id.title_txt));
        // Cancel closes the offer, so a later test step does not find it as the latest dialog.
        offer.findViewById(R.id.btn_cancel).performClick();
        AppDriver.step(50);
        return main;
    }

    private SettingActivity startSetting(int cityCount) {
        AppDriver.onTop(SettingActivity.class);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app, SettingActivity.class).putExtra("CityCount", cityCount)).setup().get();
        AppDriver.step(100);
        return setting;
    }

    /** Focuses a row and presses the key on it, as the remote does. */
    private static void press(Activity activity, RecyclerView rows, int row, int keyCode) {
        // Keys go to the focused view, so the row must take focus before the key is sent.
        rows.getChildAt(row).requestFocus();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // A short step lets the work posted by the key run before the caller checks the result.
        AppDriver.step(50);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** ToastHelper's toasts carry their text in their own view. */
    private static String toastText() {
        // Returns null when no toast has been shown yet.
        return ShadowToast.getLatestToast() == null ? null : text(ShadowToast.getLatestToast().getView(), R.id.toast_content);
    }
}
