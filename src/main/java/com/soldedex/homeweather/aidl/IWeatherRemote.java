/*
 * Two calls crossing the binder: process returns a string, onEvent returns nothing.
 */
package com.soldedex.homeweather.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Interface of the city search service, as AIDL would declare it. WeatherRemoteStub is its binder.
 */
public interface IWeatherRemote extends IInterface {

    String process(String platform, String key, String city) throws RemoteException;

    /**
     * Carries one value of each primitive kind plus a string; the boolean travels as an int.
     */
    void onEvent(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException;
}
