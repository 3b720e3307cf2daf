package com.mivaro.imengine.util;

import org.jivesoftware.smack.packet.Presence;

/**
 * The type of a presence as an int, so it can go into a Parcel.
 */
public class PresenceType {

    public static final int AVAILABLE = 0;
    public static final int UNAVAILABLE = 1;
    public static final int SUBSCRIBE = 2;
    public static final int SUBSCRIBED = 3;
    public static final int UNSUBSCRIBE = 4;
    public static final int UNSUBSCRIBED = 5;
    public static final int ERROR = 6;

    public static int getPresenceType(Presence presence) {
        Presence.Type type = presence == null ? null : presence.getType();
        if (type == null) {
            return UNAVAILABLE;
        }
        switch (type) {
            case available:
                return AVAILABLE;
            case subscribe:
                return SUBSCRIBE;
            case subscribed:
                return SUBSCRIBED;
            case unsubscribe:
                return UNSUBSCRIBE;
            case unsubscribed:
                return UNSUBSCRIBED;
            case error:
                return ERROR;
            default:
                return UNAVAILABLE;
        }
    }
}
