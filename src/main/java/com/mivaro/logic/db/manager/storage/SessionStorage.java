/*
 * Stores chat session state in SQLite: per-session settings and sequence regions, per-member read
 * regions, session groups with their session links, and group display items joined with staff or
 * room details. Public entry points take the database from DatabaseManager and often wrap their
 * writes in one transaction. Most of them then post a SessionEvents event through
 * DbUtils.postDbEvent, which runs only if the write finished without throwing. Methods that take a
 * SQLiteDatabase argument open no transaction of their own and rely on the caller for atomicity.
 * The parse helpers turn cursors into beans and return null for an empty result, which single-row
 * lookups and map builders treat as "not found".
 */
package com.mivaro.logic.db.manager.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.SessionBean;
import com.mivaro.imengine.model.SessionGroupBean;
import com.mivaro.imengine.model.SessionGroupSessionBean;
import com.mivaro.imengine.model.SessionReadRegionBean;
import com.mivaro.imengine.model.ext.SessionGroupBx;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.imengine.util.SortKey;
import com.mivaro.logic.cache.SessionGroupSessionItem;
import com.mivaro.logic.db.manager.DatabaseManager;
import com.mivaro.logic.db.manager.DbUtils;
import com.mivaro.logic.db.table.RoomTable;
import com.mivaro.logic.db.table.SessionGroupSessionTable;
import com.mivaro.logic.db.table.SessionGroupTable;
import com.mivaro.logic.db.table.SessionReadRegionTable;
import com.mivaro.logic.db.table.SessionTable;
import com.mivaro.logic.db.table.StaffTable;
import com.mivaro.logic.events.SessionEvents;
import com.mivaro.logic.util.SequenceRegion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * The class has no fields and every method is static, so the database is the only shared state. A
 * caller that needs several of the db-taking helpers to apply together must put them inside its
 * own transaction.
 */
public class SessionStorage {

    /**
     * Delegates to querySession on the shared database. Returns null when no row has this id.
     */
    public static final SessionBean getSession(String sessionId) {
        return querySession(DatabaseManager.getDatabase(), sessionId);
    }

    /**
     * Returns null rather than an empty list when the table has no rows, because parseSessions
     * yields null for a zero-row cursor. The cursor is closed in finally even if parsing throws.
     */
    public static final ArrayList<SessionBean> getSessions() {
        SQLiteDatabase db = DatabaseManager.getDatabase();

        ArrayList<SessionBean> sessions = null;
        Cursor cursor = null;
        try {
            cursor = SessionTable.query(db, null, null, null, null, null, null);
            sessions = parseSessions(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return sessions;
    }

    /**
     * Unlike getSessions, this always returns a non-null map, which is empty when no sessions
     * exist. Entries are keyed by session id, so a later row with the same id would replace an
     * earlier one.
     */
    public static final HashMap<String, SessionBean> getSessionsMap() {
        SQLiteDatabase db = DatabaseManager.getDatabase();

        ArrayList<SessionBean> sessions = null;
        Cursor cursor = null;
        HashMap<String, SessionBean> sessionsMap = new HashMap<String, SessionBean>();
        try {
            cursor = SessionTable.query(db, null, null, null, null, null, null);
            sessions = parseSessions(cursor);

            if (sessions != null && !sessions.isEmpty()) {
                for (SessionBean session : sessions) {
                    sessionsMap.put(session.getSessionId(), session);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return sessionsMap;
    }

    /**
     * Returns the first row matched by queryCNotifySession, or null when none is stored.
     */
    public static final SessionBean getCNotifySession() {
        return queryCNotifySession(DatabaseManager.getDatabase());
    }

    /**
     * Returns the first row matched by queryLNotifySession, or null when none is stored.
     */
    public static final SessionBean getLNotifySession() {
        return queryLNotifySession(DatabaseManager.getDatabase());
    }

    /**
     * Returns false for a null or empty id without opening the database. Otherwise the existence
     * check and the write run in one transaction, so they see the same table state.
     * SetTopSessionEvent is posted only after that transaction ends normally.
     */
    public static final boolean setTopSession(String sessionId, boolean setTop) {
        if (TextUtils.isEmpty(sessionId)) {
            return false;
        } else {
            SQLiteDatabase db = DatabaseManager.getDatabase();
            db.beginTransaction();

            try {
                // With no row yet, a full row is inserted from a fresh bean that carries only the
                // id and the flag, so every other column takes whatever a new SessionBean produces
                // through generateContentValues. An existing row has only setTop rewritten, which
                // leaves its regions and other settings intact.
                SessionBean session = querySession(db, sessionId);
                if (session == null) {
                    session = new SessionBean();
                    session.setSessionId(sessionId);
                    session.setSetTop(setTop);
                    ContentValues cv = BeanDbUtils.generateContentValues(session);
                    SessionTable.insert(db, null, cv);
                } else {
                    ContentValues cv = new ContentValues();
                    // Flags are stored as the integers 1 and 0. parseSessions reads them back with
                    // "== 1", so any other stored value reads as false.
                    cv.put("setTop", setTop ? Integer.valueOf(1) : Integer.valueOf
                            (0));
                    String where = "sessionId=?";
                    SessionTable.update(db, cv, where, new String[]{sessionId});
                }

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            SessionEvents.SetTopSessionEvent event = new SessionEvents.SetTopSessionEvent
                    (sessionId, setTop);
            DbUtils.postDbEvent(event);
            return true;
        }
    }

    /**
     * Rewrites the whole row for the bean's id through updateSessionRow, with no transaction and
     * no event. A bean whose id matches no row changes nothing, because an UPDATE then matches
     * zero rows, yet the method still returns true.
     */
    public static final boolean updateSession(SessionBean session) {
        if (session == null) {
            return false;
        } else {
            SQLiteDatabase db = DatabaseManager.getDatabase();
            updateSessionRow(db, session);
            return true;
        }
    }

    /**
     * All rows are rewritten in one transaction, so if any update throws, none of them commit.
     * Null or empty input returns false and posts nothing; otherwise UpdateSessionsEvent is built
     * from the input list.
     */
    public static final boolean updateSessions(List<SessionBean> sessions) {
        if (sessions == null || sessions.isEmpty()) {
            return false;
        } else {
            SQLiteDatabase db = DatabaseManager.getDatabase();
            db.beginTransaction();

            try {
                for (SessionBean session : sessions) {
                    updateSessionRow(db, session);
                }

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            SessionEvents.UpdateSessionsEvent event = new SessionEvents.UpdateSessionsEvent
                    (sessions);
            DbUtils.postDbEvent(event);
            return true;
        }
    }

    /**
     * Uses the same insert-or-update pattern as setTopSession, but for the archSeq column, stored
     * as a long. Unlike most neighbouring setters, it posts no event after the commit.
     */
    public static final boolean addOrUpdateSessionArchSeq(String sessionId, long archSeq) {
        if (TextUtils.isEmpty(sessionId)) {
            return false;
        } else {
            SQLiteDatabase db = DatabaseManager.getDatabase();
            db.beginTransaction();

            try {
                SessionBean session = querySession(db, sessionId);
                if (session == null) {
                    session = new SessionBean();
                    session.setSessionId(sessionId);
                    session.setArchSeq(archSeq);

                    ContentValues cv = BeanDbUtils.generateContentValues(session);
                    SessionTable.insert(db, null, cv);
                } else {
                    ContentValues cv = new ContentValues();
                    cv.put("archSeq", Long.valueOf(archSeq));

                    String where = "sessionId=?";
                    SessionTable.update(db, cv, where, new String[]{sessionId});
                }

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            return true;
        }
    }

    /**
     * Uses the same insert-or-update pattern for the integer mode column.
     * AddOrUpdateSessionModeEvent is posted after the transaction ends.
     */
    public static final boolean addOrUpdateSessionMode(String sessionId, int mode) {
        if (TextUtils.isEmpty(sessionId)) {
            return false;
        } else {
            SQLiteDatabase db = DatabaseManager.getDatabase();
            db.beginTransaction();

            try {
                SessionBean session = querySession(db, sessionId);
                if (session == null) {
                    session = new SessionBean();
                    session.setSessionId(sessionId);
                    session.setMode(mode);
                    ContentValues cv = BeanDbUtils.generateContentValues(session);
                    SessionTable.insert(db, null, cv);
                } else {
                    ContentValues cv = new ContentValues();
                    cv.put("mode", Integer.valueOf(mode));
                    String where = "sessionId=?";
                    SessionTable.update(db, cv, where, new String[]{sessionId});
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            SessionEvents.AddOrUpdateSessionModeEvent event = new SessionEvents
                    .AddOrUpdateSessionModeEvent(sessionId, mode);
            DbUtils.postDbEvent(event);
            return true;
        }
    }

    /**
     * Inserts one bean with no transaction and no event; a null bean returns false. addSessions
     * differs by using a transaction and posting AddSessionsEvent.
     */
    public static final boolean addSession(SessionBean session) {
        if (session == null) {
            return false;
        } else {
            SQLiteDatabase db = DatabaseManager.getDatabase();
            insertSession(db, session);
            return true;
        }
    }

    /**
     * Every insert shares one transaction, so an exception from any of them leaves none committed.
     * insertSession skips null elements, so nulls in the list do not stop the other inserts.
     */
    public static final boolean addSessions(List<SessionBean> sessions) {
        if (sessions == null || sessions.isEmpty()) {
            return false;
        } else {
            SQLiteDatabase db = DatabaseManager.getDatabase();
            db.beginTransaction();

            try {
                for (SessionBean session : sessions) {
                    insertSession(db, session);
                }

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            SessionEvents.AddSessionsEvent event = new SessionEvents.AddSessionsEvent(sessions);
            DbUtils.postDbEvent(event);
            return true;
        }
    }

    /**
     * Hides or clears the session's history but keeps its session row. hideSessionMessages records
     * the covered sequence range and drops the message data inside one transaction, and
     * RemoveSessionEvent follows. clearSession selects which region column receives the range.
     */
    public static final boolean removeSession(String sessionId, boolean clearSession) {
        if (TextUtils.isEmpty(sessionId)) {
            return false;
        } else {
            SQLiteDatabase db = DatabaseManager.getDatabase();
            db.beginTransaction();

            try {
                hideSessionMessages(db, sessionId, clearSession);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            SessionEvents.RemoveSessionEvent event = new SessionEvents.RemoveSessionEvent
                    (sessionId);
            DbUtils.postDbEvent(event);
            return true;
        }
    }

    /**
     * Unlike removeSession, this deletes the session row itself, together with its message table
     * and last-message entry, and records no region. Both methods build RemoveSessionEvent from
     * the id alone.
     */
    public static final boolean removeLocalSession(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return false;
        } else {
            SQLiteDatabase db = DatabaseManager.getDatabase();
            db.beginTransaction();

            try {
                // All three removals share the transaction, so the message table, the last message
                // and the row are removed together or not at all.
                MessageStorage.dropMessageTable(db, sessionId);
                LastMessageStorage.deleteLastMessage(db, sessionId);

                String where = "sessionId=?";
                SessionTable.delete(db, where, new String[]{sessionId});

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            SessionEvents.RemoveSessionEvent event = new SessionEvents.RemoveSessionEvent
                    (sessionId);
            DbUtils.postDbEvent(event);
            return true;
        }
    }

    /**
     * Sessions are found from the message tables that exist, not from the session table, so a
     * session row without a message table is left untouched. Each table name is mapped back to a
     * session id by MessageStorage.extractSessionId and then handed to hideSessionMessages inside
     * one transaction.
     */
    public static final void removeAllSessions(boolean clearSessions) {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();

        try {
            HashSet<String> tableNames = MessageStorage.getMessageTableNames(db);
            if (tableNames == null || tableNames.isEmpty()) {
                // With no message tables, the method returns from inside try. finally still ends
                // the transaction, nothing is written, and no RemoveAllSessionsEvent is posted.
                return;
            } else {
                for (String tableName : tableNames) {
                    String sessionId = MessageStorage.extractSessionId(tableName);
                    hideSessionMessages(db, sessionId, clearSessions);
                }

                db.setTransactionSuccessful();
            }
        } finally {
            db.endTransaction();
        }

        SessionEvents.RemoveAllSessionsEvent event = new SessionEvents.RemoveAllSessionsEvent();
        DbUtils.postDbEvent(event);
    }

    /**
     * Writes both settings with a single UPDATE and no transaction. It never inserts, so an
     * unknown id changes nothing, gives a count of 0 and posts no event.
     */
    public static void updateSessionSetting(String sessionId, boolean isNotDisturb, boolean
            isSetTop) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        } else {
            SQLiteDatabase db = DatabaseManager.getDatabase();
            ContentValues cv = new ContentValues();
            // isNotDisturb is stored inverted in isNotify: true becomes 0 and false becomes 1.
            cv.put("isNotify", !isNotDisturb ? Integer.valueOf(1) :
                    Integer.valueOf(0));
            cv.put("setTop", isSetTop ? Integer.valueOf(1) :
                    Integer.valueOf(0));

            // The format only places the column name before "=?". The id itself is still bound as
            // an argument.
            String where = String.format("%s=?", "sessionId");
            int count = SessionTable.update(db, cv, where, new String[]{sessionId});

            if (count > 0) {
                SessionEvents.UpdateSessionSettingEvent event = new SessionEvents
                        .UpdateSessionSettingEvent(sessionId, isNotDisturb, isSetTop);
                DbUtils.postDbEvent(event);
            }
        }
    }

    /**
     * Unlike updateSessionSetting, this creates the row when it is missing and always posts
     * AddOrUpdateSessionNotifyEvent once the transaction ends normally.
     */
    public static final boolean addOrUpdateSessionNotify(String sessionId, boolean isNotify) {
        if (TextUtils.isEmpty(sessionId)) {
            return false;
        } else {
            SQLiteDatabase db = DatabaseManager.getDatabase();
            db.beginTransaction();

            try {
                SessionBean session = querySession(db, sessionId);
                if (session == null) {
                    session = new SessionBean();
                    session.setSessionId(sessionId);
                    session.setNotify(isNotify);
                    ContentValues cv = BeanDbUtils.generateContentValues(session);
                    SessionTable.insert(db, null, cv);
                } else {
                    ContentValues cv = new ContentValues();
                    cv.put("isNotify", isNotify ? Integer.valueOf(1) : Integer
                            .valueOf(0));
                    String where = "sessionId=?";
                    SessionTable.update(db, cv, where, new String[]{sessionId});
                }

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            SessionEvents.AddOrUpdateSessionNotifyEvent event = new SessionEvents
                    .AddOrUpdateSessionNotifyEvent(sessionId, isNotify);
            DbUtils.postDbEvent(event);
            return true;
        }
    }

    /**
     * Returns null for an empty session id or jid before touching the database. Otherwise it
     * returns the row keyed by that pair, or null when there is none.
     */
    public static final SessionReadRegionBean getSessionReadRegion(String sessionId, String jid) {
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(jid)) {
            return null;
        }

        SQLiteDatabase db = DatabaseManager.getDatabase();
        return querySessionReadRegion(db, sessionId, jid);
    }

    /**
     * Selects the rows for one jid that have exactly this timestamp. Returns null, not an empty
     * list, when nothing matches.
     */
    public static final ArrayList<SessionReadRegionBean> getSessionReadRegions(String jid, long
            timestamp) {
        SQLiteDatabase db = DatabaseManager.getDatabase();

        ArrayList<SessionReadRegionBean> sessionReadRegions = null;
        Cursor cursor = null;
        try {
            // jid is bound as an argument, while the timestamp is formatted into the SQL as a
            // decimal literal; a timestamp of 42 yields the condition "timestamp=42".
            String sql = String.format("SELECT * FROM %s WHERE %s=? AND %s=%d",
                    "ReadRegion", "jid",
                    "timestamp", Long.valueOf(timestamp));
            cursor = DbUtils.rawQuery(db, sql, new String[]{jid});
            sessionReadRegions = parseSessionReadRegions(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return sessionReadRegions;
    }

    /**
     * Always returns a non-null map, keyed by session id, of the read regions stored for one jid.
     * It is empty when there are no rows.
     */
    public static final HashMap<String, SessionReadRegionBean> getSessionReadRegionsMap(String jid) {
        SQLiteDatabase db = DatabaseManager.getDatabase();

        ArrayList<SessionReadRegionBean> sessionReadRegions = null;
        Cursor cursor = null;
        HashMap<String, SessionReadRegionBean> sessionReadRegionsMap = new HashMap<String, SessionReadRegionBean>();
        try {
            String sql = String.format("SELECT * FROM %s WHERE %s=?",
                    "ReadRegion", "jid");
            cursor = DbUtils.rawQuery(db, sql, new String[]{jid});
            sessionReadRegions = parseSessionReadRegions(cursor);

            if (sessionReadRegions != null && !sessionReadRegions.isEmpty()) {
                for (SessionReadRegionBean sessionReadRegion : sessionReadRegions) {
                    sessionReadRegionsMap.put(sessionReadRegion.getSessionId(), sessionReadRegion);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return sessionReadRegionsMap;
    }

    /**
     * Null input returns false. Otherwise one upsert runs in a transaction;
     * upsertSessionReadRegion merges the bean with any stored region for the same session and jid.
     */
    public static final boolean addOrUpdateSessionReadRegion(SessionReadRegionBean sessionReadRegion) {
        if (sessionReadRegion == null) {
            return false;
        } else {
            SQLiteDatabase db = DatabaseManager.getDatabase();
            db.beginTransaction();

            try {
                upsertSessionReadRegion(db, sessionReadRegion);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            // The event is built from the bean as passed in, not from the merged region that was
            // written.
            SessionEvents.AddOrUpdateSessionReadRegionEvent event = new SessionEvents
                    .AddOrUpdateSessionReadRegionEvent(sessionReadRegion);
            DbUtils.postDbEvent(event);
            return true;
        }
    }

    /**
     * All beans are upserted in one transaction, so an exception from any of them commits none.
     * Null elements are skipped by upsertSessionReadRegion.
     */
    public static final boolean addOrUpdateSessionReadRegions(List<SessionReadRegionBean>
                                                                      sessionReadRegions) {
        if (sessionReadRegions == null || sessionReadRegions.isEmpty()) {
            return false;
        } else {
            SQLiteDatabase db = DatabaseManager.getDatabase();
            db.beginTransaction();

            try {
                for (SessionReadRegionBean sessionReadRegion : sessionReadRegions) {
                    upsertSessionReadRegion(db, sessionReadRegion);
                }

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            SessionEvents.AddOrUpdateSessionReadRegionsEvent event = new SessionEvents
                    .AddOrUpdateSessionReadRegionsEvent(sessionReadRegions);
            DbUtils.postDbEvent(event);
            return true;
        }
    }

    /**
     * Unlike the delete and hidden regions handled by mergeSessionRegion, the recall region is
     * stored as given and replaces any earlier value. No SequenceRegion merge happens here.
     */
    public static final boolean addOrUpdateSessionRecallRegion(String sessionId, String
            recallRegion) {
        if (TextUtils.isEmpty(sessionId)) {
            return false;
        } else {
            SQLiteDatabase db = DatabaseManager.getDatabase();
            db.beginTransaction();

            try {
                SessionBean session = querySession(db, sessionId);
                if (session == null) {
                    session = new SessionBean();
                    session.setSessionId(sessionId);
                    session.setRecallRegion(recallRegion);
                    ContentValues cv = BeanDbUtils.generateContentValues(session);
                    SessionTable.insert(db, null, cv);
                } else {
                    ContentValues cv = new ContentValues();
                    // A null or empty recallRegion is written unchanged, since only the session id
                    // is checked.
                    cv.put("recallRegion", recallRegion);
                    String where = "sessionId=?";
                    SessionTable.update(db, cv, where, new String[]{sessionId});
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            SessionEvents.AddOrUpdateSessionRecallRegionEvent event = new SessionEvents
                    .AddOrUpdateSessionRecallRegionEvent(sessionId, recallRegion);
            DbUtils.postDbEvent(event);
            return true;
        }
    }

    /**
     * Returns null when there are no groups. The return inside try still runs finally, so the
     * cursor is closed after parsing.
     */
    public static ArrayList<SessionGroupBean> getSessionGroups() {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        Cursor cursor = null;
        try {
            cursor = SessionGroupTable.query(db, null, null, null, null, null, null);
            return parseSessionGroups(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Creates a group with top set to false and a compareKey derived from its name by SortKey. It
     * can also link one session to the new group. The group and the link are written in one
     * transaction, and the result is null for an empty groupId.
     */
    public static SessionGroupBean addSessionGroup(String groupId, String groupName, String
            sessionId, int iconType) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        } else {
            SessionGroupBean groupBean;
            SQLiteDatabase db = DatabaseManager.getDatabase();
            db.beginTransaction();

            // needPost decides whether AddSessionGroupEvent is sent after the transaction. It
            // becomes true only once the group insert returns a positive row id.
            boolean needPost = false;

            try {
                groupBean = new SessionGroupBean();
                groupBean.setGroupId(groupId);
                groupBean.setGroupName(groupName);
                groupBean.setCompareKey(SortKey.getSortKeyByName(groupName));
                groupBean.setTop(false);
                groupBean.setIconType(iconType);
                long rowId = SessionGroupTable.insert(db, null, BeanDbUtils.generateContentValues
                        (groupBean));
                if (rowId > 0L) {
                    needPost = true;
                }

                // Returning here skips setTransactionSuccessful, so finally ends the transaction
                // without committing, the method returns null, and no event is posted.
                if (!needPost) {
                    return null;
                }

                // With an empty sessionId the link step is skipped, and the event carries that
                // empty id. If the link replace fails, needPost turns false: the group row still
                // commits and the bean is still returned, but no event is sent.
                if (needPost && !TextUtils.isEmpty(sessionId)) {
                    ContentValues cv = new ContentValues();
                    cv.put("groupId", groupId);
                    cv.put("sessionId", sessionId);
                    rowId = SessionGroupSessionTable.replace(db, null, cv);

                    if (rowId > 0) {
                        needPost = true;
                    } else {
                        needPost = false;
                    }
                }

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            if (needPost) {
                SessionEvents.AddSessionGroupEvent event = new SessionEvents.AddSessionGroupEvent
                        (groupBean, sessionId);
                DbUtils.postDbEvent(event);
            }

            return groupBean;
        }
    }

    /**
     * Does nothing for an empty groupId or name. Runs as a single UPDATE with no transaction, and
     * posts the event only when a row matched.
     */
    public static void updateSessionGroupName(String groupId, String groupName) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(groupName)) {
            return;
        } else {
            SQLiteDatabase db = DatabaseManager.getDatabase();
            ContentValues values = new ContentValues();
            values.put("groupName", groupName);
            // compareKey is recomputed from the new name, so the stored sort key follows the
            // rename. The event carries the new key alongside the new name.
            String compareKey = SortKey.getSortKeyByName(groupName);
            values.put("compareKey", compareKey);
            String where = String.format("%s=?", "groupId");
            int count = SessionGroupTable.update(db, values, where, new String[]{groupId});

            if (count > 0) {
                SessionEvents.UpdateSessionGroupNameEvent event = new SessionEvents
                        .UpdateSessionGroupNameEvent(groupId, groupName, compareKey);
                DbUtils.postDbEvent(event);
            }
        }
    }

    /**
     * Stores the flag as 1 or 0 in the group table's "top" column, which parseSessionGroups reads
     * back. The event is posted only when a row matched.
     */
    public static void updateSessionGroupSetTop(String groupId, boolean isSetTop) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        } else {
            SQLiteDatabase db = DatabaseManager.getDatabase();
            ContentValues values = new ContentValues();
            values.put("top", isSetTop ? Integer.valueOf(1) :
                    Integer.valueOf(0));
            String where = String.format("%s=?", "groupId");
            int count = SessionGroupTable.update(db, values, where, new String[]{groupId});

            if (count > 0) {
                SessionEvents.UpdateSessionGroupSetTopEvent event = new SessionEvents
                        .UpdateSessionGroupSetTopEvent(groupId, isSetTop);
                DbUtils.postDbEvent(event);
            }
        }
    }

    /**
     * Both deletes run in one transaction, so links and group are removed together. The event is
     * posted only when a group row was actually deleted.
     */
    public static void removeSessionGroup(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        } else {
            SQLiteDatabase db = DatabaseManager.getDatabase();
            db.beginTransaction();

            boolean needPost = false;

            try {
                String where = String.format("%s=?", "groupId");
                // Link rows are deleted before the group row and regardless of whether the group
                // exists, so no link row keeps this groupId after a commit.
                SessionGroupSessionTable.delete(db, where, new String[]{groupId});

                int count = SessionGroupTable.delete(db, where, new String[]{groupId});
                if (count > 0) {
                    needPost = true;
                }

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            if (needPost) {
                SessionEvents.RemoveSessionGroupEvent event = new SessionEvents
                        .RemoveSessionGroupEvent(groupId);
                DbUtils.postDbEvent(event);
            }
        }
    }

    /**
     * Returns the first link row for the session, or null when it belongs to no group. Any further
     * rows for the same session are ignored.
     */
    public static SessionGroupSessionBean getSessionGroupSession(String sessionId) {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        SessionGroupSessionBean sessionGroupSessionBean = null;
        Cursor cursor = null;
        try {
            String where = String.format("%s=?", "sessionId");
            cursor = SessionGroupSessionTable.query(db, null, where, new String[]{sessionId}, null, null, null);
            ArrayList<SessionGroupSessionBean> list = parseSessionGroupSessions(cursor);
            if (list != null && !list.isEmpty()) {
                sessionGroupSessionBean = list.get(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return sessionGroupSessionBean;
    }

    /**
     * Always non-null. The map is keyed by session id, so a session linked to more than one group
     * keeps only the last row read.
     */
    public static HashMap<String, SessionGroupSessionBean> getSessionGroupSessionsMap() {
        HashMap<String, SessionGroupSessionBean> sessionGroupSessionMap = new HashMap<String, SessionGroupSessionBean>();
        SQLiteDatabase db = DatabaseManager.getDatabase();
        Cursor cursor = null;
        ArrayList<SessionGroupSessionBean> list;

        try {
            cursor = SessionGroupSessionTable.query(db, null, null, null, null, null, null);
            list = parseSessionGroupSessions(cursor);
            if (list != null && !list.isEmpty()) {
                for (SessionGroupSessionBean sessionGroupSessionBean : list) {
                    sessionGroupSessionMap.put(sessionGroupSessionBean.getSessionId(),
                            sessionGroupSessionBean);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return sessionGroupSessionMap;
    }

    /**
     * Checks both ids, then writes the pair through replaceSessionGroupSession with no
     * transaction. The event is posted only for a positive row id.
     */
    public static void addSessionToSessionGroup(SessionGroupSessionBean sessionGroup) {
        if (sessionGroup == null) {
            return;
        } else {
            String groupId = sessionGroup.getGroupId();
            String sessionId = sessionGroup.getSessionId();
            if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(sessionId)) {
                return;
            } else {
                SQLiteDatabase db = DatabaseManager.getDatabase();
                long rowId = replaceSessionGroupSession(db, sessionGroup);
                if (rowId > 0) {
                    SessionEvents.AddSessionToSessionGroupEvent event = new SessionEvents
                            .AddSessionToSessionGroupEvent(sessionGroup);
                    DbUtils.postDbEvent(event);
                }
            }
        }
    }

    /**
     * originGroupId is only checked for emptiness and passed to the event. The only table write is
     * the replace of the new pair, so what happens to the old link depends on how
     * SessionGroupSessionTable.replace treats existing rows.
     */
    public static void moveSessionToSessionGroup(String originGroupId, SessionGroupSessionBean
            newSessionGroup) {
        if (TextUtils.isEmpty(originGroupId)) {
            return;
        } else {
            String newGroupId = newSessionGroup.getGroupId();
            String sessionId = newSessionGroup.getSessionId();
            if (TextUtils.isEmpty(newGroupId) || TextUtils.isEmpty(sessionId)) {
                return;
            } else {
                SQLiteDatabase db = DatabaseManager.getDatabase();
                // A positive row id from the replace is the only condition for posting
                // MoveSessionToSessionGroupEvent.
                long rowId = replaceSessionGroupSession(db, newSessionGroup);

                if (rowId > 0) {
                    SessionEvents.MoveSessionToSessionGroupEvent event = new
                            SessionEvents.MoveSessionToSessionGroupEvent(originGroupId, newSessionGroup);
                    DbUtils.postDbEvent(event);
                }
            }
        }
    }

    /**
     * groupId only has to be non-empty. The delete below filters by session id alone.
     */
    public static void removeSessionFromSessionGroup(SessionGroupSessionBean sessionGroup) {
        if (sessionGroup == null) {
            return;
        } else {
            String groupId = sessionGroup.getGroupId();
            String sessionId = sessionGroup.getSessionId();
            if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(sessionId)) {
                return;
            } else {
                SQLiteDatabase db = DatabaseManager.getDatabase();
                String where = String.format("%s=?", "sessionId");
                // Deleting by session id removes every link row of that session, whichever group
                // the bean names. The event follows only when at least one row was deleted.
                int count = SessionGroupSessionTable.delete(db, where, new String[]{sessionId});

                if (count > 0) {
                    SessionEvents.RemoveSessionFromSessionGroupEvent event = new SessionEvents
                            .RemoveSessionFromSessionGroupEvent(sessionGroup);
                    DbUtils.postDbEvent(event);
                }
            }
        }
    }

    /**
     * Builds one display item for a session and returns null for an empty id. The subquery picks
     * the session's link rows, the LEFT JOIN adds setTop from the session table, and only the
     * first result row is used. Staff or room details then fill in portrait, name and compareKey.
     */
    public static SessionGroupSessionItem getSessionGroupItem(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        } else {
            SQLiteDatabase db = DatabaseManager.getDatabase();
            db.beginTransaction();

            SessionGroupSessionItem sessionGroupItem = null;
            Cursor cursor = null;
            Cursor detailCursor = null;

            try {
                String subSql = String.format("SELECT * from %s WHERE %s=?", "SessionGroupSessions", "sessionId");
                String sql = String.format("SELECT A.%s AS %s,B.%s AS %s from (%s) A LEFT JOIN %s B ON A.%s=B.%s", "groupId", "groupId", "setTop", "setTop", subSql, "Session", "sessionId", "sessionId");
                // The LEFT JOIN keeps the link row even when the session table has no row for this
                // id.
                cursor = DbUtils.rawQuery(db, sql, new String[]{sessionId});

                // A missing link row returns null here. The later early returns for missing staff
                // or room rows also skip setTransactionSuccessful, but finally still ends the
                // transaction and closes both cursors.
                if (cursor != null && cursor.moveToFirst()) {
                    // The session type and jid are both derived from the session id string by
                    // ProtocolUtils, not read from any table.
                    int sessionType = ProtocolUtils.getSessionTypeBySessionId(sessionId);
                    sessionGroupItem = new SessionGroupSessionItem();
                    sessionGroupItem.setSessionId(sessionId);
                    sessionGroupItem.setSessionGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
                    sessionGroupItem.setSetTop(cursor.getInt(cursor.getColumnIndex("setTop")) == 1);
                    sessionGroupItem.setSessionType(sessionType);

                    String jid = ProtocolUtils.getJidBySessionId(sessionId);

                    // type 0 sessions are looked up among staff, all others among rooms
                    if (sessionType == 0) {
                        String detailSql = String.format("%s=?", "jid");
                        detailCursor = StaffTable.query(db, new String[]{"portraitId", "nick", "name", "compareKey"}, detailSql, new String[]{jid}, null, null, null);

                        if (detailCursor != null && detailCursor.moveToFirst()) {
                            sessionGroupItem.setPortraitId(detailCursor.getString(detailCursor.getColumnIndex("portraitId")));

                            String nick = detailCursor.getString(detailCursor.getColumnIndex("nick"));
                            // The staff member's nick is preferred. When it is null or empty, the
                            // name column is used instead.
                            if (TextUtils.isEmpty(nick)) {
                                nick = detailCursor.getString(detailCursor.getColumnIndex("name"));
                            }

                            sessionGroupItem.setSessionName(nick);
                            sessionGroupItem.setCompareKey(detailCursor.getString(detailCursor.getColumnIndex("compareKey")));
                        } else {
                            return null;
                        }
                    } else {
                        String detailSql = String.format("%s=?", "roomJid");
                        // For room sessions the derived jid is matched against roomJid, and
                        // roomName becomes the session name without any fallback.
                        detailCursor = RoomTable.query(db, new String[]{"roomPortraitId", "roomName", "compareKey"}, detailSql, new String[]{jid}, null, null, null);

                        if (detailCursor != null && detailCursor.moveToFirst()) {
                            sessionGroupItem.setPortraitId(detailCursor.getString(detailCursor.getColumnIndex("roomPortraitId")));
                            sessionGroupItem.setSessionName(detailCursor.getString(detailCursor.getColumnIndex("roomName")));
                            sessionGroupItem.setCompareKey(detailCursor.getString(detailCursor.getColumnIndex("compareKey")));
                        } else {
                            return null;
                        }
                    }

                    db.setTransactionSuccessful();
                } else {
                    return null;
                }
            } finally {
                db.endTransaction();

                if (cursor != null) {
                    cursor.close();
                }

                if (detailCursor != null) {
                    detailCursor.close();
                }
            }

            return sessionGroupItem;
        }
    }

    /**
     * Passes null so that querySessionGroupItems reads every link row instead of filtering by id.
     */
    public static ArrayList<SessionGroupSessionItem> getAllSessionGroupItems() {
        return querySessionGroupItems(null);
    }

    /**
     * Each element is turned into text with String.valueOf and quoted by toInList, so ids match by
     * their string form.
     */
    public static ArrayList<SessionGroupSessionItem> getSessionGroupItems(Iterable sessionIds) {
        return querySessionGroupItems(sessionIds);
    }

    /**
     * Replaces the membership of one group in a single transaction. Empty groupId or an empty list
     * does nothing, and the event is posted whenever the transaction ends normally.
     */
    public static void batchUpdateSessionsToSessionGroup(String groupId, ArrayList<SessionGroupSessionBean> sessionGroups) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        } else if (sessionGroups == null || sessionGroups.isEmpty()) {
            return;
        } else {
            SQLiteDatabase db = DatabaseManager.getDatabase();
            db.beginTransaction();

            try {
                String where = String.format("%s=?", "groupId");
                // All existing links of the group are removed first, so sessions missing from the
                // list leave the group.
                SessionGroupSessionTable.delete(db, where, new String[]{groupId});

                for (SessionGroupSessionBean sessionGroup : sessionGroups) {
                    // Each bean is written with its own groupId, not the groupId argument. Beans
                    // with an empty id are skipped, because the replace returns -1 for them.
                    replaceSessionGroupSession(db, sessionGroup);
                }

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            SessionEvents.BatchUpdateSessionsToSessionGroupEvent event = new SessionEvents
                    .BatchUpdateSessionsToSessionGroupEvent(groupId, sessionGroups);
            DbUtils.postDbEvent(event);
        }
    }

    /**
     * Brings the notify and top settings of the session table into line with a full list. Listed
     * sessions get their values, listed sessions without a row are inserted, and every other row
     * is reset to isNotify 1 and setTop 0. Example: rows A and B exist, and the list holds A
     * (notify false, top true) plus a new C. A becomes 0 and 1, C is inserted from its bean, and B
     * becomes 1 and 0.
     */
    public static void updateAllSessionSettings(ArrayList<SessionBean> sessions) {
        if (sessions == null) {
            return;
        } else {
            SQLiteDatabase db = DatabaseManager.getDatabase();

            // An empty list resets every row with one UPDATE and no transaction. The event is
            // posted only if at least one row existed.
            if (sessions.isEmpty()) {
                ContentValues cv = new ContentValues();
                cv.put("isNotify", Integer.valueOf(1));
                cv.put("setTop", Integer.valueOf(0));

                int count = SessionTable.update(db, cv, null, null);

                if (count > 0) {
                    SessionEvents.UpdateAllSessionSettingsEvent event = new SessionEvents
                            .UpdateAllSessionSettingsEvent(sessions);
                    DbUtils.postDbEvent(event);
                }

                return;
            } else {
                db.beginTransaction();

                ArrayList<SessionBean> existingSessions;
                HashMap<String, SessionBean> sessionsMap;
                String sessionId;
                ArrayList<String> sessionIds = new ArrayList<String>();

                Cursor cursor = null;
                try {
                    for (SessionBean session : sessions) {
                        sessionIds.add(session.getSessionId());
                    }

                    // The ids are inlined into the SQL as quoted literals by toInList. The list is
                    // never empty here, because the empty case returned above.
                    String where = String.format("%s IN (%s)", "sessionId", toInList(sessionIds));
                    cursor = SessionTable.query(db, null, where, null, null, null, null);
                    existingSessions = parseSessions(cursor);
                    sessionsMap = new HashMap<String, SessionBean>();

                    if (existingSessions != null && !existingSessions.isEmpty()) {
                        for (SessionBean session : existingSessions) {
                            sessionsMap.put(session.getSessionId(), session);
                        }
                    }

                    for (SessionBean session : sessions) {
                        sessionId = session.getSessionId();

                        SessionBean oldSession = sessionsMap.get(sessionId);
                        // Sessions without a row are inserted with every column from the bean.
                        // Existing rows are updated only in the two setting columns below, so
                        // their regions and other fields are kept.
                        if (oldSession == null) {
                            ContentValues cv = BeanDbUtils.generateContentValues(session);
                            SessionTable.insert(db, null, cv);
                            continue;
                        }

                        ContentValues cv = new ContentValues();
                        cv.put("isNotify", session.isNotify() ? Integer.valueOf(1) : Integer.valueOf(0));
                        cv.put("setTop", session.isSetTop() ? Integer.valueOf(1) : Integer.valueOf(0));

                        where = String.format("%s=?", "sessionId");
                        SessionTable.update(db, cv, where, new String[]{sessionId});
                    }

                    // reset the settings of all sessions not in the list
                    ContentValues cv = new ContentValues();
                    cv.put("isNotify", Integer.valueOf(1));
                    cv.put("setTop", Integer.valueOf(0));
                    where = String.format("%s NOT IN (%s)", "sessionId", toInList(sessionIds));
                    // This reset runs after the per-session writes in the same transaction. Rows
                    // that were just inserted are not reset, because their ids are in the list.
                    SessionTable.update(db, cv, where, null);

                    db.setTransactionSuccessful();
                } finally {
                    // The transaction ends before the cursor is closed. Both steps run even if an
                    // exception propagates.
                    db.endTransaction();

                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            SessionEvents.UpdateAllSessionSettingsEvent event = new SessionEvents
                    .UpdateAllSessionSettingsEvent(sessions);
            DbUtils.postDbEvent(event);
        }
    }

    /**
     * Replaces all groups and all links with the given set in one transaction: links are cleared
     * first, then groups, then each group is inserted with its links. An empty list therefore
     * leaves no groups and still posts the event, while null does nothing.
     */
    public static void updateAllSessionGroups(ArrayList<SessionGroupBx> sessionGroupBxes) {
        if (sessionGroupBxes == null) {
            return;
        } else {
            SQLiteDatabase db = DatabaseManager.getDatabase();
            db.beginTransaction();

            try {
                // Clearing the link table before the group table keeps no link row that points at
                // a removed group.
                SessionGroupSessionTable.delete(db, null, null);
                SessionGroupTable.delete(db, null, null);

                for (SessionGroupBx sessionGroupBx : sessionGroupBxes) {
                    SessionGroupBean sessionGroupBean = sessionGroupBx.getSessionGroup();

                    // A null compareKey is derived from the group name by SortKey and set on the
                    // bean returned by getSessionGroup before it is inserted.
                    if (sessionGroupBean.getCompareKey() == null) {
                        sessionGroupBean.setCompareKey(SortKey.getSortKeyByName(sessionGroupBean.getGroupName()));
                    }

                    ContentValues cv = BeanDbUtils.generateContentValues(sessionGroupBean);
                    SessionGroupTable.insert(db, null, cv);

                    ArrayList<SessionGroupSessionBean> sessionGroupSessionBeans = sessionGroupBx.getSessionGroupSessions();
                    // A group with no link beans is still inserted; only its link loop is skipped.
                    if (sessionGroupSessionBeans == null || sessionGroupSessionBeans.isEmpty()) {
                        continue;
                    }

                    for (SessionGroupSessionBean sessionGroupSessionBean : sessionGroupSessionBeans) {
                        cv = BeanDbUtils.generateContentValues(sessionGroupSessionBean);
                        SessionGroupSessionTable.insert(db, null, cv);
                    }
                }

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            SessionEvents.UpdateAllSessionGroupsEvent event = new SessionEvents.UpdateAllSessionGroupsEvent
                    (sessionGroupBxes);
            DbUtils.postDbEvent(event);
        }
    }

    /**
     * Records a sequence region for one session as deleted (clearSession true) or hidden (false).
     * It uses the caller's db and opens no transaction. An empty id or region does nothing.
     */
    public static final void mergeSessionRegion(SQLiteDatabase db, String sessionId, String
            deleteRegion, boolean clearSession) {
        SessionBean session;

        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(deleteRegion)) {
            return;
        } else {
            session = querySession(db, sessionId);
            // With no session row there is nothing to merge with, so a new row is inserted that
            // holds the region exactly as given.
            if (session == null) {
                session = new SessionBean();
                if (clearSession) {
                    session.setDeleteRegion(deleteRegion);
                } else {
                    session.setHiddenRegion(deleteRegion);
                }

                session.setSessionId(sessionId);
                ContentValues cv = BeanDbUtils.generateContentValues(session);
                SessionTable.insert(db, null, cv);
                return;
            } else {
                ContentValues cv = new ContentValues();
                // For an existing row, the stored region and the new one are combined by
                // SequenceRegion.mergeSeqRegion instead of the new one replacing the old.
                if (clearSession) {
                    cv.put("deleteRegion", SequenceRegion.mergeSeqRegion(session
                            .getDeleteRegion(), deleteRegion));
                } else {
                    cv.put("hiddenRegion", SequenceRegion.mergeSeqRegion
                            (session.getHiddenRegion(), deleteRegion));
                }

                // When a local region is stored, it is recomputed in the same UPDATE with
                // SequenceRegion.getDeltaRegion, from the new region and the merge of that region
                // with the old local region. An empty local region is left as it is.
                String originalLocalRegion = session.getLocalRegion();
                if (!TextUtils.isEmpty(originalLocalRegion)) {
                    String deltaRegion = SequenceRegion.getDeltaRegion(deleteRegion, SequenceRegion
                            .mergeSeqRegion(deleteRegion, originalLocalRegion));
                    cv.put("localRegion", deltaRegion);
                }

                String where = "sessionId=?";
                SessionTable.update(db, cv, where, new String[]{sessionId});
            }
        }
    }

    /**
     * Does nothing for an empty id or region, or when the session has no row. Uses the caller's db
     * without a transaction.
     */
    public static final void updateSessionLocalRegion(SQLiteDatabase db, String sessionId, String
            newLocalRegion) {
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(newLocalRegion)) {
            return;
        } else {
            SessionBean session = querySession(db, sessionId);
            if (session == null) {
                return;
            } else {
                ContentValues cv = new ContentValues();
                String originalLocalRegion = session.getLocalRegion();
                // A new value is written only when the stored local region is non-empty, so this
                // method never sets the first local region. The value is computed the same way
                // mergeSessionRegion computes it.
                if (!TextUtils.isEmpty(originalLocalRegion)) {
                    String deltaLocalRegion = SequenceRegion.getDeltaRegion(newLocalRegion, SequenceRegion.mergeSeqRegion(newLocalRegion, originalLocalRegion));
                    cv.put("localRegion", deltaLocalRegion);

                    String where = "sessionId=?";
                    SessionTable.update(db, cv, where, new String[]{sessionId});
                }
            }
        }
    }

    /**
     * Inserts the whole bean with no existence check, transaction or event. addSession and
     * addSessions add the transaction and event handling where they need it.
     */
    public static final boolean insertSession(SQLiteDatabase db, SessionBean session) {
        if (session == null) {
            return false;
        } else {
            ContentValues cv = BeanDbUtils.generateContentValues(session);
            SessionTable.insert(db, null, cv);
            return true;
        }
    }

    /**
     * Read regions are keyed by the pair of session id and jid, and a new pair is inserted whole.
     * An existing pair gets its readRegion merged with the stored value, and its timestamp
     * overwritten only when the new timestamp is positive. Example: stored timestamp 500 with
     * region R, new timestamp 500 with a region whose merge with R equals R. Nothing differs, so
     * no UPDATE runs.
     */
    public static final boolean upsertSessionReadRegion(SQLiteDatabase db, SessionReadRegionBean
            sessionReadRegion) {
        if (sessionReadRegion == null) {
            return false;
        } else {
            String sessionId = sessionReadRegion.getSessionId();
            String jid = sessionReadRegion.getJid();

            SessionReadRegionBean oldSessionReadRegionBean = querySessionReadRegion(db, sessionId, jid);
            if (oldSessionReadRegionBean == null) {
                ContentValues cv = BeanDbUtils.generateContentValues(sessionReadRegion);
                SessionReadRegionTable.insert(db, null, cv);
            } else {
                long newTimestamp = sessionReadRegion.getTimestamp();
                String newReadRegion = sessionReadRegion.getReadRegion();

                String oldReadRegion = oldSessionReadRegionBean.getReadRegion();
                String mergedReadRegion = SequenceRegion.mergeSeqRegion(oldReadRegion, newReadRegion);

                ContentValues cv = new ContentValues();
                // A timestamp of 0 or below leaves the stored one in place. It still counts as
                // different in the check below, which then writes only the merged region.
                if (newTimestamp > 0) {
                    cv.put("timestamp", Long.valueOf(newTimestamp));
                }

                cv.put("readRegion", mergedReadRegion);

                long oldTimestamp = oldSessionReadRegionBean.getTimestamp();
                // Skipping the UPDATE when nothing changed avoids a write when the same region
                // arrives again.
                if (newTimestamp != oldTimestamp || !TextUtils.equals(mergedReadRegion,
                        oldReadRegion)) {
                    String where = "sessionId=? AND jid=?";
                    SessionReadRegionTable.update(db, cv, where, new String[]{sessionId, jid});
                }
            }
            return true;
        }
    }

    /**
     * Overwrites every column generated from the bean for its session id, and inserts nothing when
     * the id is unknown. Returns true even when no row matched.
     */
    public static final boolean updateSessionRow(SQLiteDatabase db, SessionBean session) {
        if (session == null) {
            return false;
        } else {
            String sessionId = session.getSessionId();
            ContentValues cv = BeanDbUtils.generateContentValues(session);
            String where = "sessionId=?";
            SessionTable.update(db, cv, where, new String[]{sessionId});
            return true;
        }
    }

    /**
     * Returns false for an empty id. Otherwise it records the range of messages that existed,
     * empties localRegion, and removes the message data, using the caller's db.
     */
    public static final boolean hideSessionMessages(SQLiteDatabase db, String sessionId, boolean
            clearSession) {
        if (TextUtils.isEmpty(sessionId)) {
            return false;
        } else {
            ContentValues cv = new ContentValues();

            // The max-sequence message must be read before the message table is dropped below,
            // because afterwards there is nothing left to read.
            MessageBean lastMessage = MessageStorage.queryMessageWithMaxSeq(db, sessionId);
            if (lastMessage != null && lastMessage.getSeq() > 0) {
                long localSeq = lastMessage.getSeq();
                // The range always starts at 1. With a maximum seq of 42 and clearSession false,
                // the range 1 to 42 replaces hiddenRegion outright, with no merge against the old
                // value.
                SequenceRegion seqRegion = new SequenceRegion(1L, localSeq);

                if (clearSession) {
                    cv.put("deleteRegion", seqRegion.toString());
                } else {
                    cv.put("hiddenRegion", seqRegion.toString());
                }

                // Only an UPDATE is issued, so a session without a row gets no region recorded.
                // Messages with no positive seq skip the write entirely.
                cv.put("localRegion", "");

                String where = "sessionId=?";
                SessionTable.update(db, cv, where, new String[]{sessionId});
            }

            // The table and last message are removed even when no message was found.
            MessageStorage.dropMessageTable(db, sessionId);
            LastMessageStorage.deleteLastMessage(db, sessionId);

            return true;
        }
    }

    /**
     * Returns null for a null or zero-row cursor, so callers test for null rather than for an
     * empty list. The caller still owns the cursor and must close it.
     */
    public static final ArrayList<SessionBean> parseSessions(Cursor cursor) {
        if (cursor == null) {
            return null;
        } else if (cursor.getCount() <= 0) {
            return null;
        } else {
            ArrayList<SessionBean> sessions = new ArrayList<SessionBean>();
            int sessionIdIndex = cursor.getColumnIndex("sessionId");
            int sessionTypeIndex = cursor.getColumnIndex("sessionType");
            int isNotifyIndex = cursor.getColumnIndex("isNotify");
            int deleteRegionIndex = cursor.getColumnIndex("deleteRegion");
            int hiddenRegionIndex = cursor.getColumnIndex("hiddenRegion");
            int localRegionIndex = cursor.getColumnIndex("localRegion");
            int recallRegionIndex = cursor.getColumnIndex("recallRegion");
            int setTopIndex = cursor.getColumnIndex("setTop");
            int archSeqIndex = cursor.getColumnIndex("archSeq");
            int modeIndex = cursor.getColumnIndex("mode");
            // Column indexes are looked up once before the loop. Each row then becomes one bean,
            // with the flags read as 1 meaning true.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                SessionBean session = new SessionBean();
                session.setSessionId(cursor.getString(sessionIdIndex));
                session.setSessionType(cursor.getInt(sessionTypeIndex));
                session.setNotify(cursor.getInt(isNotifyIndex) == 1);
                session.setDeleteRegion(cursor.getString(deleteRegionIndex));
                session.setHiddenRegion(cursor.getString(hiddenRegionIndex));
                session.setLocalRegion(cursor.getString(localRegionIndex));
                session.setRecallRegion(cursor.getString(recallRegionIndex));
                session.setSetTop(cursor.getInt(setTopIndex) == 1);
                session.setArchSeq(cursor.getLong(archSeqIndex));
                session.setMode(cursor.getInt(modeIndex));
                sessions.add(session);
                cursor.moveToNext();
            }

            return sessions;
        }
    }

    /**
     * Same contract as parseSessions: null for a null or empty cursor, one bean per row, and the
     * cursor left open for the caller.
     */
    public static final ArrayList<SessionReadRegionBean> parseSessionReadRegions(Cursor cursor) {
        if (cursor == null) {
            return null;
        } else if (cursor.getCount() <= 0) {
            return null;
        } else {
            ArrayList<SessionReadRegionBean> sessionReadRegions = new ArrayList<SessionReadRegionBean>();
            int sessionIdIndex = cursor.getColumnIndex("sessionId");
            int jidIndex = cursor.getColumnIndex("jid");
            int timestampIndex = cursor.getColumnIndex("timestamp");
            int readRegionIndex = cursor.getColumnIndex("readRegion");
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                SessionReadRegionBean sessionReadRegion = new SessionReadRegionBean();
                sessionReadRegion.setSessionId(cursor.getString(sessionIdIndex));
                sessionReadRegion.setJid(cursor.getString(jidIndex));
                sessionReadRegion.setTimestamp(cursor.getLong(timestampIndex));
                sessionReadRegion.setReadRegion(cursor.getString(readRegionIndex));
                sessionReadRegions.add(sessionReadRegion);
                cursor.moveToNext();
            }

            return sessionReadRegions;
        }
    }

    /**
     * Binds sessionId as a selection argument and returns the first parsed row, or null. The
     * cursor is closed in finally.
     */
    public static final SessionBean querySession(SQLiteDatabase db, String sessionId) {
        ArrayList<SessionBean> sessions = null;
        Cursor cursor = null;
        try {
            String where = "sessionId=?";
            cursor = SessionTable.query(db, null, where, new String[]{sessionId}, null, null, null);
            sessions = parseSessions(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return sessions == null || sessions.isEmpty() ? null : sessions.get(0);
    }

    /**
     * The type number is written into the SQL rather than bound as an argument. Only the first
     * matching row is returned; any others are ignored.
     */
    public static final SessionBean queryCNotifySession(SQLiteDatabase db) {
        ArrayList<SessionBean> sessions = null;
        Cursor cursor = null;
        try {
            // session type 302 marks the c-notify session
            String where = "sessionType" + " = " + 302;
            cursor = SessionTable.query(db, null, where, null, null, null, null);
            sessions = parseSessions(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return sessions == null || sessions.isEmpty() ? null : sessions.get(0);
    }

    public static final SessionBean queryLNotifySession(SQLiteDatabase db) {
        ArrayList<SessionBean> sessions = null;
        Cursor cursor = null;
        try {
            // session type 305 marks the l-notify session
            String where = "sessionType" + " = " + 305;
            cursor = SessionTable.query(db, null, where, null, null, null, null);
            sessions = parseSessions(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return sessions == null || sessions.isEmpty() ? null : sessions.get(0);
    }

    /**
     * Binds both keys and returns the first row, or null when the pair has no row.
     */
    public static final SessionReadRegionBean querySessionReadRegion(SQLiteDatabase db, String
            sessionId, String jid) {
        ArrayList<SessionReadRegionBean> sessionReadRegions = null;
        Cursor cursor = null;
        try {
            String where = "sessionId=? AND jid=?";
            cursor = SessionReadRegionTable.query(db, null, where, new String[]{sessionId, jid}, null, null, null);
            sessionReadRegions = parseSessionReadRegions(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return sessionReadRegions == null || sessionReadRegions.isEmpty() ? null :
                sessionReadRegions.get(0);
    }

    /**
     * Returns -1 for a null bean or an empty id without touching the database. Otherwise it
     * returns the row id from SessionGroupSessionTable.replace, which callers treat as success
     * when positive.
     */
    public static long replaceSessionGroupSession(SQLiteDatabase db, SessionGroupSessionBean sessionGroup) {
        if (sessionGroup == null) {
            return -1L;
        } else {
            String groupId = sessionGroup.getGroupId();
            String sessionId = sessionGroup.getSessionId();
            if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(sessionId)) {
                return -1L;
            } else {
                ContentValues cv = new ContentValues();
                cv.put("groupId", groupId);
                cv.put("sessionId", sessionId);
                return SessionGroupSessionTable.replace(db, null, cv);
            }
        }
    }

    /**
     * Reads the group table's "top" column into the bean's top flag, with 1 meaning true. Returns
     * null for a null or empty cursor.
     */
    public static ArrayList<SessionGroupBean> parseSessionGroups(Cursor cursor) {
        if (cursor == null) {
            return null;
        } else if (cursor.getCount() <= 0) {
            return null;
        } else {
            ArrayList<SessionGroupBean> groups = new ArrayList<SessionGroupBean>();
            int groupIdIndex = cursor.getColumnIndex("groupId");
            int groupNameIndex = cursor.getColumnIndex("groupName");
            int compareKeyIndex = cursor.getColumnIndex("compareKey");
            int setTopIndex = cursor.getColumnIndex("top");
            int iconTypeIndex = cursor.getColumnIndex("iconType");
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                SessionGroupBean group = new SessionGroupBean();
                group.setGroupId(cursor.getString(groupIdIndex));
                group.setGroupName(cursor.getString(groupNameIndex));
                group.setCompareKey(cursor.getString(compareKeyIndex));
                group.setTop(cursor.getInt(setTopIndex) == 1);
                group.setIconType(cursor.getInt(iconTypeIndex));
                groups.add(group);
                cursor.moveToNext();
            }

            return groups;
        }
    }

    /**
     * moveToFirst both positions the cursor and detects emptiness, so an empty cursor gives null
     * like the other parsers.
     */
    public static ArrayList<SessionGroupSessionBean> parseSessionGroupSessions(Cursor cursor) {
        if (cursor == null || !cursor.moveToFirst()) {
            return null;
        } else {
            ArrayList<SessionGroupSessionBean> sessionGroups = new ArrayList<SessionGroupSessionBean>();
            int groupIdIndex = cursor.getColumnIndex("groupId");
            int sessionIdIndex = cursor.getColumnIndex("sessionId");

            while (!cursor.isAfterLast()) {
                SessionGroupSessionBean sessionGroup = new SessionGroupSessionBean();
                sessionGroup.setGroupId(cursor.getString(groupIdIndex));
                sessionGroup.setSessionId(cursor.getString(sessionIdIndex));
                sessionGroups.add(sessionGroup);
                cursor.moveToNext();
            }

            return sessionGroups;
        }
    }

    /**
     * Builds display items in three reads within one transaction. First come the link rows joined
     * with the session's setTop; then one IN query for staff details (type 0) and one for room
     * details (type 1). Returns null when no link row matches, and otherwise a list that may be
     * empty.
     */
    public static ArrayList<SessionGroupSessionItem> querySessionGroupItems(Iterable sessionIds) {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();

        ArrayList<SessionGroupSessionItem> sessionBxes = null;
        Cursor cursor = null;
        Cursor groupSessionCursor = null;
        Cursor sessionCursor = null;

        try {
            // either the whole group-session table or only the rows of the given session ids
            String subSql = sessionIds != null ? String.format("(SELECT * from %s WHERE %s IN (%s))", "SessionGroupSessions", "sessionId", toInList(sessionIds)) : "SessionGroupSessions";
            String sql = String.format("SELECT A.*,B.%s AS %s from %s A LEFT JOIN %s B ON A.%s=B.%s", "setTop", "setTop", subSql, "Session", "sessionId", "sessionId");
            // A.* keeps every link column; setTop comes from the session row, and the LEFT JOIN
            // keeps links that have no session row.
            cursor = DbUtils.rawQuery(db, sql, null);

            if (cursor != null && cursor.moveToFirst()) {
                int sessionIdIndex = cursor.getColumnIndex("sessionId");
                int groupIdIndex = cursor.getColumnIndex("groupId");
                int setTopIndex = cursor.getColumnIndex("setTop");

                sessionBxes = new ArrayList<SessionGroupSessionItem>();
                HashMap<String, SessionGroupSessionItem> sessionIdItemMap = new HashMap<String,
                        SessionGroupSessionItem>();

                ArrayList<String> sIds = new ArrayList<String>();
                ArrayList<String> roomJids = new ArrayList<String>();

                SessionGroupSessionItem sessionBx;
                int sessionType;
                String sessionId;
                String jid;

                // Items are keyed by jid, not by session id, so when two link rows resolve to the
                // same jid only the later item survives. Items for types other than 0 and 1 never
                // enter the map and so are never returned.
                while (!cursor.isAfterLast()) {
                    sessionBx = new SessionGroupSessionItem();
                    sessionId = cursor.getString(sessionIdIndex);
                    sessionType = ProtocolUtils.getSessionTypeBySessionId(sessionId);
                    sessionBx.setSessionId(sessionId);
                    sessionBx.setSessionGroupId(cursor.getString(groupIdIndex));
                    sessionBx.setSetTop(cursor.getInt(setTopIndex) == 1 ? true : false);
                    sessionBx.setSessionType(sessionType);

                    jid = ProtocolUtils.getJidBySessionId(sessionId);

                    // type 0 sessions are looked up among staff, type 1 among rooms
                    if (sessionType == 0) {
                        sIds.add(jid);
                        // The map lets each staff or room row below find its item by jid.
                        sessionIdItemMap.put(jid, sessionBx);
                    } else if (sessionType == 1) {
                        roomJids.add(jid);
                        sessionIdItemMap.put(jid, sessionBx);
                    }

                    cursor.moveToNext();
                }

                // Items are added in the order of the staff query and then the room query, not in
                // link order. A link whose staff or room row is missing produces no item.
                if (!sIds.isEmpty()) {
                    String where = String.format("%s IN (%s)", "jid", toInList(sIds));
                    groupSessionCursor = StaffTable.query(db, new String[]{"jid",
                            "portraitId", "nick", "name", "compareKey"}, where, null, null,
                            null, null);

                    if (groupSessionCursor != null && groupSessionCursor.getCount() > 0) {
                        int jidIndex = groupSessionCursor.getColumnIndex("jid");
                        int portraitIdIndex = groupSessionCursor.getColumnIndex("portraitId");
                        int nickIndex = groupSessionCursor.getColumnIndex("nick");
                        int nameIndex = groupSessionCursor.getColumnIndex("name");
                        int compareKeyIndex = groupSessionCursor.getColumnIndex("compareKey");
                        groupSessionCursor.moveToFirst();

                        SessionGroupSessionItem item;

                        while (!groupSessionCursor.isAfterLast()) {
                            // Each staff row is looked up by its jid. Only jids collected above
                            // are queried, so the lookup finds an item gathered from the link
                            // rows.
                            item = sessionIdItemMap.get(groupSessionCursor.getString(jidIndex));
                            item.setPortraitId(groupSessionCursor.getString(portraitIdIndex));

                            // The nick is preferred over the name, as in getSessionGroupItem.
                            String name = groupSessionCursor.getString(nickIndex);
                            if (TextUtils.isEmpty(name)) {
                                name = groupSessionCursor.getString(nameIndex);
                            }

                            item.setSessionName(name);
                            item.setCompareKey(groupSessionCursor.getString(compareKeyIndex));
                            sessionBxes.add(item);
                            groupSessionCursor.moveToNext();
                        }
                    }
                }

                if (!roomJids.isEmpty()) {
                    String where = String.format("%s IN (%s)", "roomJid", toInList(roomJids));
                    sessionCursor = RoomTable.query(db, new String[]{"roomJid",
                                    "roomPortraitId", "roomName", "compareKey"},
                            where, null, null, null, null);

                    if (sessionCursor != null && sessionCursor.getCount() > 0) {
                        int roomJidIndex = sessionCursor.getColumnIndex("roomJid");
                        int portraitIdIndex = sessionCursor.getColumnIndex("roomPortraitId");
                        int roomNameIndex = sessionCursor.getColumnIndex("roomName");
                        int compareKeyIndex = sessionCursor.getColumnIndex("compareKey");
                        sessionCursor.moveToFirst();

                        SessionGroupSessionItem item;

                        while (!sessionCursor.isAfterLast()) {
                            item = sessionIdItemMap.get(sessionCursor.getString(roomJidIndex));
                            item.setPortraitId(sessionCursor.getString(portraitIdIndex));
                            item.setSessionName(sessionCursor.getString(roomNameIndex));
                            item.setCompareKey(sessionCursor.getString(compareKeyIndex));
                            sessionBxes.add(item);
                            sessionCursor.moveToNext();
                        }
                    }
                }

                // Reached only when link rows existed. Otherwise the transaction ends in finally
                // after reads alone.
                db.setTransactionSuccessful();
            }
        } finally {
            db.endTransaction();

            if (cursor != null) {
                cursor.close();
            }

            if (groupSessionCursor != null) {
                groupSessionCursor.close();
            }

            if (sessionCursor != null) {
                sessionCursor.close();
            }
        }

        return sessionBxes;
    }

    /**
     * Joins values into a comma-separated list of SQL literals for an IN clause. Each value is
     * converted with String.valueOf and quoted by DatabaseUtils.sqlEscapeString, which doubles any
     * embedded single quote. Example: a and o'k give 'a','o''k'.
     */
    private static String toInList(Iterable<?> values) {
        StringBuilder sb = new StringBuilder();
        for (Object value : values) {
            // Each escaped value is at least its two quotes long, so the length test puts no comma
            // before the first value and exactly one before every later value.
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(value)));
        }
        return sb.toString();
    }
}
