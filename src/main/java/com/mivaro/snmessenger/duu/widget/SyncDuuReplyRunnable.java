/*
 * Fetches one page of reply entries for a session from the protocol connection and reports the
 * result to the given Handler as a Message. run checks app login and its arguments, calls
 * getDuuSessionReply, which checks them again along with connection authentication, and then maps
 * the returned entity to a message code. Every path through run sends exactly one message. A
 * successful reply is sent as what 1105 with the reply list in its bundle. An error entity with
 * code 1308 is sent as what 1210, and every other outcome is sent as 1105 with no data.
 */
package com.mivaro.snmessenger.duu.widget;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.tcp.DuuReplyEntity;
import com.mivaro.imengine.entity.tcp.DuuSessionReplyRspEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;

public class SyncDuuReplyRunnable implements Runnable {

    private static final String TAG = SyncDuuReplyRunnable.class.getSimpleName();

    private Handler mHandler;

    private String mSessionId;

    /**
     * Passed unchanged, with mPageSize and mAsc, to the connection request.
     */
    private long mLastSeq;

    private int mPageSize;

    private boolean mAsc;
    

    public SyncDuuReplyRunnable(Handler mHandler, String sessionId, long lastSeq, int pageSize, boolean asc) {
        this.mHandler = mHandler;
        this.mSessionId = sessionId;
        this.mLastSeq = lastSeq;
        this.mPageSize = pageSize;
        this.mAsc = asc;
    }


    /**
     * Returns null rather than throwing when the session id is empty, pageSize is zero or
     * negative, or the shared connection is not authenticated. Otherwise it returns whatever
     * entity the connection call yields, and run sorts that entity by type.
     */
    private ProtocolEntity getDuuSessionReply(String sessionId, long lastSeq, int pageSize, boolean asc) {
        if (TextUtils.isEmpty(sessionId) || pageSize <= 0) {
            return null;
        }
        ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
        if (!connection.isAuthenticated()) {
            LogX.i(TAG, "getDuuSessionReply() ---- Not login.");
            return null;
        }
        return connection.getDuuSessionReply(sessionId, lastSeq, pageSize, asc);
    }

    @Override
    public void run() {
        
        // Early exits still post what 1105 with no bundle, so the receiver must treat a missing
        // reply list as "no result".
        if (!SnApp.getApplication().isLoginOK()) {
            Message msg = mHandler.obtainMessage(1105);
            mHandler.sendMessage(msg);
            return;
        }
        
        if (TextUtils.isEmpty(mSessionId) || mPageSize <= 0) {
            Message msg = mHandler.obtainMessage(1105);
            mHandler.sendMessage(msg);
            return;
        }
        LogX.i(TAG, String.format("SyncDuuReplyRunnable.run() ---- mSessionId=%s, mLastSeq=%d, mPageSize=%d", mSessionId, mLastSeq, mPageSize));
        ProtocolEntity protocolEntity = getDuuSessionReply(mSessionId, mLastSeq, mPageSize, mAsc);
        // Obtained with no code; each branch below sets what before the single send.
        Message requestMessage = mHandler.obtainMessage();
        if (protocolEntity instanceof DuuSessionReplyRspEntity) {
            ArrayList<DuuReplyEntity> replies = ((DuuSessionReplyRspEntity) protocolEntity).getReplies();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(EventUtils.EXTRA_DUU_REPLY_LIST, replies);
            requestMessage.setData(bundle);
            requestMessage.what = 1105;
        } else if (protocolEntity instanceof ErrorEntity) {
            int code = ((ErrorEntity) protocolEntity).getCode();
            if (code == 1308) {
                requestMessage.what = 1210;
            } else {
                requestMessage.what = 1105;
            }
        } else {
            requestMessage.what = 1105;
        }
        mHandler.sendMessage(requestMessage);
    }

}
