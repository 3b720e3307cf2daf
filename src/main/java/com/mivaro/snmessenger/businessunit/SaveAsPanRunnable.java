/*
 * Copies an offline file from a chat message into the user's pan folder, after checking that the
 * file has not been recalled. It reads the object id and file name from the message extension and
 * checks the local session for a recall. It then asks the server for the file's offline info, and
 * only after that dumps the file. The handler gets 192 for a recall and 193 before the copy
 * starts, then 674, 190 or 191 for the result.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.text.TextUtils;

import com.mivaro.imengine.entity.http.DumpOfflineFileEntity;
import com.mivaro.imengine.entity.http.GetOfflineInfoEntity;
import com.mivaro.imengine.entity.tcp.ext.ITransferFile;
import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.http.util.PanAccountConfig;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.util.LogicUtils;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.SessionTools;
import com.mivaro.snmessenger.util.UiUtils;

public class SaveAsPanRunnable extends BusinessRunnable {
    private Handler mHandler;
    private SessionItemEntity mEntity;

    public SaveAsPanRunnable(Handler handler, SessionItemEntity itemEntity) {
        mEntity = itemEntity;
        mHandler = handler;
    }

    @Override
    public void run() {
        // Without a pan user id nothing is done, and the handler gets no message at all.
        if (TextUtils.isEmpty(PanAccountConfig.getUserId())) return;

        MessageBean _messageBean = mEntity.getMessage();
        MessageJex _messageJex = mEntity.getMessageJex();
        String _objectId = null;
        String _fileName = null;
        // Only an ITransferFile extension supplies these values; otherwise both stay null and are
        // passed on as null.
        if (_messageJex instanceof ITransferFile) {
            ITransferFile _transferFile = (ITransferFile) _messageJex;
            _objectId = _transferFile.getObjectId();
            _fileName = _transferFile.getFileName();
        }

        final String _sessionId = mEntity.getSessionId();

        // 检查消息是否已撤回
        boolean _isRecall = SessionTools.isMessageRecalled(_sessionId, _messageBean);
        if(_isRecall){          // 离线文件撤回了
            UiUtils.broadcastRollbackFileNotification(_sessionId,_messageBean.getId());
            mHandler.sendEmptyMessage(192);
            return;
        }

        // 检查服务器上的离线文件是否已撤回
        GetOfflineInfoEntity _offlineInfo = HttpExecutorManager.getOfflineInfo(_objectId);

        // A 454 code from the server takes the same recall path as the local check. It also
        // records the message's sequence number as recalled when that number is above 0.
        if (_offlineInfo != null && _offlineInfo.getCode() == 454) {          // 离线文件撤回了

            UiUtils.broadcastRollbackFileNotification(_sessionId,_messageBean.getId());
            if(_messageBean.getSeq() > 0){
                LogicUtils.mergeRecallSeqToDb(_sessionId, _messageBean.getSeq());
            }
            mHandler.sendEmptyMessage(192);
            return;
        }

        // 193 is sent with the file name before the blocking dump call, so the handler hears that
        // the copy has started before it hears the result.
        mHandler.sendMessage(mHandler.obtainMessage(193, _fileName));
        DumpOfflineFileEntity _entity = HttpExecutorManager.dumpOfflineFile(PanAccountConfig.getUserId(),//pan的UserId
                _fileName, _objectId, PanAccountConfig.getImFolderId());//imfolderid
        if(_entity != null && _entity.getStatusCode() == 999){
            mHandler.sendEmptyMessage(674);
        } else {
            // A success flag picks 190, and a failed or null reply picks 191. obj is the reply's
            // file name, or the local name when there is no reply.
            mHandler.sendMessage(mHandler.obtainMessage(_entity != null && _entity.isSuccess() ? 190 : 191, _entity != null ? _entity.getFileName() : _fileName));
        }
    }
}
