package com.mivaro.snmessenger.screencast.lelink;

/**
 * Receives the cast helper's events on the main thread (see LelinkHelper's EVENT_ constants).
 */
public interface IUIUpdateListener {
    void onUpdate(int event, MessageDeatail obj);
}
