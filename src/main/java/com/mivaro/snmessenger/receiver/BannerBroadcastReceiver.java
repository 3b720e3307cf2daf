/*
 * Starts a new CompareThread for every banner broadcast it receives, passing along the context and
 * the broadcast's "message" extra.
 */
package com.mivaro.snmessenger.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivaro.snmessenger.session.banner.CompareThread;

/**
 * 接收广播后开启线程进行数据对比。
 */
public class BannerBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Null when the intent has no "message" extra; it is handed to the thread as is.
        String message = intent.getStringExtra("message");

        new CompareThread(context, message).start();

    }

}
