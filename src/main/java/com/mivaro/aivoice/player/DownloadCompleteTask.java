/*
 * Posted to the main thread by AudioDownloader. It hands the finished file path to the listener
 * once, then clears the shared listener, which the next startDownload sets again.
 */
package com.mivaro.aivoice.player;

public class DownloadCompleteTask implements Runnable {
    public final AudioDownloader downloader;
    public final String filePath;

    public DownloadCompleteTask(AudioDownloader downloader, String filePath) {
        this.downloader = downloader;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        if (null != downloader.listener) {
            downloader.listener.onDownComplete(filePath);
            downloader.listener = null;
        }
    }
}
