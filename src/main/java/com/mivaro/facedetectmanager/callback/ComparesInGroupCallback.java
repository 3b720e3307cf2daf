/*
 * Reports a group similarity comparison: success hands over a ComparesInGroupEntity, while failure
 * passes only an int code, such as the ERROR_CODE constants on that entity, plus the inherited
 * BaseCallback hooks.
 */
package com.mivaro.facedetectmanager.callback;

import com.mivaro.facedetectmanager.http.entity.ComparesInGroupEntity;

public interface ComparesInGroupCallback extends BaseCallback {
    /**
     * 获取人脸IDs成功：采集完图片后与图片库进行相识度对比成功
     */
    void comparesSuccess(ComparesInGroupEntity entity);

    /**
     * 获取人脸IDs失败
     *
     * @param errcode {@link ComparesInGroupEntity#ERROR_CODE_FAIL}<br>相识度不超过阈值{@link ComparesInGroupEntity#ERROR_CODE_LESS_THAN_STANDARD}
     */
    void comparesFail(int errcode);
}
