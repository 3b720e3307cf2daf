/*
 * Deletes a batch of messages from one session. It collects the messages that have a usable id,
 * cancels any pending upload for transfer messages, then removes the collected messages and
 * deletes attachments for all the given items. The session id is read from the first item, so
 * every item is treated as belonging to that session.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.model.MessageBean;
import com.mivaro.logic.manager.transfer.uploader.UploadKey;
import com.mivaro.logic.manager.transfer.uploader.UploadManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.util.LogicUtils;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.SessionTools;

import java.util.ArrayList;
import java.util.List;

public class BatchDeleteMessageRunnable extends BusinessRunnable {
    private List<SessionItemEntity> mEntities;
    private boolean mDeleteServer;

    public BatchDeleteMessageRunnable(List<SessionItemEntity> entities, boolean deleteServer) {
        mEntities = entities;
        mDeleteServer = deleteServer;
    }

    @Override
    public void run() {
        // Null or empty input does nothing; this check also protects the get(0) below.
        if(mEntities == null || mEntities.isEmpty()) {
            return;
        }
        List<MessageBean> messages = new ArrayList<>();
        String sessionId = mEntities.get(0).getSessionId();
        for(SessionItemEntity entity : mEntities) {
            MessageBean message = entity.getMessage();
            // Messages with id -1 are skipped: they are not removed and no upload is cancelled,
            // though their items still reach deleteAttachments below.
            if(message.getId() == -1) {
                continue;
            }
            messages.add(message);
            if(LogicUtils.isTransferMessage(message)) {
                UploadManager.cancel(UploadKey.generate(sessionId, message));
            }
        }
        // Removal runs before attachment deletion; mDeleteServer is forwarded unchanged.
        SessionTools.removeMessages(sessionId, messages, mDeleteServer);
        SessionTools.deleteAttachments(mEntities);
    }

}
