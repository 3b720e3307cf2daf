package com.mivaro.imengine.util;

import org.jivesoftware.smack.packet.Presence;

/**
 * A contact's online status as an int, from the mode of a presence.
 */
public class Status {

    public static final int OFFLINE = 0;
    public static final int AVAILABLE = 1;
    public static final int CHAT = 2;
    public static final int AWAY = 3;
    public static final int XA = 4;
    public static final int DND = 5;

    /** OFFLINE for an unavailable presence; else the mode (no mode counts as available). */
    public static int getStatusFromPresence(Presence presence) {
        if (presence == null || presence.getType() != Presence.Type.available) {
            return OFFLINE;
        }
        Presence.Mode mode = presence.getMode();
        if (mode == null) {
            return AVAILABLE;
        }
        switch (mode) {
            case chat:
                return CHAT;
            case away:
                return AWAY;
            case xa:
                return XA;
            case dnd:
                return DND;
            default:
                return AVAILABLE;
        }
    }
}
