/*
 * Fetches one page of DING replies for a session off the UI thread and reports the result to a
 * handler. run checks login and arguments, then asks the protocol connection for replies starting
 * from a sequence, in the chosen order. Every path posts message code 397. Early exits send no
 * bundle, while a completed attempt sends a bundle whose list may be null if the connection was
 * not authenticated or returned nothing.
 */
package com.mivaro.snmessenger.ding;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.DingReplyEntity;
import com.mivaro.imengine.entity.tcp.DingSessionReplyRspEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;

public class SyncDingReplyRunnable implements Runnable {
    private static final String TAG = SyncDingReplyRunnable.class.getSimpleName();

    private Handler mHandler;
    private String mSessionId;
    private long mLastSeq;
    private int mPageSize;
    private boolean mAsc;

    public SyncDingReplyRunnable(Handler handler, String sessionId, long lastSeq, int pageSize, boolean asc) {
        mHandler = handler;
        mSessionId = sessionId;
        mLastSeq = lastSeq;
        mPageSize = pageSize;
        mAsc = asc;
    }

    /**
     * 获取会话的最新DING回复消息
     * 
     * @return 连接需要认证，返回null
     */
    private ArrayList<DingReplyEntity> getDingSessionReply(String sessionId, long seq, int showCount, boolean asc) {
        // These are the same checks as in run, so the helper rejects bad input on its own.
        if (TextUtils.isEmpty(sessionId) || showCount <= 0) {
            return null;
        }

        ConnectionWrapper connW = ProtocolEngine.getInstance().getConnection();
        // An unauthenticated connection yields null and no request is made.
        if (!connW.isAuthenticated()) {
            LogX.i(TAG, "getDingSessionReply() ---- Not login.");
            return null;
        }

        DingSessionReplyRspEntity rspEntity = connW.getDingSessionReply(sessionId, seq, showCount, asc);
        if (rspEntity == null) {
            return null;
        }

        return rspEntity.getReplies();
    }

    @Override
    public void run() {
        // Early exits post the same code as a successful fetch, but without a data bundle.
        if (!SnApp.getApplication().isLoginOK()) {
            Message msg = mHandler.obtainMessage(397);
            mHandler.sendMessage(msg);
            return;
        }

        if (TextUtils.isEmpty(mSessionId) || mPageSize <= 0) {
            Message msg = mHandler.obtainMessage(397);
            mHandler.sendMessage(msg);
            return;
        }

        LogX.i(TAG,
                String.format("SyncDingReplyRunnable.run() ---- mSessionId=%s, mLastSeq=%d, mPageSize=%d",
                        mSessionId, mLastSeq, mPageSize));
        ArrayList<DingReplyEntity> replyList = getDingSessionReply(mSessionId, mLastSeq, mPageSize, mAsc);

        Message msg = mHandler.obtainMessage(397);
        Bundle data = new Bundle();
        // replyList may be null here and is stored as it is.
        data.putParcelableArrayList(EventUtils.EXTRA_DING_REPLY_LIST, replyList);
        msg.setData(data);
        mHandler.sendMessage(msg);
    }

}
