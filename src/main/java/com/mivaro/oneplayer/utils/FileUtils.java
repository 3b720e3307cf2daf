package com.mivaro.oneplayer.utils;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Environment;

/** File helpers of the player SDK. */
public final class FileUtils {
    private FileUtils() {
    }

    /** True when external storage is mounted and the app may write to it. */
    public static boolean checkSdCardPermission(Context context) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        return PackageUtils.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * A local file path for uri: "file:" URIs give their path, "content:" URIs the media store's
     * DATA column when it has one; anything else (http, rtmp...) is returned as it is.
     */
    public static String getFilePathByUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme) && context != null) {
            Cursor c = null;
            try {
                c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (c != null && c.moveToFirst()) {
                    int i = c.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (i >= 0 && c.getString(i) != null) {
                        return c.getString(i);
                    }
                }
            } catch (RuntimeException e) {
                // not a media store URI: the player gets the URI itself
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return uri.toString();
    }
}
