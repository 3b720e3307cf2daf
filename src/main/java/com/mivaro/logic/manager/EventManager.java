/*
 * Static shortcuts that post an object, or an IBaseEvent, to the default EventBus in the same way.
 */
package com.mivaro.logic.manager;

import com.mivaro.logic.events.IBaseEvent;

import org.greenrobot.eventbus.EventBus;

public class EventManager {

    public static final void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    public static final void postDbEvent(IBaseEvent event) {
        EventBus.getDefault().post(event);
    }

}
