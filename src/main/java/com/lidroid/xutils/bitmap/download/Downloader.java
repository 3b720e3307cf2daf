package com.lidroid.xutils.bitmap.download;

/**
 * xUtils 2's downloader base: implement downloadToStream(uri, out, BitmapUtils.BitmapLoadTask)
 * (see com.lidroid.snim.xutils.bitmap.download.Downloader).
 */
public abstract class Downloader extends com.lidroid.snim.xutils.bitmap.download.Downloader {
}
