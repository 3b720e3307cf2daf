/*
 * Updates a registered person's face and details in a group by sending the Base64-encoded bitmap
 * with the person id, name, type and extra, then posts the outcome to handler8 as a Message.
 * Status 0 maps to the update success code and anything else to the fail code.
 */
package com.mivaro.facedetectmanager.business;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.mivaro.facedetectmanager.FaceConstants;
import com.mivaro.facedetectmanager.http.entity.UpdateEntity;
import com.mivaro.facedetectmanager.http.executor.HttpExecutorManager;
import com.mivaro.facedetectmanager.threadpool.BusinessRunnable;
import com.mivaro.facedetectmanager.utils.Base64BitmapUtil;

public class UpdateRunnable extends BusinessRunnable {
    public Handler handler8;
    public String groupId;
    public String personId;
    public String personName;
    public String sessionId;
    public Bitmap bitmap;
    public int type;
    public String extra;

    public UpdateRunnable(Handler handler8, String groupId, String personId, String personName, String sessionId, Bitmap bitmap, int type, String extra) {
        this.handler8 = handler8;
        this.groupId = groupId;
        this.personId = personId;
        this.personName = personName;
        this.sessionId = sessionId;
        this.bitmap = bitmap;
        this.type = type;
        this.extra = extra;
    }

    @Override
    public void run() {
        UpdateEntity updateEntity = HttpExecutorManager.update(groupId, personId, personName,
                sessionId, Base64BitmapUtil.bitmapToBase64(bitmap), type, extra);
        // A null entity means the request failed, and the fail message then has no obj. A status
        // failure, unlike this case, carries the entity.
        if (updateEntity == null) {
            handler8.sendEmptyMessage(FaceConstants.MSG_CODE_UPDATE_FAIL);
            return;
        }
        Message msg = new Message();
        // obj is set before the code is chosen, so both success and a status failure carry the
        // entity.
        msg.obj = updateEntity;
        if (updateEntity.getStatus() == 0) {
            msg.what = FaceConstants.MSG_CODE_UPDATE_SUCCESS;
        } else {
            msg.what = FaceConstants.MSG_CODE_UPDATE_FAIL;
        }
        handler8.sendMessage(msg);
    }
}
