/*
 * Getters only, no setters: the three fields are filled by reflective deserialization and stay
 * null when the response lacks the key.
 */
package com.soldedex.homeweather.bean;

/**
 * IP 定位的应答：国家、省份、城市的英文名，未知地址时为空字符串。
 */
public class JsonLocationInfo {
    private String countryName;
    private String regionName;
    private String cityName;

    public String getCountryName() {
        return countryName;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getCityName() {
        return cityName;
    }
}
