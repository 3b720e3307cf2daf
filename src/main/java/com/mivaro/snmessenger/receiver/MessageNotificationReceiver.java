/*
 * Broadcast receiver that turns protocol broadcasts into notifications, dispatching on the intent
 * action, with each action carrying its entity as the EXTRA_PROTOCOL_ENTITY parcelable.
 * New-message and recall notifications are skipped when the device is muted, push is off or the
 * app says the session should not notify, and they are posted on the main looper after a short
 * delay. A read receipt cancels the session's notification at once. Remind-later and work-task
 * notices are posted immediately without the mute or push checks, and unknown actions are only
 * logged.
 */
package com.mivaro.snmessenger.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.mivaro.imengine.entity.tcp.MessageEntity;
import com.mivaro.imengine.entity.tcp.ReceiptEntity;
import com.mivaro.imengine.entity.tcp.RemindLaterNotifyEntity;
import com.mivaro.imengine.entity.tcp.WorkTaskNotifyEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.setting.notifysetting.NotifySettings;
import com.mivaro.snmessenger.util.NotificationUtil;

public class MessageNotificationReceiver extends BroadcastReceiver {
    private static final String TAG = MessageNotificationReceiver.class.getSimpleName();

    /**
     * Delay in milliseconds before posting a new-message notification; the recall notification
     * uses 50 less, 350 ms.
     */
    private static final int NEW_NOTIFICATION_DELAY_MILLIS = 400;
    /**
     * Bound to the main looper, so the delayed notification work always runs on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(EventUtils.ACTION_NEW_MESSAGE_NOTIFICATION)) {
            if (NotificationUtil.isMobileMute() || !NotifySettings.isPushOn()) {
                return;
            }

            final MessageEntity entity = intent.getExtras().getParcelable(EventUtils.EXTRA_PROTOCOL_ENTITY);
            String sessionId = entity.getSessionId();
            if (!SnApp.getApplication().isShowNewMsgNotification(sessionId)) {
                return;
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NotificationUtil.putNewMessageNotification(entity);
                }
            }, NEW_NOTIFICATION_DELAY_MILLIS);
        } else if (action.equals(EventUtils.ACTION_AMP_RECALL_NOTIFICATION)) {
            if (NotificationUtil.isMobileMute() || !NotifySettings.isPushOn()) {
                return;
            }

            final ReceiptEntity receiptEntity = intent.getExtras().getParcelable(EventUtils.EXTRA_PROTOCOL_ENTITY);
            String sesionId = receiptEntity.getSessionId();
            if (!SnApp.getApplication().isShowNewMsgNotification(sesionId)) {
                return;
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NotificationUtil.putAmpRecallNotification(receiptEntity);
                }
            }, NEW_NOTIFICATION_DELAY_MILLIS - 50);
        } else if (action.equals(EventUtils.ACTION_AMP_READ_NOTIFICATION)) {
            // 直接取消Notification
            ReceiptEntity receiptEntity1 = intent.getExtras().getParcelable(EventUtils.EXTRA_PROTOCOL_ENTITY);
            // Cancelling is not gated by mute or push settings, so a read receipt clears the
            // notification even while new ones are suppressed.
            NotificationUtil.cancelMessageNotification(receiptEntity1.getSessionId());
        } else if (action.equals(EventUtils.ACTION_REMIND_LATER_NOTIFICATION)) {
            RemindLaterNotifyEntity remindLaterEntity = intent.getExtras().getParcelable(EventUtils.EXTRA_PROTOCOL_ENTITY);
            NotificationUtil.putRemindLaterNotification(remindLaterEntity);
        } else if (action.equals(EventUtils.ACTION_WORK_TASK_NOTIFICATION)) {
            WorkTaskNotifyEntity workTaskEntity = intent.getExtras().getParcelable(EventUtils.EXTRA_PROTOCOL_ENTITY);
            NotificationUtil.putWorkTaskNotification(workTaskEntity);
        } else {
            LogX.w(TAG, "onReceive() ---- Unexpected action.");
        }
    }
}
