/*
 * Mapped from JSON by field name with getters only, so fields are filled only by deserialization;
 * a missing key leaves an object field null and a number 0. weather is a list of conditions, main
 * holds temperature, humidity and pressure, and sys holds sunrise, sunset and country.
 */
package com.soldedex.homeweather.bean;

import java.util.List;

/**
 * 当天天气（OpenWeatherMap 当前天气的格式）。逐小时布局时温度为开尔文、sys 的日出日落为秒；
 * 多日布局时温度为摄氏度、日出日落为毫秒。
 */
public class SinaTodayWeatherData {
    private List<WeatherBean> weather;
    private MainBean main;
    private double visibility;
    private WindBean wind;
    private SysBean sys;
    /**
     * Seconds held in an int; unlike sunrise and sunset, it is not widened to long.
     */
    private int dt;
    private String name;

    public List<WeatherBean> getWeather() {
        return weather;
    }

    public MainBean getMain() {
        return main;
    }

    public double getVisibility() {
        return visibility;
    }

    public WindBean getWind() {
        return wind;
    }

    public SysBean getSys() {
        return sys;
    }

    public int getDt() {
        return dt;
    }

    public String getName() {
        return name;
    }

    public static class WeatherBean {
        private String main;
        private String description;

        public String getMain() {
            return main;
        }

        public String getDescription() {
            return description;
        }
    }

    public static class MainBean {
        private double temp;
        private double humidity;
        private double pressure;
        /**
         * temp_min and temp_max use the same unit as temp for the layout in use.
         */
        private double temp_min;
        private double temp_max;

        public double getTemp() {
            return temp;
        }

        public double getHumidity() {
            return humidity;
        }

        public double getPressure() {
            return pressure;
        }

        public double getTemp_min() {
            return temp_min;
        }

        public double getTemp_max() {
            return temp_max;
        }
    }

    public static class WindBean {
        private double speed;

        public double getSpeed() {
            return speed;
        }
    }

    public static class SysBean {
        /**
         * Long because the multi-day layout sends milliseconds: a value such as 1.5e12 is far
         * above the int limit 2147483647, while the hourly layout's seconds would fit.
         */
        private long sunrise;
        private long sunset;
        private String country;

        public long getSunrise() {
            return sunrise;
        }

        public long getSunset() {
            return sunset;
        }

        public String getCountry() {
            return country;
        }
    }
}
