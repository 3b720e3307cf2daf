package com.mivaro.facedetectmanager.callback;

import android.graphics.Bitmap;

/**
 * Reports whether capturing a face image for the recognition library succeeded.
 */
public interface CollectionCallback extends BaseCallback {
    /**
     * 采集人脸识别库图片成功
     *
     * @param faceBitmap {@link Bitmap} 人脸Bitmap
     */
    void onCollectionSuccess(Bitmap faceBitmap);

    /**
     * 采集人脸识别库图片失败: 用相机识别人脸没有找到人脸
     */
    void onCollectionFail();
}
