package com.brimevia.lib.event;

import com.brimevia.lib.log.L;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Static front for the default greenrobot EventBus. Registering twice, unregistering an object that
 * was never registered, or registering an object that has no @Subscribe method are all harmless.
 */
public class EventBusManager {

    private EventBusManager() {
    }

    public static void register(Object subscriber) {
        if (subscriber == null || EventBus.getDefault().isRegistered(subscriber)) {
            return;
        }
        try {
            EventBus.getDefault().register(subscriber);
        } catch (EventBusException e) {
            // Thrown for a class without any @Subscribe method: nothing to deliver to it.
            L.e("EventBusManager", "register skipped: " + e.getMessage());
        }
    }

    public static void unregister(Object subscriber) {
        if (subscriber != null && EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void sendEvent(EventBase event) {
        if (event != null) {
            EventBus.getDefault().post(event);
        }
    }
}
