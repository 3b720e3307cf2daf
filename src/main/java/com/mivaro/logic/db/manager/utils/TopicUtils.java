/*
 * Reads and replaces topic and topic-category rows in the local SQLite database, turning cursor
 * rows into TopicBean and TopicClassifyBean objects. Each read gets the shared database from
 * DatabaseManager and queries through TopicTable or TopicClassifyTable. It then hands the cursor
 * to a private converter and closes it in a finally block. The converters return null rather than
 * an empty list when nothing matches, so callers must check every result for null. Each write runs
 * in one transaction that first deletes old rows, either one category's topics or every category,
 * then inserts the new beans, so the swap commits whole or not at all.
 */
package com.mivaro.logic.db.manager.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mivaro.imengine.model.TopicBean;
import com.mivaro.imengine.model.TopicClassifyBean;
import com.mivaro.logic.db.manager.DatabaseManager;
import com.mivaro.logic.db.table.TopicClassifyTable;
import com.mivaro.logic.db.table.TopicTable;

import java.util.ArrayList;

public class TopicUtils {
    /**
     * Filled by String.format with a long, e.g. classifyId 12 gives "classifyId=12"; the number
     * goes into the SQL text rather than being bound as an argument.
     */
    private static final String WHERE_CAUSE_CLASSIFY_ID = "classifyId=%d";

    private static final String WHERE_CAUSE_TOPIC_ID = "topicId=%d";

    /**
     * The ? is bound from the selection arguments, so the search key's text never becomes part of
     * the SQL itself.
     */
    private static final String WHERE_CAUSE_NAME_LIKE = "topicName LIKE ?";

    /**
     * 根据分类Id获取话题列表<br/>
     * 
     * @param classifyId
     * @return
     */
    public final static ArrayList<TopicBean> getTopicsByClassifyId(long classifyId) {
        // Stays null when classifyId is zero or negative, since no query runs for such ids.
        ArrayList<TopicBean> topics = null;
        if (classifyId > 0) {
            SQLiteDatabase sqliteDatabase = DatabaseManager.getDatabase();
            Cursor cursor = null;
            try {
                cursor = TopicTable.query(sqliteDatabase, null, String.format(WHERE_CAUSE_CLASSIFY_ID, classifyId), null, null,
                    null, null);
                topics = getTopicsByCursor(cursor);
            }
            finally {
                // Closed here because getTopicsByCursor reads the cursor but never closes it.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return topics;
    }

    /**
     * 新增Topic列表数据并删除该分类下的历史数据<br/>
     * 
     * @param classifyId
     * @param topics
     * @return
     */
    public final static boolean addClassifyTopics(long classifyId, ArrayList<TopicBean> topics) {
        boolean result = false;
        if (classifyId > 0 && topics != null && !topics.isEmpty()) {
            // Set before the writes start. If any step throws, the exception leaves the method and
            // this value is never returned. True only means the input passed the checks and the
            // transaction ran through; the row ids from insert are not looked at.
            result = true;
            SQLiteDatabase sqLiteDatabase = DatabaseManager.getDatabase();
            // endTransaction in the finally block commits only if setTransactionSuccessful was
            // reached; otherwise the delete is rolled back and the category's old topics stay.
            sqLiteDatabase.beginTransaction();
            try {
                // Only this category's topics are removed; rows of other categories are untouched.
                TopicTable.delete(sqLiteDatabase, String.format(WHERE_CAUSE_CLASSIFY_ID, classifyId), null);
                ContentValues values = null;
                for (TopicBean topicBean : topics) {
                    values = BeanUtils.generateContentValues(topicBean);
                    TopicTable.insert(sqLiteDatabase, null, values);
                }
                sqLiteDatabase.setTransactionSuccessful();
            }
            finally {
                sqLiteDatabase.endTransaction();
            }

        }
        return result;
    }

    /**
     * 将游标转换为话题列表<br/>
     * 
     * @param cursor
     * @return
     */
    private static ArrayList<TopicBean> getTopicsByCursor(Cursor cursor) {
        // Returns null, not an empty list, for a null cursor or one with zero rows.
        ArrayList<TopicBean> topics = null;
        if (cursor != null && cursor.getCount() > 0) {
            topics = new ArrayList<TopicBean>();
            // Column positions are looked up once before the loop; getColumnIndex gives -1 for a
            // column the cursor lacks.
            final int COLUMN_CLASSIFY_ID = cursor.getColumnIndex("classifyId");
            final int COLUMN_TOPIC_ID = cursor.getColumnIndex("topicId");
            final int COLUMN_TOPIC_NAME = cursor.getColumnIndex("topicName");
            final int COLUMN_SUMMARY = cursor.getColumnIndex("summary");
            final int COLUMN_PORTRAIT_ID = cursor.getColumnIndex("portraitId");
            final int COLUMN_PARTAKE_NUM = cursor.getColumnIndex("partakeNum");
            TopicBean topicBean = null;
            // Walks every row from the first; closing the cursor is left to the caller.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                topicBean = new TopicBean();
                topicBean.setClassifyId(cursor.getLong(COLUMN_CLASSIFY_ID));
                topicBean.setTopicId(cursor.getLong(COLUMN_TOPIC_ID));
                topicBean.setTopicName(cursor.getString(COLUMN_TOPIC_NAME));
                topicBean.setSummary(cursor.getString(COLUMN_SUMMARY));
                topicBean.setPortraitId(cursor.getString(COLUMN_PORTRAIT_ID));
                topicBean.setPartakeNum(cursor.getString(COLUMN_PARTAKE_NUM));
                topics.add(topicBean);
            }
        }
        return topics;
    }

    /**
     * 根据话题Id获取话题<br/>
     * 
     * @param topicId
     * @return
     */
    public final static TopicBean getTopicById(long topicId) {
        TopicBean topicBean = null;
        if (topicId > 0) {
            SQLiteDatabase sqLiteDatabase = DatabaseManager.getDatabase();
            Cursor cursor = null;
            try {
                cursor = TopicTable.query(sqLiteDatabase, null, String.format(WHERE_CAUSE_TOPIC_ID, topicId), null, null, null, null);
                ArrayList<TopicBean> topics = getTopicsByCursor(cursor);
                // When several rows share this topicId, only the first row the cursor returns is
                // used.
                if (topics != null && !topics.isEmpty()) {
                    topicBean = topics.get(0);
                }
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return topicBean;
    }

    /**
     * 获取表Topic_Classify中的话题分类<br/>
     * 
     * @return
     */
    public final static ArrayList<TopicClassifyBean> getTopicClassifies() {
        ArrayList<TopicClassifyBean> topicClassifies = null;
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getDatabase();
        Cursor cursor = null;
        try {
            // No selection, so every category row is read; an empty table gives null.
            cursor = TopicClassifyTable.query(sqLiteDatabase, null, null, null, null, null, null);
            topicClassifies = getTopicClassifiesByCursor(cursor);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return topicClassifies;
    }

    /**
     * 新增表Topic_Classify数据并删除原有数据<br/>
     * 
     * @param topicClassifies
     * @return
     */
    public final static boolean addTopicClassifies(ArrayList<TopicClassifyBean> topicClassifies) {
        boolean result = false;
        if (topicClassifies != null && !topicClassifies.isEmpty()) {
            result = true;
            SQLiteDatabase sqLiteDatabase = DatabaseManager.getDatabase();
            sqLiteDatabase.beginTransaction();
            try {
                // A null where clause deletes every row of the table, so the whole category set is
                // replaced within the same transaction as the inserts.
                TopicClassifyTable.delete(sqLiteDatabase, null, null);
                ContentValues values = null;
                for (TopicClassifyBean topicClassifyBean : topicClassifies) {
                    values = BeanUtils.generateContentValues(topicClassifyBean);
                    TopicClassifyTable.insert(sqLiteDatabase, null, values);
                }
                sqLiteDatabase.setTransactionSuccessful();
            }
            finally {
                sqLiteDatabase.endTransaction();
            }
        }
        return result;
    }

    /**
     * 将游标转换为话题分类列表 <br/>
     * 
     * @param cursor
     * @return
     */
    private static ArrayList<TopicClassifyBean> getTopicClassifiesByCursor(Cursor cursor) {
        ArrayList<TopicClassifyBean> topicClassifies = null;
        if (cursor != null && cursor.getCount() > 0) {
            topicClassifies = new ArrayList<TopicClassifyBean>();
            final int COLUMN_CLASSIFY_ID = cursor.getColumnIndex("classifyId");
            final int COLUMN_CLASSIFY_NAME = cursor.getColumnIndex("classifyName");
            TopicClassifyBean topicClassifyBean = null;
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                topicClassifyBean = new TopicClassifyBean();
                topicClassifyBean.setClassifyId(cursor.getLong(COLUMN_CLASSIFY_ID));
                topicClassifyBean.setClassifyName(cursor.getString(COLUMN_CLASSIFY_NAME));
                topicClassifies.add(topicClassifyBean);
            }
        }

        return topicClassifies;
    }

    /**
     * 根据话题名关键字查找 话题<br/>
     * 
     * @param key
     * @return
     */
    public static ArrayList<TopicBean> searchTopics(String key) {
        ArrayList<TopicBean> contacts = null;
        // TextUtils.isEmpty covers both null and "", so either returns null without a query.
        if (!TextUtils.isEmpty(key)) {
            SQLiteDatabase sqliteDatabase = DatabaseManager.getDatabase();
            Cursor cursor = null;
            // Wraps the key for a substring match, e.g. "news" becomes "%news%" and matches any
            // name containing news; a % or _ typed in the key also acts as a LIKE wildcard.
            key = "%" + key + "%";
            try {
                cursor = TopicTable.query(sqliteDatabase, null, WHERE_CAUSE_NAME_LIKE, new String[] { key }, null, null, null);
                contacts = getTopicsByCursor(cursor);
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return contacts;
    }
}
