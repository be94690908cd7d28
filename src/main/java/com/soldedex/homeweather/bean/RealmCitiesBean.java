/*
 * Realm row for one city, holding its English and localized names, a string id, and latitude and
 * longitude. Each public getter and setter delegates to a matching realmGet$ or realmSet$
 * accessor, which reads or writes the field.
 */
package com.soldedex.homeweather.bean;

import io.realm.RealmObject;

public class RealmCitiesBean  extends RealmObject {

    /**
     * ReadAddressInfoDao names these fields as query strings ("EnglishName", "LocalizeName",
     * "id"). Renaming a field breaks those queries with no compile error.
     */
    private String EnglishName;
    private String LocalizeName;
    /**
     * This id is the key the address code passes around: it keys the weather TreeMap and is sent
     * to city listeners.
     */
    private String id;
    /**
     * findAddressInfo copies lat and lon into the LonAndLat pair it returns.
     */
    private double lat;
    private double lon;

    public String getEnglishName() {
        return realmGet$EnglishName();
    }

    public String getId() {
        return realmGet$id();
    }

    public double getLat() {
        return realmGet$lat();
    }

    public String getLocalizeName() {
        return realmGet$LocalizeName();
    }

    public double getLon() {
        return realmGet$lon();
    }

    /**
     * These accessors read and write the fields directly. Every public getter and setter in this
     * class goes through them.
     */
    public String realmGet$EnglishName() {
        return EnglishName;
    }

    public String realmGet$LocalizeName() {
        return LocalizeName;
    }

    public String realmGet$id() {
        return id;
    }

    public double realmGet$lat() {
        return lat;
    }

    public double realmGet$lon() {
        return lon;
    }

    public void realmSet$EnglishName(String EnglishName) {
        this.EnglishName = EnglishName;
    }

    public void realmSet$LocalizeName(String LocalizeName) {
        this.LocalizeName = LocalizeName;
    }

    public void realmSet$id(String id) {
        this.id = id;
    }

    public void realmSet$lat(double lat) {
        this.lat = lat;
    }

    public void realmSet$lon(double lon) {
        this.lon = lon;
    }

    public void setEnglishName(String EnglishName) {
        realmSet$EnglishName(EnglishName);
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public void setLat(double lat) {
        realmSet$lat(lat);
    }

    public void setLocalizeName(String LocalizeName) {
        realmSet$LocalizeName(LocalizeName);
    }

    public void setLon(double lon) {
        realmSet$lon(lon);
    }
}
