/*
 * Callback contract whose implementers receive each event as one string.
 */
package com.prirara.filter;

public interface IGPUImageEvent {

    void onEvent(String paramBundle);
}
