/*
 * Compares one Base64-encoded bitmap against several face ids in a group and posts the result to
 * handler4 as a Message, coded success or failure by the entity's status. Unlike the single-face
 * compare, no confidence threshold or timing log is applied here.
 */
package com.mivaro.facedetectmanager.business;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.mivaro.facedetectmanager.FaceConstants;
import com.mivaro.facedetectmanager.http.entity.ComparesInGroupEntity;
import com.mivaro.facedetectmanager.http.executor.HttpExecutorManager;
import com.mivaro.facedetectmanager.threadpool.BusinessRunnable;
import com.mivaro.facedetectmanager.utils.Base64BitmapUtil;

public class ComparesInGroupRunnable extends BusinessRunnable {
    public Handler handler4;
    public String groupId;
    public String sessionId;
    public String[] faceIds;
    public Bitmap bitmap;

    public ComparesInGroupRunnable(Handler handler4, String groupId, String sessionId, String[] faceIds, Bitmap bitmap) {
        this.handler4 = handler4;
        this.groupId = groupId;
        this.sessionId = sessionId;
        this.faceIds = faceIds;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        ComparesInGroupEntity compareInGroupEntity = HttpExecutorManager.comparesInGroup(groupId, sessionId, faceIds, Base64BitmapUtil.bitmapToBase64(bitmap));
        // Null means the request failed, and the empty message has no obj. A non-null failure, by
        // contrast, still carries the entity.
        if (compareInGroupEntity == null) {
            handler4.sendEmptyMessage(FaceConstants.MSG_CODE_COMPARES_IN_GROUP_FAIL);
            return;
        }
        Message msg = new Message();
        msg.obj = compareInGroupEntity;
        // Status 0 is the only success value; any other status maps to the fail code.
        if (compareInGroupEntity.getStatus() == 0 ) {
            msg.what = FaceConstants.MSG_CODE_COMPARES_IN_GROUP_SUCCESS;
        } else {
            msg.what = FaceConstants.MSG_CODE_COMPARES_IN_GROUP_FAIL;
        }
        handler4.sendMessage(msg);
    }
}
