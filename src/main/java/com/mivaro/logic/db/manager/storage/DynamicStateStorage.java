/*
 * Stores and reads dynamic-state records (posts) in SQLite, together with their media, comment and
 * praise rows and a separate set of notification rows, using the table helper classes and
 * BeanDbUtils for row values. Posts are written through saveDynamicStateBx. For a new post it
 * inserts the row and its media. For an existing post it refreshes only the counters and flags. In
 * both cases it then replaces the comments and praises outright. Reads go from a cursor through
 * readDynamicStateBeans into buildDynamicStateBxs, which attaches child rows to each post. Most
 * public entry points take the database from DatabaseManager and open their own transaction, while
 * the helpers that receive a SQLiteDatabase open none and run inside the caller's.
 */
package com.mivaro.logic.db.manager.storage;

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
 * Holds no fields. Every member is a static method that works either on the database passed in or
 * on the one returned by DatabaseManager.getDatabase().
 */
public class DynamicStateStorage {

    /**
     * Insert the notification record if absent. An existing record is left unchanged.
     */
    public static final boolean insertNotificationIfAbsent(SQLiteDatabase database, NotificationBean bean) {
        if (bean == null) {
            return false;
        }

        long notificationId = bean.getNotificationId();
        if (notificationId <= 0) {
            return false;
        }

        // A non-null result means a row with this id is already stored, so the insert below is
        // skipped. The id has already been checked to be positive, so a null here can only mean no
        // row matched.
        NotificationBean existedBean = getNotificationBean(database, notificationId);
        if (existedBean == null) {
            // Insert notification record.
            ContentValues values = BeanDbUtils.generateContentValues(bean);
            NotificationTable.insert(database, null, values);
        }

        return true;
    }

    /**
     * Inserts the comment row and raises the parent post's countComment by one inside a single
     * transaction, so either both changes are kept or neither is. Returns false only for a null
     * comment.
     */
    public static final boolean addComment(DynamicStateCommentBean comment) {
        if (comment == null) {
            return false;
        }

        SQLiteDatabase database = DatabaseManager.getDatabase();
        database.beginTransaction();
        try {
            // Add comment
            ContentValues commentValue = BeanDbUtils.generateContentValues(comment);
            DynamicStateCommentTable.insert(database, null, commentValue);

            // Add countComment
            String sql = String.format(
                    "UPDATE %s SET %s=%s+1 WHERE %s=%d",
                    "DynamicStates",
                    "countComment", "countComment",
                    "stateId", comment.getStateId());
            // For stateId 42 the statement reads UPDATE DynamicStates SET
            // countComment=countComment+1 WHERE stateId=42. If no post row has that id, the update
            // changes nothing and the comment row is still inserted.
            database.execSQL(sql);

            // Marking the transaction successful before endTransaction is what makes it commit. An
            // exception from either statement skips this line, and the finally block then rolls
            // both changes back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        return true;
    }

    /**
     * Saves every wrapper inside one transaction, so an exception while saving any one of them
     * rolls back the whole batch. An empty list still returns true, and null entries are passed
     * over by saveDynamicStateBx.
     */
    public static final boolean addDynamicStateBxs(ArrayList<DynamicStateBx> dynamicStateBxList) {
        if (dynamicStateBxList == null) {
            return false;
        }

        SQLiteDatabase database = DatabaseManager.getDatabase();
        database.beginTransaction();

        try {
            for (DynamicStateBx dynamicStateBx : dynamicStateBxList) {
                saveDynamicStateBx(database, dynamicStateBx);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        return true;
    }

    /**
     * Returns false for a null bean or a non-positive notificationId. In that case the early
     * return inside try still runs endTransaction without setTransactionSuccessful, so the
     * transaction ends without a commit, and nothing had been written.
     */
    public static final boolean addNotification(NotificationBean bean) {
        if (bean == null) {
            return false;
        }

        boolean inserted = false;

        SQLiteDatabase database = DatabaseManager.getDatabase();
        database.beginTransaction();

        try {
            // True is returned both when the row is inserted and when it already exists, so only
            // an invalid bean reaches the early return.
            inserted = insertNotificationIfAbsent(database, bean);
            if (!inserted) {
                return false;
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        return true;
    }

    /**
     * Unlike addNotification, this returns false for an empty list. It ignores the result for each
     * item: null beans and beans with non-positive ids are skipped silently, and the rest are
     * committed together.
     */
    public static final boolean addNotifications(List<NotificationBean> beans) {
        if (beans == null || beans.isEmpty()) {
            return false;
        }

        SQLiteDatabase database = DatabaseManager.getDatabase();
        database.beginTransaction();

        try {
            for (NotificationBean bean : beans) {
                insertNotificationIfAbsent(database, bean);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        return true;
    }

    /**
     * Insert the dynamic state bx, or update it if it already exists.
     */
    public static final boolean addOrUpdateDynamicStateBx(DynamicStateBx dynamicStateBx) {
        if (dynamicStateBx == null) {
            return false;
        }

        SQLiteDatabase database = DatabaseManager.getDatabase();
        database.beginTransaction();

        try {
            saveDynamicStateBx(database, dynamicStateBx);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        return true;
    }

    /**
     * Inserts the praise row and raises countPraise by one. When hasPraised is true it also sets
     * the post's hasPraised column to 1, which readDynamicStateBeans reads back as true.
     */
    public static final boolean addPraise(DynamicStatePraiseBean praiseBean, boolean hasPraised) {
        SQLiteDatabase database = DatabaseManager.getDatabase();
        database.beginTransaction();
        try {
            // Add praise
            ContentValues praiseValue = BeanDbUtils.generateContentValues(praiseBean);
            DynamicStatePraiseTable.insert(database, null, praiseValue);

            // hasPraised chooses between the two UPDATE forms. For stateId 42 and true, the
            // statement is UPDATE DynamicStates SET countPraise=countPraise+1, hasPraised=1 WHERE
            // stateId=42. The else branch leaves the flag as it is.
            if (hasPraised) {
                // Add countPraise and mark hasPraised
                String sql = String.format(
                        "UPDATE %s SET %s=%s+1, %s=%d WHERE %s=%d",
                        "DynamicStates",
                        "countPraise", "countPraise",
                        "hasPraised", 1,
                        "stateId", praiseBean.getStateId());
                database.execSQL(sql);
            } else {
                // Add countPraise only.
                String sql = String.format(
                        "UPDATE %s SET %s=%s+1 WHERE %s=%d",
                        "DynamicStates",
                        "countPraise", "countPraise",
                        "stateId", praiseBean.getStateId());
                database.execSQL(sql);
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        return true;
    }

    /**
     * Save dynamic state bx into database.
     */
    public static final boolean saveDynamicStateBx(SQLiteDatabase database, DynamicStateBx dynamicStateBx) {
        if (dynamicStateBx == null) {
            return false;
        }

        DynamicStateBean dynamicStateBean = dynamicStateBx.getDynamicStateBean();
        long stateId = dynamicStateBean.getStateId();

        // Add dynamic state
        DynamicStateBean existedDynamicStateBean = getDynamicStateBean(database, stateId);
        // For a new post, insert the row and its media. An existing post keeps its stored content
        // and media rows, and only the counters and flags in the else branch are refreshed.
        if (existedDynamicStateBean == null) {
            ContentValues values = BeanDbUtils.generateContentValues(dynamicStateBean);
            DynamicStateTable.insert(database, null, values);

            // Pictures are inserted only when pictureNum is positive. Once that holds, every
            // element of getPictures() is inserted, whatever the list's size compared with
            // pictureNum.
            if (dynamicStateBean.getPictureNum() > 0) {
                // Add media
                for (DynamicStateMediaBean mediaBean : dynamicStateBx.getPictures()) {
                    values = BeanDbUtils.generateContentValues(mediaBean);
                    DynamicStateMediaTable.insert(database, null, values);
                }
            }

            // add smallVideoBx
            if (dynamicStateBean.getType() == 3) {
                // For a type 3 post the video and its thumbnail are stored as two media rows.
                // buildDynamicStateBxs later tells them apart by fileType: a row with fileType 3
                // becomes the video and any other row becomes the thumbnail.
                SmallVideoBx smallVideoBx = dynamicStateBx.getSmallVideoBx();
                DynamicStateMediaTable.insert(database, null, BeanDbUtils.generateContentValues(smallVideoBx.getSmallVideo()));
                DynamicStateMediaTable.insert(database, null, BeanDbUtils.generateContentValues(smallVideoBx.getThumbnail()));
            }
        } else {
            // Update counters and flags of the existing record
            ContentValues updateValues = new ContentValues();
            // Only these six columns are rewritten for an existing post. Booleans are stored as 1
            // or 0 to match the == 1 checks in readDynamicStateBeans.
            updateValues.put("countComment", dynamicStateBean.getCountComment());
            updateValues.put("countPraise", dynamicStateBean.getCountPraise());
            updateValues.put("hasPraised", dynamicStateBean.isHasPraised() ? 1 : 0);
            updateValues.put("readCount", dynamicStateBean.getReadCount());
            updateValues.put("essense", dynamicStateBean.isEssense() ? 1 : 0);
            updateValues.put("audited", dynamicStateBean.getAudited());
            String where = String.format("%s=%d", "stateId", stateId);
            DynamicStateTable.update(database, updateValues, where, null);
        }

        // Replace comments
        replaceComments(database, stateId, dynamicStateBx.getComments());

        // Replace praises
        replacePraises(database, stateId, dynamicStateBx.getPraises());

        // Comments and praises are replaced for both new and existing posts, so a wrapper whose
        // comment or praise list is null clears any rows already stored for that post.
        return true;
    }

    /**
     * Deletes every stored comment for stateId and then inserts the given list, so a null or empty
     * list leaves the post with no comment rows. For a stateId of zero or less it returns false
     * without touching the table. The post's countComment column is not changed here.
     */
    public static final boolean replaceComments(SQLiteDatabase database, long stateId, ArrayList<DynamicStateCommentBean> comments) {
        if (stateId <= 0) {
            return false;
        }

        // Delete all previous comments
        String where = String.format("%s=%d", "stateId", stateId);
        DynamicStateCommentTable.delete(database, where, null);

        // Add new comments
        if (comments != null && !comments.isEmpty()) {
            ContentValues values;
            for (DynamicStateCommentBean commentBean : comments) {
                values = BeanDbUtils.generateContentValues(commentBean);
                DynamicStateCommentTable.insert(database, null, values);
            }
        }

        return true;
    }

    /**
     * Same delete-then-insert pattern as replaceComments, applied to praise rows. A null or empty
     * list clears them, and countPraise and hasPraised on the post are left as they are.
     */
    public static final boolean replacePraises(SQLiteDatabase database, long stateId, ArrayList<DynamicStatePraiseBean> praises) {
        if (stateId <= 0) {
            return false;
        }

        // Delete all previous praise
        String where = String.format("%s=%d", "stateId", stateId);
        DynamicStatePraiseTable.delete(database, where, null);

        // Add new praise
        if (praises != null && !praises.isEmpty()) {
            ContentValues values;
            for (DynamicStatePraiseBean praiseBean : praises) {
                values = BeanDbUtils.generateContentValues(praiseBean);
                DynamicStatePraiseTable.insert(database, null, values);
            }
        }

        return true;
    }

    /**
     * Returns null for an empty uid or when no row matches, never an empty list, because
     * readDynamicStateBeans returns null for an empty cursor. The uid is passed as a bound
     * selection argument rather than formatted into the clause.
     */
    public static final ArrayList<DynamicStateBean> getDynamicStatesByUid(SQLiteDatabase database, String uid) {
        if (TextUtils.isEmpty(uid)) {
            return null;
        }

        Cursor cursor = null;
        try {
            String where = String.format("%s=?", "uid");
            cursor = DynamicStateTable.query(database, null, where, new String[]{uid}, null, null, null);
            // The list is fully built before the finally block closes the cursor, so returning
            // from inside try hands back finished beans.
            return readDynamicStateBeans(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the first post row with this stateId, or null for a non-positive id or no match.
     * saveDynamicStateBx uses the null result to choose between insert and update.
     */
    public static final DynamicStateBean getDynamicStateBean(SQLiteDatabase database, long stateId) {
        if (stateId <= 0) {
            return null;
        }

        DynamicStateBean dynamicStateBean = null;
        Cursor cursor = null;
        try {
            String where = String.format("%s=%d", "stateId", stateId);
            cursor = DynamicStateTable.query(database, null, where, null, null, null, null);
            ArrayList<DynamicStateBean> dynamicStateBeans = readDynamicStateBeans(cursor);

            if (dynamicStateBeans != null && !dynamicStateBeans.isEmpty()) {
                dynamicStateBean = dynamicStateBeans.get(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return dynamicStateBean;
    }

    /**
     * Turns every cursor row into a DynamicStateBean and returns null, not an empty list, for a
     * null or empty cursor. It does not close the cursor; the callers do that. Column indexes are
     * looked up once before the loop, so the cursor must contain every column read here, which the
     * callers arrange by passing a null projection.
     */
    public static final ArrayList<DynamicStateBean> readDynamicStateBeans(Cursor cursor) {
        if (cursor == null || cursor.getCount() <= 0) {
            return null;
        }

        ArrayList<DynamicStateBean> dynamicStateBeans = new ArrayList<>();
        DynamicStateBean dynamicStateBean;

        int columnIndexStateId = cursor.getColumnIndex("stateId");
        int columnIndexUid = cursor.getColumnIndex("uid");
        int columnIndexNick = cursor.getColumnIndex("nick");
        int columnIndexContent = cursor.getColumnIndex("content");
        int columnIndexCommentCount = cursor.getColumnIndex("countComment");
        int columnIndexPraiseCount = cursor.getColumnIndex("countPraise");
        int columnIndexTime = cursor.getColumnIndex("time");
        int columnIndexHasPraised = cursor.getColumnIndex("hasPraised");
        int columnIndexPictureNum = cursor.getColumnIndex("pictureNum");
        int columnIndexAddress = cursor.getColumnIndex("address");
        int columnIndexProvince = cursor.getColumnIndex("province");
        int columnIndexCity = cursor.getColumnIndex("city");
        int columnIndexDistrict = cursor.getColumnIndex("district");
        int columnIndexLatitude = cursor.getColumnIndex("latitude");
        int columnIndexLongitude = cursor.getColumnIndex("longitude");
        int columnIndexType = cursor.getColumnIndex("type");
        int columnIndexInfo = cursor.getColumnIndex("info");
        int columnIndexReadCount = cursor.getColumnIndex("readCount");
        int columnIndexIsForum = cursor.getColumnIndex("isForum");
        int columnIndexTitle = cursor.getColumnIndex("title");
        int columnIndexEssense = cursor.getColumnIndex("essense");
        int columnIndexAudited = cursor.getColumnIndex("audited");
        int columnIndexTopic = cursor.getColumnIndex("topics");
        int columnIndexTopicName = cursor.getColumnIndex("topicName");

        // moveToFirst followed by looping until isAfterLast visits each row exactly once. The
        // count check above guarantees at least one row.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            dynamicStateBean = new DynamicStateBean();

            dynamicStateBean.setStateId(cursor.getLong(columnIndexStateId));
            dynamicStateBean.setUid(cursor.getString(columnIndexUid));
            dynamicStateBean.setNick(cursor.getString(columnIndexNick));
            dynamicStateBean.setContent(cursor.getString(columnIndexContent));
            dynamicStateBean.setCountComment(cursor.getInt(columnIndexCommentCount));
            dynamicStateBean.setCountPraise(cursor.getInt(columnIndexPraiseCount));
            dynamicStateBean.setTime(cursor.getLong(columnIndexTime));
            // Integer flag columns become true only when the stored value is exactly 1, and any
            // other value gives false. The same rule applies to isForum and essense below.
            dynamicStateBean.setHasPraised(cursor.getInt(columnIndexHasPraised) == 1);
            dynamicStateBean.setPictureNum(cursor.getInt(columnIndexPictureNum));
            dynamicStateBean.setAddress(cursor.getString(columnIndexAddress));
            dynamicStateBean.setProvince(cursor.getString(columnIndexProvince));
            dynamicStateBean.setCity(cursor.getString(columnIndexCity));
            dynamicStateBean.setDistrict(cursor.getString(columnIndexDistrict));
            dynamicStateBean.setLatitude(cursor.getDouble(columnIndexLatitude));
            dynamicStateBean.setLongitude(cursor.getDouble(columnIndexLongitude));
            dynamicStateBean.setType(cursor.getInt(columnIndexType));
            dynamicStateBean.setInfo(cursor.getString(columnIndexInfo));
            dynamicStateBean.setReadCount(cursor.getInt(columnIndexReadCount));
            dynamicStateBean.setIsForum(cursor.getInt(columnIndexIsForum) == 1);
            dynamicStateBean.setTitle(cursor.getString(columnIndexTitle));
            dynamicStateBean.setEssense(cursor.getInt(columnIndexEssense) == 1);
            dynamicStateBean.setAudited(cursor.getInt(columnIndexAudited));
            dynamicStateBean.setTopics(cursor.getString(columnIndexTopic));
            dynamicStateBean.setTopicName(cursor.getString(columnIndexTopicName));

            dynamicStateBeans.add(dynamicStateBean);

            // move to next
            cursor.moveToNext();
        }

        return dynamicStateBeans;
    }

    /**
     * Reads every notification row with no ordering clause. Returns null when the table is empty,
     * through readNotificationBeans.
     */
    public static final ArrayList<NotificationBean> getAllNotifications() {
        SQLiteDatabase database = DatabaseManager.getDatabase();
        Cursor cursor = null;
        try {
            cursor = NotificationTable.query(database, null, null, null, null, null, null);
            return readNotificationBeans(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Loads one post and its media, comments and praises, running all the reads inside one
     * transaction on the shared database. Returns null for a stateId of zero or less or when no
     * post matches, since buildDynamicStateBxs returns null for a null list.
     */
    public static final DynamicStateBx getDynamicStateBx(long stateId) {
        if (stateId <= 0) {
            return null;
        }

        SQLiteDatabase database = DatabaseManager.getDatabase();
        database.beginTransaction();

        DynamicStateBx dynamicStateBx = null;
        Cursor dynamicStateCursor = null;
        try {
            String where = String.format("%s=%d", "stateId", stateId);
            dynamicStateCursor = DynamicStateTable.query(database, null, where, null, null, null, null);
            ArrayList<DynamicStateBean> dynamicStateBeans = readDynamicStateBeans(dynamicStateCursor);
            ArrayList<DynamicStateBx> dynamicStateBxs = buildDynamicStateBxs(database, dynamicStateBeans);

            if (dynamicStateBxs != null && !dynamicStateBxs.isEmpty()) {
                dynamicStateBx = dynamicStateBxs.get(0);
            }

            database.setTransactionSuccessful();
        } finally {
            // The cursor is closed before the transaction ends. Both steps sit in finally, so they
            // run even if a read throws.
            if (dynamicStateCursor != null) {
                dynamicStateCursor.close();
            }

            database.endTransaction();
        }

        return dynamicStateBx;
    }

    /**
     * Pages backwards by stateId. It returns rows whose stateId is strictly below startStateId,
     * newest first, at most maxCount of them, filtered by isForum and also by uid when uid is not
     * empty. For example, startStateId 100 and maxCount 20 return the 20 highest matching ids
     * below 100, so the smallest id returned can be used as the next startStateId. Returns null
     * when nothing matches.
     */
    public static final ArrayList<DynamicStateBx> getDynamicStateBxs(String uid, long startStateId, int maxCount, boolean isForum) {
        SQLiteDatabase database = DatabaseManager.getDatabase();
        database.beginTransaction();

        Cursor dynamicStateCursor = null;
        try {
            // Query dynamic state
            String where;
            if (TextUtils.isEmpty(uid)) {
                where = String.format("%s<%d AND %s=%d", "stateId", startStateId,
                        "isForum", isForum ? 1 : 0);
                // maxCount is passed as the LIMIT string. Ordering by stateId DESC makes the limit
                // keep the highest ids below startStateId.
                dynamicStateCursor = DynamicStateTable.query(database, null, where, null, null, null,
                        "stateId" + " DESC", String.valueOf(maxCount));
            } else {
                where = String.format("%s<%d AND %s=? AND %s=%d", "stateId",
                        startStateId, "uid", "isForum", isForum ? 1 : 0);
                // The uid is bound through the selection arguments, while stateId and the isForum
                // flag are formatted into the clause as numbers.
                dynamicStateCursor = DynamicStateTable.query(database, null, where, new String[]{uid}, null, null,
                        "stateId" + " DESC", String.valueOf(maxCount));
            }

            ArrayList<DynamicStateBean> dynamicStateBeans = readDynamicStateBeans(dynamicStateCursor);
            ArrayList<DynamicStateBx> dynamicStateBxs = buildDynamicStateBxs(database, dynamicStateBeans);

            database.setTransactionSuccessful();
            return dynamicStateBxs;
        } finally {
            database.endTransaction();
            if (dynamicStateCursor != null) {
                dynamicStateCursor.close();
            }
        }
    }

    /**
     * Returns comments in ascending time order. When there are none it gives an empty list rather
     * than null, because queryDynamicStateComments returns null only for a null cursor.
     */
    public static final ArrayList<DynamicStateCommentBean> getDynamicStateComments(long stateId) {
        return queryDynamicStateComments(DatabaseManager.getDatabase(), stateId);
    }

    /**
     * Passing 1 rather than 0 makes queryDynamicStateMedia add a fileType=1 filter, so media rows
     * of other file types are left out. Returns null for a stateId of zero or less.
     */
    public static final ArrayList<DynamicStateMediaBean> getDynamicStatePictures(long stateId) {
        // File type 1: pictures
        return queryDynamicStateMedia(DatabaseManager.getDatabase(), stateId, 1);
    }

    /**
     * Returns null when the post has no praise rows, as queryDynamicStatePraises does for an empty
     * cursor.
     */
    public static final ArrayList<DynamicStatePraiseBean> getDynamicStatePraises(long stateId) {
        return queryDynamicStatePraises(DatabaseManager.getDatabase(), stateId);
    }

    /**
     * Wraps each bean in a DynamicStateBx, in input order, and attaches child rows only where the
     * bean's own values say there is something to fetch. Media are fetched when pictureNum is
     * positive or type is 3, comments when countComment is positive, and praises when countPraise
     * is positive. Returns null for a null or empty list. Any child part that is not fetched keeps
     * whatever the new wrapper holds by default.
     */
    public static final ArrayList<DynamicStateBx> buildDynamicStateBxs(SQLiteDatabase database, ArrayList<DynamicStateBean> dynamicStateList) {
        if (dynamicStateList == null || dynamicStateList.isEmpty()) {
            return null;
        }

        ArrayList<DynamicStateBx> dynamicStateBxs = new ArrayList<>();

        // state
        DynamicStateBx dynamicStateBx;
        DynamicStateBean dynamicStateBean;
        long stateId;
        // media
        SmallVideoBx smallVideoBx;
        // praise
        ArrayList<DynamicStatePraiseBean> praiseBeans;
        // comments
        ArrayList<DynamicStateCommentBean> commentBeans;
        // The starting value is never read, because each loop pass overwrites msgType from the
        // current bean before using it.
        int msgType = -1;

        for (DynamicStateBean tmpBean : dynamicStateList) {
            dynamicStateBx = new DynamicStateBx();
            dynamicStateBean = tmpBean;
            dynamicStateBx.setDynamicStateBean(dynamicStateBean);

            stateId = dynamicStateBean.getStateId();
            msgType = dynamicStateBean.getType();
            // Query media; type 3 is a small video
            if (dynamicStateBean.getPictureNum() > 0 || msgType == 3) {
                // Query media of all file types
                ArrayList<DynamicStateMediaBean> medias = queryDynamicStateMedia(database, stateId, 0);
                // File type 0 makes queryDynamicStateMedia drop the fileType filter, so a type 3
                // post gets both its video row and its thumbnail row here. If several rows share a
                // role, the last one read is the one kept.
                if (msgType == 3) {
                    smallVideoBx = new SmallVideoBx();
                    for (DynamicStateMediaBean media : medias) {
                        if (media.getFileType() == 3) {
                            smallVideoBx.setSmallVideo(media);
                        } else {
                            smallVideoBx.setThumbnail(media);
                        }
                    }
                    dynamicStateBx.setSmallVideoBx(smallVideoBx);
                } else {
                    // Non-video posts receive every media row as pictures, not only rows with
                    // fileType 1.
                    dynamicStateBx.setPictures(medias);
                }
            }

            // Query comments
            if (dynamicStateBean.getCountComment() > 0) {
                // The stored counter decides whether this query runs. When countComment is 0, no
                // comment rows are read and the wrapper's comments are left unset.
                commentBeans = queryDynamicStateComments(database, stateId);
                dynamicStateBx.setComments(commentBeans);
            }

            // Query praises
            if (dynamicStateBean.getCountPraise() > 0) {
                // Gated the same way by countPraise. A null result from the query, meaning no
                // rows, is stored as-is.
                praiseBeans = queryDynamicStatePraises(database, stateId);
                dynamicStateBx.setPraises(praiseBeans);
            }

            dynamicStateBxs.add(dynamicStateBx);
        }

        return dynamicStateBxs;
    }

    /**
     * Reads the comment rows for stateId in ascending time order. Returns null only when the table
     * helper returns no cursor; no matching rows gives an empty list. This differs from
     * readDynamicStateBeans and queryDynamicStatePraises, which return null when there are no
     * rows. Each bean's stateId is taken from the argument, not from the row.
     */
    public static final ArrayList<DynamicStateCommentBean> queryDynamicStateComments(SQLiteDatabase database, long stateId) {
        ArrayList<DynamicStateCommentBean> comments = null;

        Cursor cursor = null;
        DynamicStateCommentBean commentBean;
        try {
            // Query comments
            String where = String.format("%s=%d", "stateId", stateId);
            cursor = DynamicStateCommentTable.query(database, null, where, null, null, null, "time" + " ASC");

            if (cursor == null) {
                return comments;
            }

            comments = new ArrayList<DynamicStateCommentBean>();

            int columnIndexCommentId = cursor.getColumnIndex("commentId");
            int columnIndexJid = cursor.getColumnIndex("jid");
            int columnIndexNick = cursor.getColumnIndex("nick");
            int columnIndexReplyCommentId = cursor.getColumnIndex("replyCommentId");
            int columnIndexReplyJid = cursor.getColumnIndex("replyJid");
            int columnIndexReplyNick = cursor.getColumnIndex("replyNick");
            int columnIndexContent = cursor.getColumnIndex("comment");
            int columnIndexTime = cursor.getColumnIndex("time");

            // On an empty cursor, moveToFirst leaves the position after the last row, so the loop
            // body never runs and the empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                commentBean = new DynamicStateCommentBean();

                commentBean.setStateId(stateId);
                commentBean.setCommentId(cursor.getInt(columnIndexCommentId));
                commentBean.setJid(cursor.getString(columnIndexJid));
                commentBean.setNick(cursor.getString(columnIndexNick));
                commentBean.setReplyCommentId(cursor.getInt(columnIndexReplyCommentId));
                commentBean.setReplyJid(cursor.getString(columnIndexReplyJid));
                commentBean.setReplyNick(cursor.getString(columnIndexReplyNick));
                commentBean.setComment(cursor.getString(columnIndexContent));
                commentBean.setTime(cursor.getLong(columnIndexTime));

                comments.add(commentBean);

                // move to next
                cursor.moveToNext();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return comments;
    }

    /**
     * Returns null for a stateId of zero or less or a null cursor, and otherwise a list that may
     * be empty. A fileType of 0 means no file type filter, and any other value must match exactly.
     * For example, stateId 42 with fileType 1 gives the clause fileType=1 AND stateId=42, while
     * fileType 0 gives stateId=42.
     */
    public static final ArrayList<DynamicStateMediaBean> queryDynamicStateMedia(SQLiteDatabase database, long stateId, int fileType) {
        if (stateId <= 0) {
            return null;
        }

        ArrayList<DynamicStateMediaBean> medias = null;
        Cursor mediaCursor = null;
        DynamicStateMediaBean mediaBean;
        try {
            // File type 0 selects all media, otherwise filter by file type.
            String where1 = fileType == 0 ? "" :
                    String.format("%s=%d AND ", "fileType", fileType);
            // The optional file type condition already ends in AND, so joining it directly to the
            // stateId condition gives a valid clause in both cases.
            String where = where1 + String.format("%s=%d", "stateId", stateId);
            mediaCursor = DynamicStateMediaTable.query(database, null, where, null, null, null, null);

            if (mediaCursor == null) {
                return medias;
            }

            medias = new ArrayList<>();

            int columnIndexFileId = mediaCursor.getColumnIndex("fileId");
            int columnIndexFileSize = mediaCursor.getColumnIndex("fileSize");
            int columnIndexFileType = mediaCursor.getColumnIndex("fileType");
            int columnIndexFileUploadPath = mediaCursor.getColumnIndex("fileUploadPath");
            int columnIndexPicWidth = mediaCursor.getColumnIndex("picWidth");
            int columnIndexPicHeight = mediaCursor.getColumnIndex("picHeight");

            mediaCursor.moveToFirst();
            while (!mediaCursor.isAfterLast()) {
                mediaBean = new DynamicStateMediaBean();

                mediaBean.setStateId(stateId);
                mediaBean.setFileId(mediaCursor.getString(columnIndexFileId));
                mediaBean.setFileSize(mediaCursor.getLong(columnIndexFileSize));
                int tmpFileType = mediaCursor.getInt(columnIndexFileType);
                mediaBean.setFileType(tmpFileType);
                mediaBean.setFileUploadPath(mediaCursor.getString(columnIndexFileUploadPath));
                // Width and height are read only for rows with file type 1. Other media keep the
                // bean's default dimensions.
                if (tmpFileType == 1) {
                    mediaBean.setPicWidth(mediaCursor.getInt(columnIndexPicWidth));
                    mediaBean.setPicHeight(mediaCursor.getInt(columnIndexPicHeight));
                }

                medias.add(mediaBean);

                // move to next
                mediaCursor.moveToNext();
            }
        } finally {
            if (mediaCursor != null) {
                mediaCursor.close();
            }
        }

        return medias;
    }

    /**
     * Returns null for a null or empty cursor. Otherwise it returns one bean per row, in whatever
     * order the query yields them, since no ordering is requested. Only jid and nick come from the
     * row; stateId comes from the argument.
     */
    public static final ArrayList<DynamicStatePraiseBean> queryDynamicStatePraises(SQLiteDatabase database, long stateId) {
        ArrayList<DynamicStatePraiseBean> praises = null;

        Cursor cursor = null;
        DynamicStatePraiseBean praiseBean;
        try {
            // Query praises
            String where = String.format("%s=%d", "stateId", stateId);
            cursor = DynamicStatePraiseTable.query(database, null, where, null, null, null, null);

            if (cursor == null || cursor.getCount() <= 0) {
                return praises;
            }

            praises = new ArrayList<>();

            int columnIndexJid = cursor.getColumnIndex("jid");
            int columnIndexNick = cursor.getColumnIndex("nick");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                praiseBean = new DynamicStatePraiseBean();

                praiseBean.setJid(cursor.getString(columnIndexJid));
                praiseBean.setStateId(stateId);
                praiseBean.setNick(cursor.getString(columnIndexNick));

                praises.add(praiseBean);

                // move to next
                cursor.moveToNext();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return praises;
    }

    /**
     * Turns every row into a NotificationBean and returns null, not an empty list, for a null or
     * empty cursor. Closing the cursor is left to the caller. The deleted flag is true only for a
     * stored 1.
     */
    public static final ArrayList<NotificationBean> readNotificationBeans(Cursor cursor) {
        if (cursor == null || cursor.getCount() <= 0) {
            return null;
        }

        ArrayList<NotificationBean> notificationBeans = new ArrayList<NotificationBean>();

        int columnIndexNotificationId = cursor.getColumnIndex("notificationId");
        int columnIndexStatusId = cursor.getColumnIndex("statusId");
        int columnIndexStatusUid = cursor.getColumnIndex("statusUid");
        int columnIndexCommentId = cursor.getColumnIndex("commentId");
        int columnIndexContent = cursor.getColumnIndex("content");
        int columnIndexComment = cursor.getColumnIndex("comment");
        int columnIndexType = cursor.getColumnIndex("type");
        int columnIndexStatusType = cursor.getColumnIndex("statusType");
        int columnIndexInfo = cursor.getColumnIndex("info");
        int columnIndexUid = cursor.getColumnIndex("uid");
        int columnIndexNick = cursor.getColumnIndex("nick");
        int columnIndexFromNick = cursor.getColumnIndex("fromNick");
        int columnIndexFromJid = cursor.getColumnIndex("fromJid");
        int columnIndexCreateTime = cursor.getColumnIndex("createTime");
        int columnIndexPictureId = cursor.getColumnIndex("pictureId");
        int columnIndexPictureSize = cursor.getColumnIndex("pictureSize");
        int columnIndexDeleted = cursor.getColumnIndex("deleted");

        NotificationBean notificationBean;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            notificationBean = new NotificationBean();
            notificationBean.setNotificationId(cursor.getLong(columnIndexNotificationId));
            notificationBean.setStatusId(cursor.getLong(columnIndexStatusId));
            notificationBean.setStatusUid(cursor.getString(columnIndexStatusUid));
            notificationBean.setCommentId(cursor.getLong(columnIndexCommentId));
            notificationBean.setContent(cursor.getString(columnIndexContent));
            notificationBean.setComment(cursor.getString(columnIndexComment));
            notificationBean.setType(cursor.getInt(columnIndexType));
            notificationBean.setStatusType(cursor.getInt(columnIndexStatusType));
            notificationBean.setInfo(cursor.getString(columnIndexInfo));
            notificationBean.setUid(cursor.getString(columnIndexUid));
            notificationBean.setNick(cursor.getString(columnIndexNick));
            notificationBean.setFromNick(cursor.getString(columnIndexFromNick));
            notificationBean.setFromJid(cursor.getString(columnIndexFromJid));
            notificationBean.setCreateTime(cursor.getLong(columnIndexCreateTime));
            notificationBean.setPictureId(cursor.getString(columnIndexPictureId));
            notificationBean.setPictureSize(cursor.getLong(columnIndexPictureSize));
            notificationBean.setDeleted(cursor.getInt(columnIndexDeleted) == 1);
            // Add to list
            notificationBeans.add(notificationBean);

            // move to next
            cursor.moveToNext();
        }

        return notificationBeans;
    }

    /**
     * Returns the first notification row with this id, or null for a non-positive id or no match.
     * insertNotificationIfAbsent treats null as permission to insert.
     */
    public static final NotificationBean getNotificationBean(SQLiteDatabase database, long notificationId) {
        if (notificationId <= 0) {
            return null;
        }

        NotificationBean notificationBean = null;
        Cursor cursor = null;
        try {
            String where = String.format("%s=%d", "notificationId", notificationId);
            cursor = NotificationTable.query(database, null, where, null, null, null, null);
            ArrayList<NotificationBean> notificationBeans = readNotificationBeans(cursor);

            if (notificationBeans != null && !notificationBeans.isEmpty()) {
                notificationBean = notificationBeans.get(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return notificationBean;
    }

    /**
     * Deletes the post row and all of its media, comment and praise rows by stateId, and opens no
     * transaction of its own. removeDynamicState and deleteDynamicStatesByUid supply one, so the
     * four deletes commit together. Returns false only for a stateId of zero or less, and true
     * even when no rows matched.
     */
    public static final boolean deleteDynamicStateData(SQLiteDatabase database, long stateId) {
        if (stateId <= 0) {
            return false;
        }

        String where = String.format("%s=%d", "stateId", stateId);
        DynamicStateTable.delete(database, where, null);

        where = String.format("%s=%d", "stateId", stateId);
        DynamicStateMediaTable.delete(database, where, null);

        where = String.format("%s=%d", "stateId", stateId);
        DynamicStateCommentTable.delete(database, where, null);

        where = String.format("%s=%d", "stateId", stateId);
        DynamicStatePraiseTable.delete(database, where, null);

        return true;
    }

    /**
     * Returns false only for an empty uid. It returns true even when the uid has no posts.
     * Android's SQLiteDatabase nests transactions, so when a caller already holds one, this inner
     * transaction commits only if the outer one does.
     */
    public static final boolean deleteDynamicStatesByUid(SQLiteDatabase database, String uid) {
        if (TextUtils.isEmpty(uid)) {
            return false;
        }

        database.beginTransaction();
        try {
            // The child tables are deleted by stateId, so the ids are first collected from the
            // uid's post rows.
            ArrayList<DynamicStateBean> dynamicStates = getDynamicStatesByUid(database, uid);
            if (dynamicStates != null && !dynamicStates.isEmpty()) {
                for (DynamicStateBean dynamicStateBean : dynamicStates) {
                    deleteDynamicStateData(database, dynamicStateBean.getStateId());
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        return true;
    }

    /**
     * A null where clause deletes every notification row in one statement without a transaction.
     * Always returns true.
     */
    public static final boolean removeAllNotifications() {
        NotificationTable.delete(DatabaseManager.getDatabase(), null, null);
        return true;
    }

    /**
     * Deletes the comment matching both stateId and commentId and lowers the post's countComment
     * by one, in a single transaction. For stateId 42 the update reads UPDATE DynamicStates SET
     * countComment=countComment-1 WHERE stateId=42.
     */
    public static final boolean removeComment(long stateId, long commentId) {
        SQLiteDatabase database = DatabaseManager.getDatabase();
        database.beginTransaction();
        try {
            // Delete comment
            String delComment = String.format("%s=%d AND %s=%d",
                    "stateId", stateId,
                    "commentId", commentId);
            DynamicStateCommentTable.delete(database, delComment, null);

            // Decrease comment count in dynamic state table.
            String sql = String.format(
                    "UPDATE %s SET %s=%s-1 WHERE %s=%d",
                    "DynamicStates",
                    "countComment", "countComment",
                    "stateId", stateId);
            database.execSQL(sql);

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        return true;
    }

    /**
     * Runs deleteDynamicStateData inside a transaction on the shared database and returns its
     * result. The id check here returns false before a transaction is opened.
     */
    public static final boolean removeDynamicState(long stateId) {
        if (stateId <= 0) {
            return false;
        }

        SQLiteDatabase database = DatabaseManager.getDatabase();
        database.beginTransaction();

        boolean done = false;
        try {
            done = deleteDynamicStateData(database, stateId);
            // Success is marked whatever deleteDynamicStateData returned. That is harmless,
            // because it returns false only before it deletes anything.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        return done;
    }

    /**
     * Counterpart of addPraise. It deletes this jid's praise row for the post and lowers
     * countPraise by one. When hasPraised is true it also sets the post's hasPraised flag back to
     * 0.
     */
    public static final boolean removePraise(String jid, long stateId, boolean hasPraised) {
        SQLiteDatabase database = DatabaseManager.getDatabase();
        database.beginTransaction();
        try {
            // jid is bound as a selection argument, while stateId is formatted into the clause as
            // a number.
            String where = String.format("%s=? AND %s=%d", "jid", "stateId", stateId);
            DynamicStatePraiseTable.delete(database, where, new String[]{String.valueOf(jid)});

            if (hasPraised) {
                String sql = String.format(
                        "UPDATE %s SET %s=%s-1, %s=%d WHERE %s=%d",
                        "DynamicStates",
                        "countPraise", "countPraise",
                        "hasPraised", 0,
                        "stateId", stateId);
                database.execSQL(sql);
            } else {
                String sql = String.format(
                        "UPDATE %s SET %s=%s-1 WHERE %s=%d",
                        "DynamicStates",
                        "countPraise", "countPraise",
                        "stateId", stateId);
                database.execSQL(sql);
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        return true;
    }

}
