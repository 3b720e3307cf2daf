package com.mivaro.snmessenger.screencast.lelink;

/**
 * Detail of one cast event: a text for the log and an event-specific object (the parsed receiver for
 * a pin code, the error code for a connect failure).
 */
public class MessageDeatail {
    public String text;
    public Object obj;

    public MessageDeatail() {
    }

    public MessageDeatail(String text, Object obj) {
        this.text = text;
        this.obj = obj;
    }
}
