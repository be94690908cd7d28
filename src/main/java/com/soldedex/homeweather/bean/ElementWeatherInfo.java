/*
 * Plain holder for one city's entry in the weather list: its location names, temperature, status
 * text, description, icon resource id and the names of the location in both languages.
 */
package com.soldedex.homeweather.bean;

//单个天气信息元素的类
public class ElementWeatherInfo {
    /**
     * Names in whichever language the entry was built with. ReadAddressInfoDao.addWeatherInfo
     * fills them from zh LocalizeName or en EnglishName values.
     */
    private String cityCountry;
    private String cityProvince;
    private String cityName;
    /**
     * Temperature is kept as text rather than a number, so any unit or formatting is up to the
     * code that sets it.
     */
    private String temperature;
    private String weatherStatus;
    private String description;
    /**
     * Drawable resource id, not a status code. ReadAddressInfoDao.putElementInfo sets it to
     * R.drawable.cleard for new entries.
     */
    private int iconStatus;
    /**
     * The names in both languages, set by the city search screen.
     */
    private String countryZhName;
    /**
     * These six name fields have setters but no getters in this class, so they can be written here
     * but not read back through it.
     */
    private String provinceZhName;
    private String cityZhName;
    private String countryEnName;
    private String provinceEnName;
    private String cityEnName;

    public String getCityCountry() {
        return cityCountry;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityProvince() {
        return cityProvince;
    }

    public String getDescription() {
        return description;
    }

    public int getIconStatus() {
        return iconStatus;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getWeatherStatus() {
        return weatherStatus;
    }

    public void setCityCountry(String cityCountry) {
        this.cityCountry = cityCountry;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCityProvince(String cityProvince) {
        this.cityProvince = cityProvince;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIconStatus(int iconStatus) {
        this.iconStatus = iconStatus;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setWeatherStatus(String weatherStatus) {
        this.weatherStatus = weatherStatus;
    }

    public void setCountryZhName(String countryZhName) {
        this.countryZhName = countryZhName;
    }

    public void setProvinceZhName(String provinceZhName) {
        this.provinceZhName = provinceZhName;
    }

    public void setCityZhName(String cityZhName) {
        this.cityZhName = cityZhName;
    }

    public void setCountryEnName(String countryEnName) {
        this.countryEnName = countryEnName;
    }

    public void setProvinceEnName(String provinceEnName) {
        this.provinceEnName = provinceEnName;
    }

    public void setCityEnName(String cityEnName) {
        this.cityEnName = cityEnName;
    }
}
