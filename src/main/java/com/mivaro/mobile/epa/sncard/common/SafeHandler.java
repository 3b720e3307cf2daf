/*
 * Delivers messages on the main looper to an IHandler callback, but drops each message once the
 * weakly referenced owner object is gone.
 */
package com.mivaro.mobile.epa.sncard.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler that forwards messages only while its owner is still reachable.
 */
public class SafeHandler extends Handler {

    public final WeakReference reference;

    public IHandler handler;

    public <T> SafeHandler(T cls, IHandler handler) {
        super(Looper.getMainLooper());
        this.reference = new WeakReference(cls);
        this.handler = handler;
    }

    @Override
    public void handleMessage(Message msg) {
        // The owner is checked on every message, while the callback itself is held strongly.
        if (reference == null || reference.get() == null) {
            return;
        }
        handler.handleMessage(msg);
    }

    public interface IHandler {
        void handleMessage(Message msg);
    }
}
