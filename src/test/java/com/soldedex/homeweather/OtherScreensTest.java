/*
 * Starts the search, feedback and add-cities screens directly and checks what each does on clicks,
 * keys and touches. A real MyApplication is shared with the screens, so tests read its weather map
 * and tracker hits. RecyclerView rows are reached by adapter position, and toasts are read through
 * the toast_content view. The server property is restored before each test.
 */
package com.soldedex.homeweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soldedex.homeweather.activity.AddCitiesActivity;
import com.soldedex.homeweather.activity.CustomerFeedbackActivity;
import com.soldedex.homeweather.activity.MainActivity;
import com.soldedex.homeweather.activity.SearchCityActivity;
import com.soldedex.homeweather.activity.SettingActivity;
import com.soldedex.homeweather.application.MyApplication;
import com.soldedex.homeweather.fragment.CityItemTempFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeSet;

/** Issue 10: the screens of other versions, each started directly. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    private MyApplication app;

    /** The app's start checks for an update: the server setting must be there before it. */
    @BeforeClass
    public static void startServer() {
        AppDriver.startServer();
    }

    @Before
    public void setUp() {
        // Runs before each test, because an earlier test in the JVM may have changed the server
        // property.
        AppDriver.startServer();
        app = (MyApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void searchListsMatchesInTheAppsLanguageAndAddsTheChosenCity() {
        // With the language set to zh, search results and city names below come back in Chinese.
        app.setLanguage("zh");
        AppDriver.onTop(MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("isLocationSuccess", true).putExtra("locationCityId", "1816670")).setup().get();
        // Waits until Beijing's weather is in the app's map, so the search screen treats it as a
        // city already shown.
        assertTrue(AppDriver.waitFor(() -> app.getWeatherInfoMap().containsKey("1816670"), 20000));
        // The page count is read before adding, so the new page can be checked against it.
        int pages = main.pagerAdapter.getCount();

        SearchCityActivity search = Robolectric.buildActivity(SearchCityActivity.class,
                new Intent(app, SearchCityActivity.class).putExtra("CityCount", 1)).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("京");
        RecyclerView results = search.findViewById(R.id.fuzzyRecyclerView);
        assertTrue(AppDriver.waitFor(() -> results.getChildCount() == 2, 10000));
        assertEquals("北京，北京，中国", rowText(results, 0, R.id.txt_search_result_item));
        assertEquals("东京，日本，日本", rowText(results, 1, R.id.txt_search_result_item));

        // Beijing's page is shown already
        row(results, 0).performClick();
        // Choosing a city that is already shown only gives a toast, and the screen stays open.
        assertEquals(app.getString(R.string.str_same_city_toast), toastText());
        assertFalse(search.isFinishing());

        row(results, 1).performClick();
        assertEquals(pages + 1, main.pagerAdapter.getCount());
        // The added city's CityItemTempFragment is at index pages - 1, the old count minus one.
        assertTrue(main.pagerAdapter.getItem(pages - 1) instanceof CityItemTempFragment);
        assertEquals("东京", app.getWeatherInfoMap().get("1850147").getCityName());
        // The main screen is started again with the chosen city's name, and the search screen
        // finishes.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("东京", next.getStringExtra("cityName"));
        assertTrue(search.isFinishing());
    }

    @Test
    public void emptySearchHintLimitAndRecommendedCity() {
        SearchCityActivity full = Robolectric.buildActivity(SearchCityActivity.class,
                new Intent(app, SearchCityActivity.class).putExtra("CityCount", 5)).setup().get();
        // A query typed and cleared again leaves the box empty: the button asks for one.
        EditText box = full.findViewById(R.id.et_search);
        box.setText("London");
        RecyclerView results = full.findViewById(R.id.fuzzyRecyclerView);
        assertTrue(AppDriver.waitFor(() -> results.getChildCount() == 1, 10000));
        // Clearing the box hides the result list, and the search button then asks for a query.
        box.setText("");
        full.findViewById(R.id.btn_search).performClick();
        assertEquals(app.getString(R.string.str_hint_search), toastText());
        assertEquals(View.INVISIBLE, results.getVisibility());

        RecyclerView grid = full.findViewById(R.id.recommendRecyclerView);
        // The recommended grid has 9 cities, and London is at position 3.
        assertTrue(AppDriver.waitFor(() -> grid.getChildCount() == 9, 5000));
        assertEquals("London", rowText(grid, 3, R.id.txt_recommend_item));
        row(grid, 3).performClick();
        // With CityCount 5, a recommended city is refused with the limit toast, and nothing is
        // added.
        assertEquals(app.getString(R.string.str_add_limit_toast), toastText());
        assertFalse(full.isFinishing());

        SearchCityActivity search = Robolectric.buildActivity(SearchCityActivity.class,
                new Intent(app, SearchCityActivity.class).putExtra("CityCount", 1)).setup().get();
        RecyclerView grid2 = search.findViewById(R.id.recommendRecyclerView);
        assertTrue(AppDriver.waitFor(() -> grid2.getChildCount() == 9, 5000));
        row(grid2, 3).performClick();
        assertEquals("London", app.getWeatherInfoMap().get("2643743").getCityName());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("London", next.getStringExtra("cityName"));
        assertTrue(search.isFinishing());
    }

    @Test
    public void feedbackSendsOneEventPerChosenCategory() {
        CustomerFeedbackActivity feedback = Robolectric.buildActivity(CustomerFeedbackActivity.class).setup().get();
        RecyclerView rows = feedback.findViewById(R.id.recycler_customer_feedback_menu);
        View submit = feedback.findViewById(R.id.customerFeedbackButton);
        assertTrue(AppDriver.waitFor(() -> rows.getChildCount() == 8, 5000));

        submit.performClick();
        // Submitting with no category chosen only shows a toast.
        assertEquals(app.getString(R.string.customer_feedback_no_one), toastText());

        row(rows, 0).performClick();
        row(rows, 3).performClick();
        row(rows, 5).performClick();
        // Clicking row 5 a second time clears it again, so only rows 0 and 3 stay chosen, as their
        // arrow icons show.
        row(rows, 5).performClick();
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.icon_setting_arrow).getVisibility());
        assertEquals(View.INVISIBLE, row(rows, 5).findViewById(R.id.icon_setting_arrow).getVisibility());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, submit shows the request-error toast and sends no tracker hit.
        shadowOf(cm).setActiveNetworkInfo(null);
        int hits = app.getTracker().getHits().size();
        submit.performClick();
        assertEquals(app.getString(R.string.about_network_request_error), toastText());
        assertEquals(hits, app.getTracker().getHits().size());

        shadowOf(cm).setActiveNetworkInfo(network);
        submit.performClick();
        TreeSet<String> actions = new TreeSet<>();
        // Only the hits added by this submit are checked: one customerFeedback event per chosen
        // row, with duplicates folded by the TreeSet.
        for (Map<String, String> hit : app.getTracker().getHits().subList(hits, app.getTracker().getHits().size())) {
            assertEquals("customerFeedback", hit.get("&ec"));
            actions.add(hit.get("&ea"));
        }
        assertEquals(new TreeSet<>(Arrays.asList("APPCrash", "WrongLocation")), actions);
        assertEquals(app.getString(R.string.customer_feedback_success), toastText());
        // After a successful submit the screen goes on to SettingActivity.
        assertEquals(SettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addCitiesGoesOnToTheMainScreenOnCentreOrTouch() {
        AddCitiesActivity byKey = Robolectric.buildActivity(AddCitiesActivity.class).setup().get();
        // A DPAD_CENTER press on its own moves the add-cities screen to the main screen and
        // finishes it.
        byKey.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertGoesToMain(byKey);

        AddCitiesActivity byTouch = Robolectric.buildActivity(AddCitiesActivity.class).setup().get();
        long now = SystemClock.uptimeMillis();
        byTouch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // A touch DOWN on its own starts nothing; the UP below is what starts the main screen.
        assertNull(shadowOf(app).peekNextStartedActivity());
        byTouch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 100, 0));
        assertGoesToMain(byTouch);
        // After the UP the queue is empty again, so the touch started the main screen only once.
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    private void assertGoesToMain(Activity activity) {
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private static View row(RecyclerView list, int position) {
        // Assumes the row at this position is bound; findViewHolderForAdapterPosition returns null
        // for a row that is not laid out, so callers first wait for the child count.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(RecyclerView list, int position, int textId) {
        return ((TextView) row(list, position).findViewById(textId)).getText().toString();
    }

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_content)).getText().toString();
    }
}
