/*
 * Fetches one page of the users pre-invited to a live room over HTTP. The Handler gets 1004 with
 * the staff list when the response code is 0, or 1003 for a missing response or a non-zero code;
 * logout is reported as 100.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetLiveRoomInviteMemberEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * @Description： 请求直播间预邀请用户列表任务
 */
public class GetLiveRoomInviteMemberRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mRoomId;
    private int mPageNum;
    private int mPageSize;

    public GetLiveRoomInviteMemberRunnable(Handler handler, String roomId, int pageNum,
            int pageSize) {
        this.mHandler = handler;
        this.mRoomId = roomId;
        this.mPageNum = pageNum;
        this.mPageSize = pageSize;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }
        GetLiveRoomInviteMemberEntity entitys = HttpExecutorManager
                .getPreLiveInviteMember(mRoomId, mPageNum, mPageSize);
        if (entitys == null) {
            mHandler.sendEmptyMessage(1003);
            return;
        }

        Message message = mHandler.obtainMessage();
        if (entitys.getCode() == 0) {
            message.what = 1004;
            // Unlike most tasks here, obj is the result of getStaffs() rather than the response
            // entity, so the receiver must cast obj to that type and not to the entity.
            message.obj = entitys.getStaffs();
        } else {
            message.what = 1003;
        }
        mHandler.sendMessage(message);
    }

}
