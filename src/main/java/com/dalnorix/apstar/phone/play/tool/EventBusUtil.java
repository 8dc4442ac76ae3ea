/*
 * Wraps default EventBus registration in an isRegistered check, so a second register does not
 * throw and unregistering an absent subscriber does nothing.
 */
package com.dalnorix.apstar.phone.play.tool;

import org.greenrobot.eventbus.EventBus;

/**
 * Register / unregister on the default EventBus, safe to call twice.
 */
public class EventBusUtil {

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
