/*
 * Uploads a bitmap as a Base64 string, together with a user id, password, type and group id,
 * through HttpExecutorManager.updateRecognition. It then reports the outcome to the caller's
 * Handler as a message code. run checks data connectivity first. When a response comes back, it
 * logs the server code and the request duration through the face-detect executor's anonymous log,
 * then maps the response code to a what value.
 */
package com.mivaro.snmessenger.businessunit;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.mivaro.facedetectmanager.utils.Base64BitmapUtil;
import com.mivaro.imengine.entity.http.UpdateRecognitionEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.util.ImFaceConstants;

/**
 * 更新图片脸部信息
 */

//注册或更新脸部信息
public class UpdateRecognitionRunnable extends BusinessRunnable{
    /**
     * These values are passed unchanged as the type argument of updateRecognition; this class
     * never branches on them.
     */
    public static final int TYPE_REGISTER = 0;
    public static final int TYPE_UPDATE = 1;

    private Bitmap mBitmap;
    private String mUserId;
    private String mPassword;
    private String mGroupId;
    private int mType;

    private Handler mHandler;

    public UpdateRecognitionRunnable(Handler handler, String userId, String password, Bitmap bitmap, int type) {
        this(handler, userId, password, bitmap, type, ImFaceConstants.GROUP_ID);
    }

    /**
     * The five-argument constructor delegates here with ImFaceConstants.GROUP_ID as the group id.
     */
    public UpdateRecognitionRunnable(Handler handler, String userId, String password, Bitmap bitmap, int type, String groupId) {
        mHandler = handler;
        mUserId = userId;
        mPassword = password;
        mBitmap = bitmap;
        mType = type;
        mGroupId = groupId;
    }

    @Override
    public void run() {
        // No data connection and a null response both end with the same empty message 611, so the
        // handler cannot tell them apart.
        if (!NetworkUtil.isDataConnectionAvailable(SnApp.getAppContext())) {
            mHandler.sendEmptyMessage(611);
            return;
        }

        // Taken before the request so the second log call can submit the elapsed milliseconds;
        // both log calls run only when a response came back.
        long startTime = System.currentTimeMillis();
        UpdateRecognitionEntity entity = HttpExecutorManager.updateRecognition(mUserId, mPassword, Base64BitmapUtil.bitmapToBase64(mBitmap), mType, mGroupId);
        if (entity == null) {
            mHandler.sendEmptyMessage(611);
            return;
        }
        com.mivaro.facedetectmanager.http.executor.HttpExecutorManager.submitLogAnonymous(1, mUserId, 4, entity.getCode(), entity.getMessage(), ImFaceConstants.ITP_NAME);
        com.mivaro.facedetectmanager.http.executor.HttpExecutorManager.submitLogAnonymous(9, mUserId, 4, System.currentTimeMillis() - startTime, ImFaceConstants.ITP_NAME);
        // Status code 403 is checked after logging and before the code mapping, so it takes
        // precedence over any code in the body.
        if (entity.getStatusCode() == 403) {
            mHandler.sendEmptyMessage(674);
            return;
        }

        Message message = new Message();
        if (entity.getCode() == 0) {
            message.what = 607;
        } else if (entity.getCode() == 10001) {
            message.what = 608;
        } else if (entity.getCode() == 10002) {
            message.what = 609;
        } else if (entity.getCode() == 28) {
            message.what = 610;
        } else {
            // Only unmapped codes carry the server message in obj; for example, code 5 gives what
            // 611 with the message text.
            message.what = 611;
            message.obj = entity.getMessage();

        }
        mHandler.sendMessage(message);
    }

}
