/*
 * Drives MainActivity and AddCityActivity with simulated D-pad presses to check the city manager
 * page, the three linked wheels, and adding, refusing and deleting cities. It also checks the
 * saved list in preferences. start seeds savedCityIds, always ending with an empty entry that
 * stands for the add tile, and builds the main screen. toManager, toAddTile and openAddCity walk
 * the focus there; showAddCity and backToMain replay the activity switches that Robolectric only
 * records. Every controller is kept so tearDown can destroy it, and setUp resets shared static
 * state first.
 */
package com.soldedex.homeweather.activity;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.test.platform.app.InstrumentationRegistry;

import com.soldedex.homeweather.AppDriver;
import com.soldedex.homeweather.R;
import com.soldedex.homeweather.address.ReadAddressInfoDao;
import com.soldedex.homeweather.application.MyApplication;
import com.soldedex.homeweather.bean.RealmCountriesBean;
import com.soldedex.homeweather.fragment.CityManagerFragment;
import com.soldedex.homeweather.fragment.CityWeatherFragment;
import com.soldedex.homeweather.listener.CityListeners;
import com.soldedex.homeweather.util.PrefsUtils;
import com.soldedex.homeweather.widget.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/** The city manager page, AddCityActivity's wheels, adding and deleting cities. */
@RunWith(RobolectricTestRunner.class)
public class CityManagerTest {

    /**
     * City ids as stored in savedCityIds and in each page's CityId argument.
     */
    private static final String BEIJING = "1816670", SHENZHEN = "1795565", HONG_KONG = "1819729",
            CHENGDU = "1815286", LOS_ANGELES = "5368361", DUBAI = "292223";

    private MyApplication app;
    /**
     * Every main screen built by start, destroyed in tearDown so none stays alive into the next
     * test.
     */
    private final List<ActivityController<MainActivity>> mains = new ArrayList<>();

    @Before
    public void setUp() {
        AppDriver.startServer();
        // A static field; left at an earlier test's value, toManager would stop short or press too
        // often.
        MainActivity.currentPosition = 0;
        // as in a new process: no main screen of an earlier test hears of cities
        CityListeners.instance = null;
        // a TV is never in touch mode: the D-pad moves the focus
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // the country lists, as LaunchActivity loads them
        List<String> english = new ArrayList<>(), local = new ArrayList<>();
        // Fills the application's country name lists, English and localised, which the country
        // wheel reads.
        for (RealmCountriesBean country : ReadAddressInfoDao.queryCountries()) {
            english.add(country.getEnglishName());
            local.add(country.getLocalizeName());
        }
        app.setCityList(english);
        app.setElementList(local);
    }

    @After
    public void tearDown() {
        for (ActivityController<MainActivity> controller : mains) {
            controller.destroy();
        }
    }

    @Test
    public void addCityThroughTheWheelsRefuseItAgainAndFindItOnTheNextStart() {
        ActivityController<MainActivity> controller = start(BEIJING);
        MainActivity main = controller.get();
        toManager(main);
        // The Beijing location page plus the manager page; its cards are Beijing and the add tile.
        assertEquals(2, main.pagerAdapter.getCount());
        View card = card(main, 0);
        assertEquals("Beijing", text(card, R.id.txt_city_name));
        assertEquals(View.VISIBLE, card.findViewById(R.id.rl_foused_item).getVisibility());
        assertEquals(View.VISIBLE, card(main, 1).findViewById(R.id.icon_add_city).getVisibility());
        // up to the menu icon and down back to the card
        press(main, KEYCODE_DPAD_UP);
        assertTrue(manager(main).menuIcon.isFocused());
        press(main, KEYCODE_DPAD_DOWN);
        assertTrue(card.isFocused());

        AddCityActivity add = openAddCity(controller);
        WheelView countries = add.findViewById(R.id.main_wheelview);
        WheelView provinces = add.findViewById(R.id.sub_wheelview);
        WheelView cities = add.findViewById(R.id.child_wheelview);
        assertEquals("China", shown(countries));
        // The country wheel opens on China; the province wheel lists its provinces, and the city
        // wheel follows the middle province.
        assertEquals(Arrays.asList("Beijing", "Shanghai", "Guangdong", "Hong Kong", "Sichuan"), items(provinces));
        assertEquals(Arrays.asList("Beijing"), items(cities));
        // Right moves to the province wheel, and two downs reach Guangdong; the city wheel reloads
        // with its cities.
        press(add, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN);
        assertEquals("Guangdong", shown(provinces));
        assertEquals(Arrays.asList("Guangzhou", "Shenzhen"), items(cities));
        // Left goes back to countries, and two downs reach United States; both lower wheels
        // reload.
        press(add, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN);
        assertEquals("United States", shown(countries));
        assertEquals(Arrays.asList("United States"), items(provinces));
        assertEquals(Arrays.asList("New York", "Los Angeles"), items(cities));
        // Two rights reach the city wheel, down picks Los Angeles, and centre adds it.
        press(add, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        backToMain(controller, add);
        // The new page takes index 1, after the location page. The saved list holds only added
        // cities, never the location one, plus the trailing empty entry.
        AppDriver.waitFor(() -> main.pagerAdapter.getItem(1) instanceof CityWeatherFragment, 10000);
        assertEquals(3, main.pagerAdapter.getCount());
        assertEquals(LOS_ANGELES, main.pagerAdapter.getItem(1).getArguments().getString("CityId"));
        assertEquals(Arrays.asList(LOS_ANGELES, ""), saved());

        // the same city again is refused
        add = openAddCity(controller);
        // The wheels open on China again, so the same path as before picks Los Angeles a second
        // time.
        press(add, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT,
                KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertEquals(add.getString(R.string.str_same_city_toast), toast());
        // A refused city starts nothing and leaves the wheels open.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(add.isFinishing());

        // the next start shows the saved city again, with its weather on its card
        controller.pause().stop();
        MainActivity next = start(BEIJING).get();
        // Waits until the Los Angeles weather has been fetched, so its card can show the
        // temperature.
        AppDriver.waitFor(() -> next.pagerAdapter.getCount() == 3
                && next.pagerAdapter.getItem(1) instanceof CityWeatherFragment
                && app.getWeatherInfoMap().containsKey(LOS_ANGELES)
                && app.getWeatherInfoMap().get(LOS_ANGELES).getTemperature() != null, 15000);
        assertEquals(LOS_ANGELES, next.pagerAdapter.getItem(1).getArguments().getString("CityId"));
        toManager(next);
        card = card(next, 1);
        assertEquals("Los Angeles", text(card, R.id.txt_city_name));
        assertEquals(app.getWeatherInfoMap().get(LOS_ANGELES).getTemperature(), text(card, R.id.txt_temperature));
        assertFalse(text(card, R.id.txt_weather_info).equals(next.getString(R.string.str_unknown)));
    }

    @Test
    public void deleteAfterTheLocationPageAndTheAddLimit() {
        // Beijing as the location page and four saved cities make five, the limit. The add tile is
        // card 5, and centre on it only shows the limit toast.
        ActivityController<MainActivity> controller = start(BEIJING, SHENZHEN, HONG_KONG, CHENGDU, DUBAI);
        MainActivity main = controller.get();
        toAddTile(main);
        assertTrue(card(main, 5).isFocused());
        press(main, KEYCODE_DPAD_CENTER);
        assertEquals(main.getString(R.string.str_add_limit_toast), toast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Three lefts from the add tile reach card 2, Hong Kong.
        press(main, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_LEFT);
        assertTrue(card(main, 2).isFocused());
        // down marks the card, up cancels, centre then deletes nothing
        press(main, KEYCODE_DPAD_DOWN);
        assertTrue(manager(main).isMoving);
        press(main, KEYCODE_DPAD_UP, KEYCODE_DPAD_CENTER);
        assertEquals(6, main.pagerAdapter.getCount());
        press(main, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertEquals(5, main.pagerAdapter.getCount());
        // The location city stays first in cityIds but is never in the saved list.
        assertEquals(Arrays.asList(BEIJING, SHENZHEN, CHENGDU, DUBAI, ""), main.cityIds);
        assertEquals(Arrays.asList(SHENZHEN, CHENGDU, DUBAI, ""), saved());
        // below the limit the add tile opens the wheels
        openAddCity(controller);
    }

    @Test
    public void noLocationPageAddThroughLocationFailThenDeleteAndExit() throws Exception {
        // the location server does not know the address
        Path data = Files.createTempDirectory("standin");
        // A fresh data directory for StandInServer: the shipped city and version files, but an IP
        // table with a single range, so the location lookup does not know the address.
        for (String file : new String[]{"cities.csv", "version.properties"}) {
            Files.copy(Paths.get("stubs/standin/data", file), data.resolve(file));
        }
        Files.write(data.resolve("ip-ranges.csv"), "198.51.100.0/24,China,Beijing,Beijing\n".getBytes());
        System.setProperty("standin.data", data.toString());
        StandInServer unknown = StandInServer.start();
        System.clearProperty("standin.data");
        // The app talks to this server until the finally block stops it and starts the usual one
        // through AppDriver.
        System.setProperty("homeweather.server", unknown.address());
        try {
            // An empty location id counts as a failed location, and the main screen opens
            // AddCityActivity in LOCATION_FAIL mode.
            ActivityController<MainActivity> controller = start("");
            MainActivity main = controller.get();
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals("LOCATION_FAIL", intent.getStringExtra("FromMode"));
            AddCityActivity add = showAddCity(controller, intent);
            // A first Back in this mode only shows a toast.
            press(add, KEYCODE_BACK);
            assertEquals(add.getString(R.string.str_back_toast), toast());
            // Right and two downs reach Guangdong; right and down reach Shenzhen; centre adds it.
            press(add, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN,
                    KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
            backToMain(controller, add);
            AppDriver.waitFor(() -> saved().size() == 2, 10000);
            assertEquals(Arrays.asList(SHENZHEN, ""), saved());

            add = openAddCity(controller);
            // Right and three downs put Hong Kong on the province wheel, and centre there adds the
            // Hong Kong city.
            press(add, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN,
                    KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
            backToMain(controller, add);
            AppDriver.waitFor(() -> saved().size() == 3, 10000);
            assertEquals(Arrays.asList(SHENZHEN, HONG_KONG, ""), saved());
            // No location page: two cities plus the manager.
            assertEquals(3, main.pagerAdapter.getCount());

            toManager(main);
            // From the first card, right reaches card 1 (Hong Kong); down marks it and centre
            // deletes it.
            press(main, KEYCODE_DPAD_RIGHT);
            assertTrue(card(main, 1).isFocused());
            press(main, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
            assertEquals(2, main.pagerAdapter.getCount());
            assertEquals(SHENZHEN, main.pagerAdapter.getItem(0).getArguments().getString("CityId"));
            assertEquals(Arrays.asList(SHENZHEN, ""), saved());
            // One indicator dot per remaining page.
            assertEquals(2, ((ViewGroup) main.findViewById(R.id.ll_dot_container)).getChildCount());

            // in LOCATION_FAIL mode a second Back within 2 s exits
            add = showAddCity(controller, new Intent(app, AddCityActivity.class).putExtra("FromMode", "LOCATION_FAIL"));
            press(add, KEYCODE_BACK);
            assertFalse(add.isFinishing());
            SecurityManager old = System.getSecurityManager();
            // Allows every permission but turns System.exit into an exception, so the exit made by
            // the second Back does not end the test JVM.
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
                press(add, KEYCODE_BACK);
            } catch (SecurityException exited) {
                // System.exit(0) after finish(): the host must live on.
            } finally {
                System.setSecurityManager(old);
            }
            assertTrue(add.isFinishing());
            assertTrue(main.isFinishing());
        } finally {
            unknown.stop();
            AppDriver.startServer();
        }
    }

    private ActivityController<MainActivity> start(String locationCityId, String... savedIds) {
        // The empty add-tile entry is appended to the given ids, as the app keeps its list; with
        // no ids the stored list is left as it is.
        if (savedIds.length > 0) {
            ArrayList<String> ids = new ArrayList<>(Arrays.asList(savedIds));
            ids.add("");
            PrefsUtils.putCityIds(app, "savedCityIds", ids);
        }
        Intent intent = new Intent(app, MainActivity.class)
                .putExtra("isLocationSuccess", !locationCityId.equals(""))
                .putExtra("locationCityId", locationCityId);
        AppDriver.onTop(MainActivity.class);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        mains.add(controller);
        // Half a second on the clock lets the first page's posted work run before any key is
        // pressed.
        AppDriver.step(500);
        return controller;
    }

    /** Right turns the pages up to the city manager, whose first card takes the focus. */
    private static void toManager(MainActivity main) {
        // At most 6 presses, one per possible page; it stops once currentPosition is on the
        // manager, the last page.
        for (int i = 0; i < 6 && MainActivity.currentPosition < main.pagerAdapter.getCount() - 1; i++) {
            press(main, KEYCODE_DPAD_RIGHT);
        }
        AppDriver.step(500);
    }

    /** Right on the cards up to the add tile. */
    private static void toAddTile(MainActivity main) {
        toManager(main);
        // Presses right until the last card, the add tile, has focus, with at most 6 presses. A
        // null card means it is not laid out, which also ends the loop.
        for (int i = 0; i < 6 && card(main, main.cityIds.size() - 1) != null
                && !card(main, main.cityIds.size() - 1).isFocused(); i++) {
            press(main, KEYCODE_DPAD_RIGHT);
        }
    }

    /** Centre on the add tile; the started AddCityActivity comes to the front. */
    private AddCityActivity openAddCity(ActivityController<MainActivity> controller) {
        MainActivity main = controller.get();
        toAddTile(main);
        assertTrue(card(main, main.cityIds.size() - 1).isFocused());
        press(main, KEYCODE_DPAD_CENTER);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("NORMAL", intent.getStringExtra("FromMode"));
        return showAddCity(controller, intent);
    }

    private static AddCityActivity showAddCity(ActivityController<MainActivity> controller, Intent intent) {
        // The main screen is paused and stopped as if the new activity covered it.
        controller.pause().stop();
        AppDriver.onTop(AddCityActivity.class);
        AddCityActivity add = Robolectric.buildActivity(AddCityActivity.class, intent).setup().get();
        AppDriver.step(400);
        return add;
    }

    /** MainActivity is singleTask: the city picked comes back to it through onNewIntent. */
    private void backToMain(ActivityController<MainActivity> controller, AddCityActivity add) {
        // The picked city comes back as a started MainActivity intent while AddCityActivity
        // finishes.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(add.isFinishing());
        AppDriver.onTop(MainActivity.class);
        // Restart, then newIntent, then resume: the order in which a singleTask activity brought
        // back receives the intent before it is shown.
        controller.restart().newIntent(intent).resume();
    }

    private ArrayList<String> saved() {
        return PrefsUtils.getCityIds(app, "savedCityIds", new ArrayList<String>());
    }

    private static CityManagerFragment manager(MainActivity main) {
        // The city manager is always the last page.
        return (CityManagerFragment) main.pagerAdapter.getItem(main.pagerAdapter.getCount() - 1);
    }

    private static View card(MainActivity main, int position) {
        // Null when the card at that position is not laid out.
        return manager(main).recyclerView.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The wheel's middle row. */
    private static String shown(WheelView wheel) {
        // Child 1 is the middle of the wheel's visible rows; its text view is found by tag 101.
        return ((TextView) wheel.getChildAt(1).findViewWithTag(101)).getText().toString();
    }

    private static List<Object> items(WheelView wheel) {
        List<Object> items = new ArrayList<>();
        // The adapter's last two items are left out, so a list holds just the names, e.g.
        // [Guangzhou, Shenzhen] for Guangdong.
        for (int i = 0; i < wheel.getAdapter().getCount() - 2; i++) {
            items.add(wheel.getAdapter().getItem(i));
        }
        return items;
    }

    private static void press(Activity activity, int... codes) {
        for (int code : codes) {
            press(activity, code);
        }
    }

    /**
     * A key press. An arrow that no view takes moves the focus, or gives the window its default
     * focus when nothing has it, as the window does on a device.
     */
    private static void press(Activity activity, int code) {
        View root = activity.getWindow().getDecorView();
        // The arrow key codes DPAD_UP to DPAD_RIGHT are consecutive, so the range test picks
        // exactly the four arrows.
        if (!activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code))
                && code >= KEYCODE_DPAD_UP && code <= KEYCODE_DPAD_RIGHT) {
            int direction = code == KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
                    : code == KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT
                    : code == KEYCODE_DPAD_UP ? View.FOCUS_UP : View.FOCUS_DOWN;
            View focused = root.findFocus();
            if (focused == null) {
                // With nothing focused, the first arrow only gives the window its default focus,
                // without moving it.
                root.restoreDefaultFocus();
            } else if (focused.focusSearch(direction) != null) {
                focused.focusSearch(direction).requestFocus(direction);
            }
        }
        // The up event is always sent, whether or not a view took the down.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        AppDriver.step(50);
    }

    /** The text of the app's last toast (ToastHelper's own view). */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Null when no toast has been shown yet.
        return toast == null ? null
                : ((TextView) toast.getView().findViewById(R.id.toast_content)).getText().toString();
    }
}
