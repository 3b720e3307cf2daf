package com.prirara.utils;

/**
 * Callback carrying a single status code.
 */
public interface ISimpleEvent {
    void onEvent(int code);
}
