/*
 * Holds shared download settings: storage folders, patterns for naming pictures by size, request
 * parameter names, and fixed thumbnail and file-type values. The paths are computed once when the
 * class loads, so the app context must be ready before first use.
 */
package com.mivaro.snmessenger.downloader;

import android.os.Environment;

import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.util.FileUtil;

/**
 * 文件下载的相关常量
 */
public final class DownloaderConstant {
    // 图片在硬盘的存放路径
    public final static String PICTURE_DOWNLOAD_PATH = Environment.getExternalStorageDirectory() + "/Android/data/" + SnApp.getAppContext().getPackageName() + "/files/picture";
    /**新用户头像在硬盘的存放路径 */
    public final static String PORTRAIT_DOWNLOAD_PATH = Environment.getExternalStorageDirectory() + "/Android/data/" + SnApp.getAppContext().getPackageName() + "/files/portrait";

    /**
     * Taken from FileUtil rather than built from external storage like the two paths above.
     */
    public final static String    FILE_DOWNLOAD_PATH    = FileUtil.getDownloadsPath();

    // 图片尺寸格式
    public final static String sPictureNameFormat_120x120 = "%s.120x120_100%s";
    /**
     * Takes a base name then a suffix; e.g. "abc" and ".jpg" give "abc.800x600_100.jpg".
     */
    public final static String sPictureNameFormat_800x600 = "%s.800x600_100%s";
    public final static String sPictureNameFormat_256x256 = "%s.256x256_100%s";

    public final static String PARAM_FILE_NAME = "fileName";
    public final static String PARAM_FILE_TYPE = "fileType";
    public final static String PARAM_REQUEST_ID = "requestId";
    public final static String PARAM_OBJECT_ID = "objectId";
    public final static String PARAM_SEQUENCE = "sequence";
    public final static String PARAM_USER_ID = "userId";
    public final static String PARAM_THUMBNAIL = "isThumbnail";
    public final static String IS_THUMBNAIL="true";
    public final static String IS_NOT_THUMBNAIL="false";
    public final static String PARAM_SESSIONID = "sessionId";
    public static final String FILE_TYPE_TEMPORARY = "temporary";
    public static final String FILE_TYPE_PERMANENT = "permanent";

}
