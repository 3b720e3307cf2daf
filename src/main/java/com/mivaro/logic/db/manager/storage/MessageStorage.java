/*
 * Stores chat messages in one SQLite table per session, named by getMessageTableName, alongside
 * the AtMe, sending-messages and session tables. Writers open a transaction on the DatabaseManager
 * database and call saveMessage or delete rows. They then fold the affected sequence numbers into
 * the session's localRegion and call refreshLastMessage so the last-message record follows the
 * newest timestamp. Only after the transaction ends do they post a MessageEvents event. Readers
 * check tableExists, return null when the table is missing, and map rows to beans through
 * parseMessagesAs.
 */
package com.mivaro.logic.db.manager.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mivaro.imengine.model.LastMessageBean;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.SendingMessageBean;
import com.mivaro.imengine.model.SessionBean;
import com.mivaro.imengine.model.ext.MessageBx;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.db.manager.DatabaseManager;
import com.mivaro.logic.db.manager.DbUtils;
import com.mivaro.logic.db.table.AtMeTable;
import com.mivaro.logic.db.table.MessageTable;
import com.mivaro.logic.db.table.SendingMessagesTable;
import com.mivaro.logic.db.table.SessionTable;
import com.mivaro.logic.events.MessageEvents;
import com.mivaro.logic.util.SequenceRegion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class MessageStorage {

    /**
     * Recomputes the session's last message from the row with the greatest timestamp. With no such
     * row, or no table, the last-message record is deleted; otherwise that row is stored as the
     * last message with its session id set. The read goes through getMessageWithMaxTimestamp,
     * which opens its own transaction on the DatabaseManager database, so db is used only for the
     * delete. Returns false only for an empty session id.
     */
    public static final boolean refreshLastMessage(final SQLiteDatabase db, final String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return false;
        }

        // Passing LastMessageBean.class makes parseMessagesAs build that subclass, which is what
        // allows the casts below.
        MessageBean messageBean = getMessageWithMaxTimestamp(sessionId, LastMessageBean.class);
        if (messageBean == null) {
            LastMessageStorage.deleteLastMessage(db, sessionId);

        } else {
            ((LastMessageBean) messageBean).setSessionId(sessionId);
            LastMessageStorage.addOrUpdateLastMessage((LastMessageBean) messageBean);
        }

        return true;
    }

    /**
     * 添加自己被@的消息
     *
     * @param sessionId 会话ID
     * @param message   @自己的消息
     * @return 操作是否成功
     */
    public static final boolean addAtMeMessage(final String sessionId, final MessageBean message) {
        if (TextUtils.isEmpty(sessionId) || message == null) {
            return false;
        }

        // 添加数据库
        SQLiteDatabase db = DatabaseManager.getDatabase();
        // Only the session id and the message's local _id are stored; getAtMeMessagesBySessionId
        // later joins messageId against _id, so getId must already hold the message's row key.
        ContentValues cv = new ContentValues();
        cv.put("sessionId", sessionId);
        cv.put("messageId", message.getId());
        long id = AtMeTable.insert(db, null, cv);

        // 通知界面刷新
        if (id >= 0) {
            // SQLiteDatabase.insert returns -1 on failure, so the event is posted only for a
            // stored row, while the method returns true either way.
            DbUtils.postDbEvent(new MessageEvents.AddAtMeMessageEvent(sessionId, message));
        }

        return true;
    }

    /**
     * 添加或更新单条消息到本地
     *
     * @param sessionId  会话id
     * @param message    消息
     * @return 消息的本地主键ID，会话id为空时返回-1
     */
    public static final long addOrUpdateMessage(final String sessionId, final MessageBean message) {
        if (TextUtils.isEmpty(sessionId)) {
            return -1;
        }

        // The id before saving is kept so the event can tell an insert from an update. A message
        // with id -1 that is inserted as row 15 compares -1 with 15 and is reported as new; an
        // existing row 15 comes back as 15 and is not.
        final long oldId = message.getId();
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        // The save, the region merge and the last-message refresh commit together, and the event
        // is posted only after endTransaction, so listeners see the committed state.
        db.beginTransaction();
        long id = -1;
        try {
            id = saveMessage(db, sessionId, message);

            final long seq = message.getSeq();
            // Messages without a positive seq leave the session's localRegion unchanged.
            if (seq > 0) {
                // 合并到会话表
                final String seqRegion = new SequenceRegion(seq).toString();
                mergeSessionRegion(db, sessionId, seqRegion);
            }
            // Runs after saveMessage so that a newer timestamp carried by this message can become
            // the session's last message.
            refreshLastMessage(db, sessionId);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        DbUtils.postDbEvent(new MessageEvents.AddOrUpdateMessageEvent(sessionId, message, oldId != id));

        return id;
    }

    /**
     * 批量添加消息列表到本地
     *
     * @param sessionId  会话id
     * @param messageList    消息
     * @return 操作是否成功
     */
    public static final boolean addOrUpdateMessages(final String sessionId, final List<MessageBean> messageList) {
        if (TextUtils.isEmpty(sessionId) || messageList == null || messageList.isEmpty()) {
            return false;
        }

        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            // Seqs are gathered across the loop so the region merge and the last-message refresh
            // run once for the whole batch rather than once per message.
            ArrayList<Long> seqList = new ArrayList<>();
            for (MessageBean message : messageList) {
                // Null entries are skipped here but remain in the list carried by the event below.
                if (message == null) {
                    continue;
                }

                saveMessage(db, sessionId, message);

                final long seq = message.getSeq();
                if (seq > 0) {
                    seqList.add(seq);
                }
            }

            // If no message had a positive seq and the resulting region string is empty,
            // mergeSessionRegion returns false without touching the session table.
            final String seqRegion = SequenceRegion.getSeqRegionBySeqs(seqList);
            mergeSessionRegion(db, sessionId, seqRegion);
            refreshLastMessage(db, sessionId);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // saveMessage has written each row id back into its bean, so the beans in the event hold
        // their local ids.
        DbUtils.postDbEvent(new MessageEvents.AddOrUpdateMessagesEvent(sessionId, messageList));

        return true;
    }

    /**
     * 添加发送中的消息
     *
     * @param message 发送中的消息
     * @return 操作是否成功
     */
    public static final boolean addSendingMessage(final SendingMessageBean message) {
        if (message == null) {
            return false;
        }

        // The bean is converted to columns by BeanDbUtils and inserted without a transaction; the
        // insert result is not checked, so any non-null message returns true.
        SendingMessagesTable.insert(DatabaseManager.getDatabase(), null, BeanDbUtils.generateContentValues(message));

        return true;
    }

    /**
     * 批量删除@我的消息
     *
     * @param sessionId 会话ID
     * @param messages  消息列表
     * @return 操作是否成功
     */
    public static final boolean batchRemoveAtMeMessages(final String sessionId, final List<MessageBean> messages) {
        if (TextUtils.isEmpty(sessionId) || messages == null || messages.isEmpty()) {
            return false;
        }

        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            for (MessageBean message : messages) {
                // The message id is formatted into the clause while the session id is bound as a
                // parameter; a message with no AtMe entry deletes nothing.
                AtMeTable.delete(db, String.format("sessionId=? AND messageId=%d", message.getId()), new String[]{sessionId});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return true;
    }

    /**
     * 按消息ID批量删除消息
     *
     * @param sessionId 会话ID
     * @param msgIds    消息ID列表
     * @param isMerge
     */
    public static final void batchRemoveMessages(final String sessionId, final List<Integer> msgIds, final boolean isMerge) {
        if (TextUtils.isEmpty(sessionId) || msgIds == null || msgIds.isEmpty()) {
            return;
        }

        // The table check runs before the transaction opens; with no table there is nothing to
        // delete and no event is posted.
        final String tableName = getMessageTableName(sessionId);
        if (!tableExists(tableName)) {
            return;
        }

        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        final ArrayList<Integer> removedIds = new ArrayList<>();
        try {
            final ArrayList<Long> seqList = new ArrayList<>();
            for (Integer msgId : msgIds) {
                // Each id is read first so that only existing rows are deleted and reported, and
                // so that the deleted row's seq is still known afterwards.
                final MessageBean message = queryMessageById(db, tableName, msgId);
                if (message == null) {
                    continue;
                }

                MessageTable.delete(db, tableName, String.format("_id=%d", msgId), null);
                removedIds.add(msgId);

                final long seq = message.getSeq();
                if (seq > 0) {
                    seqList.add(seq);
                }
            }

            // Seqs of deleted rows go to SessionStorage.mergeSessionRegion with the caller's
            // isMerge flag; deleted rows without a positive seq leave the region alone.
            if (!seqList.isEmpty()) {
                SessionStorage.mergeSessionRegion(db, sessionId, SequenceRegion.getSeqRegionBySeqs(seqList), isMerge);
            }
            refreshLastMessage(db, sessionId);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // The event lists only ids that were found and deleted; when none matched, no event is
        // posted.
        if (!removedIds.isEmpty()) {
            DbUtils.postDbEvent(new MessageEvents.RemoveMessagesByIdsEvent(sessionId, removedIds));
        }
    }

    /**
     * Inserts or updates one message in the session's table without opening a transaction of its
     * own, so callers wrap it in one. The row to update is found by local _id when the id is zero
     * or more, otherwise by msgSeq when the seq is positive. For example, id -1 with seq 500 looks
     * up msgSeq=500 and updates that row, while id -1 with seq 0 always inserts. The bean's id is
     * then set to the row's _id, which is also returned.
     */
    public static final long saveMessage(final SQLiteDatabase db, final String sessionId, final MessageBean message) {
        final String tableName = getMessageTableName(sessionId);
        if (tableExists(tableName)) {
            final MessageBean oldMsgBean;
            final String where;
            final int msgId = message.getId();
            if (msgId >= 0) {
                oldMsgBean = queryMessageById(db, tableName, msgId);
                where = String.format("_id=%d", msgId);
            } else {
                final long seq = message.getSeq();
                if (seq > 0) {
                    oldMsgBean = queryMessageBySeq(db, tableName, seq);
                    where = String.format("msgSeq=%d", seq);
                } else {
                    oldMsgBean = null;
                    where = null;
                }
            }

            final long id;
            // When nothing matches, even for a message that carries an id, a new row is inserted,
            // and the returned rowid is written back to the bean as an int.
            if (oldMsgBean == null) {
                // 添加数据库
                id = MessageTable.insert(db, tableName, null, BeanDbUtils.generateContentValues(message));
                message.setId((int) id);
            } else {
                // The update uses the same key that found the old row. The bean then takes that
                // row's _id, which matters when the match was made by seq and the bean had no id.
                MessageTable.update(db, tableName, BeanDbUtils.generateContentValues(message), where, null);
                final int priKeyId = oldMsgBean.getId();
                message.setId(priKeyId);
                id = priKeyId;
            }

            return id;

        } else {
            // The table is created lazily on the first save for a session, so this branch always
            // inserts.
            createMessageTable(db, tableName);
            // 添加数据库
            long id = MessageTable.insert(db, tableName, null, BeanDbUtils.generateContentValues(message));
            message.setId((int) id);
            return id;
        }
    }

    public static final void createMessageTable(final SQLiteDatabase db, final String tableName) {
        MessageTable.createTable(db, tableName);
    }

    /**
     * 删除消息表
     *
     * @param sessionId 会话ID
     * @return 操作是否成功
     */
    public static final boolean dropMessageTable(final SQLiteDatabase db, final String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return false;
        }


        final String tableName = getMessageTableName(sessionId);
        // Only the message table is dropped; AtMe, sending-message, session and last-message rows
        // for the session are left as they are.
        MessageTable.drop(db, tableName);

        return true;
    }

    /**
     * Loads the messages with timestamps from startTs to endTs, both ends inclusive, through
     * getMessagesByTimestamp. Negative or reversed bounds, a missing table and an empty range all
     * give false, because that method returns null in each case.
     */
    public static final boolean existMessageBetweenTimestamp(final String sessionId, final long startTs, final long endTs) {
        if (TextUtils.isEmpty(sessionId)) {
            return false;
        }

        final ArrayList<MessageBean> messageBeans = getMessagesByTimestamp(sessionId, true, startTs, endTs);
        return messageBeans != null && messageBeans.size() > 0;
    }

    /**
     * Lists the per-session message tables by a LIKE pattern on table names. A null result is
     * turned into an empty set, so callers can iterate without a null check.
     */
    public static final HashSet<String> getMessageTableNames(final SQLiteDatabase db) {
        final HashSet<String> tableNames = DatabaseManager.getAllTableNamesLike(db, "Message/_%");
        if (tableNames == null) {
            return new HashSet<String>();
        }

        return tableNames;
    }

    /**
     * Reads every row of the sending-messages table on the given db. Returns null rather than an
     * empty list when there are no rows, following parseSendingMessages.
     */
    public static final ArrayList<SendingMessageBean> getSendingMessages(final SQLiteDatabase db) {
        Cursor cursor = null;

        try {
            // 查询所有未被回执的消息
            cursor = SendingMessagesTable.query(db, null, null, null, null, null, null);
            return parseSendingMessages(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns a session's messages that have an AtMe entry, newest first. It joins the AtMe table
     * to the session's message table on messageId = _id, with the session id bound as a parameter.
     * Returns null for an empty id, a missing table, or no matching rows.
     */
    public static final ArrayList<MessageBean> getAtMeMessagesBySessionId(final String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }

        final String tableName = getMessageTableName(sessionId);
        SQLiteDatabase db = DatabaseManager.getDatabase();
        // The transaction only groups reads; the early null return ends it without marking it
        // successful, and nothing has been written at that point.
        db.beginTransaction();
        Cursor cursor = null;

        try {
            if (!tableExists(tableName)) {
                return null;
            }

            //  获取会话@自己的所有消息
            cursor = DbUtils.rawQuery(db, String.format("SELECT B.* FROM %s A JOIN %s B ON A.%s=? AND A.%s=B.%s ORDER BY B.%s DESC", "AtMe", DbUtils.amendDbField(tableName), "sessionId", "messageId", "_id", "timestamp"), new String[]{sessionId});
            ArrayList<MessageBean> messages = parseMessages(cursor);
            db.setTransactionSuccessful();
            return messages;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
        }
    }

    /**
     * 分段查询@自己消息
     * @param sessionId
     * @param ascSort
     * @param seqRegions
     * @return
     */
    public static final ArrayList<MessageBean> getAtMessagesBySeqRegion(final String sessionId, final boolean ascSort, final String seqRegions) {
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(seqRegions)) {
            return null;
        }

        final String tableName = getMessageTableName(sessionId);

        // The region string is parsed into a sorted set. Ascending order takes regions from the
        // first end of the set and descending from the last, and each region is queried on its
        // own.
        TreeSet<SequenceRegion> regionList = SequenceRegion.getSeqRegionSet(seqRegions);
        ArrayList<MessageBean> messages = new ArrayList<>();
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            if (!tableExists(tableName)) {
                return null;
            }


            // Results are appended region by region, so the list is ordered first by region and
            // then by timestamp within each region. Two ascending regions give all of the first
            // region's messages, oldest first, followed by the second's.
            while (!regionList.isEmpty()) {
                final SequenceRegion seqRegion = ascSort ? regionList.pollFirst() : regionList.pollLast();
                Cursor cursor = null;
                try {
                    // Seq bounds are inclusive. The atIds <> '' test keeps only rows with a
                    // non-empty atIds; in SQL a NULL atIds also fails that comparison, so those
                    // rows are left out too.
                    cursor = MessageTable.query(db, tableName, null, String.format("%s>=%d AND %s<=%d AND %s <> ''",
                            "msgSeq", seqRegion.getStartSeq(), "msgSeq", seqRegion.getEndSeq(), "atIds"), null, null, null, "timestamp" + (ascSort ? " ASC" : " DESC"));
                    final ArrayList<MessageBean> tempList = parseMessages(cursor);
                    if (tempList != null && !tempList.isEmpty()) {
                        messages.addAll(tempList);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            db.setTransactionSuccessful();
            // An empty list, not null, comes back when the regions match no rows; null is returned
            // only for empty input or a missing table.
            return messages;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Looks up one message by local _id inside a short transaction. A negative id, an empty
     * session id, a missing table or no match gives null.
     */
    public static final MessageBean getMessageById(final String sessionId, final int _id) {
        if (TextUtils.isEmpty(sessionId) || _id < 0) {
            return null;
        }

        final String tableName = getMessageTableName(sessionId);
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();

        try {
            if (!tableExists(tableName)) {
                return null;
            }

            final MessageBean message = queryMessageById(db, tableName, _id);
            db.setTransactionSuccessful();
            return message;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * As elsewhere in this class, only positive seqs count, so zero and negatives return null.
     * When several rows share the seq, queryMessageBySeq returns the one with the earliest
     * timestamp.
     */
    public static final MessageBean getMessageBySeq(final String sessionId, final long seq) {
        if (TextUtils.isEmpty(sessionId) || seq <= 0) {
            return null;
        }

        final String tableName = getMessageTableName(sessionId);
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();

        try {
            if (!tableExists(tableName)) {
                return null;
            }

            final MessageBean message = queryMessageBySeq(db, tableName, seq);
            db.setTransactionSuccessful();
            return message;
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Unlike the neighbouring getters, this passes the session id on, and queryMessageWithMaxSeq
     * resolves the table name and checks that the table exists itself.
     */
    public static final MessageBean getMessageWithMaxSeq(final String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }

        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();

        try {
            final MessageBean message = queryMessageWithMaxSeq(db, sessionId);
            db.setTransactionSuccessful();
            return message;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * clz decides which MessageBean subclass the row is read into; refreshLastMessage passes
     * LastMessageBean.class. When several rows share the newest timestamp, the first row SQLite
     * returns is used.
     */
    public static final MessageBean getMessageWithMaxTimestamp(final String sessionId, Class<? extends MessageBean> clz) {
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }

        final String tableName = getMessageTableName(sessionId);
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();

        try {
            if (!tableExists(tableName)) {
                return null;
            }

            final MessageBean message = queryMessageWithMaxTimestamp(db, tableName, clz);
            db.setTransactionSuccessful();
            return message;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns the oldest message of the session, or null for an empty id, a missing table or an
     * empty table.
     */
    public static final MessageBean getMessageWithMinTimestamp(final String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }

        final String tableName = getMessageTableName(sessionId);
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();

        try {
            if (!tableExists(tableName)) {
                return null;
            }

            final MessageBean message = queryMessageWithMinTimestamp(db, tableName);
            db.setTransactionSuccessful();
            return message;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Loads the whole session with no limit; returns null for an empty id, a missing table or an
     * empty table.
     */
    public static final ArrayList<MessageBean> getMessages(final String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }

        final String tableName = getMessageTableName(sessionId);
        SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        Cursor cursor = null;

        try {
            if (!tableExists(tableName)) {
                return null;
            }

            // 按照时间升序查询该会话的所有消息
            cursor = MessageTable.query(db, tableName, null, null, null, null, null, "timestamp ASC");
            ArrayList<MessageBean> messages = parseMessages(cursor);
            db.setTransactionSuccessful();
            return messages;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
        }
    }

    /**
     * 获取指定参考时间点之后的消息列表
     *
     * @param sessionId  会话id
     * @param timestamp  参考时间点
     * @param ascSort    是否从早到迟排序返回结果
     * @param limit      限值记录数
     * @return 消息列表
     */
    public static final ArrayList<MessageBean> getMessagesAfterTimestamp(final String sessionId, final long timestamp, final boolean ascSort, final long limit) {
        // Delegates with no type filter. The comparison is strict, so a message stamped exactly at
        // timestamp is excluded, unlike in getMessagesSinceTimestamp.
        return getTypedMessagesAfterTimestamp(sessionId, null, timestamp, ascSort, limit);
    }

    /**
     * 获取指定参考时间点之前的消息列表
     *
     * @param sessionId  会话id
     * @param timestamp  参考时间点
     * @param ascSort    是否从早到迟排序返回结果
     * @param limit      限值记录数
     * @return 消息列表
     */
    public static final ArrayList<MessageBean> getMessagesBeforeTimestamp(final String sessionId, final long timestamp, final boolean ascSort, final long limit) {
        if (TextUtils.isEmpty(sessionId) || timestamp < 0) {
            return null;
        }

        final String tableName = getMessageTableName(sessionId);
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        Cursor cursor = null;

        try {
            if (!tableExists(tableName)) {
                return null;
            }

            final String tableNameWithDbField = DbUtils.amendDbField(tableName);
            // A plain ascending query with LIMIT would keep the oldest rows. With limit 20 and a
            // thousand earlier messages, the inner query instead keeps the 20 just before
            // timestamp, and the outer query puts them back in ascending order.
            if (ascSort) {
                // 先按时间降序取最近的若干条，再按时间升序返回
                String sql = "SELECT * FROM (SELECT * FROM " + tableNameWithDbField
                        + " WHERE " + String.format("%s<%d", "timestamp", timestamp)
                        + " ORDER BY " + "timestamp" + " DESC"
                        + (limit > 0 ? String.format(" LIMIT %d", limit) : "")
                        + ") ORDER BY " + "timestamp" + " ASC";
                cursor = DbUtils.rawQuery(db, sql, null);
            } else {
                // Descending order needs no subquery, because LIMIT already keeps the newest rows
                // before timestamp. In both branches a limit of zero or below drops the LIMIT
                // clause.
                cursor = MessageTable.query(db, tableName, null, String.format("%s<%d", "timestamp", timestamp), null, null, null, "timestamp DESC", limit > 0 ? String.format("%d", limit) : null);
            }
            final ArrayList<MessageBean> messages = parseMessages(cursor);
            db.setTransactionSuccessful();
            return messages;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
        }
    }

    /**
     * senderId is bound rather than formatted into the clause, so its characters are matched
     * literally.
     */
    public static final ArrayList<MessageBean> getMessagesBySenderId(final String sessionId, final String senderId) {
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(senderId)) {
            return null;
        }

        final String tableName = getMessageTableName(sessionId);
        SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        Cursor cursor = null;

        try {
            if (!tableExists(tableName)) {
                return null;
            }

            // 按照时间降序查询该发送者的最多500条消息
            cursor = MessageTable.query(db, tableName, null, "senderJid = ?", new String[] {senderId}, null, null, "timestamp DESC", String.valueOf(500));
            final ArrayList<MessageBean> messages = parseMessages(cursor);
            db.setTransactionSuccessful();
            return messages;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
        }
    }

    /**
     * 分段查询消息
     * @param sessionId
     * @param ascSort
     * @param seqRegions
     * @return
     */
    public static final ArrayList<MessageBean> getMessagesBySeqRegion(final String sessionId, final boolean ascSort, final String seqRegions) {
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(seqRegions)) {
            return null;
        }

        final String tableName = getMessageTableName(sessionId);

        // Works like getAtMessagesBySeqRegion without the atIds filter. Regions are taken from the
        // chosen end of the sorted set, each is queried with inclusive seq bounds, and the results
        // are joined, so ordering is by region and then by timestamp.
        TreeSet<SequenceRegion> regionList = SequenceRegion.getSeqRegionSet(seqRegions);
        ArrayList<MessageBean> messages = new ArrayList<>();
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            if (!tableExists(tableName)) {
                return null;
            }


            while (!regionList.isEmpty()) {
                final SequenceRegion seqRegion = ascSort ? regionList.pollFirst() : regionList.pollLast();
                Cursor cursor = null;
                try {
                    cursor = MessageTable.query(db, tableName, null, String.format("%s>=%d AND %s<=%d",
                            "msgSeq", seqRegion.getStartSeq(), "msgSeq", seqRegion.getEndSeq()), null, null, null, "timestamp" + (ascSort ? " ASC" : " DESC"));
                    final ArrayList<MessageBean> tempList = parseMessages(cursor);
                    if (tempList != null && !tempList.isEmpty()) {
                        messages.addAll(tempList);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            db.setTransactionSuccessful();
            // Returns an empty list when no region matched any row; null is returned only for
            // empty arguments or a missing table.
            return messages;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 获取指定时间段的消息列表
     *
     * @param sessionId     会话id
     * @param ascSort       是否从早到迟排序返回结果
     * @param startTs       开始时间点
     * @param endTs         结束时间点
     * @return 消息列表
     */
    public static final ArrayList<MessageBean> getMessagesByTimestamp(final String sessionId, final boolean ascSort, final long startTs, final long endTs) {
        // Both bounds must be non-negative and in order. startTs equal to endTs is allowed and
        // selects messages at exactly that instant, since the range below is inclusive on both
        // ends.
        if (TextUtils.isEmpty(sessionId) || startTs < 0 || endTs < 0 || startTs > endTs) {
            return null;
        }

        final String tableName = getMessageTableName(sessionId);
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        Cursor cursor = null;

        try {
            if (!tableExists(tableName)) {
                return null;
            }

            cursor = MessageTable.query(db, tableName, null
                    , String.format("timestamp>=%d AND timestamp<=%d", startTs, endTs)
                    , null, null, null, "timestamp" + (ascSort ? " ASC" : " DESC"));
            final ArrayList<MessageBean> messages = parseMessages(cursor);
            db.setTransactionSuccessful();
            return messages;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
        }
    }

    /**
     * 获取指定参考时间点之需的消息列表
     *
     * @param sessionId  会话id
     * @param timestamp  参考时间点
     * @param ascSort    是否从早到迟排序返回结果
     * @param limit      限值记录数
     * @return 消息列表
     */
    public static final ArrayList<MessageBean> getMessagesSinceTimestamp(final String sessionId, final long timestamp, final boolean ascSort, final long limit) {
        // Delegates with no type filter. The comparison is >=, so a message stamped exactly at
        // timestamp is included.
        return getTypedMessagesSinceTimestamp(sessionId, null, timestamp, ascSort, limit);
    }

    /**
     * Returns messages strictly newer than timestamp, optionally restricted to the given msgType
     * values, with LIMIT applied after the sort. With a limit of 20, ascSort gives the 20 oldest
     * messages after timestamp and descending gives the 20 newest.
     */
    public static final ArrayList<MessageBean> getTypedMessagesAfterTimestamp(final String sessionId, final ArrayList<Integer> msgTypeList, final long timestamp, final boolean ascSort, final long limit) {
        if (TextUtils.isEmpty(sessionId) || timestamp < 0) {
            return null;
        }

        final String tableName = getMessageTableName(sessionId);
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        Cursor cursor = null;

        try {
            if (!tableExists(tableName)) {
                return null;
            }

            // The type filter is appended as raw text. Types [1, 2] with timestamp 1000 give
            // timestamp>1000 AND msgType IN (1,2); with no types the clause ends in a lone space,
            // which SQLite ignores.
            String msgTypeCompCause = "";
            if (msgTypeList != null && !msgTypeList.isEmpty()) {
                msgTypeCompCause = String.format("AND %s IN (%s)", "msgType", TextUtils.join(",", msgTypeList));
            }

            cursor = MessageTable.query(db, tableName, null, String.format("%s>%d %s", "timestamp", timestamp, msgTypeCompCause), null, null, null, "timestamp" + (ascSort ? " ASC" : " DESC"), limit > 0 ? String.format("%d", limit) : null);
            final ArrayList<MessageBean> messages = parseMessages(cursor);
            db.setTransactionSuccessful();
            return messages;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
        }
    }

    /**
     * Same as getTypedMessagesAfterTimestamp but with a strict less-than comparison. Unlike
     * getMessagesBeforeTimestamp it uses no subquery, so ascSort with a positive limit keeps the
     * oldest matching messages before timestamp rather than the ones closest to it.
     */
    public static final ArrayList<MessageBean> getTypedMessagesBeforeTimestamp(final String sessionId, final ArrayList<Integer> msgTypeList, final long timestamp, final boolean ascSort, final long limit) {
        if (TextUtils.isEmpty(sessionId) || timestamp < 0) {
            return null;
        }

        final String tableName = getMessageTableName(sessionId);
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        Cursor cursor = null;

        try {
            if (!tableExists(tableName)) {
                return null;
            }

            String msgTypeCompCause = "";
            if (msgTypeList != null && !msgTypeList.isEmpty()) {
                msgTypeCompCause = String.format("AND %s IN (%s)", "msgType", TextUtils.join(",", msgTypeList));
            }

            cursor = MessageTable.query(db, tableName, null, String.format("%s<%d %s", "timestamp", timestamp, msgTypeCompCause), null, null, null, "timestamp" + (ascSort ? " ASC" : " DESC"), limit > 0 ? String.format("%d", limit) : null);

            final ArrayList<MessageBean> messages = parseMessages(cursor);
            db.setTransactionSuccessful();
            return messages;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
        }
    }

    /**
     * Same as getTypedMessagesAfterTimestamp except that the comparison is >=, so a message
     * stamped exactly at timestamp is included.
     */
    public static final ArrayList<MessageBean> getTypedMessagesSinceTimestamp(final String sessionId, final ArrayList<Integer> msgTypeList, final long timestamp, final boolean ascSort, final long limit) {
        if (TextUtils.isEmpty(sessionId) || timestamp < 0) {
            return null;
        }

        final String tableName = getMessageTableName(sessionId);
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        Cursor cursor = null;

        try {
            if (!tableExists(tableName)) {
                return null;
            }

            String msgTypeCompCause = "";
            if (msgTypeList != null && !msgTypeList.isEmpty()) {
                msgTypeCompCause = String.format("AND %s IN (%s)", "msgType", TextUtils.join(",", msgTypeList));
            }

            cursor = MessageTable.query(db, tableName, null, String.format("%s>=%d %s", "timestamp", timestamp, msgTypeCompCause), null, null, null, "timestamp" + (ascSort ? " ASC" : " DESC"), limit > 0 ? String.format("%d", limit) : null);

            final ArrayList<MessageBean> messages = parseMessages(cursor);
            db.setTransactionSuccessful();
            return messages;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
        }
    }

    /**
     * Fetches the row with the given _id and returns the first parsed bean, or null. It neither
     * checks the table nor opens a transaction; callers in this class call tableExists first and
     * supply the transaction.
     */
    public static final MessageBean queryMessageById(final SQLiteDatabase db, final String tableName, final int _id) {
        MessageBean message = null;
        Cursor cursor = null;
        try {
            cursor = MessageTable.query(db, tableName, null, String.format("_id=%d", _id), null, null, null, "timestamp ASC");
            final ArrayList<MessageBean> messages = parseMessages(cursor);
            if (messages != null && !messages.isEmpty()) {
                message = messages.get(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return message;
    }

    /**
     * Same pattern keyed by msgSeq. If several rows share a seq, sorting by ascending timestamp
     * makes the earliest one the result.
     */
    public static final MessageBean queryMessageBySeq(final SQLiteDatabase db, final String tableName, final long seq) {
        MessageBean message = null;
        Cursor cursor = null;
        try {
            cursor = MessageTable.query(db, tableName, null, String.format("msgSeq=%d", seq), null, null, null, "timestamp ASC");
            final ArrayList<MessageBean> messages = parseMessages(cursor);
            if (messages != null && !messages.isEmpty()) {
                message = messages.get(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return message;
    }

    /**
     * Builds the table name by putting Message_ before the session id, so session abc maps to
     * Message_abc. It throws on an empty id, which is why public methods test TextUtils.isEmpty
     * first; extractSessionId reverses the mapping.
     */
    public static final String getMessageTableName(final String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            throw new RuntimeException();
        }
        return String.format("Message_%s", sessionId);
    }

    /**
     * Finds the row whose msgSeq equals the table's maximum using a scalar subquery. For an empty
     * table MAX yields NULL, the equality matches nothing, and null is returned; ties return the
     * first row SQLite gives.
     */
    public static final MessageBean queryMessageWithMaxSeq(final SQLiteDatabase db, final String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }

        final String tableName = getMessageTableName(sessionId);
        if (!tableExists(tableName)) {
            return null;
        }

        MessageBean message = null;
        Cursor cursor = null;
        try {
            final String tableNameWithDbField = DbUtils.amendDbField(tableName);
            String sql = String.format("SELECT * FROM %s WHERE %s =(SELECT MAX(%s) FROM %s)",
                        tableNameWithDbField, "msgSeq", "msgSeq", tableNameWithDbField);

            cursor = DbUtils.rawQuery(db,sql, null);
            final ArrayList<MessageBean> messages = parseMessages(cursor);
            if (messages != null && !messages.isEmpty()) {
                message = messages.get(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return message;
    }

    /**
     * Same subquery pattern on timestamp, with rows read into clz so the result can be a subclass
     * such as LastMessageBean. There is no table check here; getMessageWithMaxTimestamp does it.
     */
    public static final MessageBean queryMessageWithMaxTimestamp(final SQLiteDatabase db, final String tableName, final Class<? extends MessageBean> clz) {
        MessageBean message = null;
        Cursor cursor = null;
        try {
            final String tableNameWithDbField = DbUtils.amendDbField(tableName);
            String sql = String.format("SELECT * FROM %s WHERE %s =(SELECT MAX(%s) FROM %s)",
                    tableNameWithDbField, "timestamp", "timestamp", tableNameWithDbField);

            cursor = DbUtils.rawQuery(db,sql, null);
            final ArrayList<MessageBean> messages = parseMessagesAs(cursor, clz);
            if (messages != null && !messages.isEmpty()) {
                message = messages.get(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return message;
    }

    /**
     * Mirror of queryMessageWithMaxTimestamp that uses MIN and always parses rows as plain
     * MessageBean.
     */
    public static final MessageBean queryMessageWithMinTimestamp(final SQLiteDatabase db, final String tableName) {
        MessageBean message = null;
        Cursor cursor = null;
        try {
            final String tableNameWithDbField = DbUtils.amendDbField(tableName);
            String sql = String.format("SELECT * FROM %s WHERE %s =(SELECT Min(%s) FROM %s)",
                    tableNameWithDbField, "timestamp", "timestamp", tableNameWithDbField);

            cursor = DbUtils.rawQuery(db,sql, null);
            final ArrayList<MessageBean> messages = parseMessages(cursor);
            if (messages != null && !messages.isEmpty()) {
                message = messages.get(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return message;
    }

    /**
     * Shorthand for parseMessagesAs with the base MessageBean class.
     */
    public static final ArrayList<MessageBean> parseMessages(final Cursor cursor) {
        return parseMessagesAs(cursor, MessageBean.class);
    }

    /**
     * Maps each row of the cursor into a new instance of clz and leaves the cursor open for the
     * caller to close. Returns null, not an empty list, for a null or empty cursor, so callers
     * test for null before reading the first element.
     */
    public static final ArrayList<MessageBean> parseMessagesAs(final Cursor cursor, final Class<? extends MessageBean> clz) {
        if (cursor == null || cursor.getCount() <= 0) {
            return null;
        }

        ArrayList<MessageBean> messages = new ArrayList<>();

        // Column indexes are looked up once by name before the loop, so the mapping depends on
        // column names rather than positions. This works for SELECT * results and for the joined
        // B.* results alike.
        int _idIndex = cursor.getColumnIndex("_id");
        int sequenceIdIndex = cursor.getColumnIndex("msgSeq");
        int mssageIdIndex = cursor.getColumnIndex("msgId");
        int messageBodyIndex = cursor.getColumnIndex("msgBody");
        int messageTypeIndex = cursor.getColumnIndex("msgType");
        int senderJidIndex = cursor.getColumnIndex("senderJid");
        int senderNickIndex = cursor.getColumnIndex("senderNick");
        int timestampIndex = cursor.getColumnIndex("timestamp");
        int directionIndex = cursor.getColumnIndex("direction");
        int burnMsgIndex = cursor.getColumnIndex("isBurnMsg");
        int srvCodeIndex = cursor.getColumnIndex("srvCode");
        int serverTypeIndex = cursor.getColumnIndex("srvType");
        int bussinessCodeIndex = cursor.getColumnIndex("businessCode");
        int handleStatusIndex = cursor.getColumnIndex("handlingStatus");
        int atReadCountIndex = cursor.getColumnIndex("atReadCount");
        int atIdsIndex = cursor.getColumnIndex("atIds");
        int fileIdsIndex = cursor.getColumnIndex("fileIds");
        int forwordIndex = cursor.getColumnIndex("forword");
        int subjectIndex = cursor.getColumnIndex("subject");
        int foldingIndex = cursor.getColumnIndex("folding");
        int securityIndex = cursor.getColumnIndex("security");
        int localUploadPathIndex = cursor.getColumnIndex("localUploadPath");
        int messageIndex = cursor.getColumnIndex("message");
        int topicIdIndex = cursor.getColumnIndex("topicId");
        int topicNameIndex = cursor.getColumnIndex("topicName");
        int msgFromIndex = cursor.getColumnIndex("msgFrom");
        int recallTypeIndex = cursor.getColumnIndex("recallType");
        int msgLevelIndex = cursor.getColumnIndex("msgLevel");
        // The cursor is moved to the first row so iteration does not depend on where the caller
        // left it.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            MessageBean messageBean;
            try {
                // clz needs an accessible no-argument constructor; if reflection fails, the loop
                // stops and the rows parsed so far are returned.
                messageBean = clz.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
                break;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                break;
            }
            messageBean.setId(cursor.getInt(_idIndex));
            messageBean.setSeq(cursor.getLong(sequenceIdIndex));
            messageBean.setMsgId(cursor.getString(mssageIdIndex));

            messageBean.setMsgBody(cursor.getString(messageBodyIndex));
            messageBean.setMsgType(cursor.getInt(messageTypeIndex));
            messageBean.setSenderJid(cursor.getString(senderJidIndex));
            messageBean.setSenderNick(cursor.getString(senderNickIndex));
            messageBean.setTimestamp(cursor.getLong(timestampIndex));
            messageBean.setDirection(cursor.getInt(directionIndex));

            // Boolean columns are stored as integers, and only the value 1 reads as true; the same
            // rule applies to forword, folding and security below.
            messageBean.setBurnMsg(cursor.getInt(burnMsgIndex) == 1 ? true : false);

            messageBean.setSrvCode(cursor.getString(srvCodeIndex));
            messageBean.setSrvType(cursor.getInt(serverTypeIndex));
            messageBean.setBusinessCode(cursor.getString(bussinessCodeIndex));
            messageBean.setHandlingStatus(cursor.getInt(handleStatusIndex));
            messageBean.setAtReadCount(cursor.getInt(atReadCountIndex));
            messageBean.setAtIds(cursor.getString(atIdsIndex));
            messageBean.setFileIds(cursor.getString(fileIdsIndex));
            messageBean.setForword(cursor.getInt(forwordIndex) == 1 ? true : false);
            messageBean.setSubject(cursor.getString(subjectIndex));
            messageBean.setFolding(cursor.getInt(foldingIndex) == 1 ? true : false);
            messageBean.setSecurity(cursor.getInt(securityIndex) == 1 ? true : false);
            messageBean.setLocalUploadPath(cursor.getString(localUploadPathIndex));


            // The message column holds the display text and may embed a quoted reference after the
            // _ReferenceContent_ marker, written as the referenced seq, a comma, and the quoted
            // text.
            final String msgBody = cursor.getString(messageIndex);
            // 引文消息
            if (msgBody.contains("_ReferenceContent_")) {

                // Take hello_ReferenceContent_42,see, here: it gives message hello, reference seq
                // 42 and reference content see, here, because split with limit 2 keeps later
                // commas in the content. Text ending right after the marker gives only one part,
                // because split drops trailing empty strings, so the reference fields stay unset.
                final String[] body = msgBody.split("_ReferenceContent_");
                messageBean.setMessage(body[0]);

                if(body.length > 1){
                    final String[] referenceContent = body[1].split(",", 2);
                    if(referenceContent.length >= 2) {
                        messageBean.setReferenceSequenceId(Long.parseLong(referenceContent[0]));
                        messageBean.setReferenceContent(referenceContent[1]);
                    }
                }

            }
            else {
                messageBean.setMessage(msgBody);
            }

            messageBean.setTopicId(cursor.getString(topicIdIndex));
            messageBean.setTopicName(cursor.getString(topicNameIndex));

            messageBean.setMsgFrom(cursor.getInt(msgFromIndex));
            messageBean.setRecallType(cursor.getInt(recallTypeIndex));
            messageBean.setMsgLevel(cursor.getInt(msgLevelIndex));
            messages.add(messageBean);
            cursor.moveToNext();
        }
        return messages;
    }

    /**
     * Builds SendingMessageBean objects from the sessionId and msgId columns, the same pair that
     * removeSendingMessage matches on. Like parseMessagesAs, it returns null for a null or empty
     * cursor and leaves closing to the caller.
     */
    public static final ArrayList<SendingMessageBean> parseSendingMessages(final Cursor cursor) {
        if (cursor == null || cursor.getCount() <= 0) {
            return null;
        }

        final int sessionIdIndex = cursor.getColumnIndex("sessionId");
        final int messageIdIndex = cursor.getColumnIndex("msgId");
        final ArrayList<SendingMessageBean> messages = new ArrayList<>();
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            final SendingMessageBean message = new SendingMessageBean();
            message.setSessionId(cursor.getString(sessionIdIndex));
            message.setMessageId(cursor.getInt(messageIdIndex));
            messages.add(message);
            cursor.moveToNext();
        }

        return messages;
    }

    /**
     * Drops the first eight characters, the length of the Message_ prefix that getMessageTableName
     * adds, so Message_abc gives abc. The prefix itself is not checked.
     */
    public static final String extractSessionId(final String messageTableName) {
        if (TextUtils.isEmpty(messageTableName)) {
            throw new RuntimeException();
        }
        // 去掉表名前缀"Message_"
        return messageTableName.substring(8);
    }

    /**
     * Checks sqlite_master for a table with exactly this name, bound as a parameter. It always
     * queries the DatabaseManager database rather than one passed in.
     */
    public static final boolean tableExists(final String tableName) {
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        Cursor cursor = null;

        try {
            cursor = DbUtils.rawQuery(db, "SELECT * FROM sqlite_master WHERE type='table' AND name=?", new String[]{tableName});
            if (cursor == null || cursor.getCount() <= 0) {
                return false;
            } else {
                return true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 删除@我的消息，表示已读取（注意，此处仅修改本地数据库数据，没有请求网络）
     *
     * @param sessionId    会话ID
     * @param msgId        消息ID
     * @return 操作是否成功
     */
    public static final boolean removeAtMeMessage(final String sessionId, final int msgId) {
        if (TextUtils.isEmpty(sessionId) || msgId < 0) {
            return false;
        }

        final SQLiteDatabase db = DatabaseManager.getDatabase();
        // Only the AtMe entry is deleted; the message row stays, and no event is posted.
        AtMeTable.delete(db, String.format("%s=? AND %s=%d", "sessionId", "messageId", msgId), new String[]{sessionId});

        return true;
    }

    /**
     * 删除指定序列号的消息
     *
     * @param sessionId
     * @param msgSeq
     * @return
     */
    public static final boolean removeMessage(final String sessionId, final long msgSeq, final boolean isMerge) {
        // This overload takes a long seq, while the one further down takes an int local id. A call
        // with an int argument binds to the id version, so a seq held in an int must be widened to
        // long to reach this method.
        if (TextUtils.isEmpty(sessionId) || msgSeq <= 0) {
            return false;
        }

        // 更新该会话的序列号集合
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        MessageBean message = null;

        try {
            final String tableName = getMessageTableName(sessionId);
            if (tableExists(tableName)) {
                message = queryMessageBySeq(db, tableName, msgSeq);
            }

            // With no row for the seq, false is returned inside the transaction, which ends
            // unmarked; nothing has been written at that point.
            if (message == null) {
                return false;
            }

            // Deletes every row with this seq, while the event carries only the single bean read
            // above.
            MessageTable.delete(db, tableName, String.format("msgSeq=%d", msgSeq), null);

            // 合并到会话表
            final String seqRegion = new SequenceRegion(msgSeq).toString();
            // The four-argument SessionStorage.mergeSessionRegion gets the caller's isMerge flag,
            // unlike the three-argument version in this class that the save and update paths use.
            SessionStorage.mergeSessionRegion(db, sessionId, seqRegion, isMerge);
            refreshLastMessage(db, sessionId);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // Posted after the transaction ends, with the bean as it was before deletion.
        DbUtils.postDbEvent(new MessageEvents.RemoveMessageEvent(sessionId, message));

        return true;
    }

    /**
     * Folds seqRegion into the session row's localRegion with SequenceRegion.mergeSeqRegion. When
     * no session row exists, it creates one holding just this region. It runs on the caller's db
     * and transaction, and on update writes only localRegion, so other session fields are kept.
     */
    public static final boolean mergeSessionRegion(final SQLiteDatabase db, final String sessionId, final String seqRegion) {
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(seqRegion)) {
            return false;
        }

        final SessionBean sessionBean = SessionStorage.querySession(db, sessionId);
        if (sessionBean == null) {
            final SessionBean session = new SessionBean();
            session.setSessionId(sessionId);
            session.setLocalRegion(seqRegion);
            SessionTable.insert(db, null, BeanDbUtils.generateContentValues(session));
        } else {
            final String mergedSeqRegion = SequenceRegion.mergeSeqRegion(sessionBean.getLocalRegion(), seqRegion);
            ContentValues cv = new ContentValues();
            cv.put("localRegion", mergedSeqRegion);
            SessionTable.update(db, cv, "sessionId=?", new String[]{sessionId});
        }

        return true;
    }

    /**
     * Deletes the sending-message row that matches both the message id and the session id; ids of
     * zero or below are rejected before any delete.
     */
    public static final boolean removeSendingMessage(final String sessionId, final int messageId) {
        if (TextUtils.isEmpty(sessionId) || messageId <= 0) {
            return false;
        }

        SQLiteDatabase db = DatabaseManager.getDatabase();
        SendingMessagesTable.delete(db, String.format("%s=%d AND %s=?", "msgId", messageId, "sessionId"), new String[]{sessionId});

        return true;
    }

    public static final boolean removeSendingMessages(final String sessionId, final List<Integer> messageIds) {
        if (TextUtils.isEmpty(sessionId) || messageIds == null || messageIds.isEmpty()) {
            return false;
        }

        SQLiteDatabase db = DatabaseManager.getDatabase();
        // DbUtils.join turns the ids into a literal IN list, so [3, 7] becomes msgId IN (3,7),
        // while the session id stays bound.
        SendingMessagesTable.delete(db, String.format("%s IN (%s) AND %s=?", "msgId", DbUtils.join(",", messageIds), "sessionId"), new String[]{sessionId});

        return true;
    }

    /**
     * Writes msgSeq -2 into the row of each message still listed in the sending-messages table and
     * refreshes each affected session's last message. It then empties the sending-messages table,
     * all within one transaction, and posts no event.
     */
    public static final void resetAllSendingMessages() {
        // 查询所有未被响应的消息
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();

        try {
            ArrayList<SendingMessageBean> messages = MessageStorage.getSendingMessages(db);
            if (messages == null || messages.isEmpty()) {
                // With nothing pending, the transaction ends unmarked and no writes are made.
                return;
            }

            for (SendingMessageBean message : messages) {
                // 更新消息状态
                String tableName = MessageStorage.getMessageTableName(message.getSessionId());
                // Sessions whose table is missing are skipped, yet their pending rows are still
                // removed by the delete after the loop.
                if (tableExists(tableName)) {
                    final ContentValues cv = new ContentValues();
                    cv.put("msgSeq", -2);
                    final String where = String.format("_id=%d", message.getMessageId());
                    MessageTable.update(db, tableName, cv, where,  null);
                    // Runs once per pending message, so a session with several pending messages is
                    // refreshed several times.
                    refreshLastMessage(db, message.getSessionId());
                }
            }
            // A null where clause deletes every row of the table.
            SendingMessagesTable.delete(db, null, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 消息搜索
     * @param key 关键字符串
     * @return
     */
    public static ArrayList<MessageBx> searchMessages(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        // 转义关键字中的通配符后做模糊匹配
        key = "%" + DbUtils.getSqlEscapeString(key) + "%";
        ArrayList<MessageBx> msgBxList = new ArrayList<>();
        SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            Cursor cursor = null;
            // Each per-session table is searched with its own query, and each query keeps at most
            // the 500 newest matches.
            final HashSet<String> messageTableNames = getMessageTableNames(db);
            if (messageTableNames == null || messageTableNames.size() == 0){
                return msgBxList;
            }
            for (final String tableName : messageTableNames) {
                final String sessionId = extractSessionId(tableName);
                try {
                    // The LIKE escape character is '/', so the keyword only matches literally if
                    // DbUtils.getSqlEscapeString escapes % and _ with '/'. The pattern itself is
                    // bound as a parameter.
                    String where = String.format("%s LIKE ? ESCAPE '/'", "message");
                    // Sessions that ProtocolUtils classifies as notify sessions are searched in
                    // every message type; all other sessions only in the msgType values listed
                    // below.
                    if (ProtocolUtils.isCNotifySession(sessionId) || ProtocolUtils.isLNotifySession(sessionId)) {
                        cursor = MessageTable.query(db, tableName, null, where, new String[]{ key}, null, null, "timestamp DESC", String.valueOf(500));
                    } else {
                        where = String.format("%s AND  %s IN (%d,%d,%d,%d,%d,%d)", where, "msgType"
                                , 0, 32, 33
                                , 1001, 1002, 78);
                        cursor = MessageTable.query(db, tableName, null, where, new String[]{ key}, null, null, "timestamp DESC", String.valueOf(500));
                    }
                    final ArrayList<MessageBean> tempList = parseMessages(cursor);
                    if (tempList != null && !tempList.isEmpty()) {
                        for (MessageBean message : tempList) {
                            MessageBx msgBx = new MessageBx();
                            msgBx.setSessionId(sessionId);
                            msgBx.setMessageBean(message);
                            msgBxList.add(msgBx);
                        }
                    }

                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    // Resetting to null stops the next iteration's finally block from closing this
                    // cursor a second time if that iteration's query throws before assigning a new
                    // one.
                    cursor = null;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // Results from all sessions are merged into one list sorted newest first. Comparing with <
        // and > keeps the order right for any pair of long timestamps, where an int cast of their
        // difference could overflow.
        if (!msgBxList.isEmpty()) {
            Collections.sort(msgBxList, new Comparator<MessageBx>(){

                @Override
                public int compare(MessageBx messageBx, MessageBx messageBx1) {
                    if (messageBx == messageBx1) {
                        return 0;
                    }

                    long t1 = messageBx.getMessageBean().getTimestamp();
                    long t2 = messageBx1.getMessageBean().getTimestamp();
                    if (t1 < t2)  {
                        return 1;
                    }
                    else if (t1 > t2) {
                        return -1;
                    }

                    return 0;
                }
            });
        }

        // Returns an empty list, not null, when there are no message tables or no matches; null is
        // returned only for an empty key.
        return msgBxList;
    }

    /**
     * 单独会话中搜索
     * @param key
     * @param sessionId
     * @return
     */
    public static final ArrayList<MessageBean> searchMessagesFromSession(String key, String sessionId) {
        // Same LIKE search as searchMessages but on one session, with the msgType filter always
        // applied, notify sessions included, and the same 500-row cap. Returns null for empty
        // arguments, a missing table or no matches.
        if(TextUtils.isEmpty(key) || TextUtils.isEmpty(sessionId)){
            return null;
        }
        // 转义关键字中的通配符后做模糊匹配
        key = "%" + DbUtils.getSqlEscapeString(key) + "%";
        final String tableName = getMessageTableName(sessionId);
        SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        try {
            if (!tableExists(tableName)) {
                return null;
            }

            String where = String.format("%s LIKE ? ESCAPE '/'", "message");
            where = String.format("%s AND %s IN (%d,%d,%d,%d,%d,%d)", where, "msgType"
                    , 0, 32, 33
                    , 1001, 1002, 78);
            cursor = MessageTable.query(db, tableName, null, where, new String[]{ key}, null, null, "timestamp DESC", String.valueOf(500));

            final ArrayList<MessageBean> messages = parseMessages(cursor);
            db.setTransactionSuccessful();
            return messages;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
        }
    }

    /**
     * 消息修剪
     * @param sessionId 会话id
     * @param seqRegion 序列号区间
     * @return
     */
    public static final boolean trimMessages(final String sessionId, final String seqRegion) {
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(seqRegion)) {
            return false;
        }

        final String tableName = getMessageTableName(sessionId);
        // Regions are deleted with inclusive bounds, so a region spanning seqs 10 to 20 removes
        // all eleven seqs from 10 through 20.
        final TreeSet<SequenceRegion> srList = SequenceRegion.getSeqRegionSet(seqRegion);

        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            if (!tableExists(tableName)) {
                return false;
            }

            final Iterator<SequenceRegion> srListIt = srList.iterator();
            while (srListIt.hasNext()) {
                final SequenceRegion sr = srListIt.next();
                MessageTable.delete(db, tableName, String.format("%s>=%d and %s<=%d", "msgSeq", sr.getStartSeq(), "msgSeq", sr.getEndSeq()), null);
            }

            // Unlike batchRemoveMessages, which merges the region using an isMerge flag, this
            // passes the region string to SessionStorage.updateSessionLocalRegion.
            SessionStorage.updateSessionLocalRegion(db, sessionId, seqRegion);
            refreshLastMessage(db, sessionId);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // The event carries the region string rather than the removed beans, and it is posted
        // whether or not any rows matched.
        DbUtils.postDbEvent(new MessageEvents.RemoveMessagesEvent(sessionId, seqRegion));

        return true;
    }

    /**
     * 更新消息
     *
     * @param sessionId  会话id
     * @param message    消息
     * @return 操作是否成功
     */
    public static final boolean updateMessage(final String sessionId, final MessageBean message) {
        if (TextUtils.isEmpty(sessionId) || message == null) {
            return false;
        }

        final String tableName = getMessageTableName(sessionId);
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            if (!tableExists(tableName)) {
                return false;
            }

            // The row is chosen as in saveMessage: by _id when the id is zero or more, otherwise
            // by a positive seq. A message with neither returns false, and nothing is inserted.
            final int msgId = message.getId();
            final long msgSeq = message.getSeq();
            final String where;
            if (msgId >= 0) {
                where = String.format("_id=%d", msgId);
            } else {
                if (msgSeq > 0) {
                    where = String.format("msgSeq=%d", msgSeq);
                } else {
                    return false;
                }
            }

            final ContentValues cv = BeanDbUtils.generateContentValues(message);
            // A count of zero means no row matched the key, and false is returned before any
            // region merge or refresh.
            final int count = MessageTable.update(db, tableName, cv, where, null);

            if (count <= 0) {
                return false;
            }

            // The seq is merged even when the row was matched by _id, so updating a local row with
            // a newly assigned seq records that seq in the session's localRegion.
            if (msgSeq > 0) {
                final String seqRegion = new SequenceRegion(msgSeq).toString();
                mergeSessionRegion(db, sessionId, seqRegion);
            }

            refreshLastMessage(db, sessionId);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // The isNew flag is false because this path only updates existing rows.
        DbUtils.postDbEvent(new MessageEvents.AddOrUpdateMessageEvent(sessionId, message, false));

        return true;
    }

    /**
     * 批量更新消息
     *
     * @param sessionId  会话id
     * @param messages    消息
     * @return 操作是否成功
     */
    public static final boolean batchUpdateMessages(final String sessionId, final ArrayList<MessageBean> messages) {
        if (TextUtils.isEmpty(sessionId) || messages == null || messages.isEmpty()) {
            return false;
        }

        final String tableName = getMessageTableName(sessionId);
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            if (!tableExists(tableName)) {
                return false;
            }

            // Rows are matched by _id only, so each bean's id must already be set. Seqs are not
            // merged into the session region, and update counts are not checked, so beans that
            // match no row are skipped without notice.
            for (MessageBean message : messages) {
                final String where = String.format("_id=%d", message.getId());
                final ContentValues cv = BeanDbUtils.generateContentValues(message);
                MessageTable.update(db, tableName, cv, where, null);
            }

            refreshLastMessage(db, sessionId);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        DbUtils.postDbEvent(new MessageEvents.AddOrUpdateMessagesEvent(sessionId, messages));

        return true;
    }

    /**
     * 批量更新at消息的被read消息数量
     *
     * @param sessionId  会话id
     * @param messages    消息
     * @return 操作是否成功
     */
    public static final boolean batchUpdateMessagesAtReadCount(final String sessionId, final Map<Long, Integer> messages) {
        if (TextUtils.isEmpty(sessionId) || messages == null || messages.isEmpty()) {
            return false;
        }

        final String tableName = getMessageTableName(sessionId);
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            if (!tableExists(tableName)) {
                return false;
            }

            // Each key is a msgSeq and each value the new atReadCount. An entry mapping 100 to 3
            // sets atReadCount to 3 on the row with msgSeq 100; a seq with no row updates nothing.
            for (Map.Entry<Long, Integer> message : messages.entrySet()) {
                final ContentValues cv = new ContentValues();
                cv.put("atReadCount", message.getValue());
                MessageTable.update(db, tableName, cv, String.format("msgSeq=%d", message.getKey()), null);
            }

            refreshLastMessage(db, sessionId);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        DbUtils.postDbEvent(new MessageEvents.UpdateMessagesAtReadCountEvent(sessionId, messages));

        return true;
    }

    /**
     * 删除消息
     *
     * @param sessionId    会话ID
     * @param msgId        消息ID
     * @param isMerge
     * @return 操作是否成功
     */
    public static final boolean removeMessage(final String sessionId, final int msgId, final boolean isMerge) {
        // This overload takes the local _id; the seq overload above shares the name and is chosen
        // when the second argument is a long. Negative ids are not rejected here; they simply find
        // no row.
        if (TextUtils.isEmpty(sessionId)) {
            return false;
        }

        String tableName = getMessageTableName(sessionId);
        // The table check runs before the transaction, so a missing table returns false without
        // opening one.
        if (!tableExists(tableName)) {
            return false;
        }

        MessageBean message = null;
        // 更新该会话的序列号集合
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();

        try {
            message = queryMessageById(db, tableName, msgId);
            if (message == null) {
                return false;
            }

            final long msgSeq = message.getSeq();
            MessageTable.delete(db, tableName, String.format("_id=%d", msgId), null);

            // Rows without a positive seq are deleted without changing the session's localRegion.
            if (msgSeq > 0) {
                // 合并到会话表
                String seqRegion = new SequenceRegion(msgSeq).toString();
                SessionStorage.mergeSessionRegion(db, sessionId, seqRegion, isMerge);
            }

            refreshLastMessage(db, sessionId);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // The event carries the bean read before deletion.
        DbUtils.postDbEvent(new MessageEvents.RemoveMessageEvent(sessionId, message));

        return true;
    }

    /**
     * 删除会话聊天记录
     *
     * @param sessionId 会话ID
     * @param seqRegion 消息序号区间
     * @return 操作是否成功
     */
    public static final boolean batchRemoveMessages(final String sessionId, final String seqRegion, final boolean isMerge) {
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(seqRegion)) {
            return false;
        }

        String tableName = getMessageTableName(sessionId);
        // The whole region string later goes to SessionStorage.mergeSessionRegion with isMerge,
        // whichever of its seqs actually had rows.
        TreeSet<SequenceRegion> srList = SequenceRegion.getSeqRegionSet(seqRegion);

        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            if (!tableExists(tableName)) {
                return false;
            }

            Iterator<SequenceRegion> srListIt = srList.iterator();
            while (srListIt.hasNext()) {
                SequenceRegion sr = srListIt.next();
                // One delete runs per region, with inclusive bounds on msgSeq.
                MessageTable.delete(db, tableName, String.format("%s>=%d and %s<=%d", "msgSeq", sr.getStartSeq(), "msgSeq", sr.getEndSeq()), null);
            }

            SessionStorage.mergeSessionRegion(db, sessionId, seqRegion, isMerge);
            refreshLastMessage(db, sessionId);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // The event is posted even when no rows fell inside the regions.
        DbUtils.postDbEvent(new MessageEvents.RemoveMessagesEvent(sessionId, seqRegion));

        return true;
    }
}
