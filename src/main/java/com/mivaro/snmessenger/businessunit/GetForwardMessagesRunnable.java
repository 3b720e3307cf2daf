/*
 * Turns a selection of chat items into messages ready to be forwarded and posts them to the
 * Handler under 1086. Recalled messages are skipped. Archived pictures that still have a local
 * image file are copied to a temporary file, compressed if needed and rebuilt as new image
 * messages in a separate attachment list; every other item becomes a forward copy. The result
 * travels as a Bundle with the two lists under EventUtils keys. When the selection is empty or
 * every item was skipped, an empty 1086 is sent instead, so the receiver tells the cases apart by
 * whether obj is null.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.SessionBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.db.manager.storage.SessionStorage;
import com.mivaro.logic.sender.MessageFactory;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.picture.browser.MediaTools;
import com.mivaro.snmessenger.session.SessionTools;
import com.mivaro.snmessenger.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GetForwardMessagesRunnable extends BusinessRunnable {

    private List<SessionItemEntity> mEntities;

    private Handler mHandler;

    private String mSessionId;

    public GetForwardMessagesRunnable(Handler handler, List<SessionItemEntity> entities, String sessionId) {
        mHandler = handler;
        mEntities = entities;
        mSessionId = sessionId;
    }

    @Override
    public void run() {
        if (mEntities == null || mEntities.isEmpty()) {
            mHandler.sendEmptyMessage(1086);
            return;
        }
        ArrayList<MessageBean> messageBeans = new ArrayList<MessageBean>();
        ArrayList<MessageBean> attachmentBeans = new ArrayList<MessageBean>();
        SessionBean sessionBean = SessionStorage.getSession(mSessionId);
        // A missing session gives an archive sequence of 0, so only pictures with a sequence of 0
        // or less pass the archived test below.
        long archSeq = (sessionBean == null ? 0 : sessionBean.getArchSeq());
        for (SessionItemEntity entity : mEntities) {
            MessageBean messageBean = entity.getMessage();
            if (SessionTools.isMessageRecalled(mSessionId, messageBean)) {
                continue;
            }
            int msgType = messageBean.getMsgType();
            // 3：图片，4：动图
            boolean isPicture = (msgType == 3 || msgType == 4);
            // A picture takes the attachment route only when a session id is given and its
            // sequence is at or below the archive sequence. With archSeq 500, seq 480 qualifies
            // and seq 520 is forwarded as a plain copy.
            if (isPicture && !TextUtils.isEmpty(mSessionId) && messageBean.getSeq() <= archSeq) {
                File imageFile = SessionTools.getForwardImage(messageBean);
                if (imageFile != null) {
                    // The image is copied before compression, so compressImageIfNeeded works on
                    // the temporary copy. True is passed as the third argument only for type 4.
                    imageFile =
                            FileUtil.copyImageToTemporary(imageFile, null, msgType == 4 ? true : false);
                    imageFile = MediaTools.compressImageIfNeeded(imageFile);
                    // The new image message uses the path and byte length of the final file,
                    // measured after compression.
                    attachmentBeans.add(MessageFactory.createImageMessage(imageFile.getPath(), imageFile.length()));
                } else {
                    // Without a local file, the picture falls back to a forward copy of the
                    // original message.
                    messageBeans.add(SessionTools.createForwardMessage(messageBean));
                }

            } else {
                messageBeans.add(SessionTools.createForwardMessage(messageBean));
            }
        }
        // Reached when every selected item was recalled.
        if (messageBeans.isEmpty() && attachmentBeans.isEmpty()) {
            mHandler.sendEmptyMessage(1086);
            return;
        }
        Bundle data = new Bundle();
        data.putParcelableArrayList(EventUtils.EXTRA_MSG_BEANS, messageBeans);
        data.putParcelableArrayList(EventUtils.EXTRA_ATTACHMENT_MSG_BEANS, attachmentBeans);
        Message msg = Message.obtain();
        msg.what = 1086;
        msg.obj = data;
        mHandler.sendMessage(msg);
    }

}
