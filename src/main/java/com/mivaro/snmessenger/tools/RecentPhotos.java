/*
 * Finds images in the shared media store that are newer than a recorded time and were modified
 * recently: a single path for a session hint, or a list of up to four for the dynamic view. Both
 * methods read the newest images first and share sLastTimestamp. Once either one records the
 * newest photo's time there, neither returns anything until a newer photo appears.
 */
package com.mivaro.snmessenger.tools;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;

public class RecentPhotos {
    /**
     * Caps how many paths the dynamic list collects, not how many rows are read.
     */
    private static final int PHOTO_SCAN_SIZE_FOR_DYNAMIC = 4;
    private static final long ONE_SECOND_IN_MILLIS = 1000L;
    /**
     * 60,000 ms. DATE_MODIFIED is in seconds, so each cutoff is divided by ONE_SECOND_IN_MILLIS;
     * e.g. now 500,000 ms gives (500,000 - 60,000) / 1000 = 440 s.
     */
    private static final long PHOTO_TIMEOUT_THRESHOLD_FOR_SESSION = 60 * ONE_SECOND_IN_MILLIS;
    /**
     * Five minutes, 300,000 ms.
     */
    private static final long PHOTO_TIMEOUT_THRESHOLD_FOR_DYNAMIC = PHOTO_TIMEOUT_THRESHOLD_FOR_SESSION * 5;

    private static long sLastTimestamp = 0;

    public static String getPhotoForSession() {
        Cursor cursor = null;
        String value = null;
        long now = System.currentTimeMillis();

        try {
            ContentResolver resolver = SnApp.getAppContext().getContentResolver();
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                    null, null, "date_modified desc");

            if (cursor != null && cursor.moveToFirst()) {
                long column =
                        cursor.getLong(cursor
                                .getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
                // Only the newest image is checked. It must beat the recorded time and fall inside
                // the one-minute window, and only then is its time recorded.
                if (column > sLastTimestamp
                        && column > (now - PHOTO_TIMEOUT_THRESHOLD_FOR_SESSION) / ONE_SECOND_IN_MILLIS) {
                    value =
                            cursor.getString(cursor
                                    .getColumnIndex(MediaStore.Images.Media.DATA));
                    {
                        sLastTimestamp = column;
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return value;
    }

    public static ArrayList<String> getPhotosForDynamic() {
        Cursor cursor = null;
        ArrayList<String> values = new ArrayList<String>();
        long now = System.currentTimeMillis();

        try {
            ContentResolver resolver = SnApp.getAppContext().getContentResolver();
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                    null, null, "date_modified desc");

            int scanned = 0;
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long column =
                            cursor.getLong(cursor
                                    .getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
                    // 只用最新一张照片判断是否有新照片
                    if (scanned == 0) {
                        // If the newest image is not newer than the recorded time, the loop stops
                        // with an empty list. Otherwise its time is recorded even when it is too
                        // old to be listed.
                        if (column <= sLastTimestamp) {
                            break;
                        } else {
                            sLastTimestamp = column;
                        }
                    }

                    // Rows older than the window are skipped but still counted; the loop ends when
                    // the cursor runs out or four paths are gathered.
                    if (column > (now - PHOTO_TIMEOUT_THRESHOLD_FOR_DYNAMIC) / ONE_SECOND_IN_MILLIS) {
                        values.add(cursor.getString(cursor
                                .getColumnIndex(MediaStore.Images.Media.DATA)));
                    }
                    scanned++;
                } while (cursor.moveToNext() && values.size() < PHOTO_SCAN_SIZE_FOR_DYNAMIC);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return values;
    }
}
