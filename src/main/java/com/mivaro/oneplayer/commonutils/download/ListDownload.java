/*
 * Runs a list of DownloadParams with at most maxThreads BaseDownload tasks in flight, counting
 * successes and failures until every entry is accounted for. start resets the counters and calls
 * startNextTasks, which takes entries in list order from nextIndex until the running limit is
 * reached. Each task's onSuccess or onError updates the shared counters and calls
 * continueDownload. continueDownload either reports onComplete and resets, or starts more entries
 * unless paused.
 */
package com.mivaro.oneplayer.commonutils.download;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.List;

public class ListDownload {

    /**
     * 正在运行的下载数目
     */
    public int runningCount = 0;

    /**
     * 待下载的列表总数目
     */
    public int total;

    /**
     * 最大的线程数
     */
    public int maxThreads = 2;

    public List<DownloadParams> downloadList;

    public Context context;

    public OnDownloadListener listener;

    public int successCount;
    public int failCount;
    public int nextIndex = 0;
    /**
     * pause only sets this flag. Running tasks carry on, and continueDownload stops starting new
     * ones while the flag is true.
     */
    public boolean paused = false;

    /**
     * An empty list reports onComplete(0, 0) without touching the existing state. maxThreads is
     * taken only in the range 2 to 9; values such as 0, 1 or 10 keep the current value, which
     * starts at 2.
     */
    public void start(Context context, @NonNull List<DownloadParams> downloadList, int maxThreads, OnDownloadListener listener) {
        this.context = context;
        this.listener = listener;
        if (downloadList.size() <= 0) { // 链接为空的时候
            if (listener != null) {
                listener.onComplete(0, 0);
            }
            return;
        }
        if (1 < maxThreads && maxThreads < 10) {
            this.maxThreads = maxThreads;
        }
        // reset runs before the new list is stored, because reset clears downloadList along with
        // the counters.
        reset();
        this.paused = false;
        this.downloadList = downloadList;

        this.total = downloadList.size();
        startNextTasks(context, listener);
    }

    public void resume() {
        paused = false;
        startNextTasks(context, listener);
    }

    public void pause() {
        paused = true;
    }

    public final synchronized void startNextTasks(final Context context, final OnDownloadListener listener) {
        // 判断downloadList的数据
        if (this.downloadList == null || this.downloadList.size() <= 0) {
            return;
        }
        // nextIndex advances even for entries that fail at once, so nothing is retried at this
        // level.
        while (this.nextIndex < this.total && this.downloadList != null && this.downloadList.size() > 0) {
            DownloadParams params = this.downloadList.get(this.nextIndex);
            this.nextIndex++;
            // A null entry, or one with an empty URL, counts as a failure without starting a task.
            // If that failure completes the list, onComplete fires and reset ends the run.
            if (params == null) {
                failCount += 1;
                if (listener != null) {
                    listener.onError("", "下载链接为空", 5);
                }
                if (this.failCount + this.successCount >= this.total) { // 已完成下载的状态
                    if (listener != null) {
                        listener.onComplete(this.successCount, this.failCount);
                    }
                    reset();
                    break;
                } else {
                    continue;
                }
            }
            final String url = params.downloadUrl;
            if (TextUtils.isEmpty(url)) {
                failCount += 1;
                if (listener != null) {
                    listener.onError(url, "下载链接为空", 5);
                }
                if (this.failCount + this.successCount >= this.total) {// 已完成下载的状态
                    if (listener != null) {
                        listener.onComplete(this.successCount, this.failCount);
                    }
                    reset();
                    break;
                } else {
                    continue;
                }
            }
            if (TextUtils.isEmpty(params.fileName)) {
                String fileName = DownloadUtils.c(url);
                // The missing name is written into the caller's own DownloadParams object.
                params.fileName = fileName;
            }
            BaseDownload baseDownload = new BaseDownload();
            // When checkParams rejects an entry, onError runs inside download itself. The counters
            // then change, and continueDownload runs, before the runningCount++ below.
            baseDownload.download(context, params, new OnDownloadListener() {
                @Override
                public void onPrepared(String url, long totalSize, String mimeType) {
                    if (listener != null) {
                        listener.onPrepared(url, totalSize, mimeType);
                    }
                }

                @Override
                public void onError(String url, String errorMessage, int stateCode) {
                    runningCount--;
                    failCount ++;
                    if (listener != null) {
                        listener.onError(url, errorMessage, stateCode);
                    }
                    continueDownload(context, listener);

                }

                @Override
                public void onUpdate(String url, long downloaded, int percent) {
                    if (listener != null) {
                        listener.onUpdate(url, downloaded, percent);
                    }
                }

                @Override
                public void onSuccess(String url, String path) {
                    runningCount--;
                    successCount ++;

                    if (listener != null) {
                        listener.onSuccess(url, path);
                    }
                    continueDownload(context, listener);
                }

                // BaseDownload never calls onComplete; completion is decided in continueDownload.
                @Override
                public void onComplete(int sucessCount, int failCount) {

                }
            });
            runningCount++;

            // Once the limit is reached, later onSuccess or onError calls free a slot and refill
            // it through continueDownload.
            if (runningCount >= maxThreads) {
                break;
            }
        }
    }

    /**
     * 顺序下载列表  完成条件判断和下个下载任务触发
     */
    public final void continueDownload(Context context, OnDownloadListener listener) {
        // Example: total 5 with 3 successes and 2 failures reaches 5, so onComplete(3, 2) fires
        // and the state resets.
        if (failCount + successCount >= total) { // 已完成下载的状态
            if (listener != null) {
                listener.onComplete(successCount, failCount);
            }
            reset();
        } else {
            if (paused) {
                return;
            } else {
                startNextTasks(context, listener);
            }
        }
    }

    /**
     * Because total becomes 0 and downloadList becomes null, a later resume returns early until
     * start is called again.
     */
    public final void reset() {
        if (this.downloadList != null) {
            this.downloadList = null;
        }
        this.nextIndex = 0;
        this.total = 0;
        this.successCount = 0;
        this.failCount = 0;
        this.runningCount = 0;
    }
}
