package com.mivaro.dnscache.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's events (config failures, DNS mismatches, strategy counts). They go to the log and
 * into a bounded in-memory list that {@link #drain} hands out (for the host app's monitoring).
 * While paused (before init and after a pause) events are dropped.
 */
public final class Reporter {
    public static final int MAX_EVENTS = 100;

    public static final class Event {
        public final String level;
        public final String name;
        public final Map<String, String> params;
        public final long time;

        Event(String level, String name, Map<String, String> params) {
            this.level = level;
            this.name = name;
            this.params = params;
            this.time = System.currentTimeMillis();
        }

        @Override
        public String toString() {
            return level + " " + name + " " + params;
        }
    }

    private static final List<Event> EVENTS = new ArrayList<>();
    private static volatile boolean active;

    private Reporter() {
    }

    public static void init() {
        active = true;
    }

    public static void resume() {
        active = true;
    }

    public static void pause() {
        active = false;
    }

    @SuppressWarnings("unchecked")
    public static void report(String level, String event, Map params) {
        if (!active) {
            return;
        }
        Map<String, String> copy = new LinkedHashMap<>();
        if (params != null) {
            for (Object o : params.entrySet()) {
                Map.Entry<Object, Object> e = (Map.Entry<Object, Object>) o;
                copy.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
        }
        Event e = new Event(level, event, copy);
        DnsLogger.log("Reporter", "%s", e);
        synchronized (EVENTS) {
            if (EVENTS.size() >= MAX_EVENTS) {
                EVENTS.remove(0);
            }
            EVENTS.add(e);
        }
    }

    /** The HTTP-DNS service's TXT record disagrees with what the local resolver answers. */
    public static void reportDnsMismatch(Map params) {
        report("warn", "snmaahttpdns_dnsmismatch", params);
    }

    /** The events gathered so far; the list is emptied. */
    public static List<Event> drain() {
        synchronized (EVENTS) {
            List<Event> out = new ArrayList<>(EVENTS);
            EVENTS.clear();
            return out;
        }
    }
}
