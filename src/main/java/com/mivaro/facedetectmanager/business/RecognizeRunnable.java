/*
 * Sends a Base64-encoded bitmap to be recognized within a group and reports to handler6 with a
 * success or failure code chosen by the entity's status.
 */
package com.mivaro.facedetectmanager.business;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.mivaro.facedetectmanager.FaceConstants;
import com.mivaro.facedetectmanager.http.entity.RecognizeEntity;
import com.mivaro.facedetectmanager.http.executor.HttpExecutorManager;
import com.mivaro.facedetectmanager.threadpool.BusinessRunnable;
import com.mivaro.facedetectmanager.utils.Base64BitmapUtil;

public class RecognizeRunnable extends BusinessRunnable {

    public Handler handler6;
    public String groupId;
    public String sessionId;
    public Bitmap bitmap;

    public RecognizeRunnable(Handler handler6, String groupId, String sessionId, Bitmap bitmap) {
        this.handler6 = handler6;
        this.groupId = groupId;
        this.sessionId = sessionId;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        RecognizeEntity recognizeEntity = HttpExecutorManager.recognize(groupId, sessionId, Base64BitmapUtil.bitmapToBase64(bitmap));
        // A null entity means the call failed outright, so the message has no obj. A status
        // failure, unlike this case, carries the entity.
        if (recognizeEntity == null) {
            handler6.sendEmptyMessage(FaceConstants.MSG_CODE_RECOGNIZE_FAIL);
            return;
        }
        Message msg = new Message();
        msg.obj = recognizeEntity;
        // Only status 0 counts as success.
        if (recognizeEntity.getStatus() == 0) {
            msg.what = FaceConstants.MSG_CODE_RECOGNIZE_SUCCESS;
        } else {
            msg.what = FaceConstants.MSG_CODE_RECOGNIZE_FAIL;
        }
        handler6.sendMessage(msg);
    }
}
