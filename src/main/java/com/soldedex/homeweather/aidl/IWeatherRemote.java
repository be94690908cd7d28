package com.soldedex.homeweather.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Interface of the city search service, as AIDL would declare it. WeatherRemoteStub is its binder.
 */
public interface IWeatherRemote extends IInterface {

    String process(String platform, String key, String city) throws RemoteException;

    void onEvent(int i, long l, boolean b, float v, double v1, String s) throws RemoteException;
}
