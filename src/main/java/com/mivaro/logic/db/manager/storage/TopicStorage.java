/*
 * Stores topic categories and their topics in two tables and reads them back as beans. Each write
 * replaces data wholesale inside one transaction: a new category list replaces the whole category
 * table, and a category's topic list replaces only the topics with that category id. Reads query
 * by topic id, by category id or by a name substring, then map rows through parseTopics or
 * parseTopicClassifies. Both parsers return null for an empty result, so callers see null rather
 * than an empty list.
 */
package com.mivaro.logic.db.manager.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mivaro.imengine.model.TopicBean;
import com.mivaro.imengine.model.TopicClassifyBean;
import com.mivaro.logic.db.manager.DatabaseManager;
import com.mivaro.logic.db.manager.DbUtils;
import com.mivaro.logic.db.table.TopicClassifyTable;
import com.mivaro.logic.db.table.TopicTable;

import java.util.ArrayList;
import java.util.List;

public class TopicStorage {

    /**
     * Reads the id and name of each row using column indexes looked up once; the cursor is left
     * open for the caller.
     */
    public static ArrayList<TopicClassifyBean> parseTopicClassifies(
            Cursor cursor) {
        if (cursor == null || cursor.getCount() <= 0)
            return null;

        ArrayList<TopicClassifyBean> topicClassifyBeans = new ArrayList<TopicClassifyBean>();
        int classifyIdColumnIndex = cursor
                .getColumnIndex("classifyId");
        int classifyNameColumnIndex = cursor
                .getColumnIndex("classifyName");
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            TopicClassifyBean topicClassifyBean = new TopicClassifyBean();
            topicClassifyBean.setClassifyId(cursor
                    .getLong(classifyIdColumnIndex));
            topicClassifyBean.setClassifyName(cursor
                    .getString(classifyNameColumnIndex));

            topicClassifyBeans.add(topicClassifyBean);
        }

        return topicClassifyBeans;
    }

    /**
     * Replaces the stored topics of one category. Old rows with that id are deleted and each given
     * topic is inserted, all in one transaction, so a failure keeps the old set. Ids of zero or
     * below and empty lists are rejected with false. Each inserted row takes its category id from
     * its own bean, not from the argument.
     */
    public final static boolean addClassifyTopics(long classifyId,
            List<TopicBean> topicSummaryBeans) {
        if (classifyId <= 0 || topicSummaryBeans == null
                || topicSummaryBeans.isEmpty())
            return false;

        SQLiteDatabase database = DatabaseManager.getDatabase();
        database.beginTransaction();
        try {
            TopicTable.delete(database, String.format(
                    "classifyId=%d", classifyId), null);

            for (TopicBean topicBean : topicSummaryBeans) {
                TopicTable.insert(database, null,
                        BeanDbUtils.generateContentValues(topicBean));
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        return true;
    }

    /**
     * Clears every stored category before inserting the new list, so the table ends up holding
     * exactly what was passed. A null or empty list leaves the table untouched and returns false.
     */
    public final static boolean addTopicClassifies(
            List<TopicClassifyBean> topicClassifyBeans) {

        if (topicClassifyBeans == null || topicClassifyBeans.isEmpty())
            return false;

        SQLiteDatabase database = DatabaseManager.getDatabase();
        database.beginTransaction();
        try {
            TopicClassifyTable.delete(database, null, null);
            for (TopicClassifyBean topicClassifyBean : topicClassifyBeans) {
                TopicClassifyTable.insert(database, null,
                        BeanDbUtils.generateContentValues(topicClassifyBean));
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        return true;
    }

    /**
     * Maps every topic column onto the bean: partake count and admin are read as strings, and
     * recommended and property as ints.
     */
    public static ArrayList<TopicBean> parseTopics(Cursor cursor) {
        if (cursor == null || cursor.getCount() <= 0)
            return null;

        ArrayList<TopicBean> topicBeans = new ArrayList<TopicBean>();
        int classifyIdColumnIndex = cursor
                .getColumnIndex("classifyId");
        int topicIdColumnIndex = cursor.getColumnIndex("topicId");
        int topicNameColumnIndex = cursor.getColumnIndex("topicName");
        int summaryColumnIndex = cursor.getColumnIndex("summary");
        int portraitIdColumnIndex = cursor.getColumnIndex("portraitId");
        int partakeNumColumnIndex = cursor.getColumnIndex("partakeNum");
        int recommendedColumnIndex = cursor
                .getColumnIndex("recommended");
        int adminColumnIndex = cursor.getColumnIndex("admin");
        int propertyColumnIndex = cursor.getColumnIndex("property");
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            TopicBean topicBean = new TopicBean();
            topicBean.setClassifyId(cursor.getLong(classifyIdColumnIndex));
            topicBean.setTopicId(cursor.getLong(topicIdColumnIndex));
            topicBean.setTopicName(cursor.getString(topicNameColumnIndex));
            topicBean.setSummary(cursor.getString(summaryColumnIndex));
            topicBean.setPortraitId(cursor.getString(portraitIdColumnIndex));
            topicBean.setPartakeNum(cursor.getString(partakeNumColumnIndex));
            topicBean.setRecommended(cursor.getInt(recommendedColumnIndex));
            topicBean.setAdmin(cursor.getString(adminColumnIndex));
            topicBean.setProperty(cursor.getInt(propertyColumnIndex));

            topicBeans.add(topicBean);
        }

        return topicBeans;
    }

    /**
     * Ids of zero or below return null without querying; otherwise the first matching row is
     * returned.
     */
    public static final TopicBean getTopicById(long topicId) {
        if (topicId <= 0)
            return null;

        TopicBean topicBean = null;
        SQLiteDatabase database = DatabaseManager.getDatabase();
        Cursor cursor = null;
        try {
            cursor = TopicTable.query(database, null,
                    String.format("topicId=%d", topicId),
                    null, null, null, null);
            ArrayList<TopicBean> topicBeans = parseTopics(cursor);
            if (topicBeans != null && !topicBeans.isEmpty())
                topicBean = topicBeans.get(0);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return topicBean;
    }

    public static final ArrayList<TopicClassifyBean> getTopicClassifies() {
        SQLiteDatabase database = DatabaseManager.getDatabase();
        ArrayList<TopicClassifyBean> topicClassifyBeans = null;
        Cursor cursor = null;
        try {
            cursor = TopicClassifyTable.query(database, null, null, null, null,
                    null, null);
            topicClassifyBeans = parseTopicClassifies(cursor);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return topicClassifyBeans;
    }

    public static final ArrayList<TopicBean> getTopicsByClassifyId(long classifyId) {
        // Returns null for a non-positive id, and also when the category has no stored topics.
        if (classifyId <= 0)
            return null;
        SQLiteDatabase database = DatabaseManager.getDatabase();
        ArrayList<TopicBean> topicBeans = null;
        Cursor cursor = null;
        try {
            cursor = TopicTable.query(database, null,
                    String.format("classifyId=%d", classifyId),
                    null, null, null, null);
            topicBeans = parseTopics(cursor);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return topicBeans;
    }

    /**
     * Substring search on topic name. The text goes through DbUtils.getSqlEscapeString and is
     * wrapped in %, so "ab" becomes "%ab%" and matches any name containing ab. '/' is declared as
     * the LIKE escape character, and grouping by topicId returns one row per topic id.
     */
    public static ArrayList<TopicBean> searchTopics(String text) {
        if (TextUtils.isEmpty(text))
            return null;

        SQLiteDatabase database = DatabaseManager.getDatabase();
        ArrayList<TopicBean> topicBeans = null;
        Cursor cursor = null;
        String queryArgs = "%" + DbUtils.getSqlEscapeString(text) + "%";
        String selectionArgs = String.format("%s LIKE ? ESCAPE '/'",
                "topicName");
        try {
            cursor = TopicTable.query(database, null, selectionArgs,
                    new String[] { queryArgs }, "topicId", null, null);
            topicBeans = parseTopics(cursor);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return topicBeans;
    }
}
