/*
 * Stores social "dynamic state" posts in local SQLite tables, together with each post's media,
 * comments and praises, and stores notifications as well. On read it rebuilds posts into
 * DynamicStateBx bundles. Most public methods that write get the shared database from
 * DatabaseManager, open a transaction and delegate to private Impl methods that take the open
 * database, so one outer transaction can span many rows; nothing commits unless
 * setTransactionSuccessful runs before endTransaction. A post is inserted once, and later writes
 * only refresh its counters and hasPraised flag, while its comment and praise rows are replaced
 * wholesale. Reads map cursor rows to beans by column name and use the stored counters and
 * pictureNum to decide which child tables to query.
 */
package com.mivaro.logic.db.manager.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mivaro.imengine.model.DynamicStateBean;
import com.mivaro.imengine.model.DynamicStateCommentBean;
import com.mivaro.imengine.model.DynamicStateMediaBean;
import com.mivaro.imengine.model.DynamicStatePraiseBean;
import com.mivaro.imengine.model.NotificationBean;
import com.mivaro.imengine.model.ext.DynamicStateBx;
import com.mivaro.imengine.model.ext.SmallVideoBx;
import com.mivaro.logic.db.manager.DatabaseManager;
import com.mivaro.logic.db.table.DynamicStateCommentTable;
import com.mivaro.logic.db.table.DynamicStateMediaTable;
import com.mivaro.logic.db.table.DynamicStatePraiseTable;
import com.mivaro.logic.db.table.DynamicStateTable;
import com.mivaro.logic.db.table.NotificationTable;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户动态操作接口
 */
public class DynamicStateUtils {
    /**
     * 若不存在，则添加动态；若存在，则更新评论、赞。
     */
    public static final boolean addOrUpdateDynamicStateBx(DynamicStateBx dynamicStateBx) {
        // A null bundle returns false before the database is touched. Any other input returns true
        // once the transaction ends normally, whatever the inner call reported.
        if (dynamicStateBx == null) {
            return false;
        }
        SQLiteDatabase db = DatabaseManager.getDatabase();
        // The insert-or-update and the comment and praise replacement share one transaction so
        // they commit together; if anything throws, endTransaction runs without the success mark
        // and the whole write is rolled back.
        db.beginTransaction();
        try {
            addOrUpdateDynamicStateBxImpl(db, dynamicStateBx);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * Looks up one stored post by id, reusing the cursor mapper. It returns null for a
     * non-positive id or when no row matches, and addOrUpdateDynamicStateBxImpl uses that null as
     * its "not stored yet" test.
     */
    private static final DynamicStateBean getDynamicStateBeanImpl(SQLiteDatabase db, long stateId) {
        DynamicStateBean dynamicState = null;
        if (stateId > 0) {
            Cursor cursor = null;
            try {
                // The id is formatted into the where clause as a number, e.g. stateId 42 gives
                // "stateId=42", so no selection arguments are needed.
                cursor = DynamicStateTable.query(db, null, String.format("stateId=%d", stateId),
                        null, null, null, null);
                ArrayList<DynamicStateBean> tmp = getDynamicStateBeansByCursor(cursor);
                if ((tmp != null) && !tmp.isEmpty()) {
                    // Only the first mapped row is used; stateId is treated as unique.
                    dynamicState = tmp.get(0);
                }
            } finally {
                // Closing in finally releases the cursor even when mapping throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return dynamicState;
    }

    /**
     * Chooses insert or update by checking whether a post row with the same stateId already
     * exists, then always rewrites the comment and praise rows for that id. getDynamicStateBean
     * must be non-null, since its stateId is read directly.
     */
    private static final boolean addOrUpdateDynamicStateBxImpl(SQLiteDatabase db,
            DynamicStateBx dynamicStateBx) {
        if (dynamicStateBx == null) {
            return false;
        }
        // This one stateId drives the existence check, the counter update and the child-row
        // replacement below.
        DynamicStateBean dynamicState = dynamicStateBx.getDynamicStateBean();
        long stateId = dynamicState.getStateId();
        DynamicStateBean dTmp = getDynamicStateBeanImpl(db, stateId);
        // On the first sighting the whole post row is stored together with its media rows. Media
        // are written only here, so a later call for the same stateId never changes the stored
        // pictures or video.
        if (dTmp == null) {
            DynamicStateTable.insert(db, null,
                    BeanUtils.generateContentValues(dynamicState));
            // 插入图片、缩略图等数据
            if (dynamicState.getPictureNum() > 0) {
                // pictureNum gates this insert: with pictureNum 0 the bundle's picture list is
                // never read, and with any positive count every element of the list is inserted,
                // however many there are.
                ArrayList<DynamicStateMediaBean> pictures = dynamicStateBx.getPictures();
                for (DynamicStateMediaBean picture : pictures) {
                    DynamicStateMediaTable.insert(db, null,
                            BeanUtils.generateContentValues(picture));
                }
            }
            // 类型 3：小视频
            if (dynamicState.getType() == 3) {
                // A type-3 post stores exactly two media rows taken from the SmallVideoBx, the
                // video and its thumbnail; the reader later tells them apart by fileType.
                SmallVideoBx info = dynamicStateBx.getSmallVideoBx();
                DynamicStateMediaTable.insert(db, null,
                        BeanUtils.generateContentValues(info.getSmallVideo()));
                DynamicStateMediaTable.insert(db, null,
                        BeanUtils.generateContentValues(info.getThumbnail()));
            }
        } else {
            // For an existing post only the two counters and the praised flag are refreshed;
            // content, location and media keep their stored values.
            ContentValues cv = new ContentValues();
            cv.put("countComment", dynamicState.getCountComment());
            cv.put("countPraise", dynamicState.getCountPraise());
            // The flag is stored as an integer, 1 for true and 0 for false; the reader treats only
            // 1 as true.
            cv.put("hasPraised", dynamicState.isHasPraised() ? 1 : 0);
            DynamicStateTable.update(db, cv, String.format("stateId=%d", stateId), null);
        }
        // Both branches end by replacing the child rows, so a bundle whose comment or praise list
        // is null or empty clears whatever was stored for this post.
        addOrUpdateStateCommentsImpl(db, stateId, dynamicStateBx.getComments());
        addOrUpdateStatePraisesImpl(db, stateId, dynamicStateBx.getPraises());
        return true;
    }

    /**
     * Replaces rather than merges: every stored comment for the post is deleted, then each given
     * comment is inserted. A non-positive stateId returns false and leaves the table untouched.
     * Only the delete uses the stateId argument; inserted rows carry the comments' own stateId
     * fields.
     */
    private static final boolean addOrUpdateStateCommentsImpl(SQLiteDatabase db, long stateId,
            ArrayList<DynamicStateCommentBean> comments) {
        if (stateId <= 0) {
            return false;
        }
        // Deleting first drops comments that are no longer in the given list; without it, repeated
        // calls would insert the same comments again.
        DynamicStateCommentTable.delete(db, String.format("stateId=%d", stateId), null);
        if ((comments != null) && !comments.isEmpty()) {
            for (DynamicStateCommentBean comment : comments) {
                DynamicStateCommentTable.insert(db, null,
                        BeanUtils.generateContentValues(comment));
            }
        }
        return true;
    }

    /**
     * Uses the same delete-then-insert replacement as the comment method, here on the praise table
     * and with the same false return for a non-positive id.
     */
    private static final boolean addOrUpdateStatePraisesImpl(SQLiteDatabase db, long stateId,
            ArrayList<DynamicStatePraiseBean> praises) {
        if (stateId <= 0) {
            return false;
        }
        DynamicStatePraiseTable.delete(db, String.format("stateId=%d", stateId), null);
        if ((praises != null) && !praises.isEmpty()) {
            for (DynamicStatePraiseBean praise : praises) {
                DynamicStatePraiseTable.insert(db, null,
                        BeanUtils.generateContentValues(praise));
            }
        }
        return true;
    }

    /**
     * 批量插入动态列表
     */
    public static final boolean addDynamicStateBxs(
            ArrayList<DynamicStateBx> dynamicStateBxs) {
        // Only a null list is rejected. An empty list still opens and commits an empty transaction
        // and returns true, and a null element inside the list is passed over by the Impl's own
        // null check.
        if (dynamicStateBxs == null) {
            return false;
        }
        SQLiteDatabase db = DatabaseManager.getDatabase();
        // All posts of the batch share one transaction, so a failure part way through rolls back
        // every post already written in this call.
        db.beginTransaction();
        try {
            for (DynamicStateBx dynamicStateBx : dynamicStateBxs) {
                addOrUpdateDynamicStateBxImpl(db, dynamicStateBx);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * 获取动态
     */
    public static final DynamicStateBx getDynamicStateBx(long stateId) {
        // Returns null when stateId is not positive or when no row matches.
        DynamicStateBx dynamicStateBx = null;
        if (stateId > 0) {
            SQLiteDatabase db = DatabaseManager.getDatabase();
            Cursor cursor = null;
            // The post query and the child-table queries made for it run inside one transaction,
            // so the bundle is read as one unit.
            db.beginTransaction();
            try {
                cursor = DynamicStateTable.query(db, null,
                        String.format("stateId=%d", stateId), null, null, null, null);
                ArrayList<DynamicStateBean> tmp = getDynamicStateBeansByCursor(cursor);
                // getDynamicStateBxsImpl returns null for a null bean list, so this check also
                // covers the case where no row was found.
                ArrayList<DynamicStateBx> tmpBxs = getDynamicStateBxsImpl(db, tmp);
                if ((tmpBxs != null) && !tmpBxs.isEmpty()) {
                    dynamicStateBx = tmpBxs.get(0);
                }
                db.setTransactionSuccessful();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.endTransaction();
            }
        }
        return dynamicStateBx;
    }

    /**
     * Turns plain post beans into full bundles by querying each post's child tables. Media are
     * loaded when pictureNum is positive or the type is 3, comments when countComment is positive,
     * and praises when countPraise is positive. The stored counters therefore decide what is
     * loaded: a post whose countComment is 0 comes back without comments even if comment rows
     * exist. A null or empty input returns null.
     */
    private static final ArrayList<DynamicStateBx> getDynamicStateBxsImpl(SQLiteDatabase db,
            ArrayList<DynamicStateBean> tmp) {
        ArrayList<DynamicStateBx> dynamicStateBxs = null;
        if ((tmp != null) && !tmp.isEmpty()) {
            dynamicStateBxs = new ArrayList<DynamicStateBx>();
            for (DynamicStateBean ds : tmp) {
                DynamicStateBx dsb = new DynamicStateBx();
                dsb.setDynamicStateBean(ds);
                long stateId = ds.getStateId();
                int type = ds.getType();
                // One unfiltered query serves both cases; the type-3 branch sorts the rows itself
                // instead of querying twice.
                if ((ds.getPictureNum() > 0) || (type == 3)) {
                    // 文件类型 0：全部
                    ArrayList<DynamicStateMediaBean> pictures = getDynamicStateMediaImpl(db,
                            stateId, 0);
                    if (type == 3) {
                        SmallVideoBx smallVideo = new SmallVideoBx();
                        // Each row with fileType 3 becomes the video and every other row becomes
                        // the thumbnail. If several rows fall into one group, the last one read
                        // wins; for example, a fileType 3 row followed by two other rows leaves
                        // the second of those two as the thumbnail.
                        for (DynamicStateMediaBean picture : pictures) {
                            if (picture.getFileType() == 3) {
                                smallVideo.setSmallVideo(picture);
                            } else {
                                smallVideo.setThumbnail(picture);
                            }
                        }
                        dsb.setSmallVideoBx(smallVideo);
                    } else {
                        // Posts that are not type 3 get the whole unfiltered list as pictures, so
                        // every media row stored for the post appears here.
                        dsb.setPictures(pictures);
                    }
                }
                if (ds.getCountComment() > 0) {
                    ArrayList<DynamicStateCommentBean> comments = getDynamicStateCommentsImpl(db,
                            stateId);
                    dsb.setComments(comments);
                }
                if (ds.getCountPraise() > 0) {
                    ArrayList<DynamicStatePraiseBean> praises = getDynamicStatePraisesImpl(db,
                            stateId);
                    dsb.setPraises(praises);
                }
                dynamicStateBxs.add(dsb);
            }
        }
        return dynamicStateBxs;
    }

    /**
     * Maps every row of a post cursor to a DynamicStateBean. It returns null, not an empty list,
     * when the cursor is null or has no rows, so callers must check for null. Column indices are
     * looked up by name once before the loop, so the query may return its columns in any order.
     */
    private static final ArrayList<DynamicStateBean> getDynamicStateBeansByCursor(Cursor cursor) {
        ArrayList<DynamicStateBean> tmp = null;
        if ((cursor != null) && (cursor.getCount() > 0)) {
            tmp = new ArrayList<DynamicStateBean>();
            DynamicStateBean dynamicStateItem = null;
            final int columnStateId = cursor.getColumnIndex("stateId");
            final int columnUid = cursor.getColumnIndex("uid");
            final int columnNick = cursor.getColumnIndex("nick");
            final int columnContent = cursor.getColumnIndex("content");
            final int columnCountComment = cursor.getColumnIndex("countComment");
            final int columnCountPraise = cursor.getColumnIndex("countPraise");
            final int columnTime = cursor.getColumnIndex("time");
            final int columnHasPraised = cursor.getColumnIndex("hasPraised");
            final int columnPictureNum = cursor.getColumnIndex("pictureNum");
            final int columnAddress = cursor.getColumnIndex("address");
            final int columnProvince = cursor.getColumnIndex("province");
            final int columnCity = cursor.getColumnIndex("city");
            final int columnDistrict = cursor.getColumnIndex("district");
            final int columnLatitude = cursor.getColumnIndex("latitude");
            final int columnLongitude = cursor.getColumnIndex("longitude");
            final int columnType = cursor.getColumnIndex("type");
            final int columnInfo = cursor.getColumnIndex("info");
            // moveToFirst is needed because a fresh cursor sits before the first row; the loop
            // then reads until the cursor passes the last row.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                dynamicStateItem = new DynamicStateBean();
                long stateId = cursor.getLong(columnStateId);
                dynamicStateItem.setStateId(stateId);
                dynamicStateItem.setUid(cursor.getString(columnUid));
                dynamicStateItem.setNick(cursor.getString(columnNick));
                dynamicStateItem.setContent(cursor.getString(columnContent));
                int countComment = cursor.getInt(columnCountComment);
                dynamicStateItem.setCountComment(countComment);
                int countPraise = cursor.getInt(columnCountPraise);
                dynamicStateItem.setCountPraise(countPraise);
                dynamicStateItem.setTime(cursor.getLong(columnTime));
                // Only a stored 1 maps to true; 0 or any other integer reads as false.
                dynamicStateItem
                        .setHasPraised(cursor.getInt(columnHasPraised) == 1 ? true : false);
                int pictureNum = cursor.getInt(columnPictureNum);
                dynamicStateItem.setPictureNum(pictureNum);
                dynamicStateItem.setAddress(cursor.getString(columnAddress));
                dynamicStateItem.setProvince(cursor.getString(columnProvince));
                dynamicStateItem.setCity(cursor.getString(columnCity));
                dynamicStateItem.setDistrict(cursor.getString(columnDistrict));
                dynamicStateItem.setLatitude(cursor.getDouble(columnLatitude));
                dynamicStateItem.setLongitude(cursor.getDouble(columnLongitude));
                dynamicStateItem.setType(cursor.getInt(columnType));
                dynamicStateItem.setInfo(cursor.getString(columnInfo));
                tmp.add(dynamicStateItem);
                cursor.moveToNext();
            }
        }
        return tmp;
    }

    /**
     * 从大到小排列
     * 
     * @param uid
     * @param lastStateId
     * @param count
     */
    public static final ArrayList<DynamicStateBx> getDynamicStateBxs(String uid,
            long lastStateId, int count) {
        // Pages through posts with the highest ids first, returning only ids strictly below
        // lastStateId and at most count of them. For example, lastStateId 100 and count 20 return
        // up to 20 posts with ids 99 and down; passing the smallest id of that page fetches the
        // next page. Returns null when no post matches.
        SQLiteDatabase db = DatabaseManager.getDatabase();
        ArrayList<DynamicStateBx> dynamicStateBxs = null;
        Cursor cursor = null;
        db.beginTransaction();
        try {
            String[] columns = null;
            String selection = null;
            String[] selectionArgs = null;
            // A null or empty uid lists the posts of all users. Otherwise the uid is bound as a
            // selection argument rather than formatted into the SQL.
            if (TextUtils.isEmpty(uid)) {
                selection = String
                        .format("%s<%d", "stateId", lastStateId);
            } else {
                selection = String.format("%s<%d AND %s=?",
                        "stateId", lastStateId,
                        "uid");
                selectionArgs = new String[] { uid };
            }
            String groupBy = null;
            String having = null;
            // Descending stateId order puts the highest ids first, which the strictly-less-than
            // bound relies on to page downward without repeats.
            String orderBy = "stateId DESC";
            // count is passed as the LIMIT text, e.g. 20 becomes "20".
            String limit = String.valueOf(count);
            cursor = DynamicStateTable.query(db, columns, selection, selectionArgs, groupBy,
                    having, orderBy, limit);
            ArrayList<DynamicStateBean> tmp = getDynamicStateBeansByCursor(cursor);
            dynamicStateBxs = getDynamicStateBxsImpl(db, tmp);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }
        return dynamicStateBxs;
    }

    /**
     * Loads the media rows of one post, optionally filtered by fileType, where 0 means no filter.
     * It returns null for a non-positive stateId or a null cursor; otherwise it returns a list
     * that is empty when nothing matches.
     */
    private static final ArrayList<DynamicStateMediaBean> getDynamicStateMediaImpl(
            SQLiteDatabase db, long stateId, int fileType) {
        if (stateId <= 0) {
            return null;
        }
        ArrayList<DynamicStateMediaBean> pictures = null;
        Cursor cursor = null;
        try {
            // 文件类型 0 表示不按类型过滤
            final String selection = new StringBuilder()
                    .append(fileType == 0 ? "" : String.format(
                            "fileType=%d AND ", fileType))
                    .append(String.format("stateId=%d", stateId)).toString();
            // With stateId 42, fileType 1 builds "fileType=1 AND stateId=42", and fileType 0
            // builds just "stateId=42".
            cursor = DynamicStateMediaTable.query(db, null, selection, null, null, null, null);
            if (cursor != null) {
                pictures = new ArrayList<DynamicStateMediaBean>();
                DynamicStateMediaBean picture = null;
                final int columnFileId = cursor
                        .getColumnIndex("fileId");
                final int columnFileSize = cursor
                        .getColumnIndex("fileSize");
                final int columnFileType = cursor
                        .getColumnIndex("fileType");
                final int columnFileUploadPath = cursor
                        .getColumnIndex("fileUploadPath");
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    picture = new DynamicStateMediaBean();
                    // The bean's stateId comes from the argument, not from the row.
                    picture.setStateId(stateId);
                    picture.setFileId(cursor.getString(columnFileId));
                    picture.setFileSize(cursor.getLong(columnFileSize));
                    picture.setFileType(cursor.getInt(columnFileType));
                    picture.setFileUploadPath(cursor.getString(columnFileUploadPath));
                    pictures.add(picture);
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return pictures;
    }

    /**
     * 获取动态的图片（文件类型 1）
     * 
     * @param stateId
     */
    public static final ArrayList<DynamicStateMediaBean> getDynamicStatePictures(long stateId) {
        // Passes fileType 1 so only media rows of that type are returned; null and empty results
        // follow getDynamicStateMediaImpl.
        SQLiteDatabase db = DatabaseManager.getDatabase();
        return getDynamicStateMediaImpl(db, stateId, 1);
    }

    /**
     * Reads all comments of a post, oldest first by time. Unlike the praise reader, it returns an
     * empty list rather than null when the post has no comments, as long as the cursor exists. The
     * stateId is not checked for being positive here.
     */
    private static final ArrayList<DynamicStateCommentBean> getDynamicStateCommentsImpl(
            SQLiteDatabase db, long stateId) {
        ArrayList<DynamicStateCommentBean> comments = null;
        Cursor cursor = null;
        try {
            final String selection = String.format("stateId=%d", stateId);
            cursor = DynamicStateCommentTable.query(db, null, selection, null, null, null,
                    "time ASC");
            if (cursor != null) {
                comments = new ArrayList<DynamicStateCommentBean>();
                DynamicStateCommentBean comment = null;
                final int columnCommentId = cursor
                        .getColumnIndex("commentId");
                final int columnJid = cursor
                        .getColumnIndex("jid");
                final int columnNick = cursor
                        .getColumnIndex("nick");
                final int columnReplyCommentId = cursor
                        .getColumnIndex("replyCommentId");
                final int columnReplyJid = cursor
                        .getColumnIndex("replyJid");
                final int columnReplyNick = cursor
                        .getColumnIndex("replyNick");
                final int columnComment = cursor
                        .getColumnIndex("comment");
                final int columnTime = cursor
                        .getColumnIndex("time");
                // On an empty cursor moveToFirst leaves isAfterLast true, so the loop never runs
                // and the empty list is returned.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    comment = new DynamicStateCommentBean();
                    comment.setStateId(stateId);
                    comment.setCommentId(cursor.getInt(columnCommentId));
                    comment.setJid(cursor.getString(columnJid));
                    comment.setNick(cursor.getString(columnNick));
                    comment.setReplyCommentId(cursor.getInt(columnReplyCommentId));
                    comment.setReplyJid(cursor.getString(columnReplyJid));
                    comment.setReplyNick(cursor.getString(columnReplyNick));
                    comment.setComment(cursor.getString(columnComment));
                    comment.setTime(cursor.getLong(columnTime));
                    comments.add(comment);
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return comments;
    }

    /**
     * Public wrapper that reads through the shared database without opening a transaction.
     */
    public static final ArrayList<DynamicStateCommentBean> getDynamicStateComments(long stateId) {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        return getDynamicStateCommentsImpl(db, stateId);
    }

    /**
     * Reads the praisers of a post with no ORDER BY, so rows come in whatever order the table
     * returns. Returns null when the cursor is null or empty, so callers cannot rely on getting an
     * empty list.
     */
    private static final ArrayList<DynamicStatePraiseBean> getDynamicStatePraisesImpl(
            SQLiteDatabase db, long stateId) {
        ArrayList<DynamicStatePraiseBean> dynamicStatePraises = null;
        Cursor cursor = null;
        try {
            final String selection = String.format("stateId=%d", stateId);
            cursor = DynamicStatePraiseTable.query(db, null, selection, null, null, null,
                    null);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                dynamicStatePraises = new ArrayList<DynamicStatePraiseBean>();
                DynamicStatePraiseBean dynamicStatePraise = null;
                final int columnJid = cursor.getColumnIndex("jid");
                final int columnNick = cursor
                        .getColumnIndex("nick");
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    dynamicStatePraise = new DynamicStatePraiseBean();
                    dynamicStatePraise.setJid(cursor.getString(columnJid));
                    dynamicStatePraise.setStateId(stateId);
                    dynamicStatePraise.setNick(cursor.getString(columnNick));
                    dynamicStatePraises.add(dynamicStatePraise);
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dynamicStatePraises;
    }

    /**
     * Public wrapper that, like getDynamicStateComments, opens no transaction; a null result means
     * no praises.
     */
    public static final ArrayList<DynamicStatePraiseBean> getDynamicStatePraises(long stateId) {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        return getDynamicStatePraisesImpl(db, stateId);
    }

    /**
     * Inserts the comment and adds one to the post's countComment in the same transaction. This
     * keeps in step with the rows the counter that getDynamicStateBxsImpl uses to decide whether
     * to load comments.
     */
    public static final boolean addComment(DynamicStateCommentBean comment) {
        if (comment == null) {
            return false;
        }
        SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            DynamicStateCommentTable.insert(db, null,
                    BeanUtils.generateContentValues(comment));
            // Table and column names are formatted in, e.g. stateId 42 gives "UPDATE DynamicStates
            // SET countComment=countComment+1 WHERE stateId=42"; the increment is done in SQL, so
            // the old value never has to be read.
            final String sql = "UPDATE %s SET %s=%s+1 WHERE %s=%d";
            db.execSQL(String.format(sql, "DynamicStates",
                    "countComment",
                    "countComment",
                    "stateId", comment.getStateId()));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * Deletes the comment matching both ids and lowers the post's countComment by one, both inside
     * one transaction.
     */
    public static final boolean removeComment(long stateId, long commentId) {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            DynamicStateCommentTable.delete(db, String.format("stateId=%d AND commentId=%d",
                    stateId, commentId), null);
            final String sql = "UPDATE %s SET %s=%s-1 WHERE %s=%d";
            db.execSQL(String.format(sql, "DynamicStates",
                    "countComment",
                    "countComment",
                    "stateId", stateId));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * Stores one praise row and raises countPraise by one. When isSelf is true the same statement
     * also sets hasPraised to 1, so the current user's flag and the counter change together.
     */
    public static final boolean addPraise(DynamicStatePraiseBean dynamicStatePraise,
            boolean isSelf) {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            DynamicStatePraiseTable.insert(db, null,
                    BeanUtils.generateContentValues(dynamicStatePraise));
            if (isSelf) {
                // e.g. stateId 42 with isSelf gives "UPDATE DynamicStates SET
                // countPraise=countPraise+1, hasPraised=1 WHERE stateId=42".
                final String sql = "UPDATE %s SET %s=%s+1, %s=%d WHERE %s=%d";
                db.execSQL(String.format(sql, "DynamicStates",
                        "countPraise",
                        "countPraise",
                        "hasPraised", 1,
                        "stateId", dynamicStatePraise.getStateId()));
            } else {
                final String sql = "UPDATE %s SET %s=%s+1 WHERE %s=%d";
                db.execSQL(String.format(sql, "DynamicStates",
                        "countPraise",
                        "countPraise",
                        "stateId", dynamicStatePraise.getStateId()));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * Mirrors addPraise: it removes the praise row of jid on the post, lowers countPraise by one
     * and, for isSelf, clears hasPraised to 0, all in one transaction.
     */
    public static final boolean removePraise(String jid, long stateId, boolean isSelf) {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            // jid is bound through String.valueOf, so a null jid is matched as the text "null"
            // instead of putting a null into the argument array.
            DynamicStatePraiseTable.delete(db, String.format("%s=? AND %s=%d",
                    "jid",
                    "stateId", stateId), new String[] { String.valueOf(jid) });
            if (isSelf) {
                final String sql = "UPDATE %s SET %s=%s-1, %s=%d WHERE %s=%d";
                db.execSQL(String.format(sql, "DynamicStates",
                        "countPraise",
                        "countPraise",
                        "hasPraised", 0,
                        "stateId", stateId));
            } else {
                final String sql = "UPDATE %s SET %s=%s-1 WHERE %s=%d";
                db.execSQL(String.format(sql, "DynamicStates",
                        "countPraise",
                        "countPraise",
                        "stateId", stateId));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * Deletes a post and all its child rows in one transaction. A non-positive id returns false
     * without opening a transaction; otherwise the Impl's result is returned.
     */
    public static final boolean removeDynamicState(long stateId) {
        if (stateId <= 0) {
            return false;
        }
        boolean ret = false;
        SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            ret = removeDynamicStateImpl(db, stateId);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return ret;
    }

    /**
     * Removes rows with this stateId from all four post tables: the post, its media, its comments
     * and its praises. Each table is cleared by its own delete, so a new child table keyed by
     * stateId needs its own delete here.
     */
    private static final boolean removeDynamicStateImpl(SQLiteDatabase db, long stateId) {
        if (stateId <= 0) {
            return false;
        }
        DynamicStateTable.delete(db, String.format("stateId=%d", stateId), null);
        DynamicStateMediaTable.delete(db, String.format("stateId=%d", stateId), null);
        DynamicStateCommentTable.delete(db, String.format("stateId=%d", stateId), null);
        DynamicStatePraiseTable.delete(db, String.format("stateId=%d", stateId), null);
        return true;
    }

    /**
     * Deletes every post of one uid together with its child rows, first collecting the posts and
     * then removing them one by one. It opens its own transaction on the given database; if the
     * caller already holds one, Android nests it, and the outermost transaction decides whether
     * anything is committed.
     */
    static final boolean removeDynamicStatesByJidImpl(SQLiteDatabase db, String uid) {
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        db.beginTransaction();
        try {
            // The full list is read and its cursor closed before any delete runs, so no rows are
            // deleted while a cursor over them is still open.
            ArrayList<DynamicStateBean> dynamics = getDynamicByJidImpl(db, uid);
            if ((dynamics != null) && !dynamics.isEmpty()) {
                for (DynamicStateBean dynamic : dynamics) {
                    removeDynamicStateImpl(db, dynamic.getStateId());
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * Returns every post of uid, matched through a bound selection argument; returns null for an
     * empty uid or when nothing matches.
     */
    private static final ArrayList<DynamicStateBean> getDynamicByJidImpl(SQLiteDatabase db,
            String uid) {
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        ArrayList<DynamicStateBean> dynamics = null;
        Cursor cursor = null;
        try {
            final String selection = "uid=?";
            cursor = DynamicStateTable.query(db, null, selection, new String[] { uid }, null,
                    null, null);
            dynamics = getDynamicStateBeansByCursor(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dynamics;
    }

    /**
     * A null or empty list returns false. Otherwise each notification goes through the
     * insert-if-absent logic in one transaction, and the method returns true even if some entries
     * were skipped for a missing id.
     */
    public static final boolean addNotifications(List<NotificationBean> notifications) {
        if ((notifications == null) || notifications.isEmpty()) {
            return false;
        }
        SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            for (NotificationBean notification : notifications) {
                addNotificationImpl(db, notification);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * Unlike the batch version, this reports the Impl's result. On false it returns from inside
     * try, so endTransaction in finally runs without the success mark.
     */
    public static final boolean addNotification(NotificationBean notification) {
        if (notification == null) {
            return false;
        }
        SQLiteDatabase db = DatabaseManager.getDatabase();
        boolean ret = false;
        db.beginTransaction();
        try {
            ret = addNotificationImpl(db, notification);
            if (!ret) {
                return ret;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return ret;
    }

    /**
     * Inserts only when no row with this notificationId exists; an existing notification is left
     * as it is, not updated. A null bean or a non-positive id returns false, while a skipped
     * duplicate still returns true.
     */
    private static final boolean addNotificationImpl(SQLiteDatabase db,
            NotificationBean notification) {
        if (notification == null) {
            return false;
        }
        long notificationId = notification.getNotificationId();
        if (notificationId <= 0) {
            return false;
        }
        NotificationBean nb = getNotificationImpl(db, notificationId);
        if (nb == null) {
            NotificationTable.insert(db, null,
                    BeanUtils.generateContentValues(notification));
        }
        return true;
    }

    /**
     * Clears the notification table by passing no where clause. It runs outside any transaction
     * and always returns true.
     */
    public static final boolean removeAllNotifications() {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        NotificationTable.delete(db, null, null);
        return true;
    }

    /**
     * Follows the same pattern as getDynamicStateBeanImpl: null for a non-positive id or when
     * nothing matches, otherwise the first matching row.
     */
    private static final NotificationBean getNotificationImpl(SQLiteDatabase db,
            long notificationId) {
        NotificationBean notification = null;
        if (notificationId > 0) {
            Cursor cursor = null;
            try {
                cursor = NotificationTable.query(db, null,
                        String.format("notificationId=%d", notificationId), null, null,
                        null, null);
                ArrayList<NotificationBean> tmp = getNotificationByCursor(cursor);
                if ((tmp != null) && !tmp.isEmpty()) {
                    notification = tmp.get(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return notification;
    }

    /**
     * Reads all notifications with no filter and no ordering, so they come in whatever order the
     * table returns; null when there are none.
     */
    public static final ArrayList<NotificationBean> getAllNotifications() {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        ArrayList<NotificationBean> notifications = null;
        Cursor cursor = null;
        try {
            cursor = NotificationTable.query(db, null, null, null, null, null, null);
            notifications = getNotificationByCursor(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return notifications;
    }

    /**
     * Maps each notification row to a bean by column name. Like the post mapper, it returns null
     * rather than an empty list for a null or empty cursor.
     */
    private static final ArrayList<NotificationBean> getNotificationByCursor(Cursor cursor) {
        ArrayList<NotificationBean> notifications = null;
        if ((cursor != null) && (cursor.getCount() > 0)) {
            NotificationBean item = null;
            notifications = new ArrayList<NotificationBean>();
            final int columnNotificationId = cursor
                    .getColumnIndex("notificationId");
            final int columnStatusId = cursor
                    .getColumnIndex("statusId");
            final int columnStatusUid = cursor
                    .getColumnIndex("statusUid");
            final int columnCommentId = cursor
                    .getColumnIndex("commentId");
            final int columnContent = cursor
                    .getColumnIndex("content");
            final int columnComment = cursor
                    .getColumnIndex("comment");
            final int columnType = cursor.getColumnIndex("type");
            final int columnStatusType = cursor
                    .getColumnIndex("statusType");
            final int columnInfo = cursor.getColumnIndex("info");
            final int columnUid = cursor.getColumnIndex("uid");
            final int columnNick = cursor.getColumnIndex("nick");
            final int columnFromNick = cursor
                    .getColumnIndex("fromNick");
            final int columnFromJid = cursor
                    .getColumnIndex("fromJid");
            final int columnCreateTime = cursor
                    .getColumnIndex("createTime");
            final int columnPictureId = cursor
                    .getColumnIndex("pictureId");
            final int columnPictureSize = cursor
                    .getColumnIndex("pictureSize");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                item = new NotificationBean();
                item.setNotificationId(cursor.getLong(columnNotificationId));
                item.setStatusId(cursor.getLong(columnStatusId));
                item.setStatusUid(cursor.getString(columnStatusUid));
                item.setCommentId(cursor.getLong(columnCommentId));
                item.setContent(cursor.getString(columnContent));
                item.setComment(cursor.getString(columnComment));
                item.setType(cursor.getInt(columnType));
                item.setStatusType(cursor.getInt(columnStatusType));
                item.setInfo(cursor.getString(columnInfo));
                item.setUid(cursor.getString(columnUid));
                item.setNick(cursor.getString(columnNick));
                item.setFromNick(cursor.getString(columnFromNick));
                item.setFromJid(cursor.getString(columnFromJid));
                item.setCreateTime(cursor.getLong(columnCreateTime));
                item.setPictureId(cursor.getString(columnPictureId));
                item.setPictureSize(cursor.getLong(columnPictureSize));
                notifications.add(item);
                cursor.moveToNext();
            }
        }
        return notifications;
    }
}
