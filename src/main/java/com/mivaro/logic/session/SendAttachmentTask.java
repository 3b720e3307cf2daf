/*
 * Uploads a queue of attachment messages one at a time on its own thread, and sends each message
 * once its upload finishes. run takes the head entity and builds an upload callback for it. It
 * then starts the upload through UploadManager and blocks on a one-count latch until a success,
 * failure or cancel callback releases it, so each upload starts only after the previous one has
 * ended. A type 7 message with no cover uploads the cover first through VideoCoverUploadCallBack,
 * which chains the main upload with the same callback and latch.
 */
package com.mivaro.logic.session;

import android.os.Message;
import android.text.TextUtils;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.ext.ITransferFile;
import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.entity.tcp.ext.VideoMessageJex;
import com.mivaro.imengine.http.task.BaseHttpTask;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.entity.SendAttachmentEntity;
import com.mivaro.logic.manager.transfer.uploader.UploadKey;
import com.mivaro.logic.manager.transfer.uploader.UploadManager;
import com.mivaro.logic.sender.MessageSender;
import com.mivaro.logic.sender.VRoomMessageSender;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public class SendAttachmentTask extends Thread {

    /**
     * Raw list drained from the front by run. Each element is cast to SendAttachmentEntity, so an
     * element of any other type throws ClassCastException on this thread.
     */
    final ArrayList entities;
    /**
     * Package-private so that VideoCoverUploadCallBack can read it, together with uid, when it
     * starts the video upload after the cover.
     */
    final String sessionId;
    final String uid;

    public SendAttachmentTask(ArrayList entities, String sessionId, String uid) {
        this.entities = entities;
        this.sessionId = sessionId;
        this.uid = uid;
    }

    @Override
    public void run() {
        while (!entities.isEmpty()) {
            // A fresh latch for each entity. The success, failure and cancel callbacks each count
            // it down; onLoading never does, so progress alone does not advance the loop.
            final CountDownLatch latch = new CountDownLatch(1);
            SendAttachmentEntity entity = (SendAttachmentEntity) entities.remove(0);
            final MessageBean messageBean = entity.getMessageBean();
            final String path = entity.getPath();

            BaseHttpTask.UploadCallBack callBack = new BaseHttpTask.UploadCallBack() {// 上传文件回调
                @Override
                public void onSuccess(String fileId, Object tag) {
                    ArrayList<String> materials = new ArrayList<>();
                    // The body is parsed again and rewritten with the server file id. fileIds then
                    // gets that id plus, for a type 7 message, the cover URL, with duplicates
                    // removed by CommonUtils.
                    MessageJex messageJex = MessageResolver.parseMessageJexFromMessageBean(messageBean);
                    if (messageJex instanceof ITransferFile) {
                        ((ITransferFile) messageJex).setObjectId(fileId);
                        messageBean.setMsgBody(messageJex.toJsonBody());
                        materials.add(fileId);
                        if (messageBean.getMsgType() == 7) {
                            materials.add(((VideoMessageJex) messageJex).getPicUrl());
                        }
                    }
                    messageBean.setFileIds(CommonUtils.getNoRepeatListString(materials));
                    // Sessions that ProtocolUtils marks as VRoom sessions are sent without
                    // touching MessageStorage; all other sessions persist the updated body first
                    // and then send.
                    if (ProtocolUtils.isVRoomSession(sessionId)) {
                        VRoomMessageSender.send(sessionId, messageBean);
                    } else {
                        MessageStorage.updateMessage(sessionId, messageBean);
                        MessageSender.send(sessionId, messageBean);
                    }
                    // Counted down only after the send call returns, so the next upload waits
                    // until this message has been handed to a sender.
                    latch.countDown();
                }

                @Override
                public void onLoading(long totalSize, long uploadSize) {
                    // For agent chat sessions, progress queues one idle notice 3000 ms ahead on
                    // the shared handler. Integer division makes uploadSize / totalSize equal 1
                    // only once uploadSize reaches totalSize (1000/1000, but not 999/1000), and
                    // that case clears the pending notice instead. Both the pending check and the
                    // removal act on every MSG_SESSION_IDLE message, whichever session queued it.
                    if (ProtocolUtils.isAgentChatSession(sessionId)) {
                        if (!NetworkUtil.isDataConnectionAvailable(ProtocolEngine.getContext())) {
                            return;
                        } else if (uploadSize / totalSize == 1) {
                            SessionTool.getSessionIdleHandler().removeMessages(SessionTool.MSG_SESSION_IDLE); // 不用发消息了
                            return;
                        } else if (SessionTool.getSessionIdleHandler().hasMessages(SessionTool.MSG_SESSION_IDLE)) {
                            return;
                        }
                        Message msg = new Message();
                        msg.what = SessionTool.MSG_SESSION_IDLE;
                        msg.obj = sessionId;
                        SessionTool.getSessionIdleHandler().sendMessageDelayed(msg, 3000L);
                    }
                }

                @Override
                public void onFailure(String failMsg) {
                    // Failure and cancel both mark the message with seq -2 and, outside VRoom
                    // sessions, persist it and drop its sending record. They then release the
                    // latch so the queue continues.
                    messageBean.setSeq(-2L);
                    if (!ProtocolUtils.isVRoomSession(sessionId)) {
                        MessageStorage.updateMessage(sessionId, messageBean);
                        MessageStorage.removeSendingMessage(sessionId, messageBean.getId());
                    }
                    latch.countDown();
                }

                @Override
                public void onCancelled() {
                    messageBean.setSeq(-2L);
                    if (!ProtocolUtils.isVRoomSession(sessionId)) {
                        MessageStorage.updateMessage(sessionId, messageBean);
                        MessageStorage.removeSendingMessage(sessionId, messageBean.getId());
                    }
                    latch.countDown();
                }
            };
            // Type 7 bodies are parsed as VideoMessageJex. When the cover URL is empty, the cover
            // path at index 1 of the local upload path list goes up first through
            // startWithoutEvent, and its callback starts the video upload on success.
            if (messageBean.getMsgType() == 7) {// 视频消息封面为空时需要先上传封面
                final VideoMessageJex videoJex = (VideoMessageJex) MessageResolver.parseMessageJexFromMessageBean(messageBean);
                if (TextUtils.isEmpty(videoJex.getPicUrl())) {
                    ArrayList<String> paths = CommonUtils.getStringArrayListByListString(messageBean.getLocalUploadPath());
                    final String coverPath = paths.get(1);
                    UploadManager.startWithoutEvent(UploadKey.generate(sessionId, messageBean),
                            coverPath,
                            "temporary",
                            uid,
                            sessionId,
                            new VideoCoverUploadCallBack(this, videoJex, messageBean, path, callBack, latch));

                } else {
                    // A cover is already present, so the video at path uploads directly with the
                    // main callback.
                    UploadManager.start(UploadKey.generate(sessionId, messageBean),
                            path, "temporary",
                            uid, sessionId, callBack, messageBean);
                }
            } else if (messageBean.getMsgType() == 41) {
                // 以永久方式上传
                UploadManager.start(UploadKey.generate(sessionId, messageBean),
                        path,
                        "permanent",
                        uid,
                        sessionId,
                        callBack,
                        messageBean,false);
            } else {
                // Types other than 7 and 41 upload as "temporary"; type 41 above uses "permanent"
                // and an extra false argument.
                UploadManager.start(UploadKey.generate(sessionId, messageBean),
                        path, "temporary",
                        uid, sessionId, callBack, messageBean);
            }
            try {
                // Blocks this worker thread, not the caller of SessionTool.sendAttachments, until
                // a terminal callback fires.
                latch.await(); // 等待回调
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupt ends the loop, and entities still in the list get no upload.
                break;
            }
        }
    }
}
