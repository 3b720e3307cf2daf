/*
 * Starts a scheduled chat room identified by meeting id and room key and turns the reply code into
 * a Handler message. Code 0 sends 1071 with the reply entity. Code 1005 is classified by
 * ErrorEntityResolver as an existing live (600), chat room (601) or conversation (602) conflict.
 * Codes 1012, 88888 and 1036 map to 822, 1417 and 1419 with no obj. A null reply or any other code
 * gives 1070, and 100 means the user is not logged in.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherLiveMeetingErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherP2PMeetingErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherRealTimeMeetingErrorEntity;
import com.mivaro.imengine.entity.http.StartPreMeetingRoomEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.resolver.ErrorEntityResolver;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 功能说明：发起预约聊天室
 */
public class StartPreMeetingRoomRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mMeetingId;
    private String mRoomKey;
    private boolean mForce;

    public StartPreMeetingRoomRunnable(final Handler handler, String meetingId, String roomKey, boolean force) {
        this.mHandler = handler;
        this.mMeetingId = meetingId;
        this.mRoomKey = roomKey;
        this.mForce = force;
    }

    @Override
    public void run() {
        // 先登录
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }

        StartPreMeetingRoomEntity entity = HttpExecutorManager.startPreMeetingRoomTask(mMeetingId, mRoomKey, 1, mForce);

        if (entity == null) {
            mHandler.sendEmptyMessage(1070); // 请求失败
            return;
        }

        Message message = mHandler.obtainMessage();
        int code = entity.getCode();
        if (code == 0) {
            message.what = 1071;
            message.obj = entity;
        }
        // 点击发起时已经存在其他会议的相关处理
        else if (code == 1005) {
            // Only 1005 is treated as a conflict here; a 605 reply falls through to 1070 with no
            // obj.
            String data = entity.getMessage();
            ErrorEntity errEntity = new ErrorEntity();
            errEntity.setCode(code);
            errEntity.setMessage(data);
            ErrorEntity errResult = ErrorEntityResolver.parseMeetingExistsOtherMeetingError(errEntity);
            // 创建预约聊天室时可能存在的异常
            if (errResult instanceof MeetingExistOtherLiveMeetingErrorEntity) {
                message.what = 600; // 当前存在直播
             } else if (errResult instanceof MeetingExistOtherRealTimeMeetingErrorEntity) {
                message.what = 601; // 当前存在聊天室
            } else if (errResult instanceof MeetingExistOtherP2PMeetingErrorEntity) {
                message.what = 602; // 当前存在对话
            } else {
                message.what = 1070;
            }
            // Set after the branch, so obj holds the resolved entity even when the what code fell
            // back to 1070. Receivers of 1070 may therefore find obj null or set.
            message.obj = errResult;
        } else if (code == 1012) {
            message.what = 822;
        } else if (code == 88888) {
            message.what = 1417;
        } else if (code == 1036) {
            message.what = 1419;
        } else {
            message.what = 1070;
        }
        mHandler.sendMessage(message);
    }

}
