/*
 * Starts a scheduled live broadcast for the given PreLiveInfoEntity and maps the server reply to a
 * Handler message. Code 0 yields 991 with the reply entity. Codes 1005 and 605 are rebuilt into an
 * ErrorEntity and classified by ErrorEntityResolver as an existing live (600), chat room (601) or
 * conversation (602) conflict, each carrying the resolved entity. Anything else, including a null
 * reply, gives 990, and 100 means the user is not logged in.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherLiveMeetingErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherP2PMeetingErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherRealTimeMeetingErrorEntity;
import com.mivaro.imengine.entity.http.PreLiveInfoEntity;
import com.mivaro.imengine.entity.http.StartPreLiveRoomEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.resolver.ErrorEntityResolver;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 功能说明：发起预约直播
 */
public class StartPreLiveRoomRunnable extends BusinessRunnable {
    private Handler mHandler;
    private PreLiveInfoEntity mEntity;
    /**
     * Passed unchanged as the force flag of the start request.
     */
    private boolean mForce;

    public StartPreLiveRoomRunnable(final Handler handler, final PreLiveInfoEntity entity, final boolean force) {
        this.mHandler = handler;
        this.mEntity = entity;
        this.mForce = force;
    }

    @Override
    public void run() {
        // 先登录
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }

        StartPreLiveRoomEntity entity = HttpExecutorManager.startPreLiveRoomTask(mEntity, 1, mForce);

        if (entity == null) {
            mHandler.sendEmptyMessage(990); // 请求失败
            return;
        }

        Message message = mHandler.obtainMessage();
        int code = entity.getCode();
        if (code == 0) {
        	message.what = 991;
            message.obj = entity;
        }
        // 点击发起时直播已经存在的相关处理
        else if (code == 1005 || code == 605) {
            // Only the code and message of the reply are copied, because the resolver works from
            // an ErrorEntity rather than from the reply type.
            String data = entity.getMessage();
            ErrorEntity errEntity = new ErrorEntity();
            errEntity.setCode(code);
            errEntity.setMessage(data);
            ErrorEntity errResult = ErrorEntityResolver.parseMeetingExistsOtherMeetingError(errEntity);
            // 创建预约直播时可能存在的异常
            if (errResult instanceof MeetingExistOtherLiveMeetingErrorEntity) {
                message.what = 600; // 当前存在直播（预约直播时）
                message.obj = errResult;
            } else if (errResult instanceof MeetingExistOtherRealTimeMeetingErrorEntity) {
                message.what = 601; // 当前存在聊天室（预约直播时）
                message.obj = errResult;
            } else if (errResult instanceof MeetingExistOtherP2PMeetingErrorEntity) {
                message.what = 602; // 当前存在对话（预约直播时）
                message.obj = errResult;
            } else {
                // When the resolver returns none of the three conflict types, the message falls
                // back to 990 with no obj, so a receiver of 990 must not expect obj to be set.
                message.what = 990;
            }
        } else {
        	message.what = 990;
        }
        mHandler.sendMessage(message);
    }

}
