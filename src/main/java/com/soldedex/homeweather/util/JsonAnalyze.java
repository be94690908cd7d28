/*
 * Turns JSON text from the weather and location services into bean objects with Gson, one static
 * method per bean type. Each method stores its result in a static field and returns that field, so
 * the fields hold the last result and are shared by every caller. A syntax error sets the field to
 * null, while null or empty input skips parsing and returns whatever the field already holds,
 * which is null only before any parse of that type.
 */
package com.soldedex.homeweather.util;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.soldedex.homeweather.bean.JsonLocationInfo;
import com.soldedex.homeweather.bean.JsonWeatherFromSina;
import com.soldedex.homeweather.bean.SinaForecastHourWeatherData;
import com.soldedex.homeweather.bean.SinaForecastWeatherData;
import com.soldedex.homeweather.bean.SinaTodayWeatherData;

public class JsonAnalyze {
	/**
	 * Last result of each parse method, kept across calls and callers.
	 */
	private static JsonWeatherFromSina currentWeather;
	private static JsonLocationInfo locationInfo;
    private static SinaTodayWeatherData todayWeather;
    private static SinaForecastHourWeatherData hourForecast;
    private static SinaForecastWeatherData multiDayForecast;
	//解析当前天气信息
	public static JsonWeatherFromSina parseCurrentWeather(String jsonCurrentWeather){
		Gson gson = new Gson();
		// Skipped for null or empty input, which leaves the previous result to be returned.
		if(!TextUtils.isEmpty(jsonCurrentWeather)){
			try{
				currentWeather = gson.fromJson(jsonCurrentWeather, JsonWeatherFromSina.class);
				Log.d("JsonAnalyze", "------->jsonCurrentWeather:" + currentWeather);
			}catch (JsonSyntaxException e){
				currentWeather = null;
			}
		}
		return currentWeather;
	}
    //解析分地区当天天气信息
    public static SinaTodayWeatherData parseTodayWeather(String jsonTodayWeather){
        Gson gson = new Gson();
        if(!TextUtils.isEmpty(jsonTodayWeather)){
            try{
                todayWeather = gson.fromJson(jsonTodayWeather, SinaTodayWeatherData.class);
                Log.i("正常的当天解析数据：","当天正常: ");
            }catch (JsonSyntaxException e){
                Log.i("正常的当天解析数据：","当天不正常: ");
                todayWeather = null;
            }
        }
        return todayWeather;
    }
    //解析逐小时天气信息
    public static SinaForecastHourWeatherData parseHourForecast(String jsonHourForecast){
        Gson gson = new Gson();
        if(!TextUtils.isEmpty(jsonHourForecast)){
            try{
                hourForecast =  gson.fromJson(jsonHourForecast, SinaForecastHourWeatherData.class);
                Log.d("JsonAnalyze", "------->sinaTodayWeatherData:" + todayWeather);
                Log.i("正常的当天解析数据：","24小时正常: ");
            }catch (JsonSyntaxException e){
                Log.i("正常的当天解析数据：","24小时不正常: ");
                hourForecast = null;
            }
        }
        return hourForecast;
    }
    //解析多日天气信息
    public static SinaForecastWeatherData parseMultiDayForecast(String jsonMultiDayForecast){
        Gson gson = new Gson();
        // Same flow as the other methods: empty input returns the forecast stored by an earlier
        // call.
        if(!TextUtils.isEmpty(jsonMultiDayForecast)){
            try{
                multiDayForecast = gson.fromJson(jsonMultiDayForecast, SinaForecastWeatherData.class);
                Log.d("JsonAnalyze", "------->sinaTodayWeatherData:" + todayWeather);
                Log.i("正常的当天解析数据：","多天正常: ");
            }catch (JsonSyntaxException e){
                Log.i("正常的当天解析数据：","多天不正常: ");
                multiDayForecast = null;
            }
        }
        return multiDayForecast;
    }
	//解析定位信息
	public static JsonLocationInfo parseLocationInfo(String jsonLocationInfo){
		Gson gson = new Gson();
		if(!TextUtils.isEmpty(jsonLocationInfo)){
			// As in the other parse methods, an answer that is not JSON gives null.
			try{
				// IpLocator.requestIpLocation relies on this and treats a null result or a null
				// city name as failure code 4.
				locationInfo = gson.fromJson(jsonLocationInfo, JsonLocationInfo.class);
				Log.d("JsonAnalyze", "------->locationInfo:" + locationInfo);
			}catch (JsonSyntaxException e){
				locationInfo = null;
			}
		}
		return locationInfo;
	}
}
