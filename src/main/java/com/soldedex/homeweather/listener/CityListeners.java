/*
 * Process-wide registry that passes city events to every registered CityListener, in the order the
 * listeners were added. Each notify method handles one event. Because the list is a
 * CopyOnWriteArrayList, a listener may add or remove listeners during a notification, and the loop
 * keeps iterating over the snapshot taken when it began.
 */
package com.soldedex.homeweather.listener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CityListeners {

    public static CityListeners instance;

    private List<CityListener> listeners = new CopyOnWriteArrayList<>();

    public static CityListeners getInstance() {
        if (instance == null) {
            instance = new CityListeners();
        }

        return instance;
    }


    public void addListener(CityListener listener) {
        // Duplicates are not checked, so a listener added twice is notified twice.
        listeners.add(listener);
    }

    public void notifyLocationCityFound(String cityID) {
        for (CityListener listener : listeners) {
            listener.onLocationCityFound(cityID);
        }

    }

    public void removeListener(CityListener listener) {
        // remove drops only the first equal entry, so one of two duplicate registrations stays.
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void notifyAddedCityFound(String cityID){
        for (CityListener listener : listeners) {
            listener.onAddedCityFound(cityID);
        }
    }

    public interface CityListener {

        void onLocationCityFound(String cityID);
        void onAddedCityFound(String cityID);
    }
}
