/*
 * Reads every video row from the external MediaStore table and turns it into a Video, sorted by
 * modification date in SQL's default ascending order. Rows of zero bytes or without a file path
 * are skipped. The result is null when the context or the cursor is null, or when one of the
 * caught exceptions is raised before the list exists. An exception raised midway returns the rows
 * read so far.
 */
package com.mivaro.snmessenger.picture.browser;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.mivaro.imengine.util.LogX;

import java.util.ArrayList;

/**
 * 视频获取工具
 */
public class VideoProvider {
    private static final String TAG = "VideoProvider";

    private Context context;

    public VideoProvider(Context context) {
        super();
        this.context = context;
    }

    public ArrayList<Video> getList() {
        ArrayList<Video> list = null;
        if (context != null) {
            Cursor cursor = null;
            try {
                // A null projection requests all columns; the sort column is given with no
                // direction, so the order is ascending.
                cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.Media.DATE_MODIFIED);
                if (cursor != null) {
                    list = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        final long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                        // Size is read first, so zero-byte rows are skipped before any other
                        // column is read.
                        if (size == 0) {// 忽略0字节的视频
                            continue;
                        }
                        int _id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                        String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                        String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM));
                        String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST));
                        String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                        String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                        // Duration is read as an int and then widened to long.
                        long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                        long dateModify = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
                        // Rows with an empty path are dropped after all their columns have been
                        // read.
                        if (TextUtils.isEmpty(path)) {
                            continue;
                        }
                        Video video = new Video(_id, title, album, artist, displayName, mimeType, path, size, duration, dateModify);
                        list.add(video);
                    }
                }
            } catch (SecurityException e) {
                // Each caught exception is logged, and the method still returns whatever list was
                // built.
                LogX.e(TAG, e);
            } catch (IllegalArgumentException e) {
                LogX.e(TAG, e);
            } catch (UnsupportedOperationException e) {
                LogX.e(TAG, e);
            } catch (NullPointerException e) {
                LogX.e(TAG, e);
            } catch (SQLException e) {
                LogX.w(TAG, "getList error--->" + e.toString());
            } finally {
                // The cursor is closed on every exit path, including after an exception.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return list;
    }

}
