/*
 * Starts and stops RecordService through explicit intents; start passes the session id as the
 * "sid" extra and does nothing for a null context or an empty id.
 */
package com.mivaro.snmessenger.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mivaro.snmessenger.session.RecordService;

public class RecordServiceUtil {

    public static void startRecordService(Context context, String sid) {
        if (context == null || TextUtils.isEmpty(sid)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, RecordService.class);
        intent.putExtra("sid", sid);
        context.startService(intent);
    }

    public static void stopRecordService(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        // No extra is needed here, since the explicit class alone identifies the service to stop.
        intent.setClass(context, RecordService.class);
        context.stopService(intent);
    }
}
