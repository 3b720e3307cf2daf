/*
 * Adapts DownloadPicture to the xUtils Downloader contract: each call builds a fresh
 * DownloadPicture from the stored request map and passes itself in, so the default expiry comes
 * from this downloader.
 */
package com.mivaro.snmessenger.downloader;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.download.Downloader;

import java.io.OutputStream;
import java.util.Map;

public class PictureDownloader extends Downloader {
    private static final String TAG = PictureDownloader.class.getSimpleName();

    private final Map<String, String> mRequestParas;

    public PictureDownloader(Map<String, String> requestParas) {
        super();
        mRequestParas = requestParas;
    }

    @Override
    public long downloadToStream(String uri, OutputStream outputStream, BitmapUtils.BitmapLoadTask<?> task) {
        DownloadPicture downloadPicture = new DownloadPicture(mRequestParas);
        return downloadPicture.downloadToStream(uri, outputStream, task, this);
    }
}
