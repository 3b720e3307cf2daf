/*
 * Fetches @-read counts for a list of message sequence numbers in one session over the protocol
 * connection, writes them to local storage and marks that session and those sequences as synced.
 * Nothing is reported to a caller. Being logged out, a null response or a null count map each end
 * the run without touching storage or the sync flags.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.GetAtReadCountEntity;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 拉取@已读数任务
 */
public class GetAtReadCountRunnable extends BusinessRunnable {
    private static final String TAG = GetAtReadCountRunnable.class.getSimpleName();

    private String mSessionId;
    private ArrayList<Long> mSeqs;

    public GetAtReadCountRunnable(String sessionId, ArrayList<Long> seqs) {
        mSessionId = sessionId;
        mSeqs = seqs;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }

        ProtocolEngine connectionEngine = ProtocolEngine.getInstance();
        ConnectionWrapper connection = connectionEngine.getConnection();
        GetAtReadCountEntity getAtReadCountEntity = connection.getAtReadCount(mSessionId, mSeqs);
        if (getAtReadCountEntity == null) {
            return;
        }
        HashMap<Long, Integer> counts = getAtReadCountEntity.getSeqMap();
        if (counts == null) {
            return;
        }

        MessageStorage.batchUpdateMessagesAtReadCount(mSessionId, counts);
        // Every sequence in mSeqs is marked synced after the storage update, including any that
        // came back without a count in the map.
        UserDataSyncFlags.getInstance().addSyncedAtReadCountKeys(mSessionId, mSeqs);

    }
}
