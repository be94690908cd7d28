/*
 * Realm row holding a list of countries and a numeric autoId, with getters and setters routed
 * through realmGet$ and realmSet$ accessors like the other beans.
 */
package com.soldedex.homeweather.bean;

import io.realm.RealmList;
import io.realm.RealmObject;

public class RealmDataBean extends RealmObject {

    /**
     * ReadAddressInfoDao queries RealmCountriesBean rows directly and does not go through this
     * list.
     */
    private RealmList<RealmCountriesBean> countries;
    private long autoId;

    public long getAutoId() {
        return realmGet$autoId();
    }

    public RealmList<RealmCountriesBean> getCountries() {
        return realmGet$countries();
    }

    public long realmGet$autoId() {
        return autoId;
    }

    public RealmList realmGet$countries() {
        return countries;
    }

    public void realmSet$autoId(long autoId) {
        this.autoId = autoId;
    }

    public void realmSet$countries(RealmList countries) {
        this.countries = countries;
    }

    public void setAutoId(long autoId) {
        realmSet$autoId(autoId);
    }

    public void setCountries( RealmList<RealmCountriesBean> countries) {
        realmSet$countries(countries);
    }
}
