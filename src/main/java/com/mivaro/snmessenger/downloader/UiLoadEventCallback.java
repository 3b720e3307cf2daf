package com.mivaro.snmessenger.downloader;

/**
 * 图片下载回调, 供UI使用.
 * 
 */
public interface UiLoadEventCallback {

    /**
     * 开始回调
     */
    public void onPreLoad(String url);

    /**
     * 下载Bitmap完成
     */
    public void onLoadBitmapCompleted(String url);

    /**
     * 下载Gif完成
     */
    public void onLoadGifCompleted(String url);

    /**
     * 下载失败回调
     */
    public void onLoadFailed(String url);

    /**
     * 下载开始回调
     */
    public void onLoadStarted(String url);

    /**
     * 下载过程回调
     * 
     * @param url
     * @param curLoadedSize 已下载大小
     * @param totalSize 总大小
     */
    public void onLoading(String url, long curLoadedSize, long totalSize);

}
