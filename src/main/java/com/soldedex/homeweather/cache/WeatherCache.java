/*
 * Keeps three static in-memory maps keyed by city name, holding today's weather, the hourly
 * forecast and the daily forecast. The getters return the live maps, so callers fill and read them
 * directly. Removal goes through one method per map, or through removeWeatherInfos, which clears
 * one city from all three maps at once.
 */
package com.soldedex.homeweather.cache;

import android.util.Log;

import com.soldedex.homeweather.bean.SinaForecastHourWeatherData;
import com.soldedex.homeweather.bean.SinaForecastWeatherData;
import com.soldedex.homeweather.bean.SinaTodayWeatherData;

import java.util.HashMap;

public class WeatherCache {

    private static HashMap<String, SinaTodayWeatherData> todayWeatherMap = new HashMap<>();

    /**
     * Returns the map itself rather than a copy, so every change a caller makes is seen by all
     * other users of the cache.
     */
    public static HashMap<String, SinaTodayWeatherData> getTodayWeatherMap() {
        return todayWeatherMap;
    }


    public static void removeTodayWeather(String cityName) {
        todayWeatherMap.remove(cityName);
        Log.d("", "removeWeatherInfosFromJsons() called with: weatherInfosFromJsons = [" + todayWeatherMap.size() + "]");
    }


    private static HashMap<String, SinaForecastHourWeatherData> hourForecastMap = new HashMap<>();

    public static HashMap<String, SinaForecastWeatherData> getForecastWeatherMap() {
        return forecastMap;
    }


    private static HashMap<String, SinaForecastWeatherData> forecastMap = new HashMap<>();

    public static void removeForecastWeather(String cityName) {
        forecastMap.remove(cityName);
        Log.d("", "removeWeatherInfosFromJsons() called with: weatherInfosFromJsons = [" + todayWeatherMap.size() + "]");
    }


    public static HashMap<String, SinaForecastHourWeatherData> getHourForecastWeatherMap() {
        return hourForecastMap;
    }

    public static void removeHourForecastWeather(String cityName) {
        hourForecastMap.remove(cityName);
        Log.d("", "removeWeatherInfosFromJsons() called with: forecastWeatherInfosFromJsons = [" + hourForecastMap.size() + "]");
    }


    /**
     * Calls the three single-map removals, so a city missing from any map is simply skipped there.
     */
    public static void removeWeatherInfos(String cityName) {
        // Only null and a single space are filtered out; an empty string or other blank names
        // still pass and remove nothing unless such a key exists.
        if (cityName != null && !cityName.equals(" ")){
            removeTodayWeather(cityName);
            removeHourForecastWeather(cityName);
            removeForecastWeather(cityName);
        }

    }

}
