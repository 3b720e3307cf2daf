package com.mivaro.facedetectmanager.callback;

/**
 * Progress is reported in whole percent, so 4 means 4%; it is followed by success or failure.
 */
public interface DownloadCallback {
    /**
     * 下载进度
     *
     * @param progress 进度值(单位是百分之几,如值为4,则代表4%)
     */
    void onProgress(int progress);

    /**
     * 下载成功
     */
    void onSuccess();

    /**
     * 下载失败
     */
    void onFail();
}
