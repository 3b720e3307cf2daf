/*
 * Declares the exit, log-upload and camera-open-failure hooks that several face-flow callback
 * interfaces extend.
 */
package com.mivaro.facedetectmanager.callback;

public interface BaseCallback {
    /**
     * 直接退出当前界面
     */
    void exit();

    /**
     * 上传log
     */
    void submitLog(String msg);

    /**
     * 打开相机失败: 用相机识别人脸intent打开相机出现异常, 需上传日志
     */
    void cameraOpenFail();
}
