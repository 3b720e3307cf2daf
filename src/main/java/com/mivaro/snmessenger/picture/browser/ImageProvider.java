package com.mivaro.snmessenger.picture.browser;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.mivaro.imengine.util.LogX;

import java.util.ArrayList;

public class ImageProvider {
    private final static String TAG = "ImageProvider";
    private Context context;
    public ImageProvider(Context context) {
        this.context = context;
    }
    /**
     * Returns null when the context is null or the query throws; otherwise a list, possibly empty,
     * ordered by DATE_MODIFIED ascending because the sort clause has no DESC.
     */
    public ArrayList<Image> getList() {
        ArrayList<Image> list = null;
        if (context !=null) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                        null, null, MediaStore.Images.Media.DATE_MODIFIED);
            } catch (SecurityException e) {
                LogX.e(TAG, e);
            } catch (IllegalArgumentException exception) {
                LogX.e(TAG, exception);
            } catch (UnsupportedOperationException unsupportedOperation) {
                LogX.e(TAG, unsupportedOperation);
            } catch (NullPointerException e) {
                LogX.e(TAG, e);
            } catch (SQLException e) {
                LogX.e(TAG, e);
            } finally {
                // Rows are read here so they are processed only when the query produced a cursor;
                // a null cursor leaves the result null.
                if (cursor != null) {
                    try {
                        list = new ArrayList<Image>();
                        // An exception while iterating is logged and the rows added so far are
                        // kept.
                        while (cursor.moveToNext()) {
                            long size = cursor
                                    .getLong(cursor
                                            .getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                            // Zero-size entries are skipped before the other columns are read.
                            if (size == 0)
                                continue;

                            int id = cursor
                                    .getInt(cursor
                                            .getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                            String title = cursor
                                    .getString(cursor
                                            .getColumnIndexOrThrow(MediaStore.Images.Media.TITLE));
                            String path = cursor
                                    .getString(cursor
                                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                            String displayname = cursor
                                    .getString(cursor
                                            .getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                            String mimetype = cursor
                                    .getString(cursor
                                            .getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE));
                            long date = cursor
                                    .getLong(cursor
                                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
                            // Rows with a null or empty file path are dropped as well.
                            if (!TextUtils.isEmpty(path)) {
                                list.add(new Image(id, title, displayname,
                                        mimetype, path, size, date));
                            }
                        }

                    } catch (SecurityException e) {
                        LogX.e(TAG, e);
                    } catch (IllegalArgumentException exception) {
                        LogX.e(TAG, exception);
                    } catch (UnsupportedOperationException unsupportedOperation) {
                        LogX.e(TAG, unsupportedOperation);
                    } catch (NullPointerException e) {
                        LogX.e(TAG, e);
                    } catch (SQLException e) {
                        LogX.e(TAG, e);
                    } finally {
                        // The cursor is closed on every path once it exists, including after a
                        // failed row.
                        cursor.close();
                    }
                }
            }
        }
        return list;
    }
}
