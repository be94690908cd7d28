/*
 * Realm row for a province, the middle level between a country and its cities. It holds the
 * province's names, a province code and its city list, with accessors routed through realmGet$ and
 * realmSet$.
 */
package com.soldedex.homeweather.bean;

import io.realm.RealmList;
import io.realm.RealmObject;

public class RealmProvincesBean extends RealmObject {

    /**
     * EnglishName and LocalizeName are named as query strings in ReadAddressInfoDao. listCities
     * matches a province by them across all countries.
     */
    private String EnglishName;
    /**
     * Cities are kept in stored order. addWeatherInfo falls back to the first one when the
     * requested city is missing, so this order decides the default city.
     */
    private RealmList<RealmCitiesBean> cities;
    private String provinceCode;
    private String LocalizeName;

    public RealmList<RealmCitiesBean> getCities() {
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

    public String realmGet$EnglishName() {
        return EnglishName;
    }

    public String realmGet$LocalizeName() {
        return LocalizeName;
    }

    /**
     * Returns a raw RealmList. getCities exposes it as RealmList<RealmCitiesBean> through an
     * unchecked conversion.
     */
    public RealmList realmGet$cities() {
        return cities;
    }

    public String realmGet$provinceCode() {
        return provinceCode;
    }

    public void realmSet$EnglishName(String EnglishName) {
        this.EnglishName = EnglishName;
    }

    public void realmSet$LocalizeName(String LocalizeName) {
        this.LocalizeName = LocalizeName;
    }

    public void realmSet$cities(RealmList cities) {
        this.cities = cities;
    }

    public void realmSet$provinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setCities(RealmList<RealmCitiesBean> cities) {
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
