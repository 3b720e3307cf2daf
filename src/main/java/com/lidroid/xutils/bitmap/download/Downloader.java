package com.lidroid.xutils.bitmap.download;

public class Downloader {
}
