/*
 * Fetches email addresses either for the members of one room or for an explicit list of user ids.
 * On success it sends 719 with the returned emails to the Handler; every failure sends an empty
 * 720.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.imengine.entity.http.GetEmailsEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;

/**
 * 获取多人邮箱
 */
public class GetEmailsRunnable extends BusinessRunnable {
    private Handler mHandler;

    private String mRoomId;

    private ArrayList<String> mUserIds;

    /**
     * Each constructor sets only one of the two sources, and the other stays null.
     */
    public GetEmailsRunnable(Handler handler, String roomId) {
        mHandler = handler;
        mRoomId = roomId;
    }

    public GetEmailsRunnable(Handler handler, ArrayList<String> userIds) {
        mHandler = handler;
        mUserIds = userIds;
    }

    @Override
    public void run() {
        // Not being logged in, a null response and a non-zero code all report the same empty 720,
        // so the receiver cannot tell the causes apart.
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(720);
            return;
        }
        GetEmailsEntity getEmailsEntity = null;
        // A non-empty room id wins over the user id list. If neither is set, no request is made,
        // the entity stays null and 720 is sent.
        if (!TextUtils.isEmpty(mRoomId)) {
            getEmailsEntity = HttpExecutorManager.getEmails(mRoomId);
        } else if (mUserIds != null) {
            getEmailsEntity = HttpExecutorManager.getEmails(mUserIds);
        }
        if (getEmailsEntity == null) {
            mHandler.sendEmptyMessage(720);
            return;
        }
        int code = getEmailsEntity.getCode();
        if (code == 0) {
            Message msg = mHandler.obtainMessage();
            msg.what = 719;
            msg.obj = getEmailsEntity.getEmails();
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendEmptyMessage(720);
        }
    }

}
