/*
 * A Handler that forwards each message to a listener held through a WeakReference, so queued
 * messages do not keep the listener alive.
 */
package com.mivaro.mobile.mpaas.safekeyboard.handler;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 带有弱引用的消息处理器
 */
public class WeakHandler<T extends WeakHandler.MessageListener> extends Handler {

    public WeakReference<T> listenerRef;

    /**
     * Uses Handler's no-argument constructor, which binds to the Looper of the constructing
     * thread.
     */
    public WeakHandler(T listener) {
        listenerRef = new WeakReference<>(listener);
    }

    /**
     * message listener
     */
    public interface MessageListener {
        void handleMessage(Message message);
    }

    /**
     * 如果弱引用已被释放，则不处理该消息
     *
     * @param msg 待处理的消息
     */
    @Override
    public void handleMessage(Message msg) {
        MessageListener listener = listenerRef.get();
        // Once the listener has been collected, messages are consumed and dropped silently.
        if (listener != null) {
            listener.handleMessage(msg);
        }
    }
}
