package com.soldedex.homeweather.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.soldedex.homeweather.AppDriver;
import com.soldedex.homeweather.R;
import com.soldedex.homeweather.activity.MainActivity;
import com.soldedex.homeweather.adapter.DailyForecastAdapter;
import com.soldedex.homeweather.adapter.HourlyForecastAdapter;
import com.soldedex.homeweather.adapter.LineTwentyFourAdapter;
import com.soldedex.homeweather.adapter.TwentyFourChartAdapter;
import com.soldedex.homeweather.adapter.WeatherForecastAdapter;
import com.soldedex.homeweather.adapter.WeatherLineAdapter;
import com.soldedex.homeweather.application.MyApplication;
import com.soldedex.homeweather.bean.SinaForecastHourWeatherData;
import com.soldedex.homeweather.bean.SinaForecastWeatherData;
import com.soldedex.homeweather.bean.SinaTodayWeatherData;
import com.soldedex.homeweather.cache.WeatherCache;
import com.soldedex.homeweather.util.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import standin.StandInServer;

/**
 * Issue 6 and the city page's scene: the inner pages (multi-day, 24 hours, advices) of an hourly
 * and a daily answer, moved by down and up with the page indicator, and the scene as the answer
 * and the language change.
 */
@RunWith(RobolectricTestRunner.class)
public class CityPageTest {

    /**
     * Both ids are the keys of the WeatherCache maps and the values passed as locationCityId; the
     * notes after them give the layout each answer gets.
     */
    private static final String BEIJING = "1816670";     // hourly layout, clear sky
    private static final String LOS_ANGELES = "5368361"; // daily layout, clear sky

    /**
     * The JVM-wide default zone as it was before setUp; tearDown puts it back so the UTC setting
     * does not reach other test classes.
     */
    private TimeZone zone;

    @Before
    public void setUp() {
        // The daily layout compares sunrise and sunset as the device's time of day: in UTC, Los
        // Angeles' sunset comes before its sunrise, so its page is always at night.
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        AppDriver.startServer();
        // Static, so it keeps the value left by an earlier test; it is reset so the pager starts
        // on the first city.
        MainActivity.currentPosition = 0;
        // The caches are static maps keyed by city id; they are emptied so each test reads the
        // answer that its own run fetched.
        WeatherCache.getTodayWeatherMap().clear();
        WeatherCache.getHourForecastWeatherMap().clear();
        WeatherCache.getForecastWeatherMap().clear();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void innerPagesOfAnHourlyAnswer() {
        // With no saved ids, the pager holds only the location city, Beijing.
        MainActivity main = start(BEIJING).get();
        CityWeatherFragment city = loaded(main);
        View page = city.getView();
        SinaTodayWeatherData today = WeatherCache.getTodayWeatherMap().get(BEIJING);
        SinaForecastHourWeatherData hours = WeatherCache.getHourForecastWeatherMap().get(BEIJING);
        RecyclerView dayList = (RecyclerView) page.findViewById(R.id.rv_day_list);
        assertTrue(dayList.getAdapter() instanceof HourlyForecastAdapter);
        // Five rows, read by position; they must be laid out, or column() gets a null holder.
        List<String> days = texts(dayList, 5, R.id.tv_weather_weak_item);
        assertEquals(weekdays(), days);
        // Each day's high and low: the day's 3-hour entries, Kelvin to °C.
        List<String> highs = texts(dayList, 5, R.id.tv_weather_maxnumber_item);
        List<String> lows = texts(dayList, 5, R.id.tv_weather_minnumber_item);
        for (int d = 0; d < 5; d++) {
            // Day d's date in the default zone, which is UTC here, matched as a prefix of each
            // entry's dt_txt.
            String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + d * 86400000L));
            // Sentinels: a day with no matching entry keeps max -999 and min 999, so the check
            // would then expect -1272 and 726.
            double max = -999, min = 999;
            for (SinaForecastHourWeatherData.ListBean h : hours.getList()) {
                if (h.getDt_txt().startsWith(date)) {
                    max = Math.max(max, h.getMain().getTemp_max());
                    min = Math.min(min, h.getMain().getTemp_min());
                }
            }
            // Math.round gives a long, so the text has no decimals: a high of 300.4 K gives 27.25
            // and "27".
            assertEquals("" + Math.round(max - 273.15), highs.get(d));
            assertEquals("" + Math.round(min - 273.15), lows.get(d));
        }

        down(main, city, 1, "Screen_2.MultiPage");
        RecyclerView multiDay = (RecyclerView) page.findViewById(R.id.rv_mutil_day_weather_line);
        assertTrue(multiDay.getAdapter() instanceof WeatherLineAdapter);
        assertEquals(days, texts(multiDay, 5, R.id.tv_line_day_markname));
        for (int d = 0; d < 5; d++) {
            // Each chart column draws its high, then its low, each followed by a degree sign.
            assertEquals(Arrays.asList(highs.get(d) + "°", lows.get(d) + "°"),
                    drawn(column(multiDay, d).findViewById(R.id.weatherView_line)));
        }

        // A row bound again alone (a data change) shows the same day; the day list bound again
        // keeps the five days and their extreme that the charts read.
        multiDay.getAdapter().notifyItemChanged(2);
        dayList.getAdapter().notifyDataSetChanged();
        // Gives the main looper 100 ms to run the rebinding that both notifications asked for,
        // before the rows are read again.
        AppDriver.step(100);
        assertEquals(days, texts(multiDay, 5, R.id.tv_line_day_markname));
        // Read by reflection from the fragment's private field.
        List<Integer> maxTemps = temps(city, "maxTemps");
        // Five highs plus their maximum as the last entry: highs 27, 29, 25, 30, 28 give a list of
        // six that ends in 30.
        assertEquals(6, maxTemps.size());
        assertEquals(Collections.max(maxTemps.subList(0, 5)), maxTemps.get(5));

        down(main, city, 2, "Screen_3.24Hours");
        RecyclerView hourList = (RecyclerView) page.findViewById(R.id.rv_twenty_four_weather_line);
        assertTrue(hourList.getAdapter() instanceof LineTwentyFourAdapter);
        // Nine columns; the first is labelled with str_now and the others with their entry's time.
        List<String> times = texts(hourList, 9, R.id.tv_twentyfour_line_wind_name);
        assertEquals(main.getString(R.string.str_now), times.get(0));
        for (int c = 1; c < 9; c++) {
            SinaForecastHourWeatherData.ListBean h = hours.getList().get(c);
            // dt_txt has the form "yyyy-MM-dd HH:mm:ss", so characters 11 to 15 are its HH:mm
            // part; column c is compared with entry c.
            assertEquals(h.getDt_txt().substring(11, 16), times.get(c));
            // Rounded twice, first to whole Kelvin and then in °C: 300.6 K gives 301, then 27.85
            // and "28°", where a single rounding of 27.45 would give 27.
            assertEquals(Arrays.asList(Math.round(Math.round(h.getMain().getTemp()) - 273.15) + "°"),
                    drawn(column(hourList, c).findViewById(R.id.weatherView_line_twentyfour)));
        }
        // The sun times are in seconds, hence the factor 1000; hhmm formats them in UTC here.
        assertEquals(hhmm(today.getSys().getSunrise() * 1000), text(page, R.id.tv_sun_up));
        assertEquals(hhmm(today.getSys().getSunset() * 1000), text(page, R.id.tv_sun_down));

        down(main, city, 3, "Screen_4.Advices");
        assertEquals(main.getString(R.string.travel_advice), text(page, R.id.weather_dital));
        // On the last inner page the down arrow is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.arrow_down).getVisibility());
        // A further down on the last page keeps it at 3 and leaves the screen name as it was.
        down(main, city, 3, "Screen_4.Advices");

        // Up walks back one page at a time, from 3 to 2, 1 and 0, and brings the down arrow back
        // at each step.
        for (int p = 2; p >= 0; p--) {
            key(main, KeyEvent.KEYCODE_DPAD_UP);
            assertEquals(p, city.currentPage);
            assertEquals(p, ((ViewFlipper) page.findViewById(R.id.mViewFlipper)).getDisplayedChild());
            assertEquals(View.VISIBLE, main.findViewById(R.id.arrow_down).getVisibility());
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_dot_container).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_location).getVisibility());
        assertEquals("Screen_1.HomePage", lastScreen(main));

        // Touch: a tap that moves a pixel stays a tap; an upward swipe shows the next inner page.
        touch(main, 100, 99);
        assertEquals(0, city.currentPage);
        // Down at 300 and up at 100 make a 200-pixel upward swipe.
        touch(main, 300, 100);
        assertEquals(1, city.currentPage);
    }

    @Test
    public void innerPagesOfADailyAnswerWithNightIcons() {
        MainActivity main = start(LOS_ANGELES).get();
        CityWeatherFragment city = loaded(main);
        View page = city.getView();
        SinaTodayWeatherData today = WeatherCache.getTodayWeatherMap().get(LOS_ANGELES);
        SinaForecastWeatherData daily = WeatherCache.getForecastWeatherMap().get(LOS_ANGELES);
        SinaForecastHourWeatherData hours = WeatherCache.getHourForecastWeatherMap().get(LOS_ANGELES);
        RecyclerView dayList = (RecyclerView) page.findViewById(R.id.rv_day_list);
        // The daily answer is shown through a different adapter from the hourly one.
        assertTrue(dayList.getAdapter() instanceof DailyForecastAdapter);
        List<String> days = texts(dayList, 5, R.id.tv_weather_weak_item);
        assertEquals(weekdays(), days);
        for (int d = 0; d < 5; d++) {
            // Daily temperatures are shown as the forecast gives them, with no Kelvin conversion;
            // texts() reads all five rows again on each pass.
            assertEquals("" + daily.getList().get(d).getTemp().getMax(), texts(dayList, 5, R.id.tv_weather_maxnumber_item).get(d));
            assertEquals("" + daily.getList().get(d).getTemp().getMin(), texts(dayList, 5, R.id.tv_weather_minnumber_item).get(d));
        }
        // Night: the home page's clear-sky icon and today's icons in the lists are the night one.
        int icon = icon(page, R.id.iv_weather_img);
        assertEquals(R.drawable.clearn, icon);
        // Today's row in the day list uses the same night icon as the home page.
        assertEquals(icon, icon(column(dayList, 0), R.id.tv_weather_image_item));

        down(main, city, 1, "Screen_2.MultiPage");
        RecyclerView multiDay = (RecyclerView) page.findViewById(R.id.rv_mutil_day_weather_line);
        assertTrue(multiDay.getAdapter() instanceof WeatherForecastAdapter);
        // Every forecast day gets a row, not only the five that the checks read.
        assertEquals(daily.getList().size(), multiDay.getAdapter().getItemCount());
        assertEquals(days, texts(multiDay, 5, R.id.tv_line_day_markname));
        assertEquals(icon, icon(column(multiDay, 0), R.id.iv_line_weather_img));
        for (int d = 0; d < 5; d++) {
            SinaForecastWeatherData.ListBean day = daily.getList().get(d);
            assertEquals(Arrays.asList(day.getTemp().getMax() + "°", day.getTemp().getMin() + "°"),
                    drawn(column(multiDay, d).findViewById(R.id.weatherView_line)));
        }

        // A forecast of more than ten days: the rows from ten on show only the day name.
        SinaForecastWeatherData longer = new Gson().fromJson(new Gson().toJson(daily), SinaForecastWeatherData.class);
        // Repeats day 0 until there are eleven entries, so that position 10 exists.
        while (longer.getList().size() < 11) {
            longer.getList().add(longer.getList().get(0));
        }
        // Built apart from the page; the last two arguments are empty lists.
        WeatherForecastAdapter eleven = new WeatherForecastAdapter(main, longer, 100, new ArrayList<>(), new ArrayList<>());
        // multiDay serves only as the parent for inflation; the holder is never attached to it.
        RecyclerView.ViewHolder tenth = eleven.createViewHolder(multiDay, eleven.getItemViewType(10));
        eleven.bindViewHolder(tenth, 10);
        // Row 10 is expected to show the English short weekday name for ten days from now.
        assertEquals(new SimpleDateFormat("EEE", Locale.ENGLISH).format(new Date(System.currentTimeMillis() + 10 * 86400000L)),
                text(tenth.itemView, R.id.tv_line_day_markname));

        down(main, city, 2, "Screen_3.24Hours");
        RecyclerView hourList = (RecyclerView) page.findViewById(R.id.rv_twenty_four_weather_line);
        assertTrue(hourList.getAdapter() instanceof TwentyFourChartAdapter);
        List<String> times = texts(hourList, 9, R.id.tv_twentyfour_line_wind_name);
        assertEquals(main.getString(R.string.str_now), times.get(0));
        // Column 0 is now; each column c > 0 is expected to show the hour 3c + 1 hours ahead, with
        // the minutes cut to :00, so at 14:20 column 1 reads "18:00".
        for (int c = 0; c < 9; c++) {
            if (c > 0) {
                Calendar at = Calendar.getInstance();
                at.add(Calendar.HOUR_OF_DAY, 3 * c + 1);
                assertEquals(new SimpleDateFormat("HH:00").format(at.getTime()), times.get(c));
            }
            // Column c draws entry 3c, except the last, which draws entry 23, giving 0, 3, ...,
            // 21, 23.
            SinaForecastHourWeatherData.ListBean h = hours.getList().get(c == 8 ? 23 : 3 * c);
            // Here the temperature is only rounded, with no Kelvin conversion.
            assertEquals(Arrays.asList(Math.round(h.getMain().getTemp()) + "°"),
                    drawn(column(hourList, c).findViewById(R.id.weatherView_line_twentyfour)));
        }
        // Here the sun values go to hhmm as they are, without the factor 1000 used on the hourly
        // page.
        assertEquals(hhmm(today.getSys().getSunrise()), text(page, R.id.tv_sun_up));
        assertEquals(hhmm(today.getSys().getSunset()), text(page, R.id.tv_sun_down));
    }

    @Test
    public void sceneFollowsTheAnswerAndTheLanguage() throws IOException {
        // Beijing is the location city on page 0; Los Angeles is saved and takes page 1.
        ActivityController<MainActivity> controller = start(BEIJING, LOS_ANGELES);
        MainActivity main = controller.get();
        CityWeatherFragment beijing = loaded(main);
        View page = beijing.getView();
        View rootView = page.findViewById(R.id.rootView);
        // Clear sky: the large clouds leave the scene, as do the lightning's views.
        assertEquals(null, page.findViewById(R.id.cloud1));
        assertEquals(null, page.findViewById(R.id.lightning));

        // A private data directory, so the shared stub data file is never changed.
        Path data = Files.createTempDirectory("standin");
        // A second server, whose address the app now uses, which answers broken clouds for
        // Beijing.
        StandInServer changed = serverWith(data, "Clouds,broken clouds");
        try {
            refresh(main, beijing);
            assertEquals(rootView, page.findViewById(R.id.cloud1).getParent());
            assertEquals(rootView, page.findViewById(R.id.cloud11).getParent());

            // The running server's data file is rewritten in place, in the directory the server
            // was started on.
            writeData(data, "Thunderstorm,Thunderstorm");
            AppDriver.step(6000);
            refresh(main, beijing);
            assertEquals(rootView, page.findViewById(R.id.lightning).getParent());
            assertEquals(rootView, page.findViewById(R.id.backgroundView).getParent());
            assertEquals(rootView, page.findViewById(R.id.rain).getParent());
        } finally {
            // Stopped even when a check fails.
            changed.stop();
        }

        // Los Angeles at night, then the language changes: the page is redrawn, still at night.
        AppDriver.waitFor(() -> main.pagerAdapter.getItem(1).getView() != null && main.pagerAdapter.getItem(1).getView()
                .findViewById(R.id.startmoon).getVisibility() == View.VISIBLE, 10000);
        View night = main.pagerAdapter.getItem(1).getView();
        assertEquals(View.INVISIBLE, night.findViewById(R.id.sun1).getVisibility());
        // The language and the update flag are set while the activity is paused, so it is resume
        // that applies them.
        controller.pause();
        ((MyApplication) main.getApplication()).setLanguage("zh");
        ((MyApplication) main.getApplication()).setUpdateFlag(true);
        controller.resume();
        AppDriver.step(100);
        // The Chinese name of Los Angeles, expected once the page is redrawn after resume.
        assertEquals("洛杉矶", text(night, R.id.tv_area_name));
        assertEquals(View.VISIBLE, night.findViewById(R.id.startmoon).getVisibility());
        assertEquals(View.INVISIBLE, night.findViewById(R.id.sun1).getVisibility());

        // The screen closes: the rain's redraw loop and the tip rotation end with it.
        TextSwitcher tip = (TextSwitcher) main.findViewById(R.id.tv_message);
        controller.pause().stop().destroy();
        AppDriver.step(100);
        // An idle main looper means nothing is still posted after destruction, so no redraw loop
        // is running.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        String shown = ((TextView) tip.getCurrentView()).getText().toString();
        // waitFor gives false when the text has not changed within 4 s, which means the tip
        // rotation has stopped.
        assertFalse(AppDriver.waitFor(() -> !shown.equals(((TextView) tip.getCurrentView()).getText().toString()), 4000));
    }

    /**
     * Saves the given ids followed by an empty id, so start(BEIJING, LOS_ANGELES) saves
     * [LOS_ANGELES, ""], then creates, starts, resumes and shows MainActivity with the location
     * city in its extras.
     */
    private static ActivityController<MainActivity> start(String locationCityId, String... savedIds) {
        Context app = RuntimeEnvironment.getApplication();
        ArrayList<String> ids = new ArrayList<>(Arrays.asList(savedIds));
        ids.add("");
        PrefsUtils.putCityIds(app, "savedCityIds", ids);
        Intent intent = new Intent(app, MainActivity.class)
                .putExtra("isLocationSuccess", true).putExtra("locationCityId", locationCityId);
        AppDriver.onTop(MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Page 0 once it shows its weather. */
    private static CityWeatherFragment loaded(MainActivity main) {
        // Waits up to 15 s for page 0's view and a non-empty temperature, then gives the looper
        // 100 ms more for pending UI work.
        AppDriver.waitFor(() -> main.pagerAdapter.getItem(0).getView() != null
                && text(main.pagerAdapter.getItem(0).getView(), R.id.tv_temperature).length() > 0, 15000);
        AppDriver.step(100);
        return (CityWeatherFragment) main.pagerAdapter.getItem(0);
    }

    /** A stand-in server whose Beijing has the given condition (main,description). */
    private static StandInServer serverWith(Path data, String condition) throws IOException {
        // The data is written before the server starts, so its first answer already has the new
        // condition.
        writeData(data, condition);
        // Set only around start(), and cleared whether start succeeds or throws.
        System.setProperty("standin.data", data.toString());
        try {
            StandInServer server = StandInServer.start();
            System.setProperty("homeweather.server", server.address());
            return server;
        } finally {
            System.clearProperty("standin.data");
        }
    }

    private static void writeData(Path data, String condition) throws IOException {
        List<String> lines = new ArrayList<>();
        // Always reads the original stub file, relative to the working directory, so each call
        // replaces "Clear,clear sky" afresh rather than the condition written last.
        for (String line : Files.readAllLines(Paths.get("stubs/standin/data/cities.csv"), StandardCharsets.UTF_8)) {
            // Only Beijing's line changes; if that line lacks "Clear,clear sky", it is written as
            // it is.
            lines.add(line.startsWith(BEIJING + ",") ? line.replace("Clear,clear sky", condition) : line);
        }
        Files.write(data.resolve("cities.csv"), lines, StandardCharsets.UTF_8);
    }

    /** Up on the home page, then waits for the answer (the update time). */
    private static void refresh(MainActivity main, CityWeatherFragment city) {
        // Cleared first, so the wait below sees the new answer's time and not the one already
        // shown.
        city.updateTimeText.setText("");
        key(main, KeyEvent.KEYCODE_DPAD_UP);
        AppDriver.waitFor(() -> city.updateTimeText.getText().length() > 0, 10000);
        AppDriver.step(100);
    }

    /** Down, then checks the inner page, the indicator and the screen name. */
    private static void down(MainActivity main, CityWeatherFragment city, int expected, String screen) {
        // The checks below expect a move off the home page to hide the dots and the tip, show the
        // location row and send a screen view named for the page.
        key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(expected, city.currentPage);
        assertEquals(expected, ((ViewFlipper) city.getView().findViewById(R.id.mViewFlipper)).getDisplayedChild());
        assertEquals(View.GONE, main.findViewById(R.id.ll_dot_container).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_message).getVisibility());
        assertEquals(View.VISIBLE, city.getView().findViewById(R.id.ll_location).getVisibility());
        assertEquals(screen, lastScreen(main));
    }

    private static void key(MainActivity main, int code) {
        // Both halves of a key press, as a real key sends them.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        // The condition is never true, so this is a fixed 400 ms wait for the page change to
        // finish.
        AppDriver.waitFor(() -> false, 400);
    }

    private static void touch(MainActivity main, float downY, float upY) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one time stamp and x = 100; only y differs.
        main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, downY, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, upY, 0));
        AppDriver.step(100);
    }

    @SuppressWarnings("unchecked")
    private static List<Integer> temps(CityWeatherFragment city, String name) {
        try {
            // getDeclaredField finds only fields declared in CityWeatherFragment itself, private
            // ones included, not inherited ones.
            Field field = CityWeatherFragment.class.getDeclaredField(name);
            field.setAccessible(true);
            return (List<Integer>) field.get(city);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test, so callers need no checked exception.
            throw new AssertionError(e);
        }
    }

    private static String lastScreen(MainActivity main) {
        // Keeps the "&cd" of the last screen view; null when no screen view was sent.
        String screen = null;
        for (Map<String, String> hit : ((MyApplication) main.getApplication()).getTracker().getHits()) {
            if ("screenview".equals(hit.get("&t"))) {
                screen = hit.get("&cd");
            }
        }
        return screen;
    }

    /** "Today" and the next four weekdays, as the device's calendar has them. */
    private static List<String> weekdays() {
        List<String> days = new ArrayList<>(Arrays.asList("Today"));
        for (int d = 1; d < 5; d++) {
            // English short names for d days of 86,400,000 ms ahead, in UTC here; if today is
            // Monday the list is Today, Tue, Wed, Thu, Fri.
            days.add(new SimpleDateFormat("EEE", Locale.ENGLISH).format(new Date(System.currentTimeMillis() + d * 86400000L)));
        }
        return days;
    }

    private static String hhmm(long millis) {
        // Formats in the default zone, which setUp sets to UTC.
        return new SimpleDateFormat("HH:mm").format(new Date(millis));
    }

    private static View column(RecyclerView list, int position) {
        // The holder is null, so this throws a NullPointerException, when that position is not
        // laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> texts(RecyclerView list, int count, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            texts.add(text(column(list, i), id));
        }
        return texts;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int icon(View view, int id) {
        // Robolectric's record of the resource id that the drawable was created from.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The texts a chart view draws. */
    private static List<String> drawn(View chart) {
        List<String> texts = new ArrayList<>();
        // Only this drawText overload is caught; the 1 x 1 minimum keeps createBitmap from
        // rejecting a view that has not been measured yet.
        chart.draw(new Canvas(Bitmap.createBitmap(Math.max(1, chart.getWidth()), Math.max(1, chart.getHeight()), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }
}
