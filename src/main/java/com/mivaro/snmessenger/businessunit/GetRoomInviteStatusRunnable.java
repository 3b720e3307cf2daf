/*
 * Refreshes the audit status of room-invite confirmation messages in one session. It asks the
 * connection for the invite status of the given seqs and indexes the results by seq. It then walks
 * the caller's message list. A message whose seq came back with a different audit id gets the new
 * status, audit id and name written into its JSON body, and every other message is removed from
 * the list. The remaining messages are batch-updated in storage, and on success the seqs are
 * marked as synced.
 */
package com.mivaro.snmessenger.businessunit;

import android.text.TextUtils;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.RoomInviteStatusResultEntity;
import com.mivaro.imengine.entity.tcp.RoomInviteStatusRspEntity;
import com.mivaro.imengine.entity.tcp.ext.RoomInviteConfirmMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 获取会议邀请状态.
 */
public class GetRoomInviteStatusRunnable extends BusinessRunnable {
    private static final String TAG = GetRoomInviteStatusRunnable.class.getSimpleName();

    private String mSessionId;
    /**
     * The caller's list is edited in place, so after a run it holds only the messages that were
     * changed.
     */
    private ArrayList<MessageBean> mMessages;
    /**
     * These are the seqs queried, and all of them are marked synced on success, not only those
     * whose messages changed.
     */
    private ArrayList<Long> mSeqs;

    public GetRoomInviteStatusRunnable(String sessionId, ArrayList<MessageBean> data,
                                       ArrayList<Long> seqList) {
        this.mSessionId = sessionId;
        this.mMessages = data;
        this.mSeqs = seqList;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }
        ProtocolEngine engine = ProtocolEngine.getInstance();
        ConnectionWrapper connection = engine.getConnection();

        RoomInviteStatusRspEntity rspEntity = connection.getRoomInviteStatus(
                mSessionId, mSeqs);
        if (rspEntity == null) {
            return;
        }
        ArrayList<RoomInviteStatusResultEntity> resultEntities = rspEntity
                .getResultEntities();
        if (resultEntities == null) {
            return;
        }
        // 按seq构造Map
        HashMap<Long, RoomInviteStatusResultEntity> entityMaps =
                new HashMap<Long, RoomInviteStatusResultEntity>();

        // If the response repeats a seq, the later entry overwrites the earlier one in the map.
        for (RoomInviteStatusResultEntity statusEntity : resultEntities) {
            entityMaps.put(statusEntity.getSeq(), statusEntity);
        }

        Iterator<MessageBean> iterator = mMessages.iterator();
        while (iterator.hasNext()) {
            MessageBean bean = iterator.next();
            // The parsed body is cast to RoomInviteConfirmMessageJex, so every message in the list
            // must carry that kind of body.
            RoomInviteConfirmMessageJex messageJex =
                    ((RoomInviteConfirmMessageJex) MessageResolver.parseMessageJexFromMessageBean(bean));
            long seq = bean.getSeq();

            // For example, if seqs 5 and 6 are sent and the server returns only 5 with audit id x,
            // message 6 is dropped. Message 5 is also dropped if its audit id is already x;
            // otherwise it is updated and kept.
            if (entityMaps.containsKey(seq)) {
                RoomInviteStatusResultEntity resultEntity = entityMaps
                        .get(seq);
                int status = resultEntity.getInviteStatus();

                // TextUtils.equals treats two nulls as equal, so a missing audit id on both sides
                // counts as unchanged.
                if (TextUtils.equals(messageJex.getAuditId(), resultEntity.getAuditId())) {
                    // 审核人ID没有发生变化,则无需修改消息,不需要处理
                    iterator.remove();
                    continue;
                }

                messageJex.setStatus(status);
                messageJex.setAuditId(resultEntity.getAuditId());
                messageJex.setAuditName(resultEntity.getAuditName());

                // The new status and auditor only reach storage through the body rebuilt here.
                bean.setMsgBody(messageJex.toJsonBody());
            } else {
                // 服务端未返回该seq, 不更新
                iterator.remove();
            }

        }

        // 保存入库
        if (MessageStorage.batchUpdateMessages(mSessionId, mMessages)) {
            // Seqs are flagged as synced only when the batch update reports success.
            UserDataSyncFlags.getInstance().addSyncedRoomInviteStatus(mSessionId, mSeqs);
        }
    }
}
