/*
 * Stores and queries chat messages in SQLite, with one table per session named "Message_" plus the
 * session id. A process-wide set of known table names lets callers check whether a table exists
 * without asking the database. Each method gets the shared database from DatabaseManager, and most
 * writes run inside a transaction; after it ends, most public methods post an event through
 * DbUtils.postDbEvent. Adding messages merges their sequence numbers into the session row's
 * localRegion, while removing a message records its seq in deleteRegion or hiddenRegion and
 * recomputes localRegion. Separate tables track outgoing messages and at-me links, and
 * initMessageTableNames must fill the name cache before any existence check means anything.
 */
package com.mivaro.logic.db.manager.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.SendingMessageBean;
import com.mivaro.imengine.model.SessionBean;
import com.mivaro.imengine.model.ext.MessageBx;
import com.mivaro.logic.cache.SessionListCacheItem;
import com.mivaro.logic.db.manager.DatabaseManager;
import com.mivaro.logic.db.manager.DbUtils;
import com.mivaro.logic.db.table.AtMeTable;
import com.mivaro.logic.db.table.MessageTable;
import com.mivaro.logic.db.table.SendingMessagesTable;
import com.mivaro.logic.db.table.SessionTable;
import com.mivaro.logic.events.MessageEvents;
import com.mivaro.logic.util.HashList;
import com.mivaro.logic.util.SequenceRegion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class MessageUtils {

    /**
     * Cache of the names of every known per-session message table. Every read and write
     * synchronizes on this set itself, so table creation and dropping stay consistent with lookups
     * across threads.
     */
    private static final HashSet<String> sMessageTableNames = new HashSet<String>();

    /**
     * Rebuilds the cache from the schema by matching names against the "Message_%" pattern. The
     * clear comes first, so tables that no longer exist are forgotten; when the query finds
     * nothing or returns null, the cache is left empty.
     */
    public static final void initMessageTableNames(SQLiteDatabase db) {
        synchronized (sMessageTableNames) {
            sMessageTableNames.clear();
            HashSet<String> tempArray = DatabaseManager.getAllTableNamesLike(db, "Message_%");
            if (tempArray == null || tempArray.isEmpty()) return;
            sMessageTableNames.addAll(tempArray);
        }
    }

    /**
     * Returns a copy made under the lock. Callers can then iterate without holding the lock, and a
     * table created or dropped meanwhile cannot disturb their loop.
     */
    static final HashSet<String> getAllMessageTableNames() {
        synchronized (sMessageTableNames) {
            return new HashSet<String>(sMessageTableNames);
        }
    }

    /**
     * Consults only the cache, never the database. A table created by other code that skips
     * createMessageTable reads as missing until initMessageTableNames runs again.
     */
    private static final boolean messageTableExist(String tableName) {
        synchronized (sMessageTableNames) {
            return sMessageTableNames.contains(tableName);
        }
    }

    /**
     * The check, the CREATE and the cache insert all happen under one lock, so two threads cannot
     * both try to create the same table.
     */
    private static final void createMessageTable(SQLiteDatabase db, String tableName) {
        synchronized (sMessageTableNames) {
            if (!sMessageTableNames.contains(tableName)) {
                MessageTable.createTable(db, tableName);
                sMessageTableNames.add(tableName);
            }
        }
    }

    /**
     * Builds the table name by prefixing the id; for example, session id "abc" gives
     * "Message_abc". An empty or null id throws rather than returning a value, so public callers
     * test the id first.
     */
    private static final String getMessageTableName(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            throw new RuntimeException();
        }
        return String.format("Message_%s", sessionId);
    }

    /**
     * Inverse of getMessageTableName: it drops the eight-character prefix, so "Message_abc" gives
     * back "abc". The method assumes the name really starts with that prefix, which holds for
     * names taken from the cache.
     */
    static final String getSessionIdByTableName(String tableName) {
        if (TextUtils.isEmpty(tableName)) {
            throw new RuntimeException();
        }
        return tableName.substring("Message_".length());
    }

    /**
     * Writes every non-null message and merges their positive seqs into the session's localRegion,
     * all in one transaction, so a failure part way leaves no partial batch. It returns false
     * without touching the database when the id or list is empty, and true otherwise. Newly
     * inserted beans get their row ids set before the event carries the list.
     */
    public static final boolean addOrUpdateMessages(String sessionId, List<MessageBean> messageList) {
        if (TextUtils.isEmpty(sessionId) || messageList == null || messageList.isEmpty()) {
            return false;
        }
        SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            ArrayList<Long> seqList = new ArrayList<Long>();
            for (MessageBean msg : messageList) {
                if (msg == null) continue;
                addOrUpdateMessageImpl(db, sessionId, msg);
                long seq = msg.getSeq();
                // Only seqs above zero enter the region. Messages without a positive seq are
                // stored but never counted as locally present, including rows that
                // resetAllSendingMessages sets to -2.
                if (seq > 0) seqList.add(seq);
            }
            // The collected seqs are turned into a region string. addOrUpdateLocalRegion ignores
            // an empty string, so a batch with no positive seqs leaves the session row alone.
            String localRegion = SequenceRegion.getSeqRegionBySeqs(seqList);
            addOrUpdateLocalRegion(db, sessionId, localRegion);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // The event is built only after endTransaction, so listeners that read the database see
        // the committed rows.
        MessageEvents.AddOrUpdateMessagesEvent event = new MessageEvents.AddOrUpdateMessagesEvent(sessionId, messageList);
        DbUtils.postDbEvent(event);
        return true;
    }

    /**
     * Finds an existing row by local id when id is at least 0, otherwise by seq when seq is above
     * 0. It updates the found row with the same key, or else inserts the message and writes the
     * new row id back into msg. The method returns the insert result, or -1 after an update.
     */
    private static final long addOrUpdateMessageImpl(SQLiteDatabase db, String sessionId,
                                                     MessageBean msg) {
        long result = -1;
        String tableName = getMessageTableName(sessionId);
        if (messageTableExist(tableName)) {
            MessageBean tempMsg = null;
            String where = null;
            // The id is tested first, so a message that carries both an id and a seq is matched by
            // its id alone.
            int id = msg.getId();
            if (id >= 0) {
                tempMsg = getMessageByIdImpl(db, tableName, id);
                where = String.format("_id=%d", id);
            } else {
                long seq = msg.getSeq();
                if (seq > 0) {
                    tempMsg = getMessageBySeqImpl(db, tableName, seq);
                    where = String.format("%s=%d", "msgSeq", seq);
                }
            }
            // No match means an insert. For example, id -1 and seq 57 with no row holding msgSeq
            // 57 inserts a new row, and so does a message with a negative id and a seq of 0 or
            // less.
            if (tempMsg == null) {
                result = MessageTable.insert(db, tableName, null, BeanUtils.generateContentValues(msg));
                // The row id from insert is a long and is narrowed to int here for the bean.
                msg.setId((int) result);
            } else {
                MessageTable.update(db, tableName, BeanUtils.generateContentValues(msg), where, null);
            }
        } else {
            // The cache reports no table, so the table is created and the message inserted
            // directly, because a new table has no rows to match.
            createMessageTable(db, tableName);
            result = MessageTable.insert(db, tableName, null, BeanUtils.generateContentValues(msg));
            msg.setId((int) result);
        }
        return result;
    }

    /**
     * Merges a region string into the session row's stored localRegion, or inserts a new session
     * row holding only the id and this region. It returns false and writes nothing when either
     * argument is empty. It must run on the caller's db inside the caller's transaction.
     */
    private static final boolean addOrUpdateLocalRegion(SQLiteDatabase db, String sessionId, String localRegion) {
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(localRegion)) {
            return false;
        }
        SessionBean session = SessionUtils.getSessionImpl(db, sessionId);
        if (session == null) {
            session = new SessionBean();
            session.setSessionId(sessionId);
            session.setLocalRegion(localRegion);
            SessionTable.insert(db, null, BeanUtils.generateContentValues(session));
        } else {
            String tempLocalRegion = session.getLocalRegion();
            // The stored and the new region are combined with mergeSeqRegion. Only the localRegion
            // column is written back, so the session's other columns stay untouched.
            String locRg = SequenceRegion.mergeSeqRegion(tempLocalRegion, localRegion);
            ContentValues values = new ContentValues();
            values.put("localRegion", locRg);
            SessionTable.update(db, values, String.format("%s=?", "sessionId"), new String[]{sessionId});
        }
        return true;
    }

    /**
     * Single-message form of addOrUpdateMessages. It returns the new row id after an insert, and
     * -1 after an update or when the session id is empty. The event's flag is true exactly when
     * result is not -1, meaning a row was inserted. Callers must pass a non-null msg.
     */
    public static final long addOrUpdateMessage(String sessionId, MessageBean msg) {
        long result = -1;
        if (TextUtils.isEmpty(sessionId)) {
            return result;
        }
        SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            result = addOrUpdateMessageImpl(db, sessionId, msg);
            long seq = msg.getSeq();
            if (seq > 0) {
                // A single seq becomes a region string through SequenceRegion, so the merge code
                // can treat it like a batch.
                String localRegion = new SequenceRegion(seq).toString();
                addOrUpdateLocalRegion(db, sessionId, localRegion);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        MessageEvents.AddOrUpdateMessageEvent event = new MessageEvents.AddOrUpdateMessageEvent(sessionId, msg, result != -1);
        DbUtils.postDbEvent(event);
        return result;
    }

    /**
     * Updates an existing row only and never inserts. The row is keyed by id when the id is at
     * least 0, otherwise by seq. The method returns true for any non-empty input, even when the
     * table is missing or no row matched, and posts the event with a false flag either way.
     */
    public static final boolean updateMessage(String sessionId, MessageBean msg) {
        if (TextUtils.isEmpty(sessionId) || msg == null) {
            return false;
        }
        String tableName = getMessageTableName(sessionId);
        SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            if (messageTableExist(tableName)) {
                String where = null;
                // seq stays -1 when the message is matched by id, so the local region is touched
                // only when the message was addressed by its seq.
                long seq = -1;
                int id = msg.getId();
                if (id >= 0) {
                    where = String.format("_id=%d", id);
                } else {
                    seq = msg.getSeq();
                    if (seq > 0) {
                        where = String.format("%s=%d", "msgSeq", seq);
                    }
                }
                // where is still null when the id is negative and the seq is not positive; no row
                // can be addressed then, so no update is issued.
                if (where != null) {
                    MessageTable.update(db, tableName, BeanUtils.generateContentValues(msg), where, null);
                }
                if (seq > 0) {
                    String localRegion = new SequenceRegion(seq).toString();
                    addOrUpdateLocalRegion(db, sessionId, localRegion);
                }
                // Marked successful only inside the table-exists branch. When the table is
                // missing, the transaction simply ends without changes, since nothing was written.
                db.setTransactionSuccessful();
            }
        } finally {
            db.endTransaction();
        }
        MessageEvents.AddOrUpdateMessageEvent event = new MessageEvents.AddOrUpdateMessageEvent(sessionId, msg, false);
        DbUtils.postDbEvent(event);
        return true;
    }

    /**
     * A plain insert with no transaction and no event. It returns true whether or not the insert
     * succeeded.
     */
    public static final boolean addSendingMessage(SendingMessageBean msg) {
        if (msg == null) {
            return false;
        }
        SQLiteDatabase db = DatabaseManager.getDatabase();
        SendingMessagesTable.insert(db, null, BeanUtils.generateContentValues(msg));
        return true;
    }

    /**
     * Ids of 0 or less are rejected here, while removeAtMeMessage accepts 0. The numeric id is
     * formatted into the clause, and the session id is passed as a bound argument.
     */
    public static final boolean removeSendingMessage(String sessionId, int messageId) {
        if (TextUtils.isEmpty(sessionId) || messageId <= 0) {
            return false;
        }
        SQLiteDatabase db = DatabaseManager.getDatabase();
        SendingMessagesTable.delete(db, String.format("%s=%d AND %s=?",
                "msgId", messageId,
                "sessionId"), new String[]{sessionId});
        return true;
    }

    /**
     * Deletes every listed id for the session in one statement. The ids are joined with "," into
     * the IN list, and the session id is bound as an argument.
     */
    public static final boolean removeSendingMessages(String sessionId, List<Integer> messageIds) {
        if (TextUtils.isEmpty(sessionId) || messageIds == null || messageIds.isEmpty()) {
            return false;
        }
        SQLiteDatabase db = DatabaseManager.getDatabase();
        SendingMessagesTable.delete(db, String.format("%s IN(%s) AND %s=?",
                "msgId", DbUtils.join(",", messageIds),
                "sessionId"), new String[]{sessionId});
        return true;
    }

    /**
     * For each pending outgoing message, sets msgSeq to -2 on its row, then empties the sending
     * table, all in one transaction. A stored empty session id makes getMessageTableName throw,
     * which rolls back every change.
     */
    public static final void resetAllSendingMessages() {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            ArrayList<SendingMessageBean> messages = getAllSendingMessagesImpl(db);
            // The return inside try still runs the finally block, so the transaction is ended,
            // without success, when there is nothing to reset.
            if (messages == null || messages.isEmpty()) return;
            for (SendingMessageBean msg : messages) {
                String tableName = getMessageTableName(msg.getSessionId());
                ContentValues values = new ContentValues();
                values.put("msgSeq", Integer.valueOf(-2));
                // There is no table-existence check here; the update targets the table name built
                // from the session id directly.
                MessageTable.update(db, tableName, values, String.format("_id=%d", msg.getMessageId()), null);
            }
            // A null where clause deletes every row, and this happens only after every message row
            // has been updated.
            SendingMessagesTable.delete(db, null, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Reads the whole sending table. Like the cursor helper, it gives null rather than an empty
     * list when the table has no rows, and the cursor is closed even if mapping fails.
     */
    private static final ArrayList<SendingMessageBean> getAllSendingMessagesImpl(SQLiteDatabase db) {
        ArrayList<SendingMessageBean> result = null;
        Cursor cursor = null;
        try {
            cursor = SendingMessagesTable.query(db, null, null, null, null,
                    null, null);
            result = getSendingMessagesByCursor(cursor);
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }

    /**
     * Returns null for a null or empty cursor. Each row becomes a bean holding only the session id
     * and the message id.
     */
    private static final ArrayList<SendingMessageBean> getSendingMessagesByCursor(Cursor cursor) {
        if (cursor == null || cursor.getCount() <= 0) return null;
        int sessionIdIndex = cursor.getColumnIndex("sessionId");
        int messageIdIndex = cursor.getColumnIndex("msgId");
        ArrayList<SendingMessageBean> result = new ArrayList<SendingMessageBean>();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            SendingMessageBean msg = new SendingMessageBean();
            msg.setSessionId(cursor.getString(sessionIdIndex));
            msg.setMessageId(cursor.getInt(messageIdIndex));
            result.add(msg);
        }
        return result;
    }

    /**
     * Removes a message by its server seq. It returns false with no change and no event when the
     * seq is not positive, the table is missing or no row has that seq. Otherwise it records the
     * seq in deleteRegion when deleteServer is true, or in hiddenRegion when it is false, and
     * recomputes localRegion.
     */
    public static final boolean removeMessage(String sessionId, long seq, boolean deleteServer) {
        if (TextUtils.isEmpty(sessionId) || seq <= 0) {
            return false;
        }
        SQLiteDatabase db = DatabaseManager.getDatabase();
        MessageBean msg = null;
        db.beginTransaction();
        try {
            String tableName = getMessageTableName(sessionId);
            if (messageTableExist(tableName)) {
                msg = getMessageBySeqImpl(db, tableName, seq);
            }
            // This return runs before any write, so the transaction ends without success and
            // nothing changes.
            if (msg == null) return false;
            // The delete removes every row with this seq, while the event reports only the first
            // row found, the one with the earliest timestamp.
            MessageTable.delete(db, tableName, String.format("%s=%d", "msgSeq", seq), null);
            SessionBean sessionBean = SessionUtils.getSessionImpl(db, sessionId);
            String msgRg = new SequenceRegion(seq).toString();
            // When no session row exists, the new one holds just the session id and the delete or
            // hidden region; its localRegion stays unset.
            if (sessionBean == null) {
                sessionBean = new SessionBean();
                if (deleteServer) {
                    sessionBean.setDeleteRegion(msgRg);
                } else {
                    sessionBean.setHiddenRegion(msgRg);
                }
                sessionBean.setSessionId(sessionId);
                SessionTable.insert(db, null, BeanUtils.generateContentValues(sessionBean));
            } else {
                ContentValues values = new ContentValues();
                if (deleteServer) {
                    String mergeRegion = SequenceRegion.mergeSeqRegion(sessionBean.getDeleteRegion(), msgRg);
                    values.put("deleteRegion", mergeRegion);
                } else {
                    String mergeRegion = SequenceRegion.mergeSeqRegion(sessionBean.getHiddenRegion(), msgRg);
                    values.put("hiddenRegion", mergeRegion);
                }
                String localRegion = sessionBean.getLocalRegion();
                // The local region is recomputed only when one is already stored. getDeltaRegion
                // gets the removed message's region first and the stored region second, and its
                // result replaces the column.
                if (!TextUtils.isEmpty(localRegion)) {
                    localRegion = SequenceRegion.getDeltaRegion(msgRg, localRegion);
                    values.put("localRegion", localRegion);
                }
                SessionTable.update(db, values, String.format("%s=?",
                        "sessionId"), new String[]{sessionId});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        MessageEvents.RemoveMessageEvent event = new MessageEvents.RemoveMessageEvent(sessionId, msg);
        DbUtils.postDbEvent(event);
        return true;
    }

    /**
     * Removes a message by its local row id. A negative id simply matches no row, and the method
     * returns false. Region bookkeeping runs only when the deleted row had a positive seq, so a
     * message that never got one is deleted without touching the session row.
     */
    public static final boolean removeMessage(String sessionId, int id, boolean deleteServer) {
        if (TextUtils.isEmpty(sessionId)) {
            return false;
        }
        SQLiteDatabase db = DatabaseManager.getDatabase();
        MessageBean msg = null;
        db.beginTransaction();
        try {
            String tableName = getMessageTableName(sessionId);
            if (messageTableExist(tableName)) {
                msg = getMessageByIdImpl(db, tableName, id);
            }
            if (msg == null) return false;
            // The seq is read before the delete because the row, and with it the seq, is gone
            // afterwards.
            long seq = msg.getSeq();
            MessageTable.delete(db, tableName, String.format("_id=%d", id), null);
            if (seq > 0) {
                SessionBean sessionBean = SessionUtils.getSessionImpl(db, sessionId);
                String msgRg = new SequenceRegion(seq).toString();
                if (sessionBean == null) {
                    sessionBean = new SessionBean();
                    if (deleteServer) {
                        sessionBean.setDeleteRegion(msgRg);
                    } else {
                        sessionBean.setHiddenRegion(msgRg);
                    }
                    sessionBean.setSessionId(sessionId);
                    SessionTable.insert(db, null, BeanUtils.generateContentValues(sessionBean));
                } else {
                    ContentValues values = new ContentValues();
                    if (deleteServer) {
                        String mergeRegion = SequenceRegion.mergeSeqRegion(sessionBean.getDeleteRegion(), msgRg);
                        values.put("deleteRegion", mergeRegion);
                    } else {
                        String mergeRegion = SequenceRegion.mergeSeqRegion(sessionBean.getHiddenRegion(), msgRg);
                        values.put("hiddenRegion", mergeRegion);
                    }
                    String localRegion = sessionBean.getLocalRegion();
                    if (!TextUtils.isEmpty(localRegion)) {
                        localRegion = SequenceRegion.getDeltaRegion(msgRg, localRegion);
                        values.put("localRegion", localRegion);
                    }
                    SessionTable.update(db, values, String.format("%s=?",
                            "sessionId"), new String[]{sessionId});
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        MessageEvents.RemoveMessageEvent event = new MessageEvents.RemoveMessageEvent(sessionId, msg);
        DbUtils.postDbEvent(event);
        return true;
    }

    /* package */
    static final boolean dropMessageTable(SQLiteDatabase db, String sessionId) {
        // Package-visible, and it runs on the caller's db so it can join a wider transaction. It
        // drops the session's table and removes the name from the cache, and it returns true even
        // when no table was known. An empty id returns false before getMessageTableName could
        // throw.
        if (TextUtils.isEmpty(sessionId)) return false;
        String tableName = getMessageTableName(sessionId);
        if (messageTableExist(tableName)) {
            MessageTable.drop(db, tableName);
            synchronized (sMessageTableNames) {
                sMessageTableNames.remove(tableName);
            }
        }
        return true;
    }

    /**
     * Returns every message of the session, oldest first. The result is null when the id is empty,
     * the table is not cached or the table has no rows.
     */
    public static final ArrayList<MessageBean> getMessages(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) return null;
        ArrayList<MessageBean> result = null;
        String tableName = getMessageTableName(sessionId);
        if (messageTableExist(tableName)) {
            SQLiteDatabase db = DatabaseManager.getDatabase();
            db.beginTransaction();
            Cursor cursor = null;
            try {
                cursor = MessageTable.query(db, tableName, null, null,
                        null, null, null, "timestamp" + " ASC");
                result = getMessagesByCursor(cursor);
                db.setTransactionSuccessful();
            } finally {
                if (cursor != null) cursor.close();
                db.endTransaction();
            }
        }
        return result;
    }

    /**
     * Maps each row to a MessageBean by column name. getColumnIndex returns -1 for a column the
     * cursor lacks, so every query that feeds this method selects whole rows, with * or B.*.
     */
    private static final ArrayList<MessageBean> getMessagesByCursor(Cursor cursor) {
        if (cursor == null || cursor.getCount() <= 0) return null;

        int idIndex = cursor.getColumnIndex("_id");
        int seqIndex = cursor.getColumnIndex("msgSeq");
        int bodyIndex = cursor.getColumnIndex("msgBody");
        int typeIndex = cursor.getColumnIndex("msgType");
        int senderIndex = cursor.getColumnIndex("senderJid");
        int timestampIndex = cursor.getColumnIndex("timestamp");
        int directionIndex = cursor.getColumnIndex("direction");
        int isBurnIndex = cursor.getColumnIndex("isBurnMsg");
        int srvCodeIndex = cursor.getColumnIndex("srvCode");
        int srvTypeIndex = cursor.getColumnIndex("srvType");
        int busCodeIndex = cursor.getColumnIndex("businessCode");
        int statusIndex = cursor.getColumnIndex("handlingStatus");
        int readCntIndex = cursor.getColumnIndex("atReadCount");
        int atIdsIndex = cursor.getColumnIndex("atIds");
        int fileIdsIndex = cursor.getColumnIndex("fileIds");
        int forwordIndex = cursor.getColumnIndex("forword");
        int subjectIndex = cursor.getColumnIndex("subject");
        int foldingIndex = cursor.getColumnIndex("folding");
        int localUploadPathIndex = cursor.getColumnIndex("localUploadPath");
        int messageIndex = cursor.getColumnIndex("message");

        ArrayList<MessageBean> result = new ArrayList<MessageBean>();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            MessageBean message = new MessageBean();
            message.setId(cursor.getInt(idIndex));
            message.setSeq(cursor.getLong(seqIndex));
            message.setMsgBody(cursor.getString(bodyIndex));
            message.setMsgType(cursor.getInt(typeIndex));
            message.setSenderJid(cursor.getString(senderIndex));
            message.setTimestamp(cursor.getLong(timestampIndex));
            message.setDirection(cursor.getInt(directionIndex));
            // Flags are stored as integers, and only exactly 1 reads as true; this holds for
            // isBurnMsg, forword and folding alike.
            message.setBurnMsg(cursor.getInt(isBurnIndex) == 1);
            message.setSrvCode(cursor.getString(srvCodeIndex));
            message.setSrvType(cursor.getInt(srvTypeIndex));
            message.setBusinessCode(cursor.getString(busCodeIndex));
            message.setHandlingStatus(cursor.getInt((statusIndex)));
            message.setAtReadCount(cursor.getInt(readCntIndex));
            message.setAtIds(cursor.getString(atIdsIndex));
            message.setFileIds(cursor.getString(fileIdsIndex));
            message.setForword(cursor.getInt(forwordIndex) == 1);
            message.setSubject(cursor.getString(subjectIndex));
            message.setFolding(cursor.getInt(foldingIndex) == 1);
            message.setLocalUploadPath(cursor.getString(localUploadPathIndex));
            message.setMessage(cursor.getString(messageIndex));

            result.add(message);
        }
        return result;
    }

    /**
     * Public lookup by seq. A seq of 0 or less, an empty id or a table missing from the cache all
     * give null.
     */
    public static final MessageBean getMessageBySeq(String sessionId, long seq) {
        MessageBean result = null;
        if (TextUtils.isEmpty(sessionId) || seq <= 0) {
            return result;
        }
        String tableName = getMessageTableName(sessionId);
        if (messageTableExist(tableName)) {
            SQLiteDatabase db = DatabaseManager.getDatabase();
            result = getMessageBySeqImpl(db, tableName, seq);
        }
        return result;
    }

    /**
     * Should several rows share a seq, the ascending timestamp order makes this return the
     * earliest one.
     */
    private static final MessageBean getMessageBySeqImpl(SQLiteDatabase db, String tableName, long seq) {
        MessageBean result = null;
        Cursor cursor = null;
        try {
            cursor = MessageTable.query(db, tableName, null, String.format("%s=%d",
                    "msgSeq", seq), null, null, null, "timestamp" + " ASC");
            ArrayList<MessageBean> messages = getMessagesByCursor(cursor);
            if (messages != null && !messages.isEmpty()) {
                result = messages.get(0);
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }

    /**
     * An id of 0 is accepted and only negative ids are rejected, matching the id >= 0 test used
     * when writing.
     */
    public static final MessageBean getMessageById(String sessionId, int id) {
        MessageBean result = null;
        if (TextUtils.isEmpty(sessionId) || id < 0) {
            return result;
        }
        String tableName = getMessageTableName(sessionId);
        if (messageTableExist(tableName)) {
            SQLiteDatabase db = DatabaseManager.getDatabase();
            result = getMessageByIdImpl(db, tableName, id);
        }
        return result;
    }

    private static final MessageBean getMessageByIdImpl(SQLiteDatabase db, String tableName, int id) {
        MessageBean result = null;
        Cursor cursor = null;
        try {
            cursor = MessageTable.query(db, tableName, null, String.format("_id=%d", id),
                    null, null, null, "timestamp" + " ASC");
            ArrayList<MessageBean> messages = getMessagesByCursor(cursor);
            if (messages != null && !messages.isEmpty()) {
                result = messages.get(0);
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }

    /**
     * Both bounds are inclusive; for example, startTS 100 and endTS 200 return rows whose
     * timestamp lies between 100 and 200, these two included. Negative bounds and a start after
     * the end give null.
     */
    public static final ArrayList<MessageBean> getMessagesByTimestamp(String sessionId, boolean asc, long startTS, long endTS) {
        if (TextUtils.isEmpty(sessionId) || startTS < 0 || endTS < 0 || startTS > endTS) {
            return null;
        }
        String tableName = getMessageTableName(sessionId);
        if (!messageTableExist(tableName)) {
            return null;
        }
        ArrayList<MessageBean> result = null;
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseManager.getDatabase();
        try {
            cursor = MessageTable.query(db, tableName, null, String.format("%s>=%d AND %s<=%d",
                    "timestamp", startTS, "timestamp", endTS),
                    null, null, null, "timestamp" + (asc ? " ASC" : " DESC"));
            result = getMessagesByCursor(cursor);
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }

    /**
     * Parses the region string into a sorted set and runs one query per region. Results are
     * grouped region by region, in region order, and sorted by timestamp, not seq, within each
     * region. If the table exists but nothing matches, the result is an empty list, not null.
     */
    public static final ArrayList<MessageBean> getMessagesBySeqRegion(String sessionId, boolean asc, String seqRegion) {
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(seqRegion)) {
            return null;
        }
        String tableName = getMessageTableName(sessionId);
        if (!messageTableExist(tableName)) {
            return null;
        }
        TreeSet<SequenceRegion> seqRegionSet = SequenceRegion.getSeqRegionSet(seqRegion);
        ArrayList<MessageBean> result = new ArrayList<MessageBean>();
        SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            while (!seqRegionSet.isEmpty()) {
                // pollFirst and pollLast remove the region they return, which is what ends the
                // loop. The continue below still runs the inner finally, so every cursor is
                // closed.
                SequenceRegion tempSR = asc ? seqRegionSet.pollFirst() : seqRegionSet.pollLast();
                Cursor cursor = null;
                try {
                    cursor = MessageTable.query(db, tableName, null, String.format("%s>=%d and %s<=%d",
                            "msgSeq", tempSR.getStartSeq(), "msgSeq", tempSR.getEndSeq()),
                            null, null, null, "timestamp" + (asc ? " ASC" : " DESC"));
                    ArrayList<MessageBean> tempResult = getMessagesByCursor(cursor);
                    if (tempResult == null || tempResult.isEmpty()) continue;
                    result.addAll(tempResult);
                } finally {
                    if (cursor != null) cursor.close();
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * Returns rows strictly before the timestamp. Only a limit above 1 is applied: limit 20 with
     * asc false gives the 20 newest earlier rows, while a limit of 1, 0 or less applies no limit
     * and returns every earlier row.
     */
    public static final ArrayList<MessageBean> getMessagesBeforeTimestamp(String sessionId, long timestamp, boolean asc, long limit) {
        if (TextUtils.isEmpty(sessionId) || timestamp < 0) {
            return null;
        }
        String tableName = getMessageTableName(sessionId);
        if (!messageTableExist(tableName)) {
            return null;
        }
        ArrayList<MessageBean> result = null;
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseManager.getDatabase();
        try {
            cursor = MessageTable.query(db, tableName, null, String.format("%s<%d",
                    "timestamp", timestamp), null, null, null,
                    "timestamp" + (asc ? " ASC" : " DESC"),
                    (limit > 1 ? String.format("%d", limit) : null));
            result = getMessagesByCursor(cursor);
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }

    /**
     * Returns rows strictly after the timestamp. The limit follows the same rule, so limit 1
     * returns every later row.
     */
    public static final ArrayList<MessageBean> getMessagesAfterTimestamp(String sessionId, long timestamp, boolean asc, long limit) {
        if (TextUtils.isEmpty(sessionId) || timestamp < 0) {
            return null;
        }
        String tableName = getMessageTableName(sessionId);
        if (!messageTableExist(tableName)) {
            return null;
        }
        ArrayList<MessageBean> result = null;
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseManager.getDatabase();
        try {
            cursor = MessageTable.query(db, tableName, null, String.format("%s>%d",
                    "timestamp", timestamp), null, null, null,
                    "timestamp" + (asc ? " ASC" : " DESC"),
                    (limit > 1 ? String.format("%d", limit) : null));
            result = getMessagesByCursor(cursor);
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }

    /**
     * Like getMessagesAfterTimestamp, except the bound is inclusive, so a row at exactly the
     * timestamp is included.
     */
    public static final ArrayList<MessageBean> getMessagesSinceTimestamp(String sessionId, long timestamp, boolean asc, long limit) {
        if (TextUtils.isEmpty(sessionId) || timestamp < 0) {
            return null;
        }
        String tableName = getMessageTableName(sessionId);
        if (!messageTableExist(tableName)) {
            return null;
        }
        ArrayList<MessageBean> result = null;
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseManager.getDatabase();
        try {
            cursor = MessageTable.query(db, tableName, null, String.format("%s>=%d",
                    "timestamp", timestamp), null, null, null,
                    "timestamp" + (asc ? " ASC" : " DESC"),
                    (limit > 1 ? String.format("%d", limit) : null));
            result = getMessagesByCursor(cursor);
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }

    /**
     * Rewrites every message by its local _id only, with no seq fallback, so a bean whose id
     * matches no row changes nothing. The method returns true once the table exists, even when no
     * row matched, and posts the update event with the given list.
     */
    public static final boolean batchUpdateMessages(String sessionId, ArrayList<MessageBean> messages) {
        boolean result = false;
        if (TextUtils.isEmpty(sessionId) || messages == null || messages.isEmpty()) {
            return result;
        }
        String tableName = getMessageTableName(sessionId);
        if (messageTableExist(tableName)) {
            result = true;
            SQLiteDatabase db = DatabaseManager.getDatabase();
            db.beginTransaction();
            try {
                for (MessageBean msg : messages) {
                    MessageTable.update(db, tableName, BeanUtils.generateContentValues(msg),
                            String.format("_id=%d", msg.getId()), null);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            DbUtils.postDbEvent(new MessageEvents.AddOrUpdateMessagesEvent(sessionId, messages));
        }
        return result;
    }

    /**
     * The map's keys are message seqs and its values are read counts. Each entry sets atReadCount
     * on the rows with that seq, and the whole map is written in one transaction.
     */
    public static final boolean batchUpdateMessagesAtReadCount(String sessionId, Map<Long, Integer> countMap) {
        boolean result = false;
        if (TextUtils.isEmpty(sessionId) || countMap == null || countMap.isEmpty()) {
            return result;
        }
        String tableName = getMessageTableName(sessionId);
        if (messageTableExist(tableName)) {
            result = true;
            SQLiteDatabase db = DatabaseManager.getDatabase();
            db.beginTransaction();
            try {
                for (Map.Entry<Long, Integer> entry : countMap.entrySet()) {
                    ContentValues values = new ContentValues();
                    values.put("atReadCount", entry.getValue());
                    MessageTable.update(db, tableName, values,
                            String.format("%s=%d", "msgSeq", entry.getKey()), null);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            DbUtils.postDbEvent(new MessageEvents.UpdateMessagesAtReadCountEvent(sessionId, countMap));
        }
        return result;
    }

    /**
     * For each region in the parsed set, reads the rows it covers and deletes them when there are
     * any. Unlike removeMessage, this touches none of the session's region columns. The event
     * carries the region string as given, not the seqs actually found.
     */
    public static final boolean batchRemoveMessages(String sessionId, String seqRegion) {
        boolean result = false;
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(seqRegion)) {
            return result;
        }
        String tableName = getMessageTableName(sessionId);
        if (messageTableExist(tableName)) {
            result = true;
            TreeSet<SequenceRegion> seqRegionSet = SequenceRegion.getSeqRegionSet(seqRegion);
            Iterator<SequenceRegion> iter = seqRegionSet.iterator();
            List<Long> messageSeqs = new ArrayList<>();
            SQLiteDatabase db = DatabaseManager.getDatabase();
            db.beginTransaction();
            try {
                while (iter.hasNext()) {
                    SequenceRegion tempSR = iter.next();
                    ArrayList<MessageBean> msgs = getMessageByRegionImpl(db, tableName, tempSR);
                    // A region with no stored rows skips its delete statement.
                    if (msgs == null || msgs.isEmpty()) continue;
                    for (MessageBean msg : msgs) {
                        messageSeqs.add(msg.getSeq());
                    }
                    MessageTable.delete(db, tableName, String.format("%s>=%d and %s<=%d",
                            "msgSeq", tempSR.getStartSeq(), "msgSeq", tempSR.getEndSeq()), null);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            DbUtils.postDbEvent(new MessageEvents.RemoveMessagesEvent(sessionId, seqRegion));
        }
        return result;
    }

    /**
     * Both seq bounds are inclusive, and the query sets no ordering.
     */
    private static final ArrayList<MessageBean> getMessageByRegionImpl(SQLiteDatabase db, String tableName, SequenceRegion region) {
        ArrayList<MessageBean> result = null;
        Cursor cursor = null;
        try {
            cursor = MessageTable.query(db, tableName, null, String.format("%s>=%d and %s<=%d",
                    "msgSeq", region.getStartSeq(), "msgSeq", region.getEndSeq()), null, null, null, null);
            result = getMessagesByCursor(cursor);
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }

    /**
     * Package-visible and runs on the caller's db, so it can be used inside a wider transaction.
     * The subquery picks the largest msgSeq; if several rows share it, the first one the cursor
     * yields is returned. The table name is passed through DbUtils.amendDbField because it is
     * spliced into raw SQL.
     */
    static final MessageBean getMessageWithMaxSeqImpl(SQLiteDatabase db, String sessionId) {
        MessageBean result = null;
        if (TextUtils.isEmpty(sessionId)) {
            return result;
        }
        String tableName = getMessageTableName(sessionId);
        if (!messageTableExist(tableName)) return result;
        Cursor cursor = null;
        String sql = "SELECT * FROM %s WHERE %s =(SELECT MAX(%s) FROM %s)";
        try {
            String tableName1 = DbUtils.amendDbField(tableName);
            cursor = MessageTable.rawQuery(db, String.format(sql, tableName1,
                    "msgSeq", "msgSeq", tableName1), null);
            ArrayList<MessageBean> messages = getMessagesByCursor(cursor);
            if (messages != null && !messages.isEmpty()) {
                result = messages.get(0);
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }

    /**
     * The session id is checked here, and the table-existence check is left to the Impl method.
     */
    public static final MessageBean getMessageWithMaxSeq(String sessionId) {
        MessageBean result = null;
        if (TextUtils.isEmpty(sessionId)) {
            return result;
        }
        SQLiteDatabase db = DatabaseManager.getDatabase();
        result = getMessageWithMaxSeqImpl(db, sessionId);
        return result;
    }

    /**
     * Same max-subquery pattern, keyed on timestamp. The caller must already know the table
     * exists, because this method does not check.
     */
    private static final MessageBean getMessageWithMaxTimestampImpl(SQLiteDatabase db, String tableName) {
        MessageBean result = null;
        Cursor cursor = null;
        String sql = "SELECT * FROM %s WHERE %s =(SELECT MAX(%s) FROM %s)";
        try {
            String tableName1 = DbUtils.amendDbField(tableName);
            cursor = MessageTable.rawQuery(db, String.format(sql, tableName1,
                    "timestamp", "timestamp", tableName1), null);
            ArrayList<MessageBean> messages = getMessagesByCursor(cursor);
            if (messages != null && !messages.isEmpty()) {
                result = messages.get(0);
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }

    public static final MessageBean getMessageWithMaxTimestamp(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) return null;
        String tableName = getMessageTableName(sessionId);
        if (!messageTableExist(tableName)) return null;
        SQLiteDatabase db = DatabaseManager.getDatabase();
        return getMessageWithMaxTimestampImpl(db, tableName);
    }

    /**
     * For each cached message table, turns the session's newest message by timestamp into a cache
     * item, skips tables with no rows, and sorts the list with SessionListCacheItemComparator. It
     * iterates over a copy of the name set and does all reads in one transaction.
     */
    public static final HashList<String, SessionListCacheItem> getSessionList() {
        HashList<String, SessionListCacheItem> result = new HashList<String, SessionListCacheItem>();
        HashSet<String> messageTableNames = getAllMessageTableNames();
        SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            for (String tableName : messageTableNames) {
                String sessionId = getSessionIdByTableName(tableName);
                MessageBean msg = getMessageWithMaxTimestampImpl(db, tableName);
                if (msg != null) {
                    result.add(sessionId, SessionListCacheItem.getSessionListCacheItem(sessionId, msg));
                }

            }
            result.sort(new SessionListCacheItem.SessionListCacheItemComparator());
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * The cap applies per table, not to the total; with 3 session tables the merged result can
     * hold up to 1500 entries.
     */
    private static final int SEARCH_RESULT_MAX_SIZE = 500;

    /**
     * Searches the message column of every session table for a substring, only in rows whose
     * msgType is 0. The hits are wrapped with their session id and merged across tables, newest
     * first. An empty key gives null; no match gives an empty list.
     */
    public static ArrayList<MessageBx> searchMessages(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // the key is placed inside a quoted SQL literal, so single quotes are doubled
        key = "%" + key.replace("'", "''") + "%";
        ArrayList<MessageBx> resultList = new ArrayList<MessageBx>();
        HashSet<String> messageTableNames = getAllMessageTableNames();
        SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            for (String tableName : messageTableNames) {
                Cursor cursor = null;
                try {
                    // The % on both sides turns LIKE into a substring match; for example, the key
                    // hi becomes %hi%.
                    cursor = MessageTable.query(db, tableName, null, String.format("%s LIKE '%s' AND %s=%d",
                            "message", key, "msgType", Integer.valueOf(0)),
                            null, null, null, "timestamp" + " DESC", String.valueOf(SEARCH_RESULT_MAX_SIZE));
                    ArrayList<MessageBean> tempResults = getMessagesByCursor(cursor);
                    if (tempResults == null || tempResults.isEmpty()) continue;
                    String sessionId = getSessionIdByTableName(tableName);
                    for (MessageBean tempMsg : tempResults) {
                        MessageBx tempMsgBx = new MessageBx();
                        tempMsgBx.setSessionId(sessionId);
                        tempMsgBx.setMessageBean(tempMsg);
                        resultList.add(tempMsgBx);
                    }
                } finally {
                    if (cursor != null) cursor.close();
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (!resultList.isEmpty()) {
            Collections.sort(resultList, new Comparator<MessageBx>() {
                @Override
                public int compare(MessageBx mbx1, MessageBx mbx2) {
                    MessageBean mb1 = mbx1.getMessageBean(), mb2 = mbx2.getMessageBean();
                    long ts1 = mb1.getTimestamp(), ts2 = mb2.getTimestamp();
                    // Reversed comparison, so newer timestamps sort first. Collections.sort is
                    // stable, so equal timestamps keep the order in which the tables were read.
                    return ts1 < ts2 ? 1 : (ts1 > ts2 ? -1 : 0);
                }
            });
        }
        return resultList;
    }

    /**
     * Links a session to a message's local row id, so the bean must already be stored and carry
     * its id. The event is posted only when the insert returns 0 or more, but the method returns
     * true for any non-empty input.
     */
    public static final boolean addAtMeMessage(String sessionId, MessageBean messageBean) {
        if (TextUtils.isEmpty(sessionId) || messageBean == null) {
            return false;
        }
        SQLiteDatabase db = DatabaseManager.getDatabase();
        ContentValues values = new ContentValues();
        values.put("sessionId", sessionId);
        values.put("messageId", messageBean.getId());
        if (AtMeTable.insert(db, null, values) >= 0) {
            DbUtils.postDbEvent(new MessageEvents.AddAtMeMessageEvent(sessionId, messageBean));
        }
        return true;
    }

    /**
     * Removes the at-me link for the session and message. A messageId of 0 is accepted and only
     * negative ids are rejected; the session id is bound as an argument.
     */
    public static final boolean removeAtMeMessage(String sessionId, int messageId) {
        if (TextUtils.isEmpty(sessionId) || messageId < 0) {
            return false;
        }
        SQLiteDatabase db = DatabaseManager.getDatabase();
        AtMeTable.delete(db, String.format("%s=? AND %s=%d", "sessionId",
                "messageId", messageId), new String[]{sessionId});
        return true;
    }

    /**
     * Joins AtMe to the session's message table on messageId = _id, restricted to this session id,
     * which is bound as an argument. It returns full message rows, newest first, or null when the
     * table is missing or no link matches.
     */
    public static final ArrayList<MessageBean> getAtMeMessagesBySessionId(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }
        ArrayList<MessageBean> result = null;
        String messageTableName = getMessageTableName(sessionId);
        if (!messageTableExist(messageTableName)) {
            return result;
        }
        Cursor cursor = null;
        String sql = "SELECT B.* FROM %s A JOIN %s B ON A.%s=B.%s AND A.%s=? ORDER BY B.%s DESC";
        SQLiteDatabase db = DatabaseManager.getDatabase();
        try {
            cursor = MessageTable.rawQuery(db, String.format(sql, "AtMe", DbUtils.amendDbField(messageTableName), "messageId",
                    "_id", "sessionId", "timestamp"), new String[]{sessionId});
            result = getMessagesByCursor(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

}
