package com.soldedex.homeweather.bean;

import io.realm.o;
import io.realm.r;
import io.realm.u;

/**
 * One country row. It is looked up by the "EnglishName" or "LocalizeName" field name, so those
 * names must stay in step with the query strings.
 */
public class RealmCountriesBean extends u implements o {

    private String EnglishName;
    private String LocalizeName;
    private String countryCode;
    /**
     * listProvinces checks this list for null. updateCityId and addWeatherInfo use it without a
     * check.
     */
    private r<RealmProvincesBean> provinces;

    public String getCountryCode() {
        return realmGet$countryCode();
    }

    public String getEnglishName() {
        return realmGet$EnglishName();
    }

    public String getLocalizeName() {
        return realmGet$LocalizeName();
    }

    public r<RealmProvincesBean> getProvinces() {
        return realmGet$provinces();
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
    public String realmGet$countryCode() {
        return countryCode;
    }

    @Override
    public r realmGet$provinces() {
        return provinces;
    }

    @Override
    public void realmSet$EnglishName(String EnglishName) {
        this.EnglishName = EnglishName;
    }

    @Override
    public void realmSet$LocalizeName(String LocalizeName) {
        this.LocalizeName = LocalizeName;
    }

    @Override
    public void realmSet$countryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void realmSet$provinces(r provinces) {
        this.provinces = provinces;
    }

    public void setCountryCode(String countryCode) {
        realmSet$countryCode(countryCode);
    }

    public void setEnglishName(String EnglishName) {
        realmSet$EnglishName(EnglishName);
    }

    public void setLocalizeName(String LocalizeName) {
        realmSet$LocalizeName(LocalizeName);
    }

    public void setProvinces(r<RealmProvincesBean> provinces) {
        realmSet$provinces(provinces);
    }
}
