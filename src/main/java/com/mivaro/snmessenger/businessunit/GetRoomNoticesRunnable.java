/*
 * Loads one page of group notices for a room over the protocol connection and posts the result to
 * a Handler. mIndex and mPageSize pick the page. A response goes out as what 184 with the page
 * entity in obj. A null response or a logged-out state sends the empty message 185.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.RoomNoticePageRspEntity;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 分页获取群公告
 */
public class GetRoomNoticesRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mRoomJid;
    private int mIndex;//查询起始点的下标
    private int mPageSize;
    /**
     * The false default never matters, because the constructor always overwrites it.
     */
    private boolean mQueryCount = false;

    public GetRoomNoticesRunnable(Handler handler, String roomJid, int index, int pageSize, boolean queryCount) {
        mHandler = handler;
        mRoomJid = roomJid;
        mIndex = index;
        mPageSize = pageSize;
        mQueryCount = queryCount;
    }

    @Override
    public void run() {
        if (SnApp.getApplication().isLoginOK()) {
            RoomNoticePageRspEntity pageRspEntity = ProtocolEngine.getInstance().getConnection()
                    .getRoomNotices(mRoomJid, mIndex, mPageSize, mQueryCount);
            if (null == pageRspEntity) {
                mHandler.sendEmptyMessage(185);
            } else {
                Message msg = mHandler.obtainMessage();
                msg.what = 184;
                msg.obj = pageRspEntity;
                // arg1 carries the queryCount flag, 1 when a count was requested and 0 otherwise,
                // so the receiver can tell which kind of request this page answers.
                msg.arg1 = mQueryCount ? 1 : 0;
                mHandler.sendMessage(msg);
            }
        } else {
            mHandler.sendEmptyMessage(185);
        }
    }
}
