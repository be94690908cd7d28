/*
 * Mirrors the JSON by field name, so every field keeps the key's exact spelling, underscores
 * included, and renaming one stops it being filled. ListBean holds one forecast slot, and the
 * nested beans map its sub-objects. A missing key leaves an object field null and a number 0.
 */
package com.soldedex.homeweather.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 逐小时预报（OpenWeatherMap 5天/3小时预报的格式）：dt 为秒，dt_txt 为本地时间 "yyyy-MM-dd HH:mm:ss"。
 * 逐小时布局时温度为开尔文；多日布局时为摄氏度。
 */
public class SinaForecastHourWeatherData {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        /**
         * An int of seconds holds at most 2147483647; larger timestamps do not fit.
         */
        private int dt;
        private MainBean main;
        private List<WeatherBean> weather;
        private CloudsBean clouds;
        private WindBean wind;
        /**
         * Null whenever the JSON has no "rain" object, so getRain needs a null check; the same
         * holds for snow.
         */
        private RainBean rain;
        private SnowBean snow;
        private SysBean sys;
        /**
         * A parser must use the pattern "yyyy-MM-dd HH:mm:ss" with 24-hour HH; the text carries no
         * zone.
         */
        private String dt_txt;

        public int getDt() {
            return dt;
        }

        public void setDt(int dt) {
            this.dt = dt;
        }

        public MainBean getMain() {
            return main;
        }

        public void setMain(MainBean main) {
            this.main = main;
        }

        public List<WeatherBean> getWeather() {
            return weather;
        }

        public void setWeather(List<WeatherBean> weather) {
            this.weather = weather;
        }

        public CloudsBean getClouds() {
            return clouds;
        }

        public void setClouds(CloudsBean clouds) {
            this.clouds = clouds;
        }

        public WindBean getWind() {
            return wind;
        }

        public void setWind(WindBean wind) {
            this.wind = wind;
        }

        public RainBean getRain() {
            return rain;
        }

        public void setRain(RainBean rain) {
            this.rain = rain;
        }

        public SnowBean getSnow() {
            return snow;
        }

        public void setSnow(SnowBean snow) {
            this.snow = snow;
        }

        public SysBean getSys() {
            return sys;
        }

        public void setSys(SysBean sys) {
            this.sys = sys;
        }

        public String getDt_txt() {
            return dt_txt;
        }

        public void setDt_txt(String dt_txt) {
            this.dt_txt = dt_txt;
        }

        public static class MainBean {
            /**
             * In the hourly layout a Kelvin value such as 293.15 means 20 °C, so 273.15 must be
             * subtracted before display; in the multi-day layout the value is already Celsius.
             */
            private double temp;
            private double temp_min;
            private double temp_max;

            public double getTemp() {
                return temp;
            }

            public double getTemp_min() {
                return temp_min;
            }

            public void setTemp_min(double temp_min) {
                this.temp_min = temp_min;
            }

            public double getTemp_max() {
                return temp_max;
            }

            public void setTemp_max(double temp_max) {
                this.temp_max = temp_max;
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

        /**
         * CloudsBean, WindBean, RainBean, SnowBean and SysBean have no getters, so their values
         * are parsed but never reachable through this class.
         */
        public static class CloudsBean {
            private int all;
        }

        public static class WindBean {
            private double speed;
        }

        public static class RainBean {
            /**
             * "3h" cannot be a Java identifier, so the annotation binds the JSON key "3h" to
             * volume3h.
             */
            @SerializedName("3h")
            private double volume3h;
        }

        public static class SnowBean {
            @SerializedName("3h")
            private double volume3h;
        }

        public static class SysBean {
            private String pod;
        }
    }
}
