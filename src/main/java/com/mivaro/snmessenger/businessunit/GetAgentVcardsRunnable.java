/*
 * Fetches vCards for a set of agent user IDs over the protocol connection, stores them through
 * ServiceStorage.addOrUpdateAgents and marks the keys of mUids as synced in UserDataSyncFlags.
 * Nothing is reported back to a caller. When login is not OK or the response is null, it returns
 * without storing or marking anything.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.AgentVCardRspEntity;
import com.mivaro.logic.db.manager.storage.ServiceStorage;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.Map;

/**
 * 获取转接用户信息
 */
public class GetAgentVcardsRunnable extends BusinessRunnable {
    private Map<String, Long> mUids;
    public GetAgentVcardsRunnable(Map<String, Long> uids) {
        mUids = uids;
    }

    @Override
    public void run() {
        ProtocolEngine connectionEngine = ProtocolEngine.getInstance();
        ConnectionWrapper connection = connectionEngine.getConnection();

        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }

        AgentVCardRspEntity rspEntity = connection.getAgentVCards(mUids, true);
        if (rspEntity == null) {
            return;
        }

        ServiceStorage.addOrUpdateAgents(rspEntity.getAgents());
        // The sync mark comes after the store and covers every requested key, not only the agents
        // that came back in the response.
        UserDataSyncFlags.getInstance().addSyncedAgentVcards(mUids.keySet());
    }
}
