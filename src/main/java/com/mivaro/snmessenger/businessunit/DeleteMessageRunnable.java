/*
 * Deletes one message from a session. If it is a transfer message with seq -1, its upload is
 * cancelled first. The message is then removed locally, or on the server as well, and its
 * attachment is deleted.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.model.MessageBean;
import com.mivaro.logic.manager.transfer.uploader.UploadKey;
import com.mivaro.logic.manager.transfer.uploader.UploadManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.util.LogicUtils;
import com.mivaro.snmessenger.session.SessionTools;

public class DeleteMessageRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mSessionId;
    private MessageBean mMessageBean;
    private boolean mDeleteServer;

    public DeleteMessageRunnable(Handler handler, String sessionId, MessageBean messageBean, boolean deleteServer) {
        mHandler = handler;
        mSessionId = sessionId;
        mMessageBean = messageBean;
        mDeleteServer = deleteServer;
    }

    @Override
    public void run() {
        // Only a transfer message with seq -1 has an upload to cancel; the key is built from the
        // same session id and bean that are used for removal.
        if (mMessageBean.getSeq() == -1 && LogicUtils.isTransferMessage(mMessageBean)) {
            UploadKey uploadKey = UploadKey.generate(mSessionId, mMessageBean);
            UploadManager.cancel(uploadKey);
        }
        SessionTools.removeMessage(mSessionId, mMessageBean, mDeleteServer);
        SessionTools.deleteAttachment(mMessageBean);
    }

}
