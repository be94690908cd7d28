package com.soldedex.homeweather.listener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CityListeners {

    public static CityListeners instance;

    /**
     * A listener removed during a notify still gets that notification, because iteration runs over
     * a snapshot.
     */
    private List<CityListener> listeners = new CopyOnWriteArrayList<>();

    public static CityListeners getInstance() {
        if (instance == null) {
            instance = new CityListeners();
        }

        return instance;
    }


    public void addListener(CityListener listener) {
        listeners.add(listener);
    }

    public void notifyCityAdded(String cityID) {
        for (CityListener listener : listeners) {
            listener.onCityAdded(cityID);
        }

    }

    public void removeListener(CityListener listener) {
        // Removes only the first occurrence of a listener that was added more than once.
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void notifyCityRemoved(String cityID){
        for (CityListener listener : listeners) {
            listener.onCityRemoved(cityID);
        }
    }

    public interface CityListener {

        void onCityAdded(String cityID);
        void onCityRemoved(String cityID);
    }
}
