package com.facebook.react.bridge;

/*
 * Stand-in for React Native's ReactMarker (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). Hands start-up marks to a listener, if one is set.
 */
public class ReactMarker {

    public interface MarkerListener {
        void logMarker(ReactMarkerConstants name, String tag, int instanceKey);
    }

    private static volatile MarkerListener listener;

    public static void setMarkerListener(MarkerListener markerListener) {
        listener = markerListener;
    }

    public static void logMarker(ReactMarkerConstants name) {
        logMarker(name, null);
    }

    public static void logMarker(ReactMarkerConstants name, String tag) {
        MarkerListener l = listener;
        if (l != null) {
            l.logMarker(name, tag, 0);
        }
    }
}
