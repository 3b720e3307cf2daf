/*
 * Registers a person's face in a group by sending the Base64-encoded bitmap with the person id,
 * name, type and extra, then tells handler7 the outcome as a Message. The message code depends
 * only on the entity's status, and the entity is attached as obj whenever one was returned.
 */
package com.mivaro.facedetectmanager.business;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.mivaro.facedetectmanager.FaceConstants;
import com.mivaro.facedetectmanager.http.entity.RegisterEntity;
import com.mivaro.facedetectmanager.http.executor.HttpExecutorManager;
import com.mivaro.facedetectmanager.threadpool.BusinessRunnable;
import com.mivaro.facedetectmanager.utils.Base64BitmapUtil;

public class RegisterRunnable extends BusinessRunnable {

    public Handler handler7;
    public String groupId;
    public String personId;
    public String personName;
    public String sessionId;
    public Bitmap bitmap;
    public int type;
    public String extra;

    public RegisterRunnable(Handler handler7, String groupId, String personId, String personName, String sessionId, Bitmap bitmap, int type, String extra) {
        this.handler7 = handler7;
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
        RegisterEntity registerEntity = HttpExecutorManager.register(groupId, personId, personName,
                sessionId, Base64BitmapUtil.bitmapToBase64(bitmap), type, extra);
        // No entity means the request failed. The empty fail message carries no obj, so handlers
        // must not assume one.
        if (registerEntity == null) {
            handler7.sendEmptyMessage(FaceConstants.MSG_CODE_REGISTER_FAIL);
            return;
        }
        Message msg = new Message();
        // Status 0 is success; every other status is sent as the fail code together with the
        // entity.
        if (registerEntity.getStatus() == 0) {
            msg.what = FaceConstants.MSG_CODE_REGISTER_SUCCESS;
        } else {
            msg.what = FaceConstants.MSG_CODE_REGISTER_FAIL;
        }
        msg.obj = registerEntity;
        handler7.sendMessage(msg);
    }
}
