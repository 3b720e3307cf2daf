/*
 * Posted to the main thread by AudioDownloader. It gives the listener the error message, then
 * clears the shared listener so it is not called again for this download.
 */
package com.mivaro.aivoice.player;

public class DownloadErrorTask implements Runnable {
    public final AudioDownloader downloader;
    public final String errorMessage;

    public DownloadErrorTask(AudioDownloader downloader, String errorMessage) {
        this.downloader = downloader;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        if (null != downloader.listener) {
            downloader.listener.onDownError(errorMessage);
            downloader.listener = null;
        }
    }
}
