/*
 * Reports a one-to-one comparison result: success carries the entity, failure an error code and
 * message, plus the BaseCallback hooks.
 */
package com.mivaro.facedetectmanager.callback;

import com.mivaro.facedetectmanager.http.entity.CompareInGroupEntity;

public interface CompareInGroupCallback extends BaseCallback {
    /**
     * 人证比一比成功：采集完图片后人证比一比成功
     */
    void compareSuccess(CompareInGroupEntity entity);

    /**
     * 人证比一比失败
     */
    void compareFail(int errcode, String msg);
}
