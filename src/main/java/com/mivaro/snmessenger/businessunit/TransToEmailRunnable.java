/*
 * Asks the server to send a message's file attachment by email. It parses the MessageBean and, if
 * the parsed message carries a file, first requests the offline info for that file's object id.
 * Only when that request returns code 0 does it call transAttachByEmail. The outcome goes to the
 * handler as a Bundle holding the result code, file name, size and formatted size. A non-file
 * message or a null offline-info reply is only logged, and the handler gets no message in those
 * cases.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetOfflineInfoEntity;
import com.mivaro.imengine.entity.http.TransAttachByEmailEntity;
import com.mivaro.imengine.entity.tcp.ext.ITransferFile;
import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.util.LogicUtils;
import com.mivaro.snmessenger.util.UiUtils;

public class TransToEmailRunnable extends BusinessRunnable {
    private static final String TAG = TransToEmailRunnable.class.getSimpleName();

    private Handler mHandler;
    private String mSessionId;
    
    private MessageBean mMessageBean;

    public TransToEmailRunnable(Handler handler, String sessionId, MessageBean message) {
        mHandler = handler;
        mSessionId = sessionId;
        mMessageBean = message;
    }

    @Override
    public void run() {
        // This starts at 0, which is also the success code.
        int resultCode = 0;

        MessageJex messageEntity = MessageResolver.parseMessageJexFromMessageBean(mMessageBean);
        // Only an ITransferFile supplies the object id, file name and size that the requests and
        // the Bundle need.
        if (messageEntity instanceof ITransferFile) {
            ITransferFile attachMessage = (ITransferFile) messageEntity;
            String objectId = attachMessage.getObjectId();
            String fileName = attachMessage.getFileName();
            long fileSize = attachMessage.getFileSize();
            
            GetOfflineInfoEntity getOfflineInfoEntity = HttpExecutorManager.getOfflineInfo(objectId);
            // The run returns before the Bundle is built, so the handler hears nothing.
            if (getOfflineInfoEntity == null) {
                LogX.w(TAG, "Get offiline info failed.No response.");
                
                return;
            }
            
            int offlineInfoCode = getOfflineInfoEntity.getCode();
            // A non-zero code is reported as the result, and transAttachByEmail is skipped.
            if (offlineInfoCode != 0) {
                LogX.w(TAG, "Get offiline info failed.Error code is=" + offlineInfoCode);

                // On 454 the message is also rolled back locally. A positive seq is merged into
                // the recall records first, and then a rollback broadcast names the session and
                // message id. A seq of 0 or below skips the merge but still broadcasts.
                if (offlineInfoCode == 454) {
                    if (mMessageBean.getSeq() > 0) {
                        LogicUtils.mergeRecallSeqToDb(mSessionId, mMessageBean.getSeq());
                    }
                    
                    UiUtils.broadcastRollbackFileNotification(mSessionId, mMessageBean.getId());
                }
                
                resultCode = offlineInfoCode;
            } else {
                TransAttachByEmailEntity transAttachByEmailEntity = HttpExecutorManager.transAttachByEmail(mSessionId, objectId, fileName, mMessageBean.getSenderJid());
                // No response counts as a failure, like a reply without a code.
                resultCode = transAttachByEmailEntity != null ? transAttachByEmailEntity.getCode() : Integer.MIN_VALUE;
            }
                
            // The formatted size comes from the attachment's own size, not from either server
            // reply.
            String fileSizeString = CommonUtils.formatFileSize(fileSize);
            // what stays 0, and the result is carried in a Bundle set as obj rather than through
            // setData.
            Message message = mHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putInt(EventUtils.EXTRA_ATTACHMENT_RESULT_CODE, resultCode);
            bundle.putString(EventUtils.EXTRA_ATTACHMENT_FILE_NAME, fileName);
            bundle.putLong(EventUtils.EXTRA_ATTACHMENT_FILE_SIZE, fileSize);
            bundle.putString(EventUtils.EXTRA_ATTACHMENT_FORMAT_SIZE, fileSizeString);
            message.obj = bundle;
            mHandler.sendMessage(message);
        } else {
            // Other message types end the run with only this warning.
            LogX.w(TAG, "TransToEmailRunnable.run() ---- Unexpected MessageJex!");
        }
    }
}
