/*
 * A lazily created singleton shared by the search code and its listeners. notifyResults calls each
 * registered listener's showResults on the caller's thread, in registration order.
 */
package com.soldedex.homeweather.observer;

import com.soldedex.homeweather.bean.AddressInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the results of a city search to the registered listeners.
 */
public class LocationNotifier {

    private static LocationNotifier instance;

    /**
     * Copy-on-write, so a listener may add or remove listeners during notifyResults without a
     * ConcurrentModificationException; the loop sees the list as it was when it began.
     */
    private List<LocationListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized LocationNotifier getInstance() {
        if (instance == null) {
            instance = new LocationNotifier();
        }
        return instance;
    }

    public void addListener(LocationListener listener) {
        // Duplicates are kept, so a listener added twice is called twice.
        listeners.add(listener);
    }

    public void removeListener(LocationListener listener) {
        listeners.remove(listener);
    }

    public void notifyResults(List<AddressInfo> results) {
        for (LocationListener listener : listeners) {
            listener.showResults(results);
        }
    }

    public interface LocationListener {
        void showResults(List<AddressInfo> fuzzyCities);

        /**
         * Never called by this class.
         */
        void onLocationChanged();
    }
}
