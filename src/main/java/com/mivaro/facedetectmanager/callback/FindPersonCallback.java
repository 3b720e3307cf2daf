/*
 * Receives a face-identification outcome: onFind with the FindPersonEntity, or onFail with no
 * details; it does not extend BaseCallback.
 */
package com.mivaro.facedetectmanager.callback;

import com.mivaro.facedetectmanager.http.entity.FindPersonEntity;

public interface FindPersonCallback {
    /**
     * 识别人脸成功回调方法
     *
     * @param entity {@link FindPersonEntity}
     */
    void onFind(FindPersonEntity entity);

    /**
     * 识别人脸失败回调方法
     */
    void onFail();
}
