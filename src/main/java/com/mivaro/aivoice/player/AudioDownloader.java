/*
 * Copies audio chunks from an AudioQueue into a file on a background StoreThread and reports the
 * outcome on the main thread. startDownload prepares the file and starts the thread. The thread
 * polls the queue until it is drained, then posts DownloadCompleteTask with the path. It posts
 * DownloadErrorTask instead when the file could not be created or a write failed. cancel stops the
 * thread, waits for it, deletes the partial file and drops any result still pending on the main
 * handler.
 */
package com.mivaro.aivoice.player;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mivaro.aivoice.util.Logger;
import com.mivaro.aivoice.queue.AudioQueue;
import com.mivaro.aivoice.text.TextBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 音频下载器
 */
public class AudioDownloader {
    private static final String TAG = "d";

    public StoreThread storeThread;

    public interface DownloadListener2 {
        void onDownError(String message);

        void onDownComplete(String path);
    }

    /**
     * Shared with the posted tasks, which clear it after delivering.
     */
    public DownloadListener2 listener;

    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public void startDownload(String path, AudioQueue audioQueue, DownloadListener2 listener) {
        this.listener = listener;
        storeThread = new StoreThread(path, audioQueue);
        storeThread.start();
    }

    /**
     * Removing the handler's callbacks drops a result that was posted but has not run yet, so no
     * callback fires after cancel.
     */
    public void cancel() {
        if (null != storeThread) {
            storeThread.stopDown();
            storeThread = null;
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 写文件线程
     */
    public class StoreThread extends Thread {
        public File file;
        public AudioQueue audioSource;
        // 运行中  是否被停止
        public volatile boolean running, stopRequested;

        public StoreThread(String path, AudioQueue audioSource) {
            file = createFileAt(path);
            this.audioSource = audioSource;
            running = true;
            stopRequested = false;
        }

        /**
         * Blocks the caller until run() has finished, then deletes the file even if the copy had
         * completed.
         */
        public void stopDown() {
            Logger.debug(TAG, "stopDown");
            stopRequested = true;
            interrupt();
            while (running) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            removeFile(file);
        }

        @Override
        public void run() {
            byte[] b;
            FileOutputStream fos = null;

            try {
                // A null file comes from an empty path in createFileAt. It is reported as an error
                // without reading the queue.
                if (null == file) {
                    mainHandler.post(new DownloadErrorTask(AudioDownloader.this, "AudioStoreThread  create temp file failed"));
                } else {
                    fos = new FileOutputStream(file);
                    while (true) {
                        if (stopRequested) {
                            break;
                        }
                        if (audioSource.isDrained()) {
                            break;
                        }

                        b = audioSource.poll();
                        if (null != b) {
                            fos.write(b, 0, b.length);
                        } else {
                            // An interrupt from stopDown is swallowed here; the stopRequested
                            // check on the next pass ends the loop.
                            try {
                                Thread.sleep(1);
                            } catch (InterruptedException e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                    fos.flush();
                    if (stopRequested == false) {
                        final String path = file.getAbsolutePath();
                        mainHandler.post(new DownloadCompleteTask(AudioDownloader.this, path));
                    } else {
                        Logger.debug(TAG, "is stopped");
                        removeFile(file);
                    }
                }
            } catch (IOException e) {
                // The partial file is removed before the error message is posted.
                removeFile(file);
                final String errorMessage = "AudioStoreThread  write error:" + e.toString();
                mainHandler.post(new DownloadErrorTask(AudioDownloader.this, errorMessage));
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        // any exception could be ignored here
                    }
                }
            }

            audioSource = null;
            Logger.debug(TAG, "AudioStoreThread exit");
            // Cleared last, after the stream is closed, so stopDown returns only once the file is
            // no longer open.
            running = false;
        }
    }

    /**
     * Creates missing parent directories but not the file itself. For "cache/tts/a.mp3" it makes
     * "cache/tts/" and returns a File named "a.mp3" inside it. A name without "/" is used as is.
     */
    public final File createFileAt(String filename) {

        if (TextUtils.isEmpty(filename)) {
            return null;
        }

        File file;

        int index = filename.lastIndexOf("/");
        if (index >= 0) {
            String filePath = filename.substring(0, index + 1);
            String name = filename.substring(index + 1);
            File dir = new File(filePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            file = new File(filePath, name);
        } else {
            file = new File(filename);
        }
        return file;
    }

    /**
     * Returns false for a null or missing file; otherwise returns the result of delete.
     */
    public final boolean removeFile(File file) {
        if (null != file && file.exists()) {
            Logger.debug("com.mivaro.aivoice.f.d", TextBuilder.newBuilder("deleteDownFile=").append(file.getAbsolutePath()).toString());
            return file.delete();
        }
        return false;
    }
}
