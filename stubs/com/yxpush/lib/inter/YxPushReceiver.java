// Stand-in for the push SDK (com.yxpush), which no registry serves. There is no push channel here:
// registration and the gathering of user and device information report failure, so the app runs
// without push and binds no push token.
package com.yxpush.lib.inter;

import android.app.Notification;
import android.content.Context;

import com.yxpush.lib.bean.YxMessage;

public interface YxPushReceiver {
    void onMessageReceive(Context context, YxMessage message);

    void onNotificationClicked(Context context, YxMessage message);

    Notification onNotification(Context context, YxMessage message);
}
