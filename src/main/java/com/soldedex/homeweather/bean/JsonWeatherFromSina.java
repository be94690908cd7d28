/*
 * Each getter returns raw JSON text, not parsed objects, so callers parse it a second time into
 * SinaTodayWeatherData, SinaForecastHourWeatherData or SinaForecastWeatherData.
 */
package com.soldedex.homeweather.bean;

/**
 * 天气服务器的应答：三个字段各自是一段 JSON 文本（当天天气、逐3小时预报、多日预报）。
 * 多日预报为空字符串时按逐小时布局显示，否则按多日布局显示。
 */
public class JsonWeatherFromSina {
    private String todayWeatherData;
    private String forecastHourWeatherData;
    private String forecastWeatherData;

    public String getTodayWeatherData() {
        return todayWeatherData;
    }

    public String getForecastHourWeatherData() {
        return forecastHourWeatherData;
    }

    public String getForecastWeatherData() {
        return forecastWeatherData;
    }
}
