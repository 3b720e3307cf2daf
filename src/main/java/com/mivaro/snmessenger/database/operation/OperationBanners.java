/*
 * Stores carousel banner records in the BannerDetail table through the ContentResolver, keyed by
 * banner_id. Inserts write one row per entity with no existence check. Reads rebuild BannerEntity
 * objects ordered by start_time, or return only the IDs or a single version. Updates and deletes
 * select rows by banner_id or clear the whole table.
 */
package com.mivaro.snmessenger.database.operation;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.model.SNLocalIMDatabaseConfig.BannerDetail;
import com.mivaro.snmessenger.session.banner.BannerEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播数据库操作类
 */
public class OperationBanners {
    private static final String TAG = "OperationBanners";

    /**
     * Issues one separate insert per entity, with no check for an existing banner_id; updateBanner
     * is the path for rows already stored. Resolver exceptions propagate to the caller.
     */
    public static void insertBanners(final Context context, final List<BannerEntity> bannerList) {
        for (BannerEntity bannerEntity : bannerList) {
            ContentValues values = new ContentValues();
            values.put("banner_id", bannerEntity.getBannerId());
            values.put("title", bannerEntity.getTitle());
            values.put("start_time", bannerEntity.getStartTime());
            values.put("end_time", bannerEntity.getEndTime());
            values.put("ver", bannerEntity.getVer());
            values.put("pid", bannerEntity.getPid());
            values.put("name", bannerEntity.getName());
            values.put("pic", bannerEntity.getPic());
            values.put("local_path", bannerEntity.getLocalPath());
            values.put("url", bannerEntity.getUrl());
            values.put("open_mode", bannerEntity.getOpenMode());
            values.put("position_ver", bannerEntity.getPositionVer());
            // open_flag is written only on insert; updateBanner leaves it unchanged.
            values.put("open_flag", bannerEntity.getOpFlag());

            context.getContentResolver().insert(BannerDetail.CONTENT_URI,
                    values);
        }
    }

    /**
     * Returns IDs in provider order, or an empty list when the table is empty or the query fails.
     */
    public static List<String> getBannerIdList(final Context context) {
        Cursor cursor = null;
        List<String> bannerIds = new ArrayList<String>();
        try {
            String str = "banner_id";
            cursor = context.getContentResolver().query(BannerDetail.CONTENT_URI,
                    new String[] {str}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String bannerId = cursor.getString(cursor
                            .getColumnIndex("banner_id"));
                    bannerIds.add(bannerId);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogX.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bannerIds;
    }

    public static List<BannerEntity> getAllBannerList(final Context context) {
        BannerEntity bannerEntity;
        Cursor cursor = null;
        List<BannerEntity> bannerList = new ArrayList<BannerEntity>();
        try {
            // Reads columns by name with getColumnIndex, so this does not depend on the table's
            // column order.
            cursor = context.getContentResolver().query(BannerDetail.CONTENT_URI,
                    null, null, null, "start_time"+" ASC");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String bannerId = cursor.getString(cursor
                            .getColumnIndex("banner_id"));
                    // Numeric fields are read as strings and parsed with Long.valueOf. A null or
                    // non-numeric value throws NumberFormatException, which the catch below logs,
                    // and the banners built before that row are still returned.
                    long startTime = Long.valueOf(cursor.getString(cursor
                            .getColumnIndex("start_time")));

                    String title = cursor.getString(cursor
                            .getColumnIndex("title"));
                    long endTime = Long.valueOf(cursor.getString(cursor
                            .getColumnIndex("end_time")));

                    String name = cursor.getString(cursor
                            .getColumnIndex("name"));
                    int openMode = cursor.getInt(cursor
                            .getColumnIndex("open_mode"));
                    String pic = cursor.getString(cursor
                            .getColumnIndex("pic"));

                    String localPath = cursor.getString(cursor
                            .getColumnIndex("local_path"));
                    String pid = cursor.getString(cursor
                            .getColumnIndex("pid"));
                    String url = cursor.getString(cursor
                            .getColumnIndex("url"));
                    long positionVer = Long.valueOf(cursor.getString(cursor
                            .getColumnIndex("position_ver")));
                    long ver = Long.valueOf(cursor.getString(cursor
                            .getColumnIndex("ver")));
                    int opFlag = cursor.getInt(cursor
                            .getColumnIndex("open_flag"));
                    // The argument order must match the BannerEntity constructor: id, title,
                    // start, end, ver, pid, name, pic, localPath, url, openMode, positionVer,
                    // opFlag.
                    bannerEntity = new BannerEntity(bannerId, title, startTime,
                            endTime, ver, pid, name, pic, localPath, url,
                            openMode, positionVer, opFlag);
                    bannerList.add(bannerEntity);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogX.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bannerList;
    }

    public static long getBannerVerById(final Context context,
                                        final String bannerId) {
        // Returns 0 when no row matches or on any error. If several rows match, the loop keeps the
        // last row's ver.
        long out = 0;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(BannerDetail.CONTENT_URI,
                    new String[] {"ver"},
                    "banner_id" + "=?", new String[] {bannerId}, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    out = Long.valueOf(cursor.getString(cursor.getColumnIndex("ver")));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogX.e(TAG,e);
            // Returning from the catch still runs the finally block, so the cursor is closed.
            return 0L;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return out;
    }

    public static void deleteBannerById(final Context context,
                                        final String bannerId) {
        // Not wrapped in a try, so resolver exceptions reach the caller.
        context.getContentResolver().delete(BannerDetail.CONTENT_URI,
                "banner_id" + "=?", new String[]{bannerId});

    }

    public static void deleteBanner(final Context context) {
        // A null selection removes every banner row.
        context.getContentResolver().delete(BannerDetail.CONTENT_URI,
                null, null);
    }

    public static void updateBanner(final Context context, BannerEntity bannerEntity) {
        // Writes every column except banner_id and open_flag on rows whose banner_id matches.
        // Nothing is inserted when no row matches.
        ContentValues values = new ContentValues();
        values.put("title", bannerEntity.getTitle());
        values.put("start_time", bannerEntity.getStartTime());
        values.put("end_time", bannerEntity.getEndTime());
        values.put("ver", bannerEntity.getVer());
        values.put("pid", bannerEntity.getPid());
        values.put("name", bannerEntity.getName());
        values.put("pic", bannerEntity.getPic());
        values.put("local_path", bannerEntity.getLocalPath());
        values.put("url", bannerEntity.getUrl());
        values.put("open_mode", bannerEntity.getOpenMode());
        values.put("position_ver", bannerEntity.getPositionVer());
        context.getContentResolver().update(BannerDetail.CONTENT_URI,
                values,"banner_id" + "=?", new String[]{bannerEntity.getBannerId()});
    }
}
