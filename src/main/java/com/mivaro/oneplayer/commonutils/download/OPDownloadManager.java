/*
 * Gathers download settings through a Builder and turns them into a DownloadParams list that one
 * ListDownload runs. startDownloadFile uses an explicit DownloadParams list when it is non-empty.
 * Otherwise it builds one entry per URL, pairs file names by index and copies the speed limit
 * settings onto each entry. stop and restart map to pause and resume on that same ListDownload,
 * and do nothing before the first start.
 */
package com.mivaro.oneplayer.commonutils.download;

import android.content.Context;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OPDownloadManager {

    /**
     * 上下文对象
     */
    public Context context;

    /**
     * 要下载的url地址
     */
    public List<String> urls;

    /**
     * 要保存的地址
     */
    public String saveDir;

    /**
     * urls里面没有对应的下标的 filenames,使用sdk的方法进行获取
     */
    public List<String> fileNames;

    /**
     * 是否需要限速（true,限速)
     */
    public boolean limitSpeed;

    /**
     * 下载时，下载的限制的相关速率(单位：kb/s)
     */
    public int limitSize;

    /**
     * 下载的监听回调
     */
    public OnDownloadListener listener;

    /**
     * 最大线程数量限制
     */
    public int workThreadCount;

    /**
     * 下载的参数，当下面的urls参数设置时，会将urls中的参数转化为下载的参数
     */
    public List<DownloadParams> downloadParams;

    /**
     * Created on the first runDownloads and reused after that; each start resets its counters.
     */
    public ListDownload listDownload;


    public OPDownloadManager(Builder builder) {
        this.context = builder.context;
        this.downloadParams = builder.downloadParams;
        this.urls = builder.urls;
        this.saveDir = builder.saveDir;
        this.fileNames = builder.fileNames;
        this.limitSpeed = builder.limitSpeed;
        this.limitSize = builder.limitSize;
        this.listener = builder.listener;
        this.workThreadCount = builder.workThreadCount;
    }

    /**
     * 重启下载
     */
    public void restart() {
        if (listDownload != null) {
            listDownload.resume();
        }
    }

    /**
     * 进行下载文件
     */
    public void startDownloadFile() {
        // An explicit list takes priority over urls. Its entries keep their own speed limit
        // fields, because limitSpeed and limitSize are copied only in the url branch.
        if (downloadParams != null && downloadParams.size() > 0) {
            runDownloads(downloadParams);
        } else {
            if (urls != null && urls.size() > 0) {
                int sizeUrls = urls.size();
                List<DownloadParams> paramsList = new ArrayList<>();
// 如果设置文件名称时，获取文件名称的相关信息
                int sizeFileNames = fileNames != null ? fileNames.size() : 0;
                // Names are paired by index. With three URLs and one name, the second and third
                // entries get a null name, which ListDownload later fills from the URL.
                for (int i = 0; i < sizeUrls; i++) {
                    String fileName = null;
                    String url = urls.get(i);
                    if (i < sizeFileNames) {
                        fileName = fileNames.get(i);
                    }
                    DownloadParams downloadParams = new DownloadParams(url, saveDir, fileName);
                    downloadParams.isLimitSpeed = limitSpeed;
                    downloadParams.limitSize = limitSize;
                    paramsList.add(downloadParams);
                }
                runDownloads(paramsList);
            } else {
                if (listener != null) {
                    // Neither source has entries, so the listener gets state code 5 and nothing
                    // starts.
                    listener.onError("", "链接为空", 5);
                }
            }
        }
    }

    public final void runDownloads(List<DownloadParams> downloadParamsList) {
        if (listDownload == null) {
            listDownload = new ListDownload();
        }
        // workThreadCount is passed through unchanged. The default 0, or 1 from setWorkThread,
        // falls outside the 2 to 9 range that ListDownload accepts, so ListDownload keeps its
        // current limit, which is 2 on a new instance.
        listDownload.start(context, downloadParamsList, workThreadCount, listener);
    }

    /**
     * 暂停下载
     */
    public void stop() {
        if (listDownload != null) {
            listDownload.pause();
        }
    }


    /**
     * OPDownloadManager 的构建类
     */
    public static class Builder {
        public Context context;
        public List<String> urls;
        public String saveDir;
        public List<String> fileNames;
        public boolean limitSpeed = false;
        public int limitSize;
        public OnDownloadListener listener;
        public int workThreadCount;
        public List<DownloadParams> downloadParams;

        /**
         *
         * @param context  上下文对象
         * @param url   要下载的请求链接地址
         * @param fileName  下载放置的文件名称
         * @param saveDir   下载保存的路径
         */
        public Builder(@NonNull Context context, @NonNull String url, String fileName,@NonNull String saveDir) {
            // The URL and name go into mutable one-element lists. A null fileName becomes a null
            // entry that ListDownload later fills.
            this.context = context;
            this.urls = new ArrayList<>(Collections.singletonList(url));
            this.fileNames = new ArrayList<>(Collections.singletonList(fileName));
            this.saveDir = saveDir;
        }

        /**
         *
         * @param context   上下文对象
         * @param urls      请求链接地址列表
         * @param fileNames 对应的文件名称列表
         * @param saveDir   保存的文件地址
         */
        public Builder(@NonNull Context context, @NonNull List<String> urls, List<String> fileNames, @NonNull String saveDir) {
            this.context = context;
            this.urls = urls;
            this.fileNames = fileNames;
            this.saveDir = saveDir;
        }

        /**
         *
         * @param context   上下文对象
         * @param list      参数列表， 包括url 地址 、filaName对应的文件名称 、savePath 保存的一个文件路径地址
         */
        public Builder(@NonNull Context context,  @NonNull List<DownloadParams> list) {
            // urls and saveDir stay null here, so startDownloadFile relies only on this list.
            this.context = context;
            this.downloadParams = list;
        }

        public Builder setDownloadListener(OnDownloadListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * 开启下载限速 ，并传入限速的下载速率
         * @param limitSize   下载的限速速率 (单位:kb/s)
         */
        public Builder setLimitSpeed(int limitSize) {
            // BaseDownload multiplies limitSize by 1024 to get its byte budget per second.
            this.limitSize = limitSize;
            this.limitSpeed = true;
            return this;
        }

        /**
         * 设置下载的线程的数量
         * @param threads  下载的数量控制
         */
        public Builder setWorkThread(@IntRange (from = 1, to = 8)  int threads) {
            // The value is stored without checking its range.
            this.workThreadCount = threads;
            return this;
        }

        public OPDownloadManager build() {
            return new OPDownloadManager(this);
        }

    }
}
