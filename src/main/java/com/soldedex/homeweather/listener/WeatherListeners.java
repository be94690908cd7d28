/*
 * Process-wide registry that passes weather events to every registered WeatherListener, in the
 * order the listeners were added: push messages, loading state changes and refresh requests. The
 * CopyOnWriteArrayList lets listeners add or remove themselves during a notification, and
 * iteration continues over the snapshot taken when it started.
 */
package com.soldedex.homeweather.listener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WeatherListeners {

    public static WeatherListeners instance;

    private List<WeatherListener> listeners = new CopyOnWriteArrayList<>();

    public static WeatherListeners getInstance() {
        if (instance == null) {
            instance = new WeatherListeners();
        }

        return instance;
    }


    public void addListener(WeatherListener listener) {
        // Nothing prevents duplicates, so a listener added twice receives every event twice.
        listeners.add(listener);
    }

    public void notifyPushMessage(String message) {
        for (WeatherListener listener : listeners) {
            listener.onPushMessage(message);
        }

    }

    public void notifyStateChanged(boolean loading) {
        for (WeatherListener listener : listeners) {
            listener.onStateChanged(loading);
        }
    }

    public void notifyRefresh(){
        for (WeatherListener listener : listeners) {
            listener.onRefresh();
        }
    }

    public void removeListener(WeatherListener listener) {

        // remove drops only the first equal entry, so a listener added twice stays registered
        // once.
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public interface WeatherListener {

        void onStateChanged(boolean loading);

        void onPushMessage(String message);

        void onRefresh();
    }
}
