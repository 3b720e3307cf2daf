/*
 * Stores ding messages in SQLite and reads them back. A ding message is a session row plus its
 * member rows and its file and picture rows, plus separate "at reply" records. Writers open a
 * transaction, write through the table helpers, and post an event through DbUtils.postDbEvent only
 * after the transaction has ended. Readers parse session rows first and then attach members and
 * files in buildDingMessages. Methods that take a SQLiteDatabase argument open no transaction of
 * their own, so callers such as addOrUpdateDingMessage and the seq updaters wrap them in one.
 */
package com.mivaro.logic.db.manager.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mivaro.imengine.model.DingAtReplyBean;
import com.mivaro.imengine.model.DingFileBean;
import com.mivaro.imengine.model.DingMemberBean;
import com.mivaro.imengine.model.DingSessionBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.DingMessageBx;
import com.mivaro.logic.db.manager.DatabaseManager;
import com.mivaro.logic.db.manager.DbUtils;
import com.mivaro.logic.db.table.DingAtReplyTable;
import com.mivaro.logic.db.table.DingFileTable;
import com.mivaro.logic.db.table.DingMemberTable;
import com.mivaro.logic.db.table.DingSessionTable;
import com.mivaro.logic.db.table.StaffTable;
import com.mivaro.logic.events.DingEvents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Every member is static and keeps no state between calls. Public entry points get the database
 * from DatabaseManager, while helpers receive it from the caller so they run inside the caller's
 * transaction.
 */
public class DingMessageStorage {

    /**
     * Writes one reply row with no transaction and no event, and silently ignores null. For many
     * rows use addUnhandledDingAtReplies, which batches them into one commit.
     */
    public static void addUnhandledDingAtReply(final DingAtReplyBean dingAtReplyBean) {
        if (dingAtReplyBean == null) {
            return;
        }
        SQLiteDatabase database = DatabaseManager.getDatabase();
        DingAtReplyTable.insert(database, null, BeanDbUtils.generateContentValues(dingAtReplyBean));
    }

    public static void addUnhandledDingAtReplies(final ArrayList<DingAtReplyBean> dingAtReplies) {
        if (dingAtReplies == null || dingAtReplies.isEmpty()) {
            return;
        }
        SQLiteDatabase database = DatabaseManager.getDatabase();
        // One transaction around the loop means all rows commit together. If any insert throws,
        // endTransaction runs without setTransactionSuccessful and none of the batch is kept.
        database.beginTransaction();
        try {
            for (DingAtReplyBean dingAtReplyBean : dingAtReplies) {
                DingAtReplyTable.insert(database, null, BeanDbUtils.generateContentValues(dingAtReplyBean));
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Inserts the message when its sessionId is new and merges it into the stored session
     * otherwise; see saveDingMessage. The value returned, and carried in the event, is the merged
     * result, not necessarily the object passed in.
     */
    public static final DingMessageBx addOrUpdateDingMessage(final DingMessageBx dingMessage) {
        if (dingMessage == null) {
            return null;
        }
        SQLiteDatabase database = DatabaseManager.getDatabase();
        DingMessageBx newDingMessage = null;
        database.beginTransaction();
        try {
            newDingMessage = saveDingMessage(database, dingMessage);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        // The event is posted only after endTransaction, so listeners that re-query see the
        // committed rows. Only a non-null result, meaning a non-null input, produces an event.
        if (newDingMessage != null) {
            DbUtils.postDbEvent(new DingEvents.AddOrUpdateDingMessageEvent(newDingMessage));
        }
        return newDingMessage;
    }

    /**
     * Batch form of addOrUpdateDingMessage. It loads every matching stored session with a single
     * IN query instead of one query per message, then inserts or merges each message in input
     * order under one transaction and posts a single event with all results.
     */
    public static final void addOrUpdateDingMessages(final List<DingMessageBx> dingMessages) {
        if (dingMessages == null || dingMessages.isEmpty()) {
            return;
        }

        ArrayList<DingMessageBx> result = new ArrayList<>();
        SQLiteDatabase database = DatabaseManager.getDatabase();
        database.beginTransaction();
        Cursor cursor = null;
        try {
            // Builds a comma-separated list of quoted session ids. For ids a and b' this gives
            // 'a','b''' for the IN clause, because sqlEscapeString wraps each id in quotes and
            // doubles embedded quotes.
            boolean first = true;
            StringBuilder idListStr = new StringBuilder();
            for (DingMessageBx dingMessageBx : dingMessages) {
                if (first) {
                    first = false;
                } else {
                    idListStr.append(",");
                }
                idListStr.append(DatabaseUtils.sqlEscapeString(String.valueOf(dingMessageBx.getSession().getSessionId())));
            }
            cursor = DingSessionTable.query(database,
                    null,
                    String.format("%s IN (%s)", "sessionId", idListStr.toString()),
                    null,
                    null,
                    null,
                    null);
            // Maps sessionId to stored session. The map holds only sessions that existed before
            // the loop, since inserts made during the loop are not added back to it.
            HashMap<String, DingSessionBean> dingSessionMap = new HashMap<>();
            final ArrayList<DingSessionBean> dingSessions = parseDingSessions(cursor);
            if (dingSessions != null) {
                for (DingSessionBean dingSession : dingSessions) {
                    dingSessionMap.put(dingSession.getSessionId(), dingSession);
                }
            }
            for (DingMessageBx dingMessage : dingMessages) {
                final DingSessionBean oldDingSession = dingSessionMap.get(dingMessage.getSession().getSessionId());
                DingMessageBx newDingMessage = null;
                // No stored session means a full insert of session, members, files and pictures.
                // Otherwise only the changed session columns and the member list are rewritten.
                if (oldDingSession == null) {
                    newDingMessage = insertDingMessage(database, dingMessage);
                } else {
                    newDingMessage = mergeDingMessage(database, dingMessage, oldDingSession);
                }
                result.add(newDingMessage);
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }

        // A single event carries the results in the same order as the input list. It is reached
        // only when no exception escaped the transaction block.
        DbUtils.postDbEvent(new DingEvents.AddOrUpdateDingMessagesEvent(result));
    }

    /**
     * Marks member jid as confirmed at confirmTime within sessionId. When inTransaction is true it
     * also sets the session's own confirm flag, so both changes commit atomically. An empty id or
     * jid, or a negative time, returns without writing or posting.
     */
    public static final void confirmDingMessage(final String sessionId,
                                                final String jid,
                                                final long confirmTime,
                                                final boolean inTransaction) {
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(jid) || confirmTime < 0) {
            return;
        }
        SQLiteDatabase database = DatabaseManager.getDatabase();
        database.beginTransaction();
        try {
            // Only the session-level confirm column is set here. confirmTime lives on the member
            // row, written below.
            if (inTransaction) {
                ContentValues conditionValues = new ContentValues();
                conditionValues.put("confirm", 1);

                DingSessionTable.update(database,
                        conditionValues,
                        String.format("%s=%s", "sessionId", DatabaseUtils.sqlEscapeString(sessionId)),
                        null);
            }

            ContentValues conditionValues = new ContentValues();
            conditionValues.put("confirm", 1);
            conditionValues.put("confirmTime", confirmTime);

            // The member update is keyed on both sessionId and jid, so it touches only that
            // member's row. If no such row exists, nothing changes, but the event below is still
            // posted.
            DingMemberTable.update(database,
                    conditionValues,
                    String.format("%s=%s AND %s=%s",
                            "sessionId",
                            DatabaseUtils.sqlEscapeString(sessionId),
                            "jid",
                            DatabaseUtils.sqlEscapeString(jid)),
                    null);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        // The event is posted whenever the transaction completed, without checking how many rows
        // the updates changed.
        DbUtils.postDbEvent(new DingEvents.ConfirmDingMessageEvent(sessionId, inTransaction, jid, confirmTime));
    }

    /**
     * Returns up to 1000 newest sessions by createTime, each with members and files attached. It
     * returns an empty list, never null, when the table is empty, because the list is pre-created
     * and replaced only when sessions exist.
     */
    public static final ArrayList<DingMessageBx> getRecentDingMessages() {
        int maxCount = 1000;
        SQLiteDatabase database = DatabaseManager.getDatabase();
        ArrayList<DingMessageBx> dingMessages = new ArrayList<>();
        // The session, member and file queries all run inside one transaction, so the assembled
        // messages come from a single consistent state of the tables.
        database.beginTransaction();
        Cursor cursor = null;
        try {
            cursor = DingSessionTable.query(database,
                    null,
                    null,
                    null,
                    null,
                    null,
                    "createTime DESC",
                    String.format("%d", maxCount));

            final ArrayList<DingSessionBean> dingSessions = parseDingSessions(cursor);
            if (dingSessions != null && !dingSessions.isEmpty()) {
                dingMessages = buildDingMessages(database, dingSessions);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }
        return dingMessages;
    }

    /**
     * Same ordering and 1000-row cap as getRecentDingMessages, but returns bare session beans with
     * no members or files. It returns null rather than an empty list when no rows exist, because
     * it passes on parseDingSessions' result.
     */
    public static final ArrayList<DingSessionBean> getRecentDingSessions() {
        int maxCount = 1000;
        SQLiteDatabase database = DatabaseManager.getDatabase();
        Cursor cursor = null;
        try {
            cursor = DingSessionTable.query(database,
                    null,
                    null,
                    null,
                    null,
                    null,
                    "createTime DESC",
                    String.format("%d", maxCount));
            return parseDingSessions(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Finds every session whose creator column equals creator, newest first, and builds full
     * messages for them. No match yields an empty list, since buildDingMessages turns a null
     * session list into an empty one. Only an empty creator yields null.
     */
    public static final ArrayList<DingMessageBx> getDingMessagesByCreator(String creator) {
        if (TextUtils.isEmpty(creator)) {
            return null;
        }

        SQLiteDatabase database = DatabaseManager.getDatabase();
        database.beginTransaction();
        Cursor cursor = null;
        ArrayList<DingMessageBx> dingMessages;
        try {
            // No row limit is passed, so all of the creator's sessions are loaded and each one is
            // expanded with its members and files.
            cursor = DingSessionTable.query(database,
                    null,
                    String.format("%s=%s", "creator", DatabaseUtils.sqlEscapeString(creator)),
                    null,
                    null,
                    null,
                    "createTime DESC");
            final ArrayList<DingSessionBean> dingSessions = parseDingSessions(cursor);
            dingMessages = buildDingMessages(database, dingSessions);
            database.setTransactionSuccessful();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            database.endTransaction();
        }

        return dingMessages;
    }

    /**
     * Loads one session with its members and files. It returns null when the id is empty or no row
     * matches.
     */
    public static final DingMessageBx getDingMessage(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }

        SQLiteDatabase database = DatabaseManager.getDatabase();
        database.beginTransaction();
        DingMessageBx dingMessage = null;
        Cursor cursor = null;
        try {
            cursor = DingSessionTable.query(database,
                    null,
                    String.format("%s=%s", "sessionId", DatabaseUtils.sqlEscapeString(sessionId)),
                    null,
                    null,
                    null,
                    null);
            final ArrayList<DingSessionBean> dingSessions = parseDingSessions(cursor);

            if (dingSessions != null && !dingSessions.isEmpty()) {

                ArrayList<DingMessageBx> dingMessages = buildDingMessages(database, dingSessions);
                if (dingMessages != null && !dingMessages.isEmpty()) {

                    // sessionId is matched with equality, so at most the first row is used if
                    // several share the id.
                    dingMessage = dingMessages.get(0);
                }
            }
            database.setTransactionSuccessful();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            database.endTransaction();
        }

        return dingMessage;
    }

    /**
     * Helper that reads the raw session row without members or files, using the caller's database
     * and transaction. It returns null when the id is empty or no row matches.
     */
    public static DingSessionBean getDingSession(SQLiteDatabase database, String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }

        Cursor cursor = null;
        try {
            cursor = DingSessionTable.query(database,
                    null,
                    String.format("%s=%s", "sessionId", DatabaseUtils.sqlEscapeString(sessionId)),
                    null,
                    null,
                    null,
                    null);
            final ArrayList<DingSessionBean> dingSessions = parseDingSessions(cursor);

            if (dingSessions != null && !dingSessions.isEmpty()) {

                return dingSessions.get(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Reads all file rows of a session, covering both files and pictures, which share this table.
     * It returns null, not an empty list, when the id is empty or there are no rows;
     * buildDingMessages passes that null on as the message's file or picture list.
     */
    public static final ArrayList<DingFileBean> getDingFilesBySessionId(SQLiteDatabase database, String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }

        ArrayList<DingFileBean> dingFiles = null;
        Cursor cursor = null;
        try {
            cursor = DingFileTable.query(database,
                    null,
                    String.format("%s=%s", "sessionId", DatabaseUtils.sqlEscapeString(sessionId)),
                    null,
                    null,
                    null,
                    null);
            // Checking getCount first keeps the null-for-none result. The loop below would
            // otherwise return an empty list.
            if (cursor != null && cursor.getCount() > 0) {

                final int nameIndex = cursor.getColumnIndex("name");
                final int idIndex = cursor.getColumnIndex("Id");
                final int sizeIndex = cursor.getColumnIndex("size");
                final int typeIndex = cursor.getColumnIndex("type");
                final int localPathIndex = cursor.getColumnIndex("localPath");

                dingFiles = new ArrayList<>();
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    DingFileBean dingFile = new DingFileBean();

                    // The session id comes from the argument rather than a column, because the
                    // WHERE clause already guarantees every row has it.
                    dingFile.setSessionId(sessionId);

                    dingFile.setName(cursor.getString(nameIndex));
                    dingFile.setId(cursor.getString(idIndex));
                    dingFile.setSize(cursor.getLong(sizeIndex));
                    dingFile.setType(cursor.getInt(typeIndex));
                    dingFile.setLocalPath(cursor.getString(localPathIndex));

                    dingFiles.add(dingFile);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return dingFiles;
    }

    /**
     * Moves the stored read position forward and never back. If readSeq passes the stored maxSeq,
     * maxSeq is raised to match, because a read position beyond the highest known seq implies that
     * seq exists.
     */
    public static final void updateReadSeq(final String sessionId, final long readSeq) {
        if (TextUtils.isEmpty(sessionId) || readSeq <= 0) {
            return;
        }
        long newMaxSeq = -1;
        SQLiteDatabase database = DatabaseManager.getDatabase();
        database.beginTransaction();
        try {
            final DingSessionBean dingSession = getDingSession(database, sessionId);
            // Example: stored readSeq 5 and maxSeq 8. readSeq 10 writes readSeq 10 and maxSeq 10,
            // and the event reports newMaxSeq 10. readSeq 7 writes only readSeq 7, and the event
            // reports newMaxSeq -1. readSeq 4 takes the else branch.
            if (dingSession != null && readSeq > dingSession.getReadSeq()) {
                ContentValues valuesForUpdate = new ContentValues();
                valuesForUpdate.put("readSeq", readSeq);

                if (readSeq > dingSession.getMaxSeq()) {
                    newMaxSeq = readSeq;

                    valuesForUpdate.put("maxSeq", readSeq);
                }

                DingSessionTable.update(database,
                        valuesForUpdate,
                        String.format("%s=%s", "sessionId", DatabaseUtils.sqlEscapeString(sessionId)),
                        null);
            } else {
                // Returning skips setTransactionSuccessful, so endTransaction in finally rolls
                // back the empty transaction. Because the method leaves before the event line, no
                // event is posted for a missing session or an old seq.
                return;
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        // -1 in the event means "unchanged": -1 for maxSeq when maxSeq was not raised, and always
        // -1 for the time in this overload.
        DbUtils.postDbEvent(new DingEvents.UpdateReadSeqEvent(sessionId, readSeq, newMaxSeq, -1L));
    }

    /**
     * Raises the stored maxSeq only when the new value is larger and leaves readSeq alone. A
     * missing session, or a value no larger than the stored one, returns without writing or
     * posting.
     */
    public static final void updateMaxSeq(final String sessionId, final long maxSeq) {
        if (TextUtils.isEmpty(sessionId) || maxSeq <= 0) {
            return;
        }
        SQLiteDatabase database = DatabaseManager.getDatabase();
        database.beginTransaction();
        try {
            final DingSessionBean dingSession = getDingSession(database, sessionId);
            if (dingSession != null && maxSeq > dingSession.getMaxSeq()) {
                ContentValues valuesForUpdate = new ContentValues();
                valuesForUpdate.put("maxSeq", maxSeq);

                DingSessionTable.update(database,
                        valuesForUpdate,
                        String.format("%s=%s", "sessionId", DatabaseUtils.sqlEscapeString(sessionId)),
                        null);
            } else {
                // As in updateReadSeq, leaving here rolls back the unused transaction and posts no
                // event.
                return;
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        // -1 marks the session time as not updated, because this overload takes no time.
        DbUtils.postDbEvent(new DingEvents.UpdateMaxSeqEvent(sessionId, maxSeq, -1L));
    }

    /**
     * Same forward-only readSeq and maxSeq rule as the two-argument overload. In addition,
     * updateTime is raised to sessionTime when that is later than the stored time. The time is
     * considered only when readSeq actually advances.
     */
    public static final void updateReadSeq(final String sessionId, final long readSeq, final long sessionTime) {
        if (TextUtils.isEmpty(sessionId) || readSeq <= 0 || sessionTime < 0) {
            return;
        }
        long newMaxSeq = -1;
        long newTime = -1;

        SQLiteDatabase database = DatabaseManager.getDatabase();
        database.beginTransaction();
        try {
            final DingSessionBean dingSession = getDingSession(database, sessionId);
            if (dingSession != null && readSeq > dingSession.getReadSeq()) {
                ContentValues valuesForUpdate = new ContentValues();
                valuesForUpdate.put("readSeq", readSeq);

                if (readSeq > dingSession.getMaxSeq()) {
                    newMaxSeq = readSeq;

                    valuesForUpdate.put("maxSeq", readSeq);
                }

                // Example: stored updateTime 100. sessionTime 150 writes 150 and reports newTime
                // 150. sessionTime 90 leaves the column alone and reports -1.
                if (sessionTime > dingSession.getUpdateTime()) {
                    newTime = sessionTime;

                    valuesForUpdate.put("updateTime", sessionTime);
                }

                DingSessionTable.update(database,
                        valuesForUpdate,
                        String.format("%s=%s", "sessionId", DatabaseUtils.sqlEscapeString(sessionId)),
                        null);
            } else {
                return;
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        DbUtils.postDbEvent(new DingEvents.UpdateReadSeqEvent(sessionId, readSeq, newMaxSeq, newTime));
    }

    /**
     * Forward-only maxSeq update that also raises updateTime when sessionTime is later. As with
     * readSeq, the time is ignored when maxSeq does not advance, since the method then returns
     * before any write.
     */
    public static final void updateMaxSeq(final String sessionId, final long maxSeq, final long sessionTime) {
        if (TextUtils.isEmpty(sessionId) || maxSeq <= 0 || sessionTime < 0) {
            return;
        }

        long newTime = -1;

        SQLiteDatabase database = DatabaseManager.getDatabase();
        database.beginTransaction();
        try {
            final DingSessionBean dingSession = getDingSession(database, sessionId);
            if (dingSession != null && maxSeq > dingSession.getMaxSeq()) {
                ContentValues valuesForUpdate = new ContentValues();
                valuesForUpdate.put("maxSeq", maxSeq);

                // The event's time field is sessionTime only when the column was written, and -1
                // otherwise.
                if (sessionTime > dingSession.getUpdateTime()) {
                    newTime = sessionTime;
                    valuesForUpdate.put("updateTime", sessionTime);
                }

                DingSessionTable.update(database,
                        valuesForUpdate,
                        String.format("%s=%s", "sessionId", DatabaseUtils.sqlEscapeString(sessionId)),
                        null);
            } else {
                return;
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        DbUtils.postDbEvent(new DingEvents.UpdateMaxSeqEvent(sessionId, maxSeq, newTime));
    }

    /**
     * Returns every stored at-reply, oldest createTime first, as an empty list when the table has
     * none. The rows are not removed; removeUnhandledDingAtRepliesBySessionId does that per
     * session.
     */
    public static ArrayList<DingAtReplyBean> getUnhandledDingAtReplies() {
        SQLiteDatabase database = DatabaseManager.getDatabase();
        Cursor cursor = null;
        ArrayList<DingAtReplyBean> result;
        try {
            cursor = DingAtReplyTable.query(database,
                    null,
                    null,
                    null,
                    null,
                    null,
                    "createTime");
            // Column indexes are looked up once by name before the loop instead of once per row.
            final int idIndex = cursor.getColumnIndex("id");
            final int sessionIdIndex = cursor.getColumnIndex("sessionId");
            final int seqIndex = cursor.getColumnIndex("seq");
            final int creatorIndex = cursor.getColumnIndex("creator");
            final int creatorNickIndex = cursor.getColumnIndex("creatorNick");
            final int createTimeIndex = cursor.getColumnIndex("createTime");
            final int bodyIndex = cursor.getColumnIndex("body");

            result = new ArrayList<>();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                DingAtReplyBean dingAtReplyBean = new DingAtReplyBean();
                dingAtReplyBean.setId(cursor.getString(idIndex));
                dingAtReplyBean.setSessionId(cursor.getString(sessionIdIndex));
                dingAtReplyBean.setSeq(cursor.getLong(seqIndex));
                dingAtReplyBean.setCreator(cursor.getString(creatorIndex));
                dingAtReplyBean.setCreatorNick(cursor.getString(creatorNickIndex));
                dingAtReplyBean.setCreateTime(cursor.getLong(createTimeIndex));
                dingAtReplyBean.setBody(cursor.getString(bodyIndex));
                result.add(dingAtReplyBean);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * True when at least one at-reply row is stored for the session. The id is passed as a bound
     * argument, so no quoting is needed.
     */
    public static boolean hasUnhandledDingAtReply(final String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return false;
        }
        boolean has = false;
        SQLiteDatabase database = DatabaseManager.getDatabase();
        Cursor cursor = null;
        try {
            cursor = DingAtReplyTable.query(database,
                    null,
                    String.format("%s=?",
                            "sessionId"),
                    new String[]{sessionId},
                    null,
                    null,
                    null);
            if (cursor != null) {
                has = cursor.getCount() > 0;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return has;
    }

    /**
     * Removes from seqs, in place, every seq that already has a stored at-reply for this session.
     * What remains are the seqs with no local row. Example: seqs [3, 5, 9] with stored rows for 5
     * and 9 leaves [3].
     */
    public static void filterLocalUnHandledDingAtReplySeq(final String sessionId, ArrayList<Long> seqs) {
        if (TextUtils.isEmpty(sessionId) || seqs == null || seqs.isEmpty()) {
            return;
        }
        SQLiteDatabase database = DatabaseManager.getDatabase();
        Cursor cursor = null;
        try {
            // seqs are numbers, so they can be put into the IN list directly
            cursor = DingAtReplyTable.query(database,
                    new String[]{"seq"},
                    String.format("%s IN (%s) AND %s=?",
                            "seq",
                            TextUtils.join(",", seqs),
                            "sessionId"),
                    new String[]{sessionId},
                    null,
                    null,
                    null);
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                // getLong returns a primitive long, which has to be boxed to Long. So the
                // remove(Object) overload is chosen, not remove(int index), and this removes the
                // first element equal to that seq.
                seqs.remove(cursor.getLong(0));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Deletes all at-replies of the session. It posts an event only when at least one row was
     * removed, so deleting from an already-empty session stays silent.
     */
    public static void removeUnhandledDingAtRepliesBySessionId(final String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        SQLiteDatabase database = DatabaseManager.getDatabase();
        final int result = DingAtReplyTable.delete(database,
                String.format("%s=?", "sessionId"),
                new String[]{sessionId});

        if (result > 0) {
            DbUtils.postDbEvent(new DingEvents.RemoveDingAtRepliesBySessionIdEvent(sessionId));
        }
    }

    /**
     * Sets replied to 1 on this member's row. The replied != 1 condition makes the update count
     * only rows that actually change, so a repeat call updates zero rows and posts no event.
     */
    public static final void updateMyDingRepliedState(String dingSessionId, String jid) {
        if (TextUtils.isEmpty(dingSessionId) || TextUtils.isEmpty(jid)) {
            return;
        }
        SQLiteDatabase database = DatabaseManager.getDatabase();
        ContentValues valuesForUpdate = new ContentValues();
        valuesForUpdate.put("replied", 1);
        final int result = DingMemberTable.update(database,
                valuesForUpdate,
                String.format("%s!=%d AND %s=%s AND %s=%s",
                        "replied",
                        1,
                        "sessionId",
                        DatabaseUtils.sqlEscapeString(dingSessionId),
                        "jid",
                        DatabaseUtils.sqlEscapeString(jid)),
                null);
        if (result > 0) {
            DbUtils.postDbEvent(new DingEvents.UpdateMyDingRepliedStateEvent(dingSessionId));
        }
    }

    /**
     * 获取创建者
     *
     * @param sessionId 叮消息会话ID
     * @param keyWord   搜索的关键词
     */
    public static final SmallStaffBean searchDingCreator(String sessionId, String keyWord) {
        // Empty id or keyword returns null without querying.
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(keyWord)) {
            return null;
        }

        SQLiteDatabase database = DatabaseManager.getDatabase();
        Cursor cursor = null;
        SmallStaffBean creator = null;

        try {
            // The keyword is wrapped in % on both sides for a substring match. It goes through
            // DbUtils.getSqlEscapeString, and the ESCAPE '/' clauses in the query make '/' the
            // escape character for these patterns.
            final String likeRegx = "%" + DbUtils.getSqlEscapeString(keyWord) + "%";
            // Joins staff rows A to session rows B where A.jid equals B.creator and B.sessionId is
            // bound, keeping staff whose name, nick, compareKey, employee code or any of three
            // phone columns contains the keyword. The bind array lists the seven patterns first
            // because their placeholders come before the sessionId placeholder in the SQL.
            cursor = DbUtils.rawQuery(database, String.format("SELECT A.* from %s A, %s B where %s AND A.%s=B.%s AND B.%s=?",
                    "Staffs",
                    "DingSession",
                    String.format("(A.%s LIKE ? ESCAPE '/' OR A.%s LIKE ? ESCAPE '/' OR A.%s LIKE ? ESCAPE '/' OR A.%s LIKE ? ESCAPE '/' OR A.%s LIKE ? ESCAPE '/' OR A.%s LIKE ? ESCAPE '/' OR A.%s LIKE ? ESCAPE '/')",
                            "name",
                            "nick",
                            "compareKey",
                            "employeeCode",
                            "extensionPhone",
                            "businessPhone",
                            "personalPhone"),
                    "jid",
                    "creator",
                    "sessionId"),

                    new String[]{likeRegx, likeRegx, likeRegx, likeRegx, likeRegx, likeRegx, likeRegx, sessionId});
            // At most one creator exists per session, so the first parsed staff row, if any, is
            // the answer. No match gives null.
            final ArrayList<SmallStaffBean> smallStaffBeans = ContactStorage.parseSmallStaffs(cursor);
            if (smallStaffBeans != null && !smallStaffBeans.isEmpty()) {
                creator = smallStaffBeans.get(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return creator;
    }

    /**
     * 获取所有关联创建者及其叮消息数量
     *
     * @param keyWord    搜索的关键词
     * @param creator    只查询不大于该值的创建者
     * @param limitCount 最大显示数量
     */
    public static final LinkedHashMap<SmallStaffBean, Integer> searchDingCreators(String keyWord, String creator, int limitCount) {
        // Works in two passes. First it counts sessions per creator with GROUP BY, then it keeps
        // only those creators whose staff row matches the keyword. The result is null when the
        // keyword is empty, when no creators are found, or when none of them match.
        if (TextUtils.isEmpty(keyWord)) {
            return null;
        }

        final String likeRegx = "%" + DbUtils.getSqlEscapeString(keyWord) + "%";
        SQLiteDatabase database = DatabaseManager.getDatabase();
        LinkedHashMap<SmallStaffBean, Integer> smallStaffs = null;
        database.beginTransaction();
        Cursor cursor2 = null;
        Cursor cursor = null;
        try {
            // Groups sessions by creator and returns each creator with COUNT(creator) as
            // ding_count, ordered by creator ascending and capped at limitCount groups. Example:
            // sessions by u1, u1, u2 give the rows (u1, 2) and (u2, 1).
            cursor = DingSessionTable.query(database,
                    new String[]{"creator",
                            String.format("COUNT(%s) AS %s", "creator", "ding_count")},
                    TextUtils.isEmpty(creator) ? null : String.format("%s<=?", "creator"),
                    TextUtils.isEmpty(creator) ? null : new String[]{creator},
                    "creator",
                    null,
                    "creator",
                    String.valueOf(limitCount));

            if (cursor != null && cursor.getCount() > 0) {
                HashMap<String, Integer> dingCounts = new HashMap<>();
                boolean first = true;
                StringBuffer creatorStr = new StringBuffer();
                final int creatorIndex = cursor.getColumnIndex("creator");
                final int countIndex = cursor.getColumnIndex("ding_count");
                // Each row fills the count map and appends the quoted creator to the IN list used
                // by the staff query. The two stay keyed by the same creator string.
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    final String currentCreator = cursor.getString(creatorIndex);
                    dingCounts.put(currentCreator, cursor.getInt(countIndex));
                    if (first) {
                        first = false;
                    } else {
                        creatorStr.append(",");
                    }
                    creatorStr.append(DatabaseUtils.sqlEscapeString(String.valueOf(currentCreator)));
                }

                // Keeps only the grouped creators whose name, employee code, nick or compareKey
                // contains the keyword, ordered by compareKey. So the final ordering follows
                // compareKey, not the creator order of the first query.
                cursor2 = StaffTable.query(database,
                        StaffTable.SMALL_STAFF_COLUMNS,
                        String.format("%s IN (%s) AND (%s LIKE ? ESCAPE '/' OR %s LIKE ? ESCAPE '/' OR %s LIKE ? ESCAPE '/' OR %s LIKE ? ESCAPE '/')",
                                "jid",
                                creatorStr.toString(),
                                "name",
                                "employeeCode",
                                "nick",
                                "compareKey"),
                        new String[]{likeRegx, likeRegx, likeRegx, likeRegx},
                        null,
                        null,
                        "compareKey");

                final ArrayList<SmallStaffBean> smallStaffBeans = ContactStorage.parseSmallStaffs(cursor2);
                if (smallStaffBeans != null && !smallStaffBeans.isEmpty()) {
                    // LinkedHashMap preserves the compareKey order from the staff query. Each
                    // value is the creator's session count, looked up by jid, since jid in the
                    // staff table matched the creator column.
                    smallStaffs = new LinkedHashMap<>();
                    for (SmallStaffBean smallStaffBean : smallStaffBeans) {
                        smallStaffs.put(smallStaffBean,
                                dingCounts.get(smallStaffBean.getJid()));
                    }
                }
            }
            database.setTransactionSuccessful();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (cursor2 != null) {
                cursor2.close();
            }

            database.endTransaction();
        }

        return smallStaffs;
    }

    /**
     * 搜索叮消息成员中匹配关键词的联系人
     *
     * @param sessionId 叮消息会话ID
     * @param keyWord   搜索的关键词
     */
    public static final ArrayList<SmallStaffBean> searchDingMembers(String sessionId, String keyWord) {
        // Finds staff who are members of the session and match the keyword. It returns null on
        // empty input and otherwise whatever ContactStorage.parseSmallStaffs gives for the cursor.
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(keyWord)) {
            return null;
        }

        SQLiteDatabase database = DatabaseManager.getDatabase();
        Cursor cursor = null;

        try {
            final String likeRegx = "%" + DbUtils.getSqlEscapeString(keyWord) + "%";
            // Same seven-column keyword match as searchDingCreator, but joined on A.jid = B.jid
            // against the member table, so every matching member is returned, not just the
            // creator.
            cursor = DbUtils.rawQuery(database, String.format("SELECT A.* from %s A, %s B where %s AND A.%s=B.%s AND B.%s=?",
                    "Staffs",
                    "DingMember",
                    String.format("(A.%s LIKE ? ESCAPE '/' OR A.%s LIKE ? ESCAPE '/' OR A.%s LIKE ? ESCAPE '/' OR A.%s LIKE ? ESCAPE '/' OR A.%s LIKE ? ESCAPE '/' OR A.%s LIKE ? ESCAPE '/' OR A.%s LIKE ? ESCAPE '/')",
                            "name",
                            "nick",
                            "compareKey",
                            "employeeCode",
                            "extensionPhone",
                            "businessPhone",
                            "personalPhone"),
                    "jid",
                    "jid",
                    "sessionId"),

                    new String[]{likeRegx, likeRegx, likeRegx, likeRegx, likeRegx, likeRegx, likeRegx, sessionId});
            return ContactStorage.parseSmallStaffs(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Searches session bodies for keyword among rows with type equal to 0 and createTime at or
     * before dateTime, newest first and at most limit rows. Passing the oldest createTime from the
     * previous page as dateTime continues the listing downward, repeating rows that share that
     * exact time.
     */
    public static final ArrayList<DingMessageBx> searchDingMessages(String keyWord, long dateTime, int limit) {
        if (TextUtils.isEmpty(keyWord)) {
            return null;
        }
        final String likeRegx = "%" + DbUtils.getSqlEscapeString(keyWord) + "%";
        SQLiteDatabase database = DatabaseManager.getDatabase();
        database.beginTransaction();
        ArrayList<DingMessageBx> result = null;
        Cursor cursor = null;
        try {
            cursor = DingSessionTable.query(database,
                    null,
                    String.format("%s LIKE ? ESCAPE '/' AND %s=? AND %s<=?",
                            "body", "type", "createTime"),
                    new String[]{likeRegx, String.valueOf(0), String.valueOf(dateTime)},
                    null,
                    null,
                    "createTime DESC",
                    String.valueOf(limit));

            final ArrayList<DingSessionBean> dingSessions = parseDingSessions(cursor);
            // No match still gives an empty list here, because buildDingMessages never returns
            // null. Only an empty keyword yields null.
            result = buildDingMessages(database, dingSessions);
            database.setTransactionSuccessful();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            database.endTransaction();
        }

        return result;
    }

    /**
     * Writes the session row, then one row per member, per file and per picture, using the
     * caller's database without its own transaction. Files and pictures both go into the file
     * table and are separated on read by the type check in buildDingMessages. It returns the same
     * object it was given.
     */
    public static DingMessageBx insertDingMessage(SQLiteDatabase database, final DingMessageBx dingMessage) {
        // insert dingSession
        final DingSessionBean dingSession = dingMessage.getSession();
        // The insert does not check for an existing row with this sessionId. Callers choose
        // between this and mergeDingMessage after looking the session up first.
        DingSessionTable.insert(database, null, BeanDbUtils.generateContentValues(dingSession));
        // insert members
        final ArrayList<DingMemberBean> dingMembers = dingMessage.getMembers();
        if (dingMembers != null && !dingMembers.isEmpty()) {
            for (DingMemberBean dingMember : dingMembers) {
                DingMemberTable.insert(database, null, BeanDbUtils.generateContentValues(dingMember));
            }
        }
        // insert files
        final ArrayList<DingFileBean> dingFiles = dingMessage.getFiles();
        if (dingFiles != null && !dingFiles.isEmpty()) {
            for (DingFileBean dingFile : dingFiles) {
                DingFileTable.insert(database, null, BeanDbUtils.generateContentValues(dingFile));
            }
        }
        // insert pictures
        final ArrayList<DingFileBean> dingPictures = dingMessage.getPictures();
        if (dingPictures != null && !dingPictures.isEmpty()) {
            for (DingFileBean dingPicture : dingPictures) {
                DingFileTable.insert(database, null, BeanDbUtils.generateContentValues(dingPicture));
            }
        }

        return dingMessage;
    }

    /**
     * Looks up the stored session by id and either inserts the whole message or merges it into the
     * stored row. It must run inside the caller's transaction so the lookup and the write cannot
     * interleave with another writer.
     */
    public static DingMessageBx saveDingMessage(SQLiteDatabase database, final DingMessageBx newDingMessage) {
        if (newDingMessage == null) {
            return null;
        }
        DingMessageBx latestDingMessage = null;
        Cursor cursor = null;
        try {
            final String sessionId = newDingMessage.getSession().getSessionId();
            cursor = DingSessionTable.query(database,
                    null,
                    String.format("%s=%s", "sessionId", DatabaseUtils.sqlEscapeString(String.valueOf(sessionId))),
                    null,
                    null,
                    null,
                    null);
            final ArrayList<DingSessionBean> dingSessions = parseDingSessions(cursor);

            // No stored row means a first sighting, which needs a full insert. Otherwise the merge
            // keeps the stored session and applies only the newer values.
            if (dingSessions == null || dingSessions.isEmpty()) {
                latestDingMessage = insertDingMessage(database, newDingMessage);
            } else {
                // 合并Beans
                latestDingMessage = mergeDingMessage(database, newDingMessage, dingSessions.get(0));
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return latestDingMessage;
    }

    /**
     * Merges an incoming message into a stored session. Confirm and category take the new value
     * whenever they differ. maxSeq, readSeq and updateTime only ever move forward. Members are
     * replaced wholesale. Files and pictures are not written at all; they are only copied onto the
     * returned object.
     */
    public static DingMessageBx mergeDingMessage(SQLiteDatabase database,
                                                 DingMessageBx newDingMessage,
                                                 DingSessionBean oldDingSession) {
        final DingSessionBean newDingSession = newDingMessage.getSession();
        ContentValues valuesForUpdate = new ContentValues();
        // oldDingSession is updated in memory alongside the ContentValues, so the returned bean
        // matches the row after the update without a re-query.
        if (oldDingSession.isConfirm() != newDingSession.isConfirm()) {
            oldDingSession.setConfirm(newDingSession.isConfirm());
            valuesForUpdate.put("confirm", newDingSession.isConfirm() ? 1 : 0);
        }
        final long newMaxSeq = newDingSession.getMaxSeq();
        // Example: stored maxSeq 12 and incoming 9 keeps 12, while incoming 15 writes 15. readSeq
        // and updateTime below follow the same rule, so stale server data cannot move a position
        // backwards.
        if (oldDingSession.getMaxSeq() < newMaxSeq) {
            oldDingSession.setMaxSeq(newMaxSeq);
            valuesForUpdate.put("maxSeq", newMaxSeq);
        }
        final long newReadSeq = newDingSession.getReadSeq();
        if (oldDingSession.getReadSeq() < newReadSeq) {
            oldDingSession.setReadSeq(newReadSeq);
            valuesForUpdate.put("readSeq", newReadSeq);
        }

        final long newSessionTime = newDingSession.getUpdateTime();
        if (oldDingSession.getUpdateTime() < newSessionTime) {
            oldDingSession.setUpdateTime(newSessionTime);
            valuesForUpdate.put("updateTime", newSessionTime);
        }
        final int newCategory = newDingSession.getCategory();
        if (oldDingSession.getCategory() != newCategory) {
            oldDingSession.setCategory(newCategory);
            valuesForUpdate.put("category", newCategory);
        }

        final String sessionId = newDingSession.getSessionId();
        // The update is skipped when nothing differed, avoiding a write that would change no
        // column.
        if (valuesForUpdate.size() != 0) {
            DingSessionTable.update(database,
                    valuesForUpdate,
                    String.format("%s=%s", "sessionId", DatabaseUtils.sqlEscapeString(String.valueOf(sessionId))),
                    null);
        }

        // Deleting every member row before inserting the new list makes the stored members exactly
        // the incoming ones, dropping members that are no longer present. A null or empty incoming
        // list leaves the session with no members.
        DingMemberTable.delete(database,
                String.format("%s=%s", "sessionId", DatabaseUtils.sqlEscapeString(String.valueOf(sessionId))),
                null);
        final ArrayList<DingMemberBean> newDingMembers = newDingMessage.getMembers();
        if (newDingMembers != null && !newDingMembers.isEmpty()) {
            for (DingMemberBean newDingMember : newDingMembers) {
                DingMemberTable.insert(database, null, BeanDbUtils.generateContentValues(newDingMember));
            }
        }

        // The result combines the stored session, with its other columns such as body and creator
        // unchanged, and the incoming members, files and pictures.
        DingMessageBx latestDingMessage = new DingMessageBx();
        latestDingMessage.setSession(oldDingSession);
        latestDingMessage.setMembers(newDingMembers);
        latestDingMessage.setFiles(newDingMessage.getFiles());
        latestDingMessage.setPictures(newDingMessage.getPictures());
        return latestDingMessage;
    }

    /**
     * Reads every row of the cursor into session beans, in cursor order. It returns null, not an
     * empty list, for a null or empty cursor, which is why callers check for null before using the
     * result.
     */
    public static final ArrayList<DingSessionBean> parseDingSessions(Cursor cursor) {
        if (cursor == null || cursor.getCount() <= 0) {
            return null;
        }

        ArrayList<DingSessionBean> dingSessions = new ArrayList<>();
        final int sessionIdIndex = cursor.getColumnIndex("sessionId");
        final int creatorIndex = cursor.getColumnIndex("creator");
        final int creatorResourceIndex = cursor.getColumnIndex("creatorResource");
        final int creatorNickIndex = cursor.getColumnIndex("creatorNick");
        final int createTimeIndex = cursor.getColumnIndex("createTime");
        final int updateTimeIndex = cursor.getColumnIndex("updateTime");
        final int maxSeqIndex = cursor.getColumnIndex("maxSeq");
        final int readSeqIndex = cursor.getColumnIndex("readSeq");
        final int confirmIndex = cursor.getColumnIndex("confirm");
        final int bodyIndex = cursor.getColumnIndex("body");
        final int typeIndex = cursor.getColumnIndex("type");
        final int pictureCountIndex = cursor.getColumnIndex("pictureCount");
        final int fileCountIndex = cursor.getColumnIndex("fileCount");
        final int categoryIndex = cursor.getColumnIndex("category");

        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            DingSessionBean dingSessionBean = new DingSessionBean();
            dingSessionBean.setSessionId(cursor.getString(sessionIdIndex));
            dingSessionBean.setCreator(cursor.getString(creatorIndex));
            dingSessionBean.setCreatorResource(cursor.getString(creatorResourceIndex));
            dingSessionBean.setCreatorNick(cursor.getString(creatorNickIndex));
            dingSessionBean.setCreateTime(cursor.getLong(createTimeIndex));
            dingSessionBean.setUpdateTime(cursor.getLong(updateTimeIndex));
            dingSessionBean.setMaxSeq(cursor.getLong(maxSeqIndex));
            dingSessionBean.setReadSeq(cursor.getLong(readSeqIndex));
            // confirm is true only for the stored value 1; any other integer reads as false.
            // mergeDingMessage writes 1 or 0.
            dingSessionBean.setConfirm(cursor.getInt(confirmIndex) == 1);
            dingSessionBean.setBody(cursor.getString(bodyIndex));
            dingSessionBean.setType(cursor.getInt(typeIndex));
            dingSessionBean.setPictureCount(cursor.getInt(pictureCountIndex));
            dingSessionBean.setFileCount(cursor.getInt(fileCountIndex));
            dingSessionBean.setCategory(cursor.getInt(categoryIndex));

            dingSessions.add(dingSessionBean);
        }

        return dingSessions;
    }

    /**
     * Turns session beans into full messages in the same order. Members for all sessions come from
     * one IN query, and files are read per session, but only for sessions whose file or picture
     * count is positive.
     */
    public static final ArrayList<DingMessageBx> buildDingMessages(SQLiteDatabase database,
                                                                   ArrayList<DingSessionBean> dingSessions) {
        if (dingSessions == null || dingSessions.isEmpty()) {
            return new ArrayList<>();
        }

        ArrayList<DingMessageBx> dingMessages = new ArrayList<>();
        // A session with no member rows has no key in this map, so its message gets null members
        // rather than an empty list.
        HashMap<String, ArrayList<DingMemberBean>> dingMembersMap =
                getDingMembersBySession(database, dingSessions);
        for (DingSessionBean dingSession : dingSessions) {
            DingMessageBx dingMessage = new DingMessageBx();
            dingMessage.setSession(dingSession);

            final String sessionId = dingSession.getSessionId();

            final ArrayList<DingMemberBean> members = dingMembersMap.get(sessionId);
            dingMessage.setMembers(members);

            // The counts stored on the session decide whether the file table is read at all. A
            // session with both counts at 0 makes no file query and keeps null file and picture
            // lists.
            final boolean hasFile = dingSession.getFileCount() > 0;
            final boolean hasPicture = dingSession.getPictureCount() > 0;
            if (hasFile || hasPicture) {
                final ArrayList<DingFileBean> dingFiles = getDingFilesBySessionId(database, sessionId);
                // When only one of the counts is positive, every row read is assigned to that list
                // without checking its type. The type split happens only when both counts are
                // positive.
                if (hasFile && !hasPicture) {
                    dingMessage.setFiles(dingFiles);
                } else if (!hasFile && hasPicture) {
                    dingMessage.setPictures(dingFiles);
                } else {
                    // Both kinds are present, so rows are split by their stored type. A session
                    // whose file rows are missing still gets two empty lists here, not nulls.
                    ArrayList<DingFileBean> pictures = new ArrayList<>();
                    ArrayList<DingFileBean> files = new ArrayList<>();

                    if (dingFiles != null && !dingFiles.isEmpty()) {
                        for (DingFileBean dingFile : dingFiles) {
                            // type 1000 marks a picture
                            if (dingFile.getType() == 1000) {
                                pictures.add(dingFile);
                            } else {
                                files.add(dingFile);
                            }
                        }
                    }
                    dingMessage.setPictures(pictures);
                    dingMessage.setFiles(files);
                }
            }

            dingMessages.add(dingMessage);
        }

        return dingMessages;
    }

    /**
     * Loads members for all given sessions with one query and groups them by sessionId. It returns
     * an empty map, never null, when the input is empty.
     */
    public static final HashMap<String, ArrayList<DingMemberBean>> getDingMembersBySession(SQLiteDatabase database,
                                                                                          ArrayList<DingSessionBean> dingSessions) {
        HashMap<String, ArrayList<DingMemberBean>> dingMembersMap = new HashMap<>();
        if (dingSessions == null || dingSessions.isEmpty()) {
            return dingMembersMap;
        }
        Cursor cursor = null;
        try {
            boolean first = true;
            StringBuilder idListStr = new StringBuilder();
            for (DingSessionBean dingSession : dingSessions) {
                if (first) {
                    first = false;
                } else {
                    idListStr.append(",");
                }
                idListStr.append(DatabaseUtils.sqlEscapeString(String.valueOf(dingSession.getSessionId())));
            }
            // The IN list is built the same way as in addOrUpdateDingMessages: each id quoted by
            // sqlEscapeString and separated by commas.
            cursor = DingMemberTable.query(database,
                    null,
                    String.format("%s IN (%s)", "sessionId", idListStr.toString()),
                    null,
                    null,
                    null,
                    null);
            if (cursor != null) {

                final int jidIndex = cursor.getColumnIndex("jid");
                final int sessionIdIndex = cursor.getColumnIndex("sessionId");
                final int confirmIndex = cursor.getColumnIndex("confirm");
                final int confirmTimeIndex = cursor.getColumnIndex("confirmTime");
                final int nickNameIndex = cursor.getColumnIndex("nickName");
                final int createTimeIndex = cursor.getColumnIndex("createTime");
                final int repliedIndex = cursor.getColumnIndex("replied");

                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    DingMemberBean dingMemberBean = new DingMemberBean();

                    final String sessionId = cursor.getString(sessionIdIndex);
                    dingMemberBean.setSessionId(sessionId);
                    dingMemberBean.setJid(cursor.getString(jidIndex));
                    dingMemberBean.setConfirm(cursor.getInt(confirmIndex) == 1);
                    dingMemberBean.setConfirmTime(cursor.getLong(confirmTimeIndex));
                    dingMemberBean.setNickName(cursor.getString(nickNameIndex));
                    dingMemberBean.setCreateTime(cursor.getLong(createTimeIndex));
                    dingMemberBean.setReplied(cursor.getInt(repliedIndex) == 1);

                    // The first row seen for a session creates its list. Rows keep cursor order
                    // within each list.
                    ArrayList<DingMemberBean> dingMembers = dingMembersMap.get(sessionId);
                    if (dingMembers == null) {
                        dingMembers = new ArrayList<>();
                        dingMembersMap.put(sessionId, dingMembers);
                    }

                    dingMembers.add(dingMemberBean);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return dingMembersMap;
    }

    /**
     * Overwrites the category column of one session. It posts an event only when a row matched, so
     * an unknown sessionId changes nothing and stays silent.
     */
    public static final void updateDingMessageCategory(String sessionId, int category) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }

        final SQLiteDatabase database = DatabaseManager.getDatabase();
        ContentValues conditionValues = new ContentValues();
        conditionValues.put("category", category);
        final int result = DingSessionTable.update(database,
                conditionValues,
                String.format("%s=%s", "sessionId", DatabaseUtils.sqlEscapeString(sessionId)),
                null);
        if (result > 0) {
            DbUtils.postDbEvent(new DingEvents.UpdateDingMessageCategoryBySessionIdEvent(sessionId, category));
        }
    }
}
