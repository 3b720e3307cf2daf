package com.mivaro.snmessenger.session.listener;

/**
 * Told the local path of a photo once its download has finished.
 */
public interface DownloadPhotoComplete {
    void onDownloadComplete(String filePath);
}
