/*
 * Abstract listener for a file transfer's start, progress, success, failure and cancellation.
 */
package com.mivaro.snmessenger.downloader;

/**
 * 文件下载回调 包括文件传输进度和结果
 *
 */
public abstract class FileDownloadCallBack {
    public abstract void onSuccess();
    public abstract void onFailure();
    public abstract void onStart();
    public abstract void onCancelled();
    public abstract void onLoading(long progress);
}
