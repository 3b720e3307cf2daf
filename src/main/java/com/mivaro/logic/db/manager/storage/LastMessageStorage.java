/*
 * Keeps one last-message row per session and builds the session list from those rows. Writes go
 * through upsertLastMessage, which queries by session id and then inserts or updates. The public
 * add methods wrap it in a transaction, and the batch variant shares a single transaction across
 * all beans. Reads turn cursors into beans through parseLastMessages, which reuses
 * MessageStorage's message parsing and then attaches the session id column. getSessionList turns
 * every stored last message into cache items keyed by session id and sorts them.
 */
package com.mivaro.logic.db.manager.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mivaro.imengine.model.LastMessageBean;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.logic.cache.ServiceCache;
import com.mivaro.logic.cache.SessionListCacheItem;
import com.mivaro.logic.db.manager.DatabaseManager;
import com.mivaro.logic.db.manager.DbUtils;
import com.mivaro.logic.db.table.LastMessageTable;
import com.mivaro.logic.util.HashList;

import java.util.ArrayList;

public class LastMessageStorage {

    /**
     * Returns the upsert result: -1 for a skipped bean, otherwise whatever the table insert or
     * update returned.
     */
    public static long addOrUpdateLastMessage(LastMessageBean lastMessageBean) {
        SQLiteDatabase database = DatabaseManager.getDatabase();
        long result = -1;
        database.beginTransaction();
        try {
            result = upsertLastMessage(database, lastMessageBean);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        return result;
    }

    /**
     * Null entries are skipped and per-bean results are ignored, so true only means the list was
     * non-empty and no exception escaped.
     */
    public static final boolean addOrUpdateLastMessages(
            ArrayList<LastMessageBean> lastMessageBeans) {
        if (lastMessageBeans == null || lastMessageBeans.isEmpty())
            return false;

        SQLiteDatabase database = DatabaseManager.getDatabase();
        database.beginTransaction();
        try {
            for (LastMessageBean lastMessageBean : lastMessageBeans) {
                if (lastMessageBean == null)
                    continue;

                upsertLastMessage(database, lastMessageBean);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        return true;
    }

    public static final long upsertLastMessage(SQLiteDatabase database,
            LastMessageBean lastMessageBean) {
        // Sessions whose id contains "card_" or the AI service code are never stored and return
        // -1. The session id must be non-null, since contains is called on it before anything
        // else.
        if (lastMessageBean == null
                || lastMessageBean.getSessionId()
                        .contains("card_")
                || lastMessageBean.getSessionId().contains(
                        ServiceCache.AI_SERVICE_CODE))
            return -1;

        long result = 0;
        String sessionId = lastMessageBean.getSessionId();
        // The lookup chooses insert or update, so this path writes at most one row per session id.
        LastMessageBean queryLastMessage = queryLastMessage(database, sessionId);
        if (queryLastMessage == null) {
            result = LastMessageTable
                    .insert(database, null,
                            BeanDbUtils.generateContentValues(lastMessageBean));
        } else {
            String updateArgs = "sessionId=?";
            result = LastMessageTable.update(database,
                    BeanDbUtils.generateContentValues(lastMessageBean),
                    updateArgs, new String[] { sessionId });
        }

        return result;
    }

    public static final LastMessageBean queryLastMessage(
            SQLiteDatabase database, String sessionId) {
        LastMessageBean lastMessageBean = null;
        Cursor cursor = null;
        try {
            // String.valueOf turns a null session id into the text "null", so a null id is looked
            // up as that string rather than failing.
            cursor = LastMessageTable.query(database, null,
                    "sessionId=?",
                    new String[] { String.valueOf(sessionId) }, null, null, null);
            ArrayList<LastMessageBean> lastMessageBeans = parseLastMessages(cursor);
            if (lastMessageBeans != null && !lastMessageBeans.isEmpty())
                lastMessageBean = lastMessageBeans.get(0);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return lastMessageBean;
    }

    /**
     * Reads the rows twice: MessageStorage fills in the message fields, then a second pass
     * collects the session id column. The two lists are paired by index, so the message parser
     * must return one bean per row, in cursor order, and create them as LastMessageBean instances
     * for the cast to hold. Returns null for a null or empty cursor.
     */
    public static final ArrayList<LastMessageBean> parseLastMessages(
            Cursor cursor) {
        if (cursor == null || cursor.getCount() <= 0)
            return null;

        ArrayList<LastMessageBean> lastMessageBeans = new ArrayList<LastMessageBean>();
        ArrayList<MessageBean> messageBeans = MessageStorage
                .parseMessagesAs(cursor, LastMessageBean.class);
        ArrayList<String> sessionIds = new ArrayList<String>();
        int sessionIdColumnIndex = cursor
                .getColumnIndex("sessionId");
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
            sessionIds.add(cursor.getString(sessionIdColumnIndex));

        for (int index = 0; index < messageBeans.size(); index++) {
            LastMessageBean lastMessageBean = (LastMessageBean) messageBeans
                    .get(index);
            lastMessageBean.setSessionId(sessionIds.get(index));
            lastMessageBeans.add(lastMessageBean);
        }

        return lastMessageBeans;
    }

    /**
     * Returns true for any non-empty id, whether or not a row was actually deleted.
     */
    public static final boolean deleteLastMessage(SQLiteDatabase database,
            String sessionId) {
        if (TextUtils.isEmpty(sessionId))
            return false;

        String deleteArgs = "sessionId=?";
        LastMessageTable.delete(database, deleteArgs, new String[] { sessionId });

        return true;
    }

    /**
     * Reads every stored row; the result is null when the table is empty.
     */
    public static final ArrayList<LastMessageBean> getAllLastMessages() {
        Cursor cursor = null;
        ArrayList<LastMessageBean> lastMessageBeans = null;
        SQLiteDatabase database = DatabaseManager.getDatabase();
        try {
            cursor = LastMessageTable.query(database, null, null, null, null,
                    null, null);
            lastMessageBeans = parseLastMessages(cursor);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return lastMessageBeans;
    }

    public static final LastMessageBean getLastMessage(String sessionId) {
        SQLiteDatabase database = DatabaseManager.getDatabase();
        database.beginTransaction();
        LastMessageBean queryLastMessage = null;
        try {
            queryLastMessage = queryLastMessage(database, sessionId);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        return queryLastMessage;
    }

    public static final ArrayList<LastMessageBean> getLastMessages(
            ArrayList<String> sessionIds) {
        if (sessionIds == null || sessionIds.isEmpty())
            return null;

        ArrayList<LastMessageBean> result = null;
        Cursor cursor = null;
        SQLiteDatabase database = DatabaseManager.getDatabase();
        try {
            // The session ids are joined directly into the IN clause text with no bound arguments,
            // so each entry must already be a SQL literal the column can match.
            cursor = LastMessageTable.query(database, null,
                    String.format("sessionId IN (%s)",
                            DbUtils.join(",", sessionIds)), null, null,
                    null, null);
            result = parseLastMessages(cursor);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return result;
    }

    /**
     * Returns an empty list, not null, when nothing is stored.
     */
    public static final HashList<String, SessionListCacheItem> getSessionList() {
        HashList<String, SessionListCacheItem> sessionHashList = new HashList<String, SessionListCacheItem>();
        SQLiteDatabase database = DatabaseManager.getDatabase();
        database.beginTransaction();
        try {
            ArrayList<LastMessageBean> messageBeans = getAllLastMessages();
            if (messageBeans != null) {
                ArrayList<SessionListCacheItem> sessionListCacheItems = SessionListCacheItem
                        .getSessionListCacheItems(messageBeans);
                for (SessionListCacheItem sessionListCacheItem : sessionListCacheItems)
                    sessionHashList.add(
                            sessionListCacheItem.getSessionId(),
                            sessionListCacheItem);
                // Items are first added keyed by session id and then sorted in place, with
                // SessionListCacheItem's comparator deciding the final order.
                sessionHashList
                        .sort(new SessionListCacheItem.SessionListCacheItemComparator());
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        return sessionHashList;
    }
}
