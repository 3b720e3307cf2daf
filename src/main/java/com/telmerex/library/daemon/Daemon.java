package com.telmerex.library.daemon;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

/**
 * Keeps a service alive: an alarm starts it again every interval seconds.
 */
public class Daemon {

    public static void run(Context context, Class<? extends Service> serviceClass, int intervalSeconds) {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarm == null || intervalSeconds <= 0) {
            return;
        }
        Intent intent = new Intent(context, serviceClass);
        int flags = Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent pending = PendingIntent.getService(context, 0, intent, flags | PendingIntent.FLAG_UPDATE_CURRENT);
        long interval = intervalSeconds * 1000L;
        alarm.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + interval, interval, pending);
    }

    public static void stop(Context context, Class<? extends Service> serviceClass) {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarm == null) {
            return;
        }
        int flags = Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0;
        alarm.cancel(PendingIntent.getService(context, 0, new Intent(context, serviceClass), flags | PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
