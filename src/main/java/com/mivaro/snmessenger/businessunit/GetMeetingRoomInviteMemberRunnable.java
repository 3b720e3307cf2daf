/*
 * Requests one page of the members invited to a meeting, selected by meeting id, page number and
 * page size, and reports through the Handler. A login failure sends 100. A null response or a
 * non-zero code sends 1065. Code 0 sends 1066.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetMeetingRoomInviteMemberEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class GetMeetingRoomInviteMemberRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mMeetingId;
    private int mPageNum;
    private int mPageSize;

    public GetMeetingRoomInviteMemberRunnable(Handler handler, String meetingId, int pageNum, int pageSize) {
        this.mHandler = handler;
        this.mMeetingId = meetingId;
        this.mPageNum = pageNum;
        this.mPageSize = pageSize;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }
        GetMeetingRoomInviteMemberEntity entity = HttpExecutorManager.getMeetingRoomInviteMember(mMeetingId, mPageNum, mPageSize);
        if (entity == null) {
            mHandler.sendEmptyMessage(1065);
        } else {
            Message message = this.mHandler.obtainMessage();
            int code = entity.getCode();
            if (code == 0) {
                message.what = 1066;
                // On success only the list from entity.getStaffs() is sent as obj, not the entity,
                // so a 1066 receiver must cast obj to that list type.
                message.obj = entity.getStaffs();
            } else {
                message.what = 1065;
            }
            mHandler.sendMessage(message);
        }
    }
}
