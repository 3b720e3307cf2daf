package com.mivaro.snmessenger.filemanager;

import com.mivaro.imengine.entity.http.CloudFileInfo;

import java.io.File;
import java.util.Locale;

/**
 * Kind of a file, from its extension, for the file lists' icons and for telling pictures apart
 * from other files when they are sent.
 */
public class IconGetter {

    public static final int TYPE_FOLDER = 0;
    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;
    public static final int TYPE_DOCUMENT = 4;
    public static final int TYPE_ARCHIVE = 5;
    public static final int TYPE_OTHER = 6;

    /**
     * @param ext the lower-case extension without the dot, or null
     * @param file the file itself; a directory is a folder whatever its name
     */
    public static int switchIcon(String ext, File file) {
        if (file != null && file.isDirectory()) {
            return TYPE_FOLDER;
        }
        return typeOfExtension(ext);
    }

    /** A cloud disk file, by the extension of its name. */
    public static int switchIcon(CloudFileInfo info) {
        String name = info == null ? null : info.getName();
        if (name == null) {
            return TYPE_OTHER;
        }
        int cut = name.lastIndexOf('.');
        return typeOfExtension(cut >= 0 ? name.substring(cut + 1) : null);
    }

    public static boolean isPhoto(int type) {
        return type == TYPE_PHOTO;
    }

    private static int typeOfExtension(String ext) {
        if (ext == null) {
            return TYPE_OTHER;
        }
        switch (ext.toLowerCase(Locale.ROOT)) {
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
            case "webp":
                return TYPE_PHOTO;
            case "mp4":
            case "3gp":
            case "avi":
            case "mov":
            case "mkv":
            case "rmvb":
            case "wmv":
                return TYPE_VIDEO;
            case "mp3":
            case "amr":
            case "wav":
            case "aac":
            case "m4a":
            case "ogg":
                return TYPE_AUDIO;
            case "doc":
            case "docx":
            case "xls":
            case "xlsx":
            case "ppt":
            case "pptx":
            case "pdf":
            case "txt":
                return TYPE_DOCUMENT;
            case "zip":
            case "rar":
            case "7z":
            case "tar":
            case "gz":
                return TYPE_ARCHIVE;
            default:
                return TYPE_OTHER;
        }
    }
}
