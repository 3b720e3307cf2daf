/*
 * Keeps the local SQLite copy of chat rooms, their member lists and their notices, and announces
 * each change to the rest of the app. Every method takes the shared database from DatabaseManager;
 * writers that touch more than one row wrap their statements in a transaction and post a
 * RoomEvents event only after endTransaction, so an exception inside the transaction propagates
 * and skips the event. Readers turn cursors into beans through getRoomsByCursor or
 * getRoomNoticesByCursor and close the cursor in a finally block. Member writes also store each
 * member's staff record, which getRoomMembers later reaches by joining the staff and member
 * tables, and they keep the membersNum column of the room row in step with the member rows.
 */
package com.mivaro.logic.db.manager.utils;

import com.mivaro.imengine.model.ext.RoomMemberBx;
import com.mivaro.imengine.model.RoomMemberBean;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.RoomNoticeBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.logic.db.manager.DatabaseManager;
import com.mivaro.logic.db.manager.DbUtils;
import com.mivaro.logic.db.table.RoomMemberTable;
import com.mivaro.logic.db.table.RoomNoticeTable;
import com.mivaro.logic.db.table.RoomTable;
import com.mivaro.logic.db.table.StaffTable;
import com.mivaro.logic.events.RoomEvents;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * All members are static and the class holds no fields, so callers share no state beyond the
 * database itself.
 */
public class RoomUtils {
    /**
     * Returns the staff records of everyone listed as a member of roomJid. With the table names
     * filled in, the query reads SELECT * FROM Staffs JOIN RoomMembers ON
     * Staffs.jid=RoomMembers.jid AND RoomMembers.roomJid=?, so a member row with no matching staff
     * row is not returned; the member writers below store the staff row alongside each member row
     * for this reason. Turning rows into beans is left to ContactUtils.getSmallStaffsByCursor.
     */
    public static final ArrayList<SmallStaffBean> getRoomMembers(String roomJid) {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        Cursor cursor = null;
        try {
            String sql = String.format("SELECT * FROM %s JOIN %s ON %s.%s=%s.%s AND %s.%s=?", "Staffs", "RoomMembers", "Staffs", "jid", "RoomMembers", "jid", "RoomMembers", "roomJid");
            cursor = StaffTable.rawQuery(db, sql, new String[]{roomJid});
            return ContactUtils.getSmallStaffsByCursor(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Adds members to a room and raises its membersNum by the number of member rows actually
     * inserted. Returns false without touching the database when roomJid is empty or the list is
     * null or empty, otherwise true; the event is posted only if at least one insert counted.
     */
    public static final boolean addRoomMembers(String roomJid, ArrayList<SmallStaffBean> members) {
        boolean result = true;
        if (TextUtils.isEmpty(roomJid) || members == null || members.isEmpty()) {
            result = false;
        } else {
            boolean update = false;
            SQLiteDatabase db = DatabaseManager.getDatabase();
            db.beginTransaction();
            try {
                int insertCount = 0;
                for (SmallStaffBean member : members) {
                    String jid = member.getJid();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("jid", jid);
                    contentValues.put("roomJid", roomJid);
                    long insertRet = RoomMemberTable.insert(db, null, contentValues);
                    // Only inserts whose return value is positive are counted, so a member row
                    // that the insert does not add leaves membersNum unchanged.
                    if (insertRet > 0) {
                        insertCount++;
                    }
                    // The staff record is written even when the member row was not counted,
                    // keeping the data joined by getRoomMembers current.
                    ContactUtils.addOrUpdateSmallStaffImpl(db, member);
                }
                // Example: three members of which two insert with a positive result give UPDATE
                // Rooms SET membersNum=membersNum+2 WHERE roomJid=?, with the room bound as an
                // argument. When nothing was inserted the update is skipped and update stays
                // false, so no event fires.
                if (insertCount > 0) {
                    update = true;
                    String countSql = "UPDATE %s SET %s=%s+%d WHERE %s=?";
                    db.execSQL(String.format(countSql, "Rooms", "membersNum", "membersNum", Integer.valueOf(insertCount), "roomJid"), new Object[]{roomJid});
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            if (update) {
                // The event lists every member passed in, not only the ones whose insert counted.
                DbUtils.postDbEvent(new RoomEvents.AddRoomMembersEvent(roomJid, toRoomMembers(roomJid, members)));
            }
        }
        return result;
    }

    /**
     * Replaces a room's whole member list: all its member rows are deleted, one row per bean is
     * inserted and membersNum is set to the list size. An empty list is accepted and leaves the
     * room with no member rows and a count of zero; only an empty roomJid or a null list returns
     * false.
     */
    public static final boolean updateAllRoomMembers(String roomJid, List<SmallStaffBean> members) {
        boolean result = true;
        if (TextUtils.isEmpty(roomJid) || members == null) {
            result = false;
        } else {
            SQLiteDatabase db = DatabaseManager.getDatabase();
            db.beginTransaction();
            try {
                RoomMemberTable.delete(db, "roomJid=?", new String[]{roomJid});
                for (SmallStaffBean staffBean : members) {
                    String jid = staffBean.getJid();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("jid", jid);
                    contentValues.put("roomJid", roomJid);
                    RoomMemberTable.insert(db, null, contentValues);
                    ContactUtils.addOrUpdateSmallStaffImpl(db, staffBean);
                }
                ContentValues contentValues2 = new ContentValues();
                // The count is the list size, not the number of inserts that succeeded, so every
                // entry in the list is counted, duplicates included.
                contentValues2.put("membersNum", Integer.valueOf(members.size()));
                RoomTable.update(db, contentValues2, "roomJid=?", new String[]{roomJid});
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // Posted whenever the arguments are valid, pairing each member record with its staff
            // bean through toRoomMemberBxs.
            DbUtils.postDbEvent(new RoomEvents.UpdateAllRoomMembersEvent(roomJid, toRoomMemberBxs(roomJid, members)));
        }
        return result;
    }

    /**
     * Removes one member from a room and lowers membersNum by one, but only when a member row was
     * actually deleted. Returns true for any non-empty pair of arguments whether or not the member
     * existed, so the result says nothing about whether a row changed.
     */
    public static final boolean removeRoomMember(String roomId, String jid) {
        boolean result = true;
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(jid)) {
            result = false;
        } else {
            boolean succeeded = false;
            SQLiteDatabase db = DatabaseManager.getDatabase();
            db.beginTransaction();
            try {
                if (RoomMemberTable.delete(db, "jid=? AND roomJid=?", new String[]{jid, roomId}) > 0) {
                    succeeded = true;
                }
                // When no row was deleted the transaction ends without being marked successful and
                // nothing is changed; the count therefore moves only together with a real delete.
                if (succeeded) {
                    String sql = "UPDATE %s SET %s=%s-1 WHERE %s=?";
                    db.execSQL(String.format(sql, "Rooms", "membersNum", "membersNum", "roomJid"), new Object[]{roomId});
                    db.setTransactionSuccessful();
                }
            } finally {
                db.endTransaction();
            }
            // No event is posted when the member was not found.
            if (succeeded) {
                DbUtils.postDbEvent(new RoomEvents.RemoveRoomMemberEvent(roomId, jid));
            }
        }
        return result;
    }

    /**
     * Removes several members with one statement and lowers membersNum by the number of rows the
     * delete reports. Returns false for an empty room id or a null or empty list, otherwise true.
     */
    public static final boolean removeRoomMembers(String roomId, ArrayList<String> jidList) {
        int deleteNum;
        boolean result = true;
        if (TextUtils.isEmpty(roomId) || jidList == null || jidList.isEmpty()) {
            result = false;
        } else {
            SQLiteDatabase db = DatabaseManager.getDatabase();
            db.beginTransaction();
            try {
                // Builds one placeholder per jid and puts the room id last in whereArgs to match
                // the final roomJid=? placeholder. For jids a, b and c the clause becomes jid
                // IN(?,?,?) AND roomJid=? with the arguments a, b, c and the room id.
                StringBuilder inClause = new StringBuilder();
                String[] whereArgs = new String[jidList.size() + 1];
                for (int i = 0; i < jidList.size(); i++) {
                    if (i > 0) {
                        inClause.append(',');
                    }
                    inClause.append('?');
                    whereArgs[i] = jidList.get(i);
                }
                whereArgs[jidList.size()] = roomId;
                deleteNum = RoomMemberTable.delete(db, String.format("jid IN(%s) AND roomJid=?", inClause), whereArgs);
                // Jids that were not members are simply not deleted, so membersNum drops only by
                // deleteNum; if two of three jids are found the update subtracts 2.
                if (deleteNum > 0) {
                    String sql = "UPDATE %s SET %s=%s-%d WHERE %s=?";
                    db.execSQL(String.format(sql, "Rooms", "membersNum", "membersNum", Integer.valueOf(deleteNum), "roomJid"), new Object[]{roomId});
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // Unlike removeRoomMember, the event is posted even when nothing was deleted, and it
            // carries the full requested list rather than only the jids that were removed.
            DbUtils.postDbEvent(new RoomEvents.RemoveRoomMembersEvent(roomId, jidList));
        }
        return result;
    }

    /**
     * Returns rooms whose type is 1 or higher, sorted by roomName. A query with no matching rows
     * gives an empty list from getRoomsByCursor.
     */
    public static final ArrayList<RoomBean> getRosterRooms() {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        Cursor cursor = null;
        try {
            String where = String.format("type>=%d", 1);
            cursor = RoomTable.query(db, null, where, null, null, null, "roomName");
            return getRoomsByCursor(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Same query as getRosterRooms with the lower bound at 0, so rooms of type 0 are included as
     * well.
     */
    public static final ArrayList<RoomBean> getAllAvailableRooms() {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        Cursor cursor = null;
        try {
            String where = String.format("type>=%d", 0);
            cursor = RoomTable.query(db, null, where, null, null, null, "roomName");
            return getRoomsByCursor(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the first room row with this jid, or null when none matches.
     */
    public static final RoomBean getRoom(String roomJid) {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        Cursor cursor = null;
        try {
            cursor = RoomTable.query(db, null, "roomJid=?", new String[]{roomJid}, null, null, null);
            ArrayList<RoomBean> rooms = getRoomsByCursor(cursor);
            if (rooms != null && !rooms.isEmpty()) {
                return rooms.get(0);
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Deletes the room row and all its member rows in one transaction. Returns true and posts the
     * event for any non-empty id even if no row existed; an empty id returns false with no
     * database work.
     */
    public static final boolean removeRoomAndAllMembers(String roomId) {
        boolean result = false;
        if (!TextUtils.isEmpty(roomId)) {
            SQLiteDatabase db = DatabaseManager.getDatabase();
            db.beginTransaction();
            try {
                new ContentValues().put("roomJid", roomId);
                RoomTable.delete(db, "roomJid=?", new String[]{roomId});
                new ContentValues().put("roomJid", roomId);
                RoomMemberTable.delete(db, "roomJid=?", new String[]{roomId});
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            DbUtils.postDbEvent(new RoomEvents.RemoveRoomEvent(roomId));
            result = true;
        }
        return result;
    }

    /**
     * Inserts or updates a single room in its own transaction, then posts the event with the same
     * bean, which addOrUpdateRoomImpl has by then given the compare keys stored with it. Returns
     * false only for a null room.
     */
    public static final boolean addOrUpdateRoom(RoomBean room) {
        if (room == null) {
            return false;
        }
        SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            addOrUpdateRoomImpl(db, room);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        DbUtils.postDbEvent(new RoomEvents.AddOrUpdateRoomEvent(room));
        return true;
    }

    /**
     * Chooses insert or update by looking the room up through the same db handle, so inside the
     * caller's transaction a room written earlier in the same batch is found and updated rather
     * than inserted a second time. A null room is skipped.
     */
    private static final void addOrUpdateRoomImpl(SQLiteDatabase db, RoomBean room) {
        if (room != null) {
            String roomJid = room.getRoomJid();
            RoomBean existedRoom = getRoomImpl(db, roomJid);
            ContentValues contentValues = BeanUtils.generateContentValues(room);
            // The compare keys are taken from the generated content values and copied back onto
            // the bean, so the object later posted in the event carries the same keys as the
            // stored row.
            room.setCompareKey(contentValues.getAsString("compareKey"));
            room.setCompareGroupKey(contentValues.getAsString("compareGroupKey"));
            if (existedRoom == null) {
                RoomTable.insert(db, null, contentValues);
            } else {
                RoomTable.update(db, contentValues, "roomJid=?", new String[]{roomJid});
            }
        }
    }

    /**
     * Like getRoom, but it reads through the caller's database handle and returns null at once for
     * an empty roomJid instead of querying.
     */
    private static final RoomBean getRoomImpl(SQLiteDatabase db, String roomJid) {
        Cursor cursor = null;
        ArrayList<RoomBean> rooms = null;
        RoomBean room = null;
        try {
            if (!TextUtils.isEmpty(roomJid)) {
                cursor = RoomTable.query(db, null, "roomJid=?", new String[]{roomJid}, null, null, null);
                rooms = getRoomsByCursor(cursor);
                if (rooms != null && !rooms.isEmpty()) {
                    room = rooms.get(0);
                }
            }
            return room;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Writes a batch of rooms in one transaction, so if any write throws, none of the batch is
     * kept; one event then covers the whole list. Null entries are skipped by addOrUpdateRoomImpl.
     * Returns false for a null or empty list.
     */
    public static final boolean addOrUpdateRooms(List<RoomBean> rooms) {
        if (rooms == null || rooms.isEmpty()) {
            return false;
        }
        SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            for (RoomBean room : rooms) {
                addOrUpdateRoomImpl(db, room);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        DbUtils.postDbEvent(new RoomEvents.AddOrUpdateRoomsEvent(rooms));
        return true;
    }

    /**
     * The subject is stored in the roomName column by a single update outside any transaction, and
     * the shared portrait-or-subject event is posted with a null portrait. Returns true and posts
     * the event for any non-empty roomJid, even when no row matched.
     */
    public static boolean updateRoomSubject(String roomJid, String subject) {
        boolean result = false;
        if (!TextUtils.isEmpty(roomJid)) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("roomName", subject);
            SQLiteDatabase db = DatabaseManager.getDatabase();
            RoomTable.update(db, contentValues, "roomJid=?", new String[]{roomJid});
            DbUtils.postDbEvent(new RoomEvents.UpdateRoomPortraitOrSubjectEvent(roomJid, null, subject));
            result = true;
        }
        return result;
    }

    /**
     * Same pattern as updateRoomSubject for the adminJid column: one update, no row-count check,
     * true for any non-empty roomJid.
     */
    public static boolean updateRoomAdmin(String roomJid, String admin) {
        boolean result = false;
        if (!TextUtils.isEmpty(roomJid)) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("adminJid", admin);
            SQLiteDatabase db = DatabaseManager.getDatabase();
            RoomTable.update(db, contentValues, "roomJid=?", new String[]{roomJid});
            DbUtils.postDbEvent(new RoomEvents.UpdateRoomAdminEvent(roomJid, admin));
            result = true;
        }
        return result;
    }

    /**
     * Same pattern for the type column, which getRosterRooms, getAllAvailableRooms and searchRooms
     * filter on, so changing it can move a room into or out of their results.
     */
    public static boolean updateRoomType(String roomJid, int type) {
        boolean result = false;
        if (!TextUtils.isEmpty(roomJid)) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("type", Integer.valueOf(type));
            SQLiteDatabase db = DatabaseManager.getDatabase();
            RoomTable.update(db, contentValues, "roomJid=?", new String[]{roomJid});
            DbUtils.postDbEvent(new RoomEvents.UpdateRoomTypeEvent(roomJid, type));
            result = true;
        }
        return result;
    }

    /**
     * The portrait id is always written, null included, while the subject is written only when
     * non-empty, so an empty subject changes just the portrait. The event goes straight to the
     * default EventBus rather than through DbUtils.postDbEvent, and carries the subject as given
     * even when it was not written.
     */
    public static final boolean updateRoomPortraitAndSubject(String roomJid, String portraitId, String subject) {
        boolean result = false;
        if (!TextUtils.isEmpty(roomJid)) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("roomPortraitId", portraitId);
            if (!TextUtils.isEmpty(subject)) {
                contentValues.put("roomName", subject);
            }
            SQLiteDatabase db = DatabaseManager.getDatabase();
            RoomTable.update(db, contentValues, "roomJid=?", new String[]{roomJid});
            EventBus.getDefault().post(new RoomEvents.UpdateRoomPortraitOrSubjectEvent(roomJid, portraitId, subject));
            result = true;
        }
        return result;
    }

    /**
     * Portrait-only counterpart of updateRoomSubject; the event is posted with a null subject.
     */
    public static final boolean updateRoomPortrait(String roomJid, String portraitId) {
        boolean result = false;
        if (!TextUtils.isEmpty(roomJid)) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("roomPortraitId", portraitId);
            SQLiteDatabase db = DatabaseManager.getDatabase();
            RoomTable.update(db, contentValues, "roomJid=?", new String[]{roomJid});
            DbUtils.postDbEvent(new RoomEvents.UpdateRoomPortraitOrSubjectEvent(roomJid, portraitId, null));
            result = true;
        }
        return result;
    }

    /**
     * Maps every row of the cursor to a RoomBean, looking each column index up once before the
     * loop. A null cursor gives null, while a cursor with no rows gives an empty list, because
     * isAfterLast is already true after moveToFirst on an empty cursor.
     */
    private static final ArrayList<RoomBean> getRoomsByCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        int roomJidIndex = cursor.getColumnIndex("roomJid");
        int roomNameIndex = cursor.getColumnIndex("roomName");
        int roomPortraitIdIndex = cursor.getColumnIndex("roomPortraitId");
        int memberNumIndex = cursor.getColumnIndex("membersNum");
        int adminJidIndex = cursor.getColumnIndex("adminJid");
        int typeIndex = cursor.getColumnIndex("type");
        int noticeIdIndex = cursor.getColumnIndex("noticeId");
        int compareKeyIndex = cursor.getColumnIndex("compareKey");
        int compareGroupKeyIndex = cursor.getColumnIndex("compareGroupKey");
        ArrayList<RoomBean> rooms = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            RoomBean room = new RoomBean();
            room.setRoomJid(cursor.getString(roomJidIndex));
            room.setRoomName(cursor.getString(roomNameIndex));
            room.setPortraitId(cursor.getString(roomPortraitIdIndex));
            room.setMembersNum(cursor.getInt(memberNumIndex));
            room.setAdminJid(cursor.getString(adminJidIndex));
            room.setRoomType(cursor.getInt(typeIndex));
            room.setNoticeId(cursor.getString(noticeIdIndex));
            room.setCompareKey(cursor.getString(compareKeyIndex));
            room.setCompareGroupKey(cursor.getString(compareGroupKeyIndex));
            rooms.add(room);
            cursor.moveToNext();
        }
        return rooms;
    }

    /**
     * Searches rooms of type 0 or higher whose compareKey or roomName contains key, ordered by
     * compareKey. For key "ab" both arguments become "%ab%"; a % or _ inside the key keeps its
     * LIKE meaning. An empty key returns null without a query.
     */
    public static final ArrayList<RoomBean> searchRooms(String key) {
        Cursor cursor = null;
        ArrayList<RoomBean> rooms = null;
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        SQLiteDatabase db = DatabaseManager.getDatabase();
        String pjokenKey = "%" + key + "%";
        try {
            // The search text is bound as arguments so quotes in it cannot alter the query
            String where = String.format("(%s LIKE ? OR %s LIKE ?) AND %s>=%d", "compareKey", "roomName", "type", Integer.valueOf(0));
            cursor = RoomTable.query(db, null, where, new String[]{pjokenKey, pjokenKey}, null, null, "compareKey");
            rooms = getRoomsByCursor(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rooms;
    }

    /**
     * Replaces whatever notices a room has with the given one; the delete by roomId and the insert
     * share a transaction, so if the insert throws the old notices are kept. Returns false for a
     * null bean or one without a room id.
     */
    public static final boolean replaceRoomNotice(RoomNoticeBean roomNotice) {
        boolean result = false;
        if (roomNotice != null) {
            String roomId = roomNotice.getRoomId();
            if (!TextUtils.isEmpty(roomId)) {
                SQLiteDatabase db = DatabaseManager.getDatabase();
                db.beginTransaction();
                try {
                    RoomNoticeTable.delete(db, "roomId=?", new String[]{roomId});
                    ContentValues contentValues = BeanUtils.generateContentValues(roomNotice);
                    RoomNoticeTable.insert(db, null, contentValues);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                DbUtils.postDbEvent(new RoomEvents.ReplaceRoomNoticeEvent(roomNotice));
                result = true;
            }
        }
        return result;
    }

    /**
     * Stores readStatus as 1 or 0, which getRoomNoticesByCursor reads back as true only for 1; the
     * room jid is matched against the roomId column. The return value reports only whether both
     * ids were non-empty, and the event is posted only when a row was actually updated.
     */
    public static final boolean updateRoomNoticeReadStatus(String roomJid, String noticeId, boolean readStatus) {
        boolean validParam = true;
        if (!TextUtils.isEmpty(roomJid) && !TextUtils.isEmpty(noticeId)) {
            SQLiteDatabase db = DatabaseManager.getDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("readStatus", Integer.valueOf(readStatus ? 1 : 0));
            int rowNum = RoomNoticeTable.update(db, contentValues, "roomId=? AND noticeId=?", new String[]{roomJid, noticeId});
            if (rowNum > 0) {
                DbUtils.postDbEvent(new RoomEvents.UpdateRoomNoticeReadStatusEvent(roomJid, noticeId, readStatus));
            }
        } else {
            validParam = false;
        }
        return validParam;
    }

    /**
     * Clears the notice table for every room, not one, and inserts the new list in the same
     * transaction. A null or empty list therefore leaves no notices at all, and the event is still
     * posted with the list as given, possibly null.
     */
    public static final void updateAllRoomNotices(List<RoomNoticeBean> newRoomNotices) {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            RoomNoticeTable.delete(db, null, null);
            if (newRoomNotices != null && !newRoomNotices.isEmpty()) {
                for (RoomNoticeBean bean : newRoomNotices) {
                    ContentValues cv = BeanUtils.generateContentValues(bean);
                    RoomNoticeTable.insert(db, null, cv);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        DbUtils.postDbEvent(new RoomEvents.UpdateAllRoomNoticesEvent(newRoomNotices));
    }

    /**
     * Deletes one notice by room and notice id outside any transaction; like
     * updateRoomNoticeReadStatus it returns whether the arguments were valid and posts the event
     * only when a row was removed.
     */
    public static final boolean removeRoomNotice(String roomJid, String noticeId) {
        boolean validParam = true;
        if (!TextUtils.isEmpty(roomJid) && !TextUtils.isEmpty(noticeId)) {
            SQLiteDatabase db = DatabaseManager.getDatabase();
            int rowNum = RoomNoticeTable.delete(db, "roomId=? AND noticeId=?", new String[]{roomJid, noticeId});
            if (rowNum > 0) {
                DbUtils.postDbEvent(new RoomEvents.RemoveRoomNoticeEvent(roomJid, noticeId));
            }
        } else {
            validParam = false;
        }
        return validParam;
    }

    /**
     * Returns every stored notice with no ordering requested, or null rather than an empty list
     * when there are none, because getRoomNoticesByCursor returns null for an empty cursor.
     */
    public static final List<RoomNoticeBean> getAllRoomNotices() {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        Cursor cursor = null;
        try {
            cursor = RoomNoticeTable.query(db, null, null, null, null, null, null);
            return getRoomNoticesByCursor(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the room's newest notice, or null for an empty roomJid or a room without notices.
     */
    public static final RoomNoticeBean getLastRoomNoticeByRoomJid(String roomJid) {
        Cursor cursor = null;
        ArrayList<RoomNoticeBean> beans = null;
        RoomNoticeBean bean = null;
        try {
            // The early return sits inside the try, so the finally still runs with a null cursor,
            // which its null check allows.
            if (TextUtils.isEmpty(roomJid)) {
                return null;
            }
            SQLiteDatabase db = DatabaseManager.getDatabase();
            // Ordered by date, newest first, so the notice returned is the most recent one.
            cursor = RoomNoticeTable.query(db, null, "roomId=?", new String[]{roomJid}, null, null, "date DESC");
            beans = getRoomNoticesByCursor(cursor);
            if (beans != null && !beans.isEmpty()) {
                bean = beans.get(0);
            }
            return bean;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Maps cursor rows to notice beans. Unlike getRoomsByCursor it returns null for an empty
     * cursor as well as a null one, so callers must treat null as no notices.
     */
    private static ArrayList<RoomNoticeBean> getRoomNoticesByCursor(Cursor cursor) {
        if (cursor == null || cursor.getCount() <= 0) {
            return null;
        }
        int roomIdIndex = cursor.getColumnIndex("roomId");
        int noticeIdIndex = cursor.getColumnIndex("noticeId");
        int userIdIndex = cursor.getColumnIndex("userId");
        int titleIndex = cursor.getColumnIndex("title");
        int contentIndex = cursor.getColumnIndex("content");
        int dateIndex = cursor.getColumnIndex("date");
        int readStatusIndex = cursor.getColumnIndex("readStatus");
        ArrayList<RoomNoticeBean> beans = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            RoomNoticeBean bean = new RoomNoticeBean();
            bean.setRoomId(cursor.getString(roomIdIndex));
            bean.setNoticeId(cursor.getString(noticeIdIndex));
            bean.setUserId(cursor.getString(userIdIndex));
            bean.setTitle(cursor.getString(titleIndex));
            bean.setContent(cursor.getString(contentIndex));
            // The date is read as a long from the same column that getLastRoomNoticeByRoomJid
            // sorts in descending order.
            bean.setDate(cursor.getLong(dateIndex));
            bean.setReadStatus(cursor.getInt(readStatusIndex) == 1);
            beans.add(bean);
            cursor.moveToNext();
        }
        return beans;
    }

    /**
     * The room member events carry member records; these build them from the staff list.
     */
    private static ArrayList<RoomMemberBean> toRoomMembers(String roomJid, List<? extends SmallStaffBean> staffs) {
        // Each staff bean gives one member record holding only the room jid and the staff jid, in
        // list order.
        ArrayList<RoomMemberBean> result = new ArrayList<RoomMemberBean>();
        for (SmallStaffBean staff : staffs) {
            RoomMemberBean member = new RoomMemberBean();
            member.setRoomJid(roomJid);
            member.setJid(staff.getJid());
            result.add(member);
        }
        return result;
    }

    /**
     * Pairs each member record with its staff bean by index, which lines up because toRoomMembers
     * returns one record per staff in the same order; for staffs x and y, entry 0 holds x's member
     * record together with x.
     */
    private static ArrayList<RoomMemberBx> toRoomMemberBxs(String roomJid, List<? extends SmallStaffBean> staffs) {
        ArrayList<RoomMemberBx> result = new ArrayList<RoomMemberBx>();
        ArrayList<RoomMemberBean> members = toRoomMembers(roomJid, staffs);
        for (int i = 0; i < members.size(); i++) {
            RoomMemberBx bx = new RoomMemberBx();
            bx.setMember(members.get(i));
            bx.setStaff(staffs.get(i));
            result.add(bx);
        }
        return result;
    }
}
