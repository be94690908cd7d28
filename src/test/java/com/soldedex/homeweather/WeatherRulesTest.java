/*
 * Checks, without any screen, how JsonAnalyze parses the server's combined weather answer, how the
 * day's high and low come from the hourly forecast, and how WheelUtils cuts long names. The
 * fixtures are single-quoted JSON built here. answer nests each part's JSON as a string property
 * of one object, as the server does. hour builds a forecast entry whose temp is the mean of its
 * max and min.
 */
package com.soldedex.homeweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.soldedex.homeweather.bean.JsonWeatherFromSina;
import com.soldedex.homeweather.bean.MaxAndMinTemp;
import com.soldedex.homeweather.bean.SinaForecastHourWeatherData;
import com.soldedex.homeweather.bean.SinaForecastWeatherData;
import com.soldedex.homeweather.bean.SinaTodayWeatherData;
import com.soldedex.homeweather.fragment.CityWeatherFragment;
import com.soldedex.homeweather.util.JsonAnalyze;
import com.soldedex.homeweather.util.WheelUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that the weather pages rest on: parsing the server's answer, the day's high and low, cut names. */
@RunWith(RobolectricTestRunner.class)
public class WeatherRulesTest {

    /**
     * Temperatures are in kelvin (281.5 K is 8.35 °C); dt, sunrise and sunset are epoch seconds.
     */
    private static final String TODAY = "{'weather':[{'main':'Rain','description':'light rain'}],"
            + "'main':{'temp':281.5,'humidity':84,'pressure':1009,'temp_min':280.1,'temp_max':283.2},"
            + "'visibility':8000,'wind':{'speed':5.7},'dt':1781000000,"
            + "'sys':{'sunrise':1780980000,'sunset':1781030000,'country':'GB'},'name':'London'}";
    /**
     * The third entry lies on the next day, with extremes of 290.15 and 270.15 that would win if
     * the first-day filter failed.
     */
    private static final String HOURS = "{'list':["
            + hour(1781002800, "2026-06-09 12:00:00", 280.15, 279.15)
            + "," + hour(1781013600, "2026-06-09 15:00:00", 283.15, 281.15)
            + "," + hour(1781046000, "2026-06-10 00:00:00", 290.15, 270.15) + "]}";
    /**
     * The daily layout holds plain integer temperatures, unlike the kelvin hourly entries.
     */
    private static final String DAYS = "{'list':[{'temp':{'max':11,'min':4},'weather':[{'main':'Rain','description':'light rain'}]}]}";

    /** Before the app object is made: its start checks for an update on the server setting. */
    @BeforeClass
    public static void server() {
        AppDriver.startServer();
    }

    @Test
    public void jsonAnalyzeParsesBothLayouts() {
        // An empty third part marks the hourly layout; the forecastWeatherData string then comes
        // back empty.
        JsonWeatherFromSina hourly = JsonAnalyze.parseCurrentWeather(answer(TODAY, HOURS, ""));
        assertEquals("", hourly.getForecastWeatherData());
        SinaTodayWeatherData today = JsonAnalyze.parseTodayWeather(hourly.getTodayWeatherData());
        assertEquals("light rain", today.getWeather().get(0).getDescription());
        assertEquals(281.5, today.getMain().getTemp(), 0);
        assertEquals(84, today.getMain().getHumidity(), 0);
        assertEquals(1009, today.getMain().getPressure(), 0);
        assertEquals(283.2, today.getMain().getTemp_max(), 0);
        assertEquals(8000, today.getVisibility(), 0);
        assertEquals(5.7, today.getWind().getSpeed(), 0);
        assertEquals(1780980000, today.getSys().getSunrise());
        assertEquals("GB", today.getSys().getCountry());
        assertEquals("London", today.getName());
        SinaForecastHourWeatherData hours = JsonAnalyze.parseHourForecast(hourly.getForecastHourWeatherData());
        assertEquals(3, hours.getList().size());
        assertEquals(1781013600, hours.getList().get(1).getDt());
        assertEquals("2026-06-09 15:00:00", hours.getList().get(1).getDt_txt());
        assertEquals(281.15, hours.getList().get(1).getMain().getTemp_min(), 0);
        assertEquals("Rain", hours.getList().get(1).getWeather().get(0).getMain());

        JsonWeatherFromSina daily = JsonAnalyze.parseCurrentWeather(answer(TODAY, HOURS, DAYS));
        SinaForecastWeatherData days = JsonAnalyze.parseMultiDayForecast(daily.getForecastWeatherData());
        assertEquals(11, days.getList().get(0).getTemp().getMax());
        assertEquals(4, days.getList().get(0).getTemp().getMin());
        assertEquals("light rain", days.getList().get(0).getWeather().get(0).getDescription());
    }

    @Test
    public void brokenPartGivesNullNotThePreviousCity() {
        JsonWeatherFromSina first = JsonAnalyze.parseCurrentWeather(answer(TODAY, HOURS, DAYS));
        assertNotNull(JsonAnalyze.parseTodayWeather(first.getTodayWeatherData()));
        assertNotNull(JsonAnalyze.parseHourForecast(first.getForecastHourWeatherData()));
        assertNotNull(JsonAnalyze.parseMultiDayForecast(first.getForecastWeatherData()));

        // Valid JSON of the wrong shape: main and list are strings where an object and an array
        // are expected. Each part parser must return null rather than anything from the parse
        // before.
        String broken = "{'main':'hot','list':'none'}";
        JsonWeatherFromSina next = JsonAnalyze.parseCurrentWeather(answer(broken, broken, broken));
        assertNull(JsonAnalyze.parseTodayWeather(next.getTodayWeatherData()));
        assertNull(JsonAnalyze.parseHourForecast(next.getForecastHourWeatherData()));
        assertNull(JsonAnalyze.parseMultiDayForecast(next.getForecastWeatherData()));
        // An answer that lacks the other two parts gives null from parseCurrentWeather itself.
        assertNull(JsonAnalyze.parseCurrentWeather("{'todayWeatherData':{}}"));
    }

    @Test
    public void dayMaxMinTempIsTheFirstDaysInCelsius() {
        // Only the first day's entries count: max 283.15 K gives 10 °C and min 279.15 K gives 6
        // °C; the next-day entry is ignored.
        MaxAndMinTemp temp = CityWeatherFragment.getDayMaxMinTemp(JsonAnalyze.parseHourForecast(HOURS));
        assertEquals(10, temp.getMaxTemp(), 0);
        assertEquals(6, temp.getMinTemp(), 0);
        // With no forecast, both values come back as 0xffff rather than an exception.
        MaxAndMinTemp none = CityWeatherFragment.getDayMaxMinTemp(null);
        assertEquals(0xffff, none.getMaxTemp(), 0);
        assertEquals(0xffff, none.getMinTemp(), 0);
    }

    @Test
    public void checkEllipSizeCutsLongNamesOnly() {
        // With limit 6, "Los Angeles" (11 characters) keeps its first 6 and gains "..."; "London",
        // exactly 6, stays whole.
        assertEquals("Los An...", WheelUtils.checkEllipSize(RuntimeEnvironment.getApplication(), "Los Angeles", 6));
        assertEquals("London", WheelUtils.checkEllipSize(RuntimeEnvironment.getApplication(), "London", 6));
    }

    private static String hour(long dt, String dtTxt, double max, double min) {
        // temp is the midpoint, e.g. (283.15 + 281.15) / 2 = 282.15.
        return "{'dt':" + dt + ",'dt_txt':'" + dtTxt + "','main':{'temp':" + (max + min) / 2 + ",'temp_max':" + max
                + ",'temp_min':" + min + "},'weather':[{'main':'Rain','description':'light rain'}]}";
    }

    /** The server's answer: three strings, each holding a part's JSON (Gson reads it leniently). */
    private static String answer(String today, String hours, String days) {
        // addProperty with a String stores it as a JSON string, so toString escapes each part and
        // the parser must read the inner JSON a second time.
        JsonObject answer = new JsonObject();
        answer.addProperty("todayWeatherData", today);
        answer.addProperty("forecastHourWeatherData", hours);
        answer.addProperty("forecastWeatherData", days);
        return answer.toString();
    }
}
