/*
 * Mapped from JSON by field name with getters only; list holds one entry per day, and a missing
 * key leaves its field null.
 */
package com.soldedex.homeweather.bean;

import java.util.List;

/**
 * 多日预报：每天的最高、最低温度（摄氏度，整数）和天气。
 */
public class SinaForecastWeatherData {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private TempBean temp;
        private List<WeatherBean> weather;

        public TempBean getTemp() {
            return temp;
        }

        public List<WeatherBean> getWeather() {
            return weather;
        }

        public static class TempBean {
            /**
             * Declared int, so the values are whole degrees; a day whose temp object is missing
             * has getTemp return null rather than zeros.
             */
            private int max;
            private int min;

            public int getMax() {
                return max;
            }

            public int getMin() {
                return min;
            }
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
    }
}
