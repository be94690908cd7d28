/*
 * Drives the main screen through Robolectric against the app's local weather server, checking its
 * pages, keys, refresh outcomes and background location. Each test builds the screen with start(),
 * which saves the city list and supplies the launch extras, then polls with AppDriver.waitFor
 * until a page has loaded. The cache maps and MainActivity.currentPosition are static, so setUp
 * clears them and each test starts from an empty cache on the first page. Several tests repoint
 * the homeweather.server property; AppDriver.startServer() at the start of each test brings back a
 * reachable server.
 */
package com.soldedex.homeweather.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import com.soldedex.homeweather.AppDriver;
import com.soldedex.homeweather.R;
import com.soldedex.homeweather.bean.SinaTodayWeatherData;
import com.soldedex.homeweather.cache.WeatherCache;
import com.soldedex.homeweather.fragment.CityItemTempFragment;
import com.soldedex.homeweather.fragment.CityManagerFragment;
import com.soldedex.homeweather.fragment.CityWeatherFragment;
import com.soldedex.homeweather.util.PrefsUtils;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/** Issue 5: the main screen's pages, keys and Back, the home page's values, refresh, background location. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static final String BEIJING = "1816670"; // hourly layout, clear sky
    private static final String TOKYO = "1850147";   // daily layout, light snow

    @Before
    public void setUp() {
        AppDriver.startServer();
        // This field is static and outlives each activity, so without this reset a test would open
        // on the page an earlier test left selected.
        MainActivity.currentPosition = 0;
        // The caches are static too; clearing them keeps an earlier test's data from satisfying
        // loaded() or masking the no-cache case further down.
        WeatherCache.getTodayWeatherMap().clear();
        WeatherCache.getHourForecastWeatherMap().clear();
        WeatherCache.getForecastWeatherMap().clear();
    }

    @Test
    public void pagesKeysAndBackForLocatedAndSavedCity() {
        // Beijing is the located city and Tokyo a saved one, so the pager holds the location page,
        // the Tokyo page and the city manager.
        MainActivity main = start(BEIJING, TOKYO);
        // Before loading, a city page is a placeholder fragment; loaded() waits until it turns
        // into a CityWeatherFragment.
        assertTrue(main.pagerAdapter.getItem(1) instanceof CityItemTempFragment);
        loaded(main, 0);
        loaded(main, 1);
        assertEquals(3, main.pagerAdapter.getCount());
        assertEquals("China", text(page(main, 0), R.id.tv_city_name));
        assertEquals("Beijing", text(page(main, 0), R.id.tv_area_name));
        assertEquals("Tokyo", text(page(main, 1), R.id.tv_area_name));
        assertTrue(main.pagerAdapter.getItem(2) instanceof CityManagerFragment);
        LinearLayout dots = (LinearLayout) main.findViewById(R.id.ll_dot_container);
        assertEquals(3, dots.getChildCount());
        assertEquals(R.drawable.arrow_first, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.icon_add_small, shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());
        assertEquals(1f, dots.getChildAt(0).getAlpha(), 0);
        TextSwitcher tip = (TextSwitcher) main.findViewById(R.id.tv_message);
        // The switcher holds two child views; the set reaches size 2 only once both show different
        // tip texts.
        AppDriver.waitFor(() -> tipTexts(tip).size() == 2, 15000);
        assertEquals(new HashSet<>(Arrays.asList(main.getString(R.string.refresh_weather_tips),
                main.getString(R.string.voice_broadcast_tips))), tipTexts(tip));

        ViewPager pager = (ViewPager) main.findViewById(R.id.myViewPager);
        // The pager takes focus first so that the arrow keys dispatched below move between its
        // pages.
        pager.requestFocus();
        key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1f, dots.getChildAt(1).getAlpha(), 0);
        assertEquals(0.3f, dots.getChildAt(0).getAlpha(), 0);
        key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(2, pager.getCurrentItem());
        // On the city manager page the down arrow and the tip are hidden, and moving back to a
        // city page shows the tip again.
        assertEquals(View.GONE, main.findViewById(R.id.arrow_down).getVisibility());
        assertEquals(View.GONE, tip.getVisibility());
        key(main, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, tip.getVisibility());

        // Back on any later page returns to page 0; Back on page 0 only shows a toast the first
        // time, and a second press exits.
        key(main, KeyEvent.KEYCODE_BACK);
        assertEquals(0, pager.getCurrentItem());
        key(main, KeyEvent.KEYCODE_BACK);
        assertEquals(main.getString(R.string.str_back_toast), toast());
        assertTrue(!main.isFinishing());
        SecurityManager old = System.getSecurityManager();
        // checkPermission allows everything, including restoring the old manager in finally; only
        // checkExit throws, which turns the exit into an exception the test catches.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            key(main, KeyEvent.KEYCODE_BACK);
        } catch (SecurityException exited) {
            // System.exit(0) after finish(): the host must live on.
        } finally {
            System.setSecurityManager(old);
        }
        assertTrue(main.isFinishing());
    }

    @Test
    public void noCityAtAllOpensAddCity() {
        // No located city and no saved ones, so the screen goes straight to adding a city.
        MainActivity main = start("");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AddCityActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("LOCATION_FAIL", next.getStringExtra("FromMode"));
    }

    @Test
    public void homePageValuesInHourlyAndDailyLayout() {
        MainActivity main = start(BEIJING, TOKYO);
        loaded(main, 0);
        loaded(main, 1);
        for (int i = 0; i < 2; i++) {
            View page = page(main, i);
            String id = i == 0 ? BEIJING : TOKYO;
            SinaTodayWeatherData today = WeatherCache.getTodayWeatherMap().get(id);
            // Beijing's temperature is converted from Kelvin, while Tokyo's is compared as stored;
            // both are rounded to a whole number.
            long temp = Math.round(i == 0 ? today.getMain().getTemp() - 273.15 : today.getMain().getTemp());
            // One-digit positive values get a leading zero: 4.6 rounds to 5 and shows "05", while
            // 0, -3 and 12 show "0", "-3" and "12".
            String shown = temp > 0 && temp < 10 ? "0" + temp : "" + temp;
            assertEquals(shown, text(page, R.id.tv_temperature));
            assertEquals(i == 0 ? "Clear" : "Light Snow", text(page, R.id.tv_weather_life_information));
            assertEquals(today.getMain().getHumidity() + "%", text(page, R.id.textView_hum_value));
            // Pressure is truncated to an int, and visibility is divided by 1000.0, so 10000 shows
            // as "10.0Km".
            assertEquals((int) today.getMain().getPressure() + "Pa", text(page, R.id.textView_press_value));
            assertEquals(today.getVisibility() / 1000.0 + "Km", text(page, R.id.textView_visib_value));
            assertEquals(today.getWind().getSpeed() + "m/s", text(page, R.id.textView_speed_value));
            assertEquals(View.VISIBLE, page.findViewById(R.id.iv_weather_img).getVisibility());
        }
        // The scene: Beijing's clear sky shows the sun by day and the moon by night; Tokyo snows.
        SinaTodayWeatherData beijing = WeatherCache.getTodayWeatherMap().get(BEIJING);
        // Seconds, because sunrise and sunset are compared as epoch seconds; both bounds count as
        // day.
        long now = System.currentTimeMillis() / 1000;
        boolean day = now >= beijing.getSys().getSunrise() && now <= beijing.getSys().getSunset();
        assertEquals(day ? View.VISIBLE : View.INVISIBLE, page(main, 0).findViewById(R.id.sun1).getVisibility());
        assertEquals(day ? View.INVISIBLE : View.VISIBLE, page(main, 0).findViewById(R.id.startmoon).getVisibility());
        // The snow scene is attached directly under the page's root view, and a snowy page has no
        // rain view.
        assertEquals(page(main, 1).findViewById(R.id.rootView), page(main, 1).findViewById(R.id.snow).getParent());
        assertEquals(null, page(main, 1).findViewById(R.id.rain));
    }

    @Test
    public void refreshSucceedsWarnsAndFailsWithAndWithoutCache() throws IOException {
        MainActivity main = start(BEIJING);
        loaded(main, 0);
        View page = page(main, 0);
        TextView updated = (TextView) page.findViewById(R.id.update_weather);
        // A first load writes no update time; only refreshes do.
        assertEquals("", updated.getText().toString());
        // The hourly timer, then up (a second press at once warns): each refresh tells its time.
        AppDriver.step(60 * 60 * 1000);
        AppDriver.waitFor(() -> updated.getText().length() > 0, 10000);
        assertTrue(updated.getText().toString().startsWith(main.getString(R.string.update_weather)));
        // Cleared so the assertion after the key presses proves a new write, not the one from the
        // timer.
        updated.setText("");
        key(main, KeyEvent.KEYCODE_DPAD_UP);
        key(main, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(main.getString(R.string.refresh_frequently), toast());
        // The warning toast comes from the second press; the first press's success toast shows up
        // later, once its request finishes.
        AppDriver.waitFor(() -> main.getString(R.string.str_toast_Refresh_Successful).equals(toast()), 10000);
        assertEquals(main.getString(R.string.str_toast_Refresh_Successful), toast());
        assertTrue(updated.getText().toString().startsWith(main.getString(R.string.update_weather)));

        // An answer that is not JSON: the failure page; the next good answer brings the weather back.
        String temperature = text(page, R.id.tv_temperature);
        // A one-element array lets the handler lambda read whichever answer the test sets later,
        // since a lambda may only capture effectively final locals.
        String[] answer = {"<html>Gateway</html>"};
        // Port 0 lets the system choose a free port, which is read back below to build the server
        // address.
        HttpServer html = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        html.createContext("/", ex -> {
            // A response length of 0 makes HttpServer send a chunked body of any length.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(answer[0].getBytes());
            ex.close();
        });
        html.start();
        System.setProperty("homeweather.server", "http://127.0.0.1:" + html.getAddress().getPort());
        refresh(main);
        // A non-JSON answer counts as a failed refresh even though the cache holds Beijing: the
        // error image replaces the today block.
        assertEquals(main.getString(R.string.str_toast_Refresh_Failed), toast());
        assertEquals(main.getString(R.string.Refresh_weather_fail), text(page, R.id.update_weather));
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_error_en_first).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rl_today_information).getVisibility());
        // JSON whose today part is not: the same page, and the cache keeps the last good today.
        SinaTodayWeatherData kept = WeatherCache.getTodayWeatherMap().get(BEIJING);
        updated.setText("");
        // The parts of this JSON are strings where objects belong, so parsing the today part
        // fails.
        answer[0] = "{\"todayWeatherData\":\"<html>\",\"forecastHourWeatherData\":\"\",\"forecastWeatherData\":\"\"}";
        refresh(main);
        html.stop(0);
        assertEquals(main.getString(R.string.Refresh_weather_fail), text(page, R.id.update_weather));
        // The cached today data for Beijing is still the same value as before that refresh.
        assertEquals(kept, WeatherCache.getTodayWeatherMap().get(BEIJING));
        AppDriver.startServer();
        // The success here shows that restarting the driver's server also points the app back at
        // it.
        refresh(main);
        assertEquals(main.getString(R.string.str_toast_Refresh_Successful), toast());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_today_information).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.iv_error_en_first).getVisibility());
        // The server returns the same data, so the temperature matches the one read before the
        // failures.
        assertEquals(temperature, text(page, R.id.tv_temperature));

        // The server gone: the page keeps its content and tells of the failure.
        System.setProperty("homeweather.server", "http://127.0.0.1:1");
        refresh(main);
        assertEquals(main.getString(R.string.str_toast_Refresh_Failed), toast());
        assertEquals(temperature, text(page, R.id.tv_temperature));
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_today_information).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.iv_error_en_first).getVisibility());

        // No cache for a new city: the error images and text instead of the weather.
        MainActivity other = start(TOKYO);
        AppDriver.waitFor(() -> page(other, 0) != null
                && page(other, 0).findViewById(R.id.iv_error_en_first).getVisibility() == View.VISIBLE, 10000);
        View empty = page(other, 0);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.iv_error_en_first).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.rl_today_information).getVisibility());
        assertEquals(other.getString(R.string.Request_weather_fail), text(empty, R.id.update_weather));
    }

    @Test
    public void backgroundLocationInsertsTheLocationPage() {
        // Starting with no location and Tokyo saved gives just the Tokyo page and the manager
        // until background location succeeds.
        MainActivity main = start("", TOKYO);
        LinearLayout dots = (LinearLayout) main.findViewById(R.id.ll_dot_container);
        assertEquals(2, main.pagerAdapter.getCount());
        // The located Beijing page is inserted at index 0, taking the pager to three pages.
        AppDriver.waitFor(() -> main.pagerAdapter.getCount() == 3, 30000);
        assertEquals(3, main.pagerAdapter.getCount());
        loaded(main, 0);
        assertEquals("Beijing", text(page(main, 0), R.id.tv_area_name));
        assertEquals(BEIJING, main.locationCityId);
        assertEquals(main.getString(R.string.str_location_success_toast), toast());
        assertEquals(3, dots.getChildCount());
        assertEquals(R.drawable.arrow_first, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
        // Tokyo moved from index 0 to 1, and the current item follows it so the user stays on the
        // same city.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.myViewPager)).getCurrentItem());
        loaded(main, 1);
        assertEquals("Tokyo", text(page(main, 1), R.id.tv_area_name));

        // Started with no location extra, as the add-city screens start it: the same.
        MainActivity plain = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // waitFor returns whether the condition came true, so a timeout fails this assertion.
        assertTrue(AppDriver.waitFor(() -> plain.pagerAdapter.getCount() == 3, 30000));
        assertEquals(BEIJING, plain.locationCityId);
    }

    /** Starts the main screen as the launch does: the located city's id ("" if none) and the saved cities. */
    private static MainActivity start(String locationCityId, String... savedIds) {
        Context app = RuntimeEnvironment.getApplication();
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size, and add
        // would throw.
        ArrayList<String> ids = new ArrayList<>(Arrays.asList(savedIds));
        // The saved list always ends in an extra "" entry after the given ids.
        ids.add("");
        PrefsUtils.putCityIds(app, "savedCityIds", ids);
        Intent intent = new Intent(app, MainActivity.class)
                .putExtra("isLocationSuccess", !locationCityId.equals(""))
                .putExtra("locationCityId", locationCityId);
        // AppDriver is told which activity is in front before it is built.
        AppDriver.onTop(MainActivity.class);
        // setup() runs the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Waits until page i is a weather page that shows its temperature. */
    private static void loaded(MainActivity main, int i) {
        // The checks run in order: page() is null until the fragment has created its view, and the
        // text is empty until the weather is bound.
        AppDriver.waitFor(() -> main.pagerAdapter.getItem(i) instanceof CityWeatherFragment
                && page(main, i) != null && text(page(main, i), R.id.tv_temperature).length() > 0, 15000);
        // waitFor's result is ignored above, so after a timeout this assertion is the one that
        // fails.
        assertNotEquals("", text(page(main, i), R.id.tv_temperature));
    }

    private static View page(MainActivity main, int i) {
        Fragment fragment = main.pagerAdapter.getItem(i);
        return fragment.getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static HashSet<String> tipTexts(TextSwitcher tip) {
        // A set, so two children showing the same text count once.
        HashSet<String> texts = new HashSet<>();
        for (int i = 0; i < tip.getChildCount(); i++) {
            texts.add(((TextView) tip.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /** Presses up once the last refresh is 6 s old and waits for its toast. */
    private static void refresh(MainActivity main) {
        // Six seconds on the clock since the last refresh, so the press below is not refused as
        // too frequent.
        AppDriver.step(6000);
        // The toast count is taken before pressing so the wait ends on any new toast, whether it
        // reports success or failure.
        int before = ShadowToast.shownToastCount();
        key(main, KeyEvent.KEYCODE_DPAD_UP);
        AppDriver.waitFor(() -> ShadowToast.shownToastCount() > before, 10000);
    }

    private static void key(MainActivity main, int code) {
        // Both a down and an up event are sent, as a real key press would produce.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /** The text of the app's last toast (ToastHelper's own view). */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown yet.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_content)).getText().toString();
    }
}
