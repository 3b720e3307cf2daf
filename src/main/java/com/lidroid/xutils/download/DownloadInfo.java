package com.lidroid.xutils.download;

public class DownloadInfo {
}
