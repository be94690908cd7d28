package com.soldedex.homeweather.bean;

import io.realm.r;
import io.realm.u;
import io.realm.w;

/**
 * One province row. For mainland China, cities are searched only inside one province. Elsewhere,
 * every province of the country is scanned.
 */
public class RealmProvincesBean extends u implements w {

    /**
     * listCities queries provinces by these name fields, so the field names must match its query
     * strings.
     */
    private String EnglishName;
    /**
     * addWeatherInfo falls back to the first city in this list, so an empty list there leaves no
     * city to use.
     */
    private r<RealmCitiesBean> cities;
    private String provinceCode;
    private String LocalizeName;

    public r<RealmCitiesBean> getCities() {
        return realmGet$cities();
    }

    public String getEnglishName() {
        return realmGet$EnglishName();
    }

    public String getLocalizeName() {
        return realmGet$LocalizeName();
    }

    public String getProvinceCode() {
        return realmGet$provinceCode();
    }

    @Override
    public String realmGet$EnglishName() {
        return EnglishName;
    }

    @Override
    public String realmGet$LocalizeName() {
        return LocalizeName;
    }

    @Override
    public r realmGet$cities() {
        return cities;
    }

    @Override
    public String realmGet$provinceCode() {
        return provinceCode;
    }

    @Override
    public void realmSet$EnglishName(String EnglishName) {
        this.EnglishName = EnglishName;
    }

    @Override
    public void realmSet$LocalizeName(String LocalizeName) {
        this.LocalizeName = LocalizeName;
    }

    public void realmSet$cities(r cities) {
        this.cities = cities;
    }

    @Override
    public void realmSet$provinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setCities(r<RealmCitiesBean> cities) {
        realmSet$cities(cities);
    }

    public void setEnglishName(String EnglishName) {
        realmSet$EnglishName(EnglishName);
    }

    public void setLocalizeName(String LocalizeName) {
        realmSet$LocalizeName(LocalizeName);
    }

    public void setProvinceCode(String provinceCode) {
        realmSet$provinceCode(provinceCode);
    }

}
