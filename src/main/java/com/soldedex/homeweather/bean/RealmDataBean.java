package com.soldedex.homeweather.bean;

import io.realm.q;
import io.realm.r;
import io.realm.u;

/**
 * Top-level row holding a list of countries and a numeric autoId. The accessors route through
 * realmGet$/realmSet$.
 */
public class RealmDataBean extends u implements q {

    private r<RealmCountriesBean> countries;
    private long autoId;

    public long getAutoId() {
        return realmGet$autoId();
    }

    public r<RealmCountriesBean> getCountries() {
        return realmGet$countries();
    }

    @Override
    public long realmGet$autoId() {
        return autoId;
    }

    @Override
    public r realmGet$countries() {
        return countries;
    }

    public void realmSet$autoId(long autoId) {
        this.autoId = autoId;
    }

    public void realmSet$countries(r countries) {
        this.countries = countries;
    }

    public void setAutoId(long autoId) {
        realmSet$autoId(autoId);
    }

    public void setCountries( r<RealmCountriesBean> countries) {
        realmSet$countries(countries);
    }
}
