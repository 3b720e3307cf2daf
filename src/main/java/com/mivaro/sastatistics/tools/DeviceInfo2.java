package com.mivaro.sastatistics.tools;

import java.util.HashMap;
import java.util.Map;

/** Small helpers for event details and the device clock. */
public final class DeviceInfo2 {
    private DeviceInfo2() {
    }

    /** The detail map of a position event: "position" and "eventId" (empty texts for null). */
    public static Map<String, String> create(String position, String eventId) {
        Map<String, String> map = new HashMap<>();
        map.put("position", position == null ? "" : position);
        map.put("eventId", eventId == null ? "" : eventId);
        return map;
    }

    /** The device time in milliseconds, as text. */
    public static String getCurrentTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }
}
