/*
 * Requests one page of a large room's message readers over the TCP connection rather than HTTP,
 * either the users who read a message or those who did not, as mReqReadersType selects. The
 * Handler gets 858 with the result and the requested type in arg1, or 859 when the user is logged
 * out or the call returns null.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.LargeRoomAtReadersRspEntity;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class GetLargeRoomAtReadersRunnable extends BusinessRunnable {

    /**
     * These are the values for the type argument; the chosen one comes back in arg1, so a receiver
     * can tell read-list replies from unread-list replies.
     */
    public static final int REQ_READERS_TYPE_OF_READ = 1; // 请求的是已读用户
    public static final int REQ_READERS_TYPE_OF_UNREAD = 2; // 请求的是未读用户
    private static final String TAG = GetLargeRoomAtReadersRunnable.class.getSimpleName();

    private Handler mHandler;
    private String mSessionId; // 会话id
    private int mPageNo; // 开始页码
    private int mPageSize; // 每页展示条目数
    private long mSeq; // 消息序列号
    private int mReqReadersType; // 请求的类型1已读，2未读

    public GetLargeRoomAtReadersRunnable(Handler handler, String sessionId, long seq, int pageNo,
            int size, int type) {
        mHandler = handler;
        mSessionId = sessionId;
        mSeq = seq;
        mPageNo = pageNo;
        mPageSize = size;
        mReqReadersType = type;
    }

    @Override
    public void run() {
        // The connection is looked up before the login check, so it is fetched even for a run that
        // then stops with 859.
        ConnectionWrapper wrapper = ProtocolEngine.getInstance().getConnection();
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(859);
            return;
        }
        LargeRoomAtReadersRspEntity result = wrapper
                .getLargeRoomAtReaders(mSessionId, mSeq, mPageNo, mPageSize,
                        mReqReadersType);
        if (result == null) {
            mHandler.sendEmptyMessage(859);
        } else {
            Message message = mHandler.obtainMessage();
            message.what = 858;
            message.arg1 = mReqReadersType;
            message.obj = result;
            mHandler.sendMessage(message);
        }
    }

}
