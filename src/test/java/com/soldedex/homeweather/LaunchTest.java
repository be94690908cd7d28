/*
 * Tests the launch screen's hand-over to MainActivity against the StandInServer and against
 * servers that fail in different ways. Each launch builds LaunchActivity, waits for the intent it
 * starts, tears the activity down, and takes that intent off the queue. A failed launch must still
 * go to MainActivity, with isLocationSuccess false and an empty locationCityId. The weather test
 * parses both answer layouts through JsonAnalyze and checks their units and time spacing.
 */
package com.soldedex.homeweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.soldedex.homeweather.activity.LaunchActivity;
import com.soldedex.homeweather.activity.MainActivity;
import com.soldedex.homeweather.bean.JsonWeatherFromSina;
import com.soldedex.homeweather.bean.SinaForecastHourWeatherData;
import com.soldedex.homeweather.bean.SinaForecastWeatherData;
import com.soldedex.homeweather.bean.SinaTodayWeatherData;
import com.soldedex.homeweather.util.HttpUtils;
import com.soldedex.homeweather.util.JsonAnalyze;
import com.soldedex.homeweather.util.PrefsUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import standin.StandInServer;

/** The launch screen's hand-over to MainActivity, and the stand-in server's weather answer. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** Before the app object is made: its start checks for an update on the server setting. */
    @BeforeClass
    public static void server() {
        AppDriver.startServer();
    }

    @Test
    public void launchLocatesTheCityThenUsesTheStoredId() {
        // Resets the server property, which another test in this JVM may have changed.
        AppDriver.startServer();
        Intent main = launch();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("isLocationSuccess", false));
        assertEquals("1816670", main.getStringExtra("locationCityId"));
        // The located id is also stored under locationCityId in the preferences, and the second
        // launch below reads it from there.
        assertEquals("1816670", PrefsUtils.getStringPref(RuntimeEnvironment.getApplication(), "locationCityId", ""));

        // a later launch takes the stored id (here another city's) and does not locate again
        PrefsUtils.putStringPref(RuntimeEnvironment.getApplication(), "locationCityId", "2643743");
        main = launch();
        // The default here is true, so the assert fails unless the extra is present and false.
        assertFalse(main.getBooleanExtra("isLocationSuccess", true));
        assertEquals("2643743", main.getStringExtra("locationCityId"));
    }

    @Test
    public void launchGoesOnWhenLocationFails() throws Exception {
        AppDriver.startServer();
        // the location server's IP table does not know the address
        Path data = Files.createTempDirectory("standin");
        // The table holds only one range, so the requests made in the test find no row.
        Files.write(data.resolve("ip-ranges.csv"), "198.51.100.0/24,China,Beijing,Beijing\n".getBytes());
        System.setProperty("standin.data", data.toString());
        StandInServer unknown = StandInServer.start();
        System.clearProperty("standin.data");
        try {
            System.setProperty("homeweather.server", unknown.address());
            assertFailedLaunch(launch());

            // no server answers
            try (ServerSocket free = new ServerSocket(0)) {
                System.setProperty("homeweather.server", "http://127.0.0.1:" + free.getLocalPort());
            }
            assertFailedLaunch(launch());

            // the location server answers with something other than JSON, then with no country
            String[] answer = {"<html>Gateway</html>"};
            HttpServer odd = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            odd.createContext("/", ex -> {
                // The path /plain always gets a fixed text body; every other path gets the current
                // answer[0], which the test changes between launches.
                byte[] body = (ex.getRequestURI().getPath().equals("/plain") ? "127.0.0.1" : answer[0]).getBytes();
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            });
            odd.start();
            try {
                System.setProperty("homeweather.server", "http://127.0.0.1:" + odd.getAddress().getPort());
                assertFailedLaunch(launch());
                // Valid JSON this time, but with no country field.
                answer[0] = "{\"cityName\":\"Beijing\"}";
                assertFailedLaunch(launch());
            } finally {
                odd.stop(0);
            }
        } finally {
            // The second server is stopped and the property is set back to the shared server, even
            // when an assert fails.
            unknown.stop();
            AppDriver.startServer();
        }
    }

    @Test
    public void serverWeatherParsesInBothLayouts() throws Exception {
        AppDriver.startServer();
        JsonWeatherFromSina hourly = JsonAnalyze.parseCurrentWeather(weather("1816670"));
        // In the hourly layout the multi-day forecast is an empty string, and the other fields
        // carry the data.
        assertEquals("", hourly.getForecastWeatherData());
        SinaTodayWeatherData today = JsonAnalyze.parseTodayWeather(hourly.getTodayWeatherData());
        assertEquals("Beijing", today.getName());
        assertEquals("CN", today.getSys().getCountry());
        // A value above 200 can only be Kelvin. The sunrise/sunset check below expects Unix
        // seconds, which stay under 1e11.
        assertTrue(today.getMain().getTemp() > 200); // Kelvin
        assertTrue(today.getSys().getSunrise() < today.getSys().getSunset() && today.getSys().getSunset() < 1e11); // seconds
        SinaForecastHourWeatherData hours = JsonAnalyze.parseHourForecast(hourly.getForecastHourWeatherData());
        assertEquals(40, hours.getList().size());
        SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (int i = 0; i < 40; i++) {
            SinaForecastHourWeatherData.ListBean entry = hours.getList().get(i);
            // dt_txt must be dt formatted in the JVM's local time zone, since SimpleDateFormat
            // uses the default zone here.
            assertEquals(local.format(new Date(entry.getDt() * 1000L)), entry.getDt_txt());
            assertTrue(entry.getMain().getTemp_min() <= entry.getMain().getTemp_max() && entry.getMain().getTemp_min() > 200);
            // Entries are 3 hours apart: entry 2 must be 2·3·3600 = 21600 seconds after entry 0.
            assertEquals(i * 3 * 3600, entry.getDt() - hours.getList().get(0).getDt());
        }
        // The first entry must lie within 3 hours of the current time, so the answer is made for
        // now and not read from a fixed file.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - hours.getList().get(0).getDt()) < 3 * 3600);

        JsonWeatherFromSina daily = JsonAnalyze.parseCurrentWeather(weather("1809858"));
        today = JsonAnalyze.parseTodayWeather(daily.getTodayWeatherData());
        assertEquals("Guangzhou", today.getName());
        // In the daily layout the temperature is in Celsius and sunrise is in milliseconds, above
        // 1e12.
        assertTrue(today.getMain().getTemp() < 60); // Celsius
        assertTrue(today.getSys().getSunrise() > 1e12); // milliseconds
        SinaForecastWeatherData days = JsonAnalyze.parseMultiDayForecast(daily.getForecastWeatherData());
        assertTrue(days.getList().size() >= 5);
        for (SinaForecastWeatherData.ListBean day : days.getList()) {
            assertTrue(day.getTemp().getMin() <= day.getTemp().getMax() && day.getTemp().getMax() < 60);
            assertNotNull(day.getWeather().get(0).getDescription());
        }
        assertNotNull(JsonAnalyze.parseHourForecast(daily.getForecastHourWeatherData()).getList().get(0).getDt_txt());
    }

    /** Builds LaunchActivity and waits for the activity it starts. */
    private static Intent launch() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        assertTrue(AppDriver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 20000));
        // The launch screen is paused, stopped and destroyed, so it can no longer start activities
        // while a later launch is checked.
        controller.pause().stop().destroy();
        // Taking the intent off the queue means the next launch's peek sees only its own start.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Every kind of failure must still open MainActivity, with no location success and an empty
     * city id.
     */
    private static void assertFailedLaunch(Intent main) {
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(main.getBooleanExtra("isLocationSuccess", true));
        assertEquals("", main.getStringExtra("locationCityId"));
    }

    private static String weather(String cityId) throws Exception {
        return HttpUtils.executeGet(HttpUtils.host("http://203.0.113.10:8099") + "/weather/", cityId).execute().body().string();
    }
}
