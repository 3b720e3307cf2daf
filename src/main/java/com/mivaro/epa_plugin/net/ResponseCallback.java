package com.mivaro.epa_plugin.net;

/**
 * Told the result of a plug-in request. Callers deliver it as onResult or as onResponse and
 * listeners implement one of the two: each hands on to the other, so whichever a listener
 * implements hears every delivery. A listener must implement one of them.
 */
public interface ResponseCallback<T> {

    default void onResult(T result) {
        onResponse(result);
    }

    default void onResponse(T result) {
        onResult(result);
    }
}
