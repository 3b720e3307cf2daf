/*
 * Fetches the @-readers of a single message, identified by session and sequence number, over the
 * protocol connection and reports to the caller's Handler. The one sequence is wrapped in a list
 * because the connection call takes a list. On success it sends 707, with the map entry for
 * mSequence as obj. Being logged out, a null response or a null map each send an empty 708.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.GetAtReadersEntity;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 拉取@已读列表信息任务
 */
public class GetAtReadersRunnable extends BusinessRunnable {
    private static final String TAG = GetAtReadersRunnable.class.getSimpleName();

    private Handler mHandler;
    private String mSessionId;
    private long mSequence;

    public GetAtReadersRunnable(Handler handler, String sessionId, long sequence) {
        mHandler = handler;
        mSessionId = sessionId;
        mSequence = sequence;
    }

    @Override
    public void run() {
        ProtocolEngine connectionEngine = ProtocolEngine.getInstance();
        ConnectionWrapper connection = connectionEngine.getConnection();

        //发送消息给UI刷新
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(708);
            return;
        }

        ArrayList<Long> sequences = new ArrayList<Long>();
        sequences.add(mSequence);
        GetAtReadersEntity getAtReadersEntity =
                connection.getAtReaders(mSessionId, sequences);
        if (getAtReadersEntity == null) {
            mHandler.sendEmptyMessage(708);
            return;
        }
        HashMap<Long, String> atReadersMap = getAtReadersEntity.getAtReadersMap();
        if (atReadersMap == null) {
            mHandler.sendEmptyMessage(708);
            return;
        }
        // If the map is non-null but has no entry for mSequence, 707 is still sent, so obj on 707
        // can be null.
        String account = atReadersMap.get(mSequence);
        Message message = new Message();
        message.what = 707;
        message.obj = account;
        mHandler.sendMessage(message);
    }
}
