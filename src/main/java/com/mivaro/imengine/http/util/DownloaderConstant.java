/*
 * Holds request parameter names and value strings for downloads, plus the storage paths that
 * downloaded files go to. The paths are computed once, when the class is first used, from the app
 * package name and the external storage directories. ProtocolEngine must already have a context by
 * then.
 */
package com.mivaro.imengine.http.util;

import android.os.Environment;

import com.mivaro.imengine.ProtocolEngine;

public final class DownloaderConstant {

    /**
     * Picture variants: the full-size original and two square thumbnail sizes.
     */
    public enum PictureSize {
        ORGINAL, THUM120X120, THUM500X500
    }

    public static final String PARAM_OBJECT_ID = "objectId";
    public static final String PARAM_FILE_NAME = "fileName";
    public static final String PARAM_THUMBNAIL = "isThumbnail";
    public static final String PARAM_REQUEST_ID = "requestId";
    public static final String PARAM_FILE_TYPE = "fileType";
    public static final String PARAM_SEQUENCE = "sequence";
    public static final String PARAM_USER_ID = "userId";
    public static final String PARAM_SESSIONID = "sessionId";
    /**
     * IS_THUMBNAIL and IS_NOT_THUMBNAIL are the string values for the isThumbnail parameter, not
     * booleans.
     */
    public static final String IS_THUMBNAIL = "true";
    public static final String IS_NOT_THUMBNAIL = "false";
    public static final String FILE_TYPE_TEMPORARY = "temporary";
    public static final String FILE_TYPE_PERMANENT = "permanent";
    public static final String packageName = ProtocolEngine.getContext().getPackageName();
    /**
     * 外存的根目录
     */
    public static final String externalStorageRoot = Environment.getExternalStorageDirectory().getPath();
    /**
     * 应用在外存中的私有目录
     */
    public static final String appFilesDir = externalStorageRoot + "/Android/data/" + packageName + "/files";
    /**
     * 大图片默认根路径
     */
    public static final String PICTURE_ORIGINAL_DOWNLOAD_PATH = appFilesDir + "/picture";
    /**
     * 缩略图默认根路径
     */
    public static final String PICTURE_THUMBNAIL_DOWNLOAD_PATH = appFilesDir + "/thumbnail";

    /**
     * Resolves to <external storage>/Android/data/<package>/files/portrait, beside the picture and
     * thumbnail folders.
     */
    public static final String PORTRAIT_DOWNLOAD_PATH = appFilesDir + "/portrait";

    /**
     * 应用私有目录下的文件存储路径
     */
    public static final String FILE_INTERNAL_DOWNLOAD_PATH = appFilesDir;

    /**
     * 大图名称附加缩略图尺寸关键字
     */
    public static final String sPictureNameKeyword_120x120 = ".120x120";
    public static final String sPictureNameKeyword_500x500 = ".500x500";
    /**
     * 公共下载目录下的文件存储根路径
     */
    public static final String FILE_DOWNLOAD_PATH = Environment.getExternalStoragePublicDirectory
            (Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + packageName;
}
