/*
 * Fetches forum or general notifications, as the isForum flag chooses, syncs the contact cards
 * they reference, and then posts the list to the Handler as message 109. A login failure, a null
 * response or list, or any exception sends an empty message 2.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetNoticeListEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.NotificationBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.friendcircle.FriendCircleUtils;

import java.util.List;

public class GetNotificationListRunnable extends BusinessRunnable {

    private static final String TAG = GetNotificationListRunnable.class.getSimpleName();
    private Handler mHandler;
    private boolean mIsForum;

    public GetNotificationListRunnable(Handler handler, boolean isForum) {
        this.mHandler = handler;
        this.mIsForum = isForum;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(2);
            return;
        }

        List<NotificationBean> notificationList = null;
        // The try block covers the request, the card sync and the send. An exception from any of
        // them ends in message 2 and a log entry, and it does not propagate out of run().
        try {
            GetNoticeListEntity entity = HttpExecutorManager.getNoticeList(mIsForum);
            if (entity != null) {
                notificationList = entity.getNotificationList();
            }
            // An empty but non-null list still counts as success and is sent as 109.
            if (notificationList != null) {
                FriendCircleUtils.syncVcardsByDynamicNotification(notificationList);
                Message message = new Message();
                message.obj = notificationList;
                message.what = 109;
                mHandler.sendMessage(message);
            } else {
                mHandler.sendEmptyMessage(2);
            }
        } catch (Exception e) {
            mHandler.sendEmptyMessage(2);
            LogX.e(TAG, e);
        }
    }
}
