/*
 * Main-looper Handler that forwards each message to an IHandler callback only while its owner is
 * still reachable. The owner is held weakly, so queued messages alone do not keep it alive, and
 * once it is collected its messages are dropped.
 */
package com.mivaro.mobile.epa.authenticate.login.commmon;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class SafeHandler extends Handler {

    private WeakReference ownerRef;
    private IHandler callback;

    public interface IHandler {
        void handleMessage(Message msg);
    }

    public <T> SafeHandler(T owner, IHandler callback) {
        super(Looper.getMainLooper());
        ownerRef = new WeakReference(owner);
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        if (ownerRef != null && ownerRef.get() != null) {
            callback.handleMessage(msg);
        }
    }
}
