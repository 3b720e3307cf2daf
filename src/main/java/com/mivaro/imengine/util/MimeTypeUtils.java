/*
 * Maps a file path to a MIME type through its lowercased extension and Android's MimeTypeMap, and
 * lets amendMimeType prefer that derived type over one the caller supplies.
 */
package com.mivaro.imengine.util;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

public class MimeTypeUtils {

    /**
     * @param filePath 文件路径
     * @param fileMimeType 文件类型
     * @return 矫正后的文件类型
     */
    public static String amendMimeType(String filePath, String fileMimeType) {
        String pathMimeType = null;
        if (!TextUtils.isEmpty(filePath)) {
            pathMimeType = fileName2MimeType(filePath);
        }
        // The type derived from the path wins whenever there is one; with an empty path, no dot,
        // or an extension MimeTypeMap does not know, the given type is kept, even if it is null.
        if (!TextUtils.equals(fileMimeType, pathMimeType) && (pathMimeType != null)) {
            fileMimeType = pathMimeType;
        }
        return fileMimeType;
    }

    /**
     * @param fileName 文件路径
     * @return 文件后缀名
     */
    public static String fileName2Extension(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        // Takes the text after the last dot anywhere in the string, lowercased, so "PHOTO.JPG"
        // looks up "jpg"; a dot in a directory name with none in the file name yields the rest of
        // the path.
        int lastDotIndex = fileName.lastIndexOf('.');
        if ((lastDotIndex >= 0) && (fileName.length() > lastDotIndex)) {
            return fileName.substring(lastDotIndex + 1).toLowerCase();
        } else {
            return null;
        }
    }

    /**
     * @param fileName 文件名称
     * @return 文件类型
     */
    public static String fileName2MimeType(String fileName) {
        String extension = fileName2Extension(fileName);
        if (extension == null) {
            return null;
        } else {
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
    }

}
