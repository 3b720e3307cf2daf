/*
 * Handles the result of uploading a video cover inside SendAttachmentTask's queue. On success it
 * stores the cover id in the video body and starts the video upload with the task's main callback
 * and latch, so the latch is released later by that callback rather than here. On failure or
 * cancel it marks the message, persists it outside VRoom sessions, posts an upload event and
 * releases the latch so the queue moves on.
 */
package com.mivaro.logic.session;

import com.mivaro.imengine.entity.tcp.ext.VideoMessageJex;
import com.mivaro.imengine.http.task.BaseHttpTask;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.manager.EventManager;
import com.mivaro.logic.manager.transfer.FileTransferEvent;
import com.mivaro.logic.manager.transfer.uploader.UploadDataEntity;
import com.mivaro.logic.manager.transfer.uploader.UploadKey;
import com.mivaro.logic.manager.transfer.uploader.UploadManager;

import java.util.concurrent.CountDownLatch;

public class VideoCoverUploadCallBack extends BaseHttpTask.UploadCallBack {

    /**
     * Source of the session id and uid; only those two package-private fields are read.
     */
    private final SendAttachmentTask owner;
    private final VideoMessageJex videoJex;
    private final MessageBean messageBean;
    private final String path;
    private final BaseHttpTask.UploadCallBack callBack;
    private final CountDownLatch latch;

    public VideoCoverUploadCallBack(SendAttachmentTask owner, VideoMessageJex videoJex, MessageBean messageBean, String path, BaseHttpTask.UploadCallBack callBack, CountDownLatch latch) {
        this.owner = owner;
        this.videoJex = videoJex;
        this.messageBean = messageBean;
        this.path = path;
        this.callBack = callBack;
        this.latch = latch;
    }

    @Override
    public void onSuccess(String picId, Object tag) {
        // picId becomes the cover URL. The main callback later parses the body again and copies
        // getPicUrl into fileIds, so the body has to be rewritten here before the video upload
        // starts.
        videoJex.setPicUrl(picId);
        messageBean.setMsgBody(videoJex.toJsonBody());
        if (!ProtocolUtils.isVRoomSession(owner.sessionId)) {
            MessageStorage.updateMessage(owner.sessionId, messageBean);
        }
        UploadManager.start(UploadKey.generate(owner.sessionId, messageBean),
                path, "temporary",
                owner.uid, owner.sessionId, callBack, messageBean);
    }

    @Override
    public void onFailure(String failMsg) {
        messageBean.setSeq(-2L);
        if (!ProtocolUtils.isVRoomSession(owner.sessionId)) {
            MessageStorage.updateMessage(owner.sessionId, messageBean);
            MessageStorage.removeSendingMessage(owner.sessionId, messageBean.getId());
        }
        UploadDataEntity uploadDataEntity = new UploadDataEntity();
        uploadDataEntity.setFailMessage(failMsg);
        // Posts an UploadEvent under the same UploadKey the video upload uses, with code 5 and the
        // failure text.
        EventManager.postEvent(
                new FileTransferEvent.UploadEvent(UploadKey.generate(owner.sessionId, messageBean),
                        5, uploadDataEntity, messageBean));
        latch.countDown();
    }

    @Override
    public void onCancelled() {
        messageBean.setSeq(-2L);
        if (!ProtocolUtils.isVRoomSession(owner.sessionId)) {
            MessageStorage.updateMessage(owner.sessionId, messageBean);
            MessageStorage.removeSendingMessage(owner.sessionId, messageBean.getId());
        }
        // Cancel posts code 2 with no data entity, then releases the latch like the failure path.
        EventManager.postEvent(
                new FileTransferEvent.UploadEvent(UploadKey.generate(owner.sessionId, messageBean),
                        2, null, messageBean));
        latch.countDown();
    }
}
