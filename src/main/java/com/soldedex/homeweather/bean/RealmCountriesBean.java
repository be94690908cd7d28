/*
 * Realm row for a country, at the top of the country, province and city tree. It holds the
 * country's names, a country code and its list of provinces, with accessors routed through
 * realmGet$ and realmSet$ like the other beans.
 */
package com.soldedex.homeweather.bean;

import io.realm.RealmList;
import io.realm.RealmObject;

public class RealmCountriesBean extends RealmObject {

    /**
     * ReadAddressInfoDao matches EnglishName and LocalizeName as query strings, exactly and by
     * substring, so these field names must not change.
     */
    private String EnglishName;
    private String LocalizeName;
    private String countryCode;
    /**
     * Provinces are kept in stored order. The fallbacks in addWeatherInfo take the first element,
     * and the searches in updateCityId walk the list in this order.
     */
    private RealmList<RealmProvincesBean> provinces;

    public String getCountryCode() {
        return realmGet$countryCode();
    }

    public String getEnglishName() {
        return realmGet$EnglishName();
    }

    public String getLocalizeName() {
        return realmGet$LocalizeName();
    }

    public RealmList<RealmProvincesBean> getProvinces() {
        return realmGet$provinces();
    }

    public String realmGet$EnglishName() {
        return EnglishName;
    }

    public String realmGet$LocalizeName() {
        return LocalizeName;
    }

    public String realmGet$countryCode() {
        return countryCode;
    }

    /**
     * Returns a raw RealmList. getProvinces exposes it as RealmList<RealmProvincesBean> through an
     * unchecked conversion.
     */
    public RealmList realmGet$provinces() {
        return provinces;
    }

    public void realmSet$EnglishName(String EnglishName) {
        this.EnglishName = EnglishName;
    }

    public void realmSet$LocalizeName(String LocalizeName) {
        this.LocalizeName = LocalizeName;
    }

    public void realmSet$countryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void realmSet$provinces(RealmList provinces) {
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

    public void setProvinces(RealmList<RealmProvincesBean> provinces) {
        realmSet$provinces(provinces);
    }
}
