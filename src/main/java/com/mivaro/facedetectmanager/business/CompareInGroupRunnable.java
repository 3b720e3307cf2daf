/*
 * Compares one face image against a group on the server and reports the outcome to handler3 as a
 * Message whose what is a FaceConstants code. The bitmap is Base64-encoded and sent with groupId,
 * faceId and sessionId, and the round-trip time is logged. A status of 0 is then checked against a
 * minimum confidence read from the preferences file that GetFaceDetectConfigRunnable writes.
 */
package com.mivaro.facedetectmanager.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.mivaro.facedetectmanager.FaceConstants;
import com.mivaro.facedetectmanager.http.entity.CompareInGroupEntity;
import com.mivaro.facedetectmanager.http.executor.HttpExecutorManager;
import com.mivaro.facedetectmanager.threadpool.BusinessRunnable;
import com.mivaro.facedetectmanager.utils.Base64BitmapUtil;

public class CompareInGroupRunnable extends BusinessRunnable {
    public Context context;
    public Handler handler3;
    public String groupId;
    public String faceId;
    public String sessionId;
    public Bitmap bitmap;
    public String traceId;

    public CompareInGroupRunnable(Context context, Handler handler3, String groupId, String faceId, String sessionId, Bitmap bitmap, String traceId) {
        this.context = context;
        this.handler3 = handler3;
        this.groupId = groupId;
        this.faceId = faceId;
        this.sessionId = sessionId;
        this.bitmap = bitmap;
        this.traceId = traceId;
    }

    @Override
    public void run() {
        // Taken before encoding, so the logged cost covers the Base64 conversion as well as the
        // network call.
        long preTimeStamp = System.currentTimeMillis();
        CompareInGroupEntity compareInGroupEntity = HttpExecutorManager.compareInGroup(groupId, faceId, sessionId,
                Base64BitmapUtil.bitmapToBase64(bitmap));
        // A null result means the request itself failed. The message is sent without obj, so
        // handlers of the fail code must accept a null obj.
        if (compareInGroupEntity == null) {
            handler3.sendEmptyMessage(FaceConstants.MSG_CODE_COMPARE_IN_GROUP_FAIL);
            return;
        }
        long currentTimeStamp = System.currentTimeMillis();
        long costTime = currentTimeStamp - preTimeStamp;
        // The time-cost log is sent only when a response arrived, never on the null path.
        HttpExecutorManager.submitLogAnonymous(FaceConstants.LOG_TYPE_FACE_TIME_COST,
                sessionId, FaceConstants.LOG_NODE_COMPARE, costTime,  traceId);
        Message msg = new Message();
        if (compareInGroupEntity.getStatus() == 0) {

            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "com_mivaro_facedetect_shared_perferences", Context.MODE_PRIVATE);
            float confidence = compareInGroupEntity.getConfidence();
            // Falls back to 0.5 when no positive value has been stored by the config fetch.
            // Example: a confidence of 0.42 against 0.5 gives the less-than-minimum code, while
            // exactly 0.5 passes because the test is strict.
            float minBrightConfidence = sharedPreferences.getFloat(
                    "face_detect_bright_mini_confidence",
                    0.5F);
            if (confidence < minBrightConfidence) {
                msg.what = FaceConstants.MSG_CODE_LESS_THAN_MIN_CONFIDENCE_VALUE;
                HttpExecutorManager.submitLogAnonymous(FaceConstants.LOG_TYPE_FACE, sessionId, FaceConstants.LOG_NODE_COMPARE, FaceConstants.LOG_ERROR_CODE_LESS_THAN_MIN_CONFIDENCE_VALUE, "less than min confidence value", traceId);
            } else {
                // Only on success is the captured bitmap attached to the entity; the other
                // outcomes carry the entity without it.
                compareInGroupEntity.setBitmap(bitmap);
                msg.what = FaceConstants.MSG_CODE_COMPARE_IN_GROUP_SUCCESS;
                HttpExecutorManager.submitLogAnonymous(FaceConstants.LOG_TYPE_FACE, sessionId, FaceConstants.LOG_NODE_COMPARE, compareInGroupEntity.getStatus(),
                        compareInGroupEntity.getMessage(), traceId);


                try {
                    // Holds the thread for one second before the success message is sent; the
                    // success log has already been submitted by then.
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            msg.what = FaceConstants.MSG_CODE_COMPARE_IN_GROUP_FAIL;
            HttpExecutorManager.submitLogAnonymous(FaceConstants.LOG_TYPE_FACE, sessionId, FaceConstants.LOG_NODE_COMPARE,
                    compareInGroupEntity.getStatus(), compareInGroupEntity.getMessage(), traceId);

        }
        // Every non-null outcome carries the entity as obj, including a below-minimum result and a
        // server failure.
        msg.obj = compareInGroupEntity;
        handler3.sendMessage(msg);
    }
}
