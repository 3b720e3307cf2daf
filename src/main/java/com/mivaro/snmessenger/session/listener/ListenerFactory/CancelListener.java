package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.view.View;

import com.mivaro.imengine.model.MessageBean;
import com.mivaro.logic.manager.transfer.uploader.UploadKey;
import com.mivaro.logic.manager.transfer.uploader.UploadManager;
import com.mivaro.logic.sender.MessageSender;
import com.mivaro.snmessenger.entity.SessionItemEntity;

/**
 * 文件发送取消
 */

public class CancelListener implements View.OnClickListener {

    private SessionItemEntity mEntity;

    public CancelListener(SessionItemEntity entity) {
        mEntity = entity;
    }

    @Override
    public void onClick(View v) {

        String sid = mEntity.getSessionId();
        MessageBean message = mEntity.getMessage();
        // Keyed by session id and message; the upload is cancelled first, then the send itself.
        UploadKey uploadKey = UploadKey.generate(sid, message);
        UploadManager.cancel(uploadKey);
        MessageSender.cancel(sid, message);
    }
}
