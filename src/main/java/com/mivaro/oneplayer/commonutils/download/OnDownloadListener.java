package com.mivaro.oneplayer.commonutils.download;

/** Progress of file downloads (state codes: 2 no permission, 3 no network, 5 bad parameter). */
public interface OnDownloadListener {
    void onPrepared(String url, long totalSize, String mimeType);

    void onUpdate(String url, long downloaded, int percent);

    void onSuccess(String url, String localPath);

    void onError(String url, String errorMessage, int stateCode);

    /** All files of a batch are done. */
    void onComplete(int successCount, int failureCount);
}
