/*
 * Plain data holder with no checks: each field stays null until its setter runs. The two groups of
 * fields are independent, so an object filled only through setCountry, setProvince and setCity
 * returns null from the zh and en getters. When CitySearchApi.query passes these objects to Gson,
 * null fields are left out of the JSON by default, so its output carries just cityId and the six
 * zh and en names.
 */
package com.soldedex.homeweather.bean;

//地址信息：国家、省份、城市名（按语言）及经纬度；城市搜索另存cityId与中英文名
public class AddressInfo {
    private String country;
    private String province;
    private String city;
    /**
     * Has a setter but no getter, so the coordinates are reachable only through reflection such as
     * Gson serialization.
     */
    private LonAndLat lonAndLat;
    /**
     * Matched against keys of the saved-cities map to decide whether a result row is dimmed.
     */
    private String cityId;
    private String zhCountry;
    private String zhProvince;
    private String zhCity;
    private String enCountry;
    private String enProvince;
    private String enCity;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setLonAndLat(LonAndLat lonAndLat) {
        this.lonAndLat = lonAndLat;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getZhCountry() {
        return zhCountry;
    }

    public void setZhCountry(String zhCountry) {
        this.zhCountry = zhCountry;
    }

    public String getZhProvince() {
        return zhProvince;
    }

    public void setZhProvince(String zhProvince) {
        this.zhProvince = zhProvince;
    }

    public String getZhCity() {
        return zhCity;
    }

    public void setZhCity(String zhCity) {
        this.zhCity = zhCity;
    }

    public String getEnCountry() {
        return enCountry;
    }

    public void setEnCountry(String enCountry) {
        this.enCountry = enCountry;
    }

    public String getEnProvince() {
        return enProvince;
    }

    public void setEnProvince(String enProvince) {
        this.enProvince = enProvince;
    }

    public String getEnCity() {
        return enCity;
    }

    public void setEnCity(String enCity) {
        this.enCity = enCity;
    }

    //经纬度
    public static class LonAndLat {
        /**
         * Both default to 0.0 until set, and there are no getters.
         */
        private double lon;
        private double lat;

        public void setLon(double lon) {
            this.lon = lon;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }
    }
}
