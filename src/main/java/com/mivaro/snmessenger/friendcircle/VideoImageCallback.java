/*
 * Reveals a video's play button once its preview image has loaded, and gets the video onto the
 * device if it is not already there. When the bitmap completes, a background download may start at
 * once. That happens only on Wi-Fi, and only when the entity has no local path and no download
 * record is stored. The button's click then either plays the local file or starts the download.
 * Both downloads share one callback that stores the finished file in FileDownloadStorage and
 * forwards each event to the caller's optional callback.
 */
package com.mivaro.snmessenger.friendcircle;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.mivaro.imengine.entity.http.VideoShareInfoEntity;
import com.mivaro.imengine.http.task.HttpDownloadTask;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.logic.db.manager.storage.FileDownloadStorage;
import com.mivaro.logic.manager.transfer.downloader.DownloadKey;
import com.mivaro.logic.manager.transfer.downloader.DownloadManager;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.downloader.UiLoadEventCallback;
import com.mivaro.snmessenger.util.UiUtils;

import java.io.File;

/**
 * 对视频图片的回调函数
 */
public class VideoImageCallback implements UiLoadEventCallback {

    private Context mContext;

    private Button mPlayButton;

    private VideoShareInfoEntity mVideoShareInfoEntity;

    /**
     * Optional; each forwarding method checks it for null, so passing null only turns off progress
     * and result reporting.
     */
    private HttpDownloadTask.DownloadCallBack mCallback;

    /* 去除后缀名的文件id */
    private String mAmendFileId;

    /**
     * The file id is cut at its last dot to drop the extension, for example "clip.mp4" becomes
     * "clip" and "a.b.mp4" becomes "a.b"; an id with no dot is kept whole, and a null id leaves
     * mAmendFileId null.
     */
    public VideoImageCallback(Context context, Button playButton, VideoShareInfoEntity videoShareInfoEntity,
            HttpDownloadTask.DownloadCallBack callback) {
        mContext = context;
        mPlayButton = playButton;
        mVideoShareInfoEntity = videoShareInfoEntity;
        mCallback = callback;
        String fileId = videoShareInfoEntity.getFileId();
        if (fileId != null) {
            int slashIndex = fileId.lastIndexOf(".");
            if (slashIndex >= 0) {
                mAmendFileId = fileId.substring(0, slashIndex);
            } else {
                mAmendFileId = fileId;
            }
        }
    }

    @Override
    public void onLoadBitmapCompleted(String url) {
        // One wrapper serves both the automatic download and the one started by a click, so either
        // route stores the same kind of record.
        HttpDownloadTask.DownloadCallBack downloadCallBack = new HttpDownloadTask.DownloadCallBack() {

            @Override
            public void onCancelled() {
                if (mCallback != null) {
                    mCallback.onCancelled();
                }
            }

            @Override
            public void onFailure(int errorCode) {
                if (mCallback != null) {
                    mCallback.onFailure(errorCode);
                }
            }

            @Override
            public void onLoading(long totalSize, long currentSize) {
                if (mCallback != null) {
                    mCallback.onLoading(totalSize, currentSize);
                }
            }

            @Override
            public void onStart() {
                if (mCallback != null) {
                    mCallback.onStart();
                }
            }

            @Override
            public void onSuccess(File response) {
                FileDownloadBean fileDownloader = new FileDownloadBean();
                // The record is keyed by the full file id, extension included, which is the key
                // the checks below and the click handler look up; the shortened id is only handed
                // to DownloadManager.
                fileDownloader.setFileId(mVideoShareInfoEntity.getFileId());
                fileDownloader.setLocalPath(response.getAbsolutePath());
                fileDownloader.setFileSize(response.length());
                fileDownloader.setFileName(response.getName());
                FileDownloadStorage.addOrUpdateFileDownloadBean(fileDownloader);
                if (mCallback != null) {
                    mCallback.onSuccess(response);
                }
            }

        };
        // The automatic download is skipped when the entity already has a local path or a stored
        // record exists; without Wi-Fi nothing starts here and the click handler downloads
        // instead.
        if (TextUtils.isEmpty(mVideoShareInfoEntity.getFilePath())) { // 本地文件为空
            final String fileId = mVideoShareInfoEntity.getFileId();
            FileDownloadBean downloadFile = FileDownloadStorage.getDownloadFile(fileId);
            if (downloadFile == null) { // 数据库中没有保存
                if (NetworkUtil.isWifiConnected(SnApp.getAppContext())) {
                    DownloadKey downloadKey = DownloadKey.generateByFileId(fileId);
                    DownloadManager.start(downloadKey, mAmendFileId, mVideoShareInfoEntity.getFileName(), "permanent", false, null, null, 0,
                            DownloaderConstant.FILE_INTERNAL_DOWNLOAD_PATH, downloadCallBack, null);
                }
            }
        }
        mPlayButton.setVisibility(View.VISIBLE);
        mPlayButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The entity's own path comes first and the stored record's path is the fallback;
                // a path whose file no longer exists counts as not downloaded.
                String filePath = mVideoShareInfoEntity.getFilePath();
                if (TextUtils.isEmpty(filePath)) {
                    FileDownloadBean downloadFile = FileDownloadStorage.getDownloadFile(mVideoShareInfoEntity.getFileId());
                    if (downloadFile != null) {
                        filePath = downloadFile.getLocalPath();
                    }
                }
                if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) { // 文件尚未下载下来
                    DownloadKey downloadKey = DownloadKey.generateByFileId(mVideoShareInfoEntity.getFileId());
                    // This download starts on any network type, without the Wi-Fi check used for
                    // the automatic one.
                    DownloadManager.start(downloadKey, mAmendFileId, mVideoShareInfoEntity.getFileName(), "permanent", false, null, null, 0,
                            DownloaderConstant.FILE_INTERNAL_DOWNLOAD_PATH, downloadCallBack, null);
                } else { // 文件已经在本地
                    UiUtils.startVideoPlayActivity(mContext, mVideoShareInfoEntity.getDuration(), filePath);
                }
            }
        });
    }

    /**
     * Only bitmap completion has an effect; failure, GIF, start, progress and pre-load events do
     * nothing.
     */
    @Override
    public void onLoadFailed(String url) {
    }

    @Override
    public void onLoadGifCompleted(String url) {
    }

    @Override
    public void onLoadStarted(String url) {
    }

    @Override
    public void onLoading(String url, long totalSize, long progress) {
    }

    @Override
    public void onPreLoad(String url) {
    }
}
