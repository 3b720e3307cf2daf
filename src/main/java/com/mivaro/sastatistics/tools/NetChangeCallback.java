package com.mivaro.sastatistics.tools;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * The SDK's single task thread: tasks run in order there, and a network change is turned into
 * message 256 (debounced by one second) for the service's handleMessage.
 */
public class NetChangeCallback {
    public static final int MSG_NET_CHANGED = 256;

    public interface MessageCallback {
        boolean handleMessage(Message message);
    }

    private final Handler handler;

    public NetChangeCallback(final MessageCallback callback) {
        HandlerThread thread = new HandlerThread("sa-statistics-queue");
        thread.start();
        handler = new Handler(thread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return callback != null && callback.handleMessage(msg);
            }
        });
    }

    public void post(Runnable task) {
        if (task != null) {
            handler.post(task);
        }
    }

    public void postDelayed(Runnable task, long delayMs) {
        if (task != null) {
            handler.postDelayed(task, delayMs);
        }
    }

    /** Called by NetBroadcastReceiver on every connectivity broadcast. */
    public void onNetChange() {
        handler.removeMessages(MSG_NET_CHANGED);
        handler.sendEmptyMessageDelayed(MSG_NET_CHANGED, 1000);
    }
}
