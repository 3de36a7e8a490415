// Stand-in for DevRing (com.ljy.devring), not served here: the event bus manager on the served EventBus;
// only the members this project calls.
package com.ljy.devring.bus;

import org.greenrobot.eventbus.EventBus;

public class BusManager {

    public void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }
}
