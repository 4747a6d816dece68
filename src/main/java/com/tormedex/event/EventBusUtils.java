/*
 * Lazily created singleton that registers and unregisters subscribers on the default greenrobot
 * EventBus. It checks the current registration first, so repeated init or cancelRegistered calls
 * for the same subscriber do nothing the second time.
 */
package com.tormedex.event;

import de.greenrobot.event.EventBus;

public class EventBusUtils {
    private static EventBusUtils instance;

    public static synchronized EventBusUtils getInstance() {
        if (instance == null) {
            instance = new EventBusUtils();
        }
        return instance;
    }

    public void init(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void cancelRegistered(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
