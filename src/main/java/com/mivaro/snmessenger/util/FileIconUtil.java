package com.mivaro.snmessenger.util;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.mivaro.snmessenger.tools.IconText;

import java.util.Locale;

/**
 * Marks a file's icon with its kind (document, sheet, slides, PDF, archive, picture, audio,
 * video, text, package) and the kind's colour.
 */
public final class FileIconUtil {

    private FileIconUtil() {
    }

    private enum Kind {
        WORD("DOC", 0xFF2B579A), EXCEL("XLS", 0xFF217346), PPT("PPT", 0xFFD24726), PDF("PDF", 0xFFE53935),
        ZIP("ZIP", 0xFF8D6E63), IMAGE("IMG", 0xFF43A047), AUDIO("AUD", 0xFF8E24AA), VIDEO("VID", 0xFF3949AB),
        TEXT("TXT", 0xFF607D8B), APK("APK", 0xFF7CB342), FOLDER("DIR", 0xFFFFB300), OTHER("FILE", 0xFF9E9E9E);

        final String label;
        final int color;

        Kind(String label, int color) {
            this.label = label;
            this.color = color;
        }
    }

    private static Kind kindOfExtension(String ext) {
        switch (ext) {
            case "doc": case "docx": case "wps": case "rtf":
                return Kind.WORD;
            case "xls": case "xlsx": case "csv": case "et":
                return Kind.EXCEL;
            case "ppt": case "pptx": case "dps":
                return Kind.PPT;
            case "pdf":
                return Kind.PDF;
            case "zip": case "rar": case "7z": case "tar": case "gz":
                return Kind.ZIP;
            case "jpg": case "jpeg": case "png": case "gif": case "bmp": case "webp":
                return Kind.IMAGE;
            case "mp3": case "wav": case "amr": case "aac": case "m4a": case "ogg":
                return Kind.AUDIO;
            case "mp4": case "3gp": case "avi": case "mov": case "mkv": case "wmv": case "flv":
                return Kind.VIDEO;
            case "txt": case "log": case "xml": case "json": case "html": case "htm":
                return Kind.TEXT;
            case "apk":
                return Kind.APK;
            default:
                return Kind.OTHER;
        }
    }

    private static Kind kindOfMimeType(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return Kind.OTHER;
        }
        String type = mimeType.toLowerCase(Locale.ROOT);
        if (type.startsWith("image/")) return Kind.IMAGE;
        if (type.startsWith("audio/")) return Kind.AUDIO;
        if (type.startsWith("video/")) return Kind.VIDEO;
        if (type.startsWith("text/")) return Kind.TEXT;
        if (type.contains("pdf")) return Kind.PDF;
        if (type.contains("word") || type.contains("msword")) return Kind.WORD;
        if (type.contains("excel") || type.contains("spreadsheet")) return Kind.EXCEL;
        if (type.contains("powerpoint") || type.contains("presentation")) return Kind.PPT;
        if (type.contains("zip") || type.contains("rar") || type.contains("compressed")) return Kind.ZIP;
        if (type.contains("android.package-archive")) return Kind.APK;
        return Kind.OTHER;
    }

    private static void show(IconText icon, Kind kind) {
        if (icon == null) {
            return;
        }
        icon.setText(kind.label);
        icon.setTextColor(kind.color);
    }

    /**
     * By the file name's extension; a folder (or a folder-like entry) gets the folder mark.
     */
    public static void setFileTypeIcon(String fileName, IconText icon, boolean isFolder) {
        if (isFolder) {
            show(icon, Kind.FOLDER);
            return;
        }
        show(icon, kindOfFileName(fileName));
    }

    private static Kind kindOfFileName(String fileName) {
        String ext = "";
        if (fileName != null) {
            int dot = fileName.lastIndexOf('.');
            if (dot >= 0 && dot < fileName.length() - 1) {
                ext = fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
            }
        }
        return kindOfExtension(ext);
    }

    public static void setFileIconByMimeType(String mimeType, IconText icon) {
        show(icon, kindOfMimeType(mimeType));
    }

    /**
     * A shared online document: by its MIME type when known, else by its name.
     */
    public static void setWdFileTypeIcon(String fileName, String mimeType, ImageView icon) {
        if (icon == null) {
            return;
        }
        Kind kind = kindOfMimeType(mimeType);
        if (kind == Kind.OTHER) {
            kind = kindOfFileName(fileName);
        }
        // The picture is the kind's colour; its name is the kind's label.
        icon.setImageDrawable(new ColorDrawable(kind.color));
        icon.setContentDescription(kind.label);
    }
}
