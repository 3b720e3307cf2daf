/*
 * Stores chat rooms, their members, notices and topics in SQLite and reads them back as beans.
 * Each writer gets the shared database from DatabaseManager. A multi-step change runs inside one
 * transaction, which commits only if setTransactionSuccessful is reached before endTransaction.
 * After the transaction ends, the writer posts a RoomEvents event through DbUtils, in most methods
 * only when a row actually changed. All queries share the parse methods to turn cursors into
 * beans, while SortKey rebuilds the compare keys whenever the name, notes or nick they come from
 * is written.
 */
package com.mivaro.logic.db.manager.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.mivaro.imengine.model.BaseBean;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.RoomMemberBean;
import com.mivaro.imengine.model.RoomNoticeBean;
import com.mivaro.imengine.model.RoomTopicBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.RoomMemberBx;
import com.mivaro.imengine.util.ChineseToPinyinTool;
import com.mivaro.imengine.util.SortKey;
import com.mivaro.logic.db.manager.DatabaseManager;
import com.mivaro.logic.db.manager.DbUtils;
import com.mivaro.logic.db.table.RoomMemberTable;
import com.mivaro.logic.db.table.RoomNoticeTable;
import com.mivaro.logic.db.table.RoomTable;
import com.mivaro.logic.db.table.RoomTopicTable;
import com.mivaro.logic.events.RoomEvents;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Every member is static, so callers share no instance state. The only thing they share is the
 * database handle from DatabaseManager.
 */
public class RoomStorage {
	/**
	 * Saves one room in its own transaction, then announces it. Returns false only for a null
	 * bean. If saveRoom throws, endTransaction rolls back and the exception escapes before any
	 * event is posted.
	 */
	public static final boolean addOrUpdateRoom(
			RoomBean roomBean) {
		if (roomBean == null) {
			return false;
		}
		SQLiteDatabase db = DatabaseManager.getDatabase();
		db.beginTransaction();
		try {
			saveRoom(db, roomBean);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// Posted after endTransaction, so the event follows the commit rather than preceding it.
		DbUtils.postDbEvent(new RoomEvents.AddOrUpdateRoomEvent(roomBean));
		return true;
	}

	/**
	 * Saves every room in a single transaction, so a failure on any one of them rolls back the
	 * whole batch. Null or empty input returns false and posts nothing. The event carries the
	 * whole input list.
	 */
	public static final boolean addOrUpdateRooms(
			List<RoomBean> roomBeans) {
		if (roomBeans == null || roomBeans.isEmpty()) {
			return false;
		}
		SQLiteDatabase db = DatabaseManager.getDatabase();
		db.beginTransaction();
		try {
			for (RoomBean roomBean : roomBeans) {
				saveRoom(db, roomBean);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		DbUtils.postDbEvent(new RoomEvents.AddOrUpdateRoomsEvent(roomBeans));
		return true;
	}

	/**
	 * Adds one member row and raises Rooms.membersNum by one, both in the same transaction.
	 * Returns true and posts an event only when insertRoomMember reports a new row. A repeated
	 * member therefore leaves the counter unchanged and returns false.
	 */
	public static final boolean addRoomMember(String roomJid,
			SmallStaffBean memberBean) {
		if (TextUtils.isEmpty(roomJid) || memberBean == null) {
			return false;
		}
		RoomMemberBean member = null;
		boolean success = false;
		SQLiteDatabase db = DatabaseManager.getDatabase();
		db.beginTransaction();
		try {
			member = insertRoomMember(db, roomJid, memberBean);
			if (member != null) {
				// The counter is incremented in SQL rather than rewritten from a fresh count, so
				// it moves only by the rows this call added. The room jid is passed as a bound
				// argument.
				db.execSQL(String
						.format("UPDATE %s SET %s=%s+1 WHERE %s=?", "Rooms",
								"membersNum", "membersNum",
								"roomJid"), new Object[] { roomJid });
				success = true;
			}
			// Committed even when no member row was added, because insertRoomMember has already
			// upserted the staff row, and that row should persist.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		if (success) {
			// The event takes a list so it has the same shape as the batch version in
			// addRoomMembers.
			final ArrayList<RoomMemberBean> addedRoomMembers = new ArrayList<RoomMemberBean>();
			addedRoomMembers.add(member);
			DbUtils.postDbEvent(new RoomEvents.AddRoomMembersEvent(roomJid,
					addedRoomMembers));
		}
		return success;
	}

	/**
	 * Batch form of addRoomMember. Example: with three staff where two are new to the room, count
	 * is 2, membersNum grows by 2, and the event lists only those two members.
	 */
	public static final boolean addRoomMembers(String roomJid,
			ArrayList<SmallStaffBean> staffBeans) {
		if (TextUtils.isEmpty(roomJid) || staffBeans == null
				|| staffBeans.isEmpty()) {
			return false;
		}
		boolean success = false;
		SQLiteDatabase db = DatabaseManager.getDatabase();
		db.beginTransaction();
		int count = 0;
		final ArrayList<RoomMemberBean> addedRoomMembers = new ArrayList<RoomMemberBean>();
		try {
			for (SmallStaffBean staff : staffBeans) {
				RoomMemberBean member = insertRoomMember(db, roomJid, staff);
				if (member != null) {
					count++;
					addedRoomMembers.add(member);
				}
			}
			// count is formatted into the SQL with %d; only the room jid is bound. If no insert
			// succeeded, the Rooms row is left alone.
			if (count > 0) {
				db.execSQL(String
						.format("UPDATE %s SET %s=%s+%d WHERE %s=?", "Rooms",
								"membersNum", "membersNum",
								count, "roomJid"), new Object[] { roomJid });
				success = true;
			}
			// Committed regardless of count, so staff upserts from insertRoomMember survive even
			// when no membership row was new.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		if (success) {
			DbUtils.postDbEvent(new RoomEvents.AddRoomMembersEvent(roomJid,
					addedRoomMembers));
		}
		return true;
	}

	/**
	 * Merges new sub-admin jids into the room's comma-separated subAdminJids column. Existing
	 * entries keep their order and unseen ones are appended. Example: stored [a, b] plus input [b,
	 * c] writes "a,b,c".
	 */
	public static void addRoomSubAdmins(String roomJid,
			ArrayList<String> subAdmins) {
		if (TextUtils.isEmpty(roomJid) || subAdmins == null
				|| subAdmins.isEmpty()) {
			return;
		}
		SQLiteDatabase db = DatabaseManager.getDatabase();
		db.beginTransaction();
		ArrayList<String> roomSubs = new ArrayList<String>();
		try {
			// Read through the same db inside the transaction, so the read and the rewrite below
			// see one consistent state.
			RoomBean room = RoomStorage.queryRoomByJid(db, roomJid);
			if (room == null) {
				// Returning here skips setTransactionSuccessful, so endTransaction rolls back and
				// no event is posted.
				return;
			}
			if (room.getSubAdminJidList() != null) {
				roomSubs.addAll(room.getSubAdminJidList());
			}
			// A set gives constant-time membership tests against the already stored jids while the
			// list keeps their order.
			HashSet<String> subSet = new HashSet<String>();
			for (String sub : roomSubs) {
				subSet.add(sub);
			}
			for (String sub : subAdmins) {
				if (subSet.contains(sub)) {
					continue;
				}
				roomSubs.add(sub);
			}
			ContentValues cv = new ContentValues();
			cv.put("subAdminJids", TextUtils.join(",", roomSubs));
			long ret = RoomTable.update(db, cv,
					String.format("%s=?", "roomJid"), new String[] { roomJid });
			// No matching row means nothing to commit; the early return rolls back and suppresses
			// the event.
			if (ret <= 0) {
				return;
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// The event carries the merged list. The final argument is 0 here and 1 in
		// removeRoomSubAdmins.
		DbUtils.postDbEvent(new RoomEvents.UpdateRoomSubAdminEvent(roomJid, roomSubs,
				0));
	}

	/**
	 * Single insert with no explicit transaction. A null bean is ignored by insertRoomTopic.
	 */
	public static void addRoomTopic(RoomTopicBean roomTopicBean) {
		insertRoomTopic(DatabaseManager.getDatabase(), roomTopicBean);
	}

	/**
	 * Inserts all topics in one transaction, so they land together or not at all. Null or empty
	 * input does nothing.
	 */
	public static void addRoomTopics(List<RoomTopicBean> roomTopicBeans) {
		if (roomTopicBeans == null || roomTopicBeans.isEmpty()) {
			return;
		}
		SQLiteDatabase db = DatabaseManager.getDatabase();
		db.beginTransaction();
		try {
			for (RoomTopicBean roomTopicBean : roomTopicBeans) {
				insertRoomTopic(db, roomTopicBean);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Upserts one room using the caller's db, so it takes part in whatever transaction the caller
	 * opened. An existing row with the same roomJid is updated; otherwise a new row is inserted.
	 */
	public static final void saveRoom(SQLiteDatabase db,
			RoomBean roomBean) {
		if (roomBean == null) {
			return;
		}
		String roomJid = roomBean.getRoomJid();
		RoomBean oldRoom = queryRoomByJid(db, roomJid);
		// The compare keys are taken from the generated ContentValues and copied back onto the
		// bean. That way the bean handed to events matches the stored row.
		ContentValues cv = BeanDbUtils.generateContentValues(roomBean);
		roomBean.setCompareKey(cv
				.getAsString("compareKey"));
		roomBean.setCompareGroupKey(cv
				.getAsString("compareGroupKey"));
		if (oldRoom == null) {
			RoomTable.insert(db, null, cv);
		} else {
			RoomTable.update(db, cv,
					String.format("%s=?", "roomJid"), new String[] { roomJid });
		}
	}

	/**
	 * Adds a membership row holding only jid and roomJid; nick columns are left unset. memberBean
	 * must be non-null, because getJid is called before any check.
	 */
	public static final RoomMemberBean insertRoomMember(
			SQLiteDatabase db, String roomJid, SmallStaffBean memberBean) {
		String memberId = memberBean.getJid();
		ContentValues cv = new ContentValues();
		cv.put("jid", memberId);
		cv.put("roomJid", roomJid);
		long ret = RoomMemberTable.insert(db, null, cv);

		// The staff row is upserted whatever the membership insert returned, so re-adding an
		// existing member still refreshes that member's staff data.
		ContactStorage.upsertSmallStaff(db, memberBean);
		// A positive result is a new row id. Anything else yields null, which callers count as not
		// added, so membersNum stays put.
		if (ret > 0) {
			RoomMemberBean roomMemberBean = new RoomMemberBean();
			roomMemberBean.setJid(memberId);
			roomMemberBean.setRoomJid(roomJid);
			return roomMemberBean;
		}
		return null;
	}

	/**
	 * Writes one topic row built by BeanDbUtils from the bean. A null bean is skipped.
	 */
	public static void insertRoomTopic(SQLiteDatabase db,
			RoomTopicBean roomTopicBean) {
		if (roomTopicBean == null) {
			return;
		}
		ContentValues cv = BeanDbUtils.generateContentValues(roomTopicBean);
		RoomTopicTable.insert(db, null, cv);
	}

	/**
	 * Returns the first room whose roomJid matches, or null when the jid is empty or no row
	 * exists. The cursor is closed in finally even if parsing throws.
	 */
	public static final RoomBean queryRoomByJid(SQLiteDatabase db,
			String roomJid) {
		if (TextUtils.isEmpty(roomJid)) {
			return null;
		}
		RoomBean roomBean = null;
		Cursor cursor = null;
		try {
			String selection = String.format("%s=?", "roomJid");
			cursor = RoomTable.query(db, null, selection,
					new String[] { roomJid }, null, null, null);
			ArrayList<RoomBean> roomList = parseRooms(cursor);
			if (roomList != null && !roomList.isEmpty()) {
				roomBean = roomList.get(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return roomBean;
	}

	/**
	 * Converts rows of the Staffs/RoomMembers join built in getRoomMember and getRoomMembers into
	 * pairs of staff and member beans. Returns null for a null or empty cursor, never an empty
	 * list.
	 */
	public static final ArrayList<RoomMemberBx> parseRoomMembers(Cursor cursor) {
		if (cursor == null || cursor.getCount() <= 0) {
			return null;
		}
		// Column indexes are looked up once, before the loop, rather than for every row.
		int memberJidIndex = cursor.getColumnIndex("jid");
		int nameIndex = cursor.getColumnIndex("name");
		int portraitIdIndex = cursor.getColumnIndex("portraitId");
		int nickIndex = cursor.getColumnIndex("nick");
		int statusIndex = cursor.getColumnIndex("employeeStatus");
		int versionIndex = cursor.getColumnIndex("version");
		int compareGroupKeyIndex = cursor.getColumnIndex("compareGroupKey");
		int compareKeyIndex = cursor.getColumnIndex("compareKey");
		int companyCodeIndex = cursor.getColumnIndex("companyCode");
		int labelObjectIdIndex = cursor.getColumnIndex("labelObjectId");
		int firstCharsIndex = cursor.getColumnIndex("firstChars");
		int roomJidIndex = cursor.getColumnIndex("roomJid");
		int nickNameIndex = cursor.getColumnIndex("nickName");
		int nickCompareKeyIndex = cursor.getColumnIndex("nickCompareKey");
		int nickCompareGroupKeyIndex = cursor
				.getColumnIndex("nickCompareGroupKey");
		int honorLevelIndex = cursor.getColumnIndex("honorLevel");
		int employeeCodeIndex = cursor.getColumnIndex("employeeCode");
		int groupIdIndex = cursor.getColumnIndex("groupId");
		int friendGroupIndex = cursor.getColumnIndex("friendGroupId");
		int signatureIndex = cursor.getColumnIndex("signature");
		ArrayList<RoomMemberBx> memberList = new ArrayList<RoomMemberBx>();
		// Walks the cursor from the first row until it passes the last, adding one bean pair per
		// row.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			RoomMemberBx memberBx = new RoomMemberBx();
			SmallStaffBean staff = new SmallStaffBean();
			// The join selects A.* plus four B columns but not B.jid, so the single "jid" column
			// feeds both the staff and the member.
			staff.setJid(cursor.getString(memberJidIndex));
			staff.setName(cursor.getString(nameIndex));
			staff.setEmployeeCode(cursor.getString(employeeCodeIndex));
			staff.setGroupId(cursor.getString(groupIdIndex));
			staff.setFriendGroupId(cursor.getString(friendGroupIndex));
			staff.setPortraitId(cursor.getString(portraitIdIndex));
			staff.setSignature(cursor.getString(signatureIndex));
			// "nick" is the staff's own nick from Staffs; the room-specific nick comes from
			// B.nickName further down.
			staff.setNick(cursor.getString(nickIndex));
			staff.setEmployeeStatus(cursor.getInt(statusIndex));
			staff.setVersion(cursor.getLong(versionIndex));
			staff.setCompanyCode(cursor.getString(companyCodeIndex));
			staff.setCompareKey(cursor.getString(compareKeyIndex));
			staff.setCompareGroupKey(cursor.getString(compareGroupKeyIndex));
			staff.setLabelObjectId(cursor.getString(labelObjectIdIndex));
			staff.setFirstChars(cursor.getString(firstCharsIndex));
			staff.setHonorLevel(cursor.getInt(honorLevelIndex));
			memberBx.setStaff(staff);

			RoomMemberBean member = new RoomMemberBean();
			// roomJid, nickName and the two nick compare keys come from the RoomMembers side of
			// the join.
			member.setRoomJid(cursor.getString(roomJidIndex));
			member.setJid(cursor.getString(memberJidIndex));
			member.setNick(cursor.getString(nickNameIndex));
			member.setNickCompareKey(cursor.getString(nickCompareKeyIndex));
			member.setNickCompareGroupKey(cursor
					.getString(nickCompareGroupKeyIndex));
			memberBx.setMember(member);

			memberList.add(memberBx);
			cursor.moveToNext();
		}
		return memberList;
	}

	/**
	 * Turns notice rows into beans, or returns null for a null or empty cursor. readStatus is
	 * stored as an int, where 1 means read and any other value means unread.
	 */
	public static ArrayList<RoomNoticeBean> parseRoomNotices(Cursor cursor) {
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
		int modifierIndex = cursor.getColumnIndex("modifier");
		ArrayList<RoomNoticeBean> roomNoticeList = new ArrayList<RoomNoticeBean>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			RoomNoticeBean roomNotice = new RoomNoticeBean();
			roomNotice.setRoomId(cursor.getString(roomIdIndex));
			roomNotice.setNoticeId(cursor.getString(noticeIdIndex));
			roomNotice.setUserId(cursor.getString(userIdIndex));
			roomNotice.setTitle(cursor.getString(titleIndex));
			roomNotice.setContent(cursor.getString(contentIndex));
			roomNotice.setDate(cursor.getLong(dateIndex));
			roomNotice.setReadStatus(cursor.getInt(readStatusIndex) == 1);
			roomNotice.setModifier(cursor.getString(modifierIndex));
			roomNoticeList.add(roomNotice);
			cursor.moveToNext();
		}
		return roomNoticeList;
	}

	/**
	 * Turns topic rows into beans, keeping the cursor's order, or returns null for a null or empty
	 * cursor. The timestamp is read as a long from the "timestamp" column.
	 */
	public static ArrayList<RoomTopicBean> parseRoomTopics(Cursor cursor) {
		if (cursor == null || cursor.getCount() <= 0) {
			return null;
		}
		ArrayList<RoomTopicBean> roomTopicList = new ArrayList<RoomTopicBean>();
		int roomJidIndex = cursor.getColumnIndex("roomJid");
		int topicIdIndex = cursor.getColumnIndex("topicId");
		int topicNameIndex = cursor.getColumnIndex("topicName");
		int creatorIndex = cursor.getColumnIndex("creator");
		int creatorNameIndex = cursor.getColumnIndex("creatorName");
		int timeStampIndex = cursor.getColumnIndex("timestamp");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			RoomTopicBean roomTopicBean = new RoomTopicBean();
			roomTopicBean.setRoomJid(cursor.getString(roomJidIndex));
			roomTopicBean.setTopicId(cursor.getString(topicIdIndex));
			roomTopicBean.setTopicName(cursor.getString(topicNameIndex));
			roomTopicBean.setCreator(cursor.getString(creatorIndex));
			roomTopicBean.setCreatorName(cursor.getString(creatorNameIndex));
			roomTopicBean.setTimestamp(cursor.getLong(timeStampIndex));
			roomTopicList.add(roomTopicBean);
			cursor.moveToNext();
		}
		return roomTopicList;
	}

	/**
	 * Returns rooms with type >= 0 and roomLevel = 0, sorted by roomName. Both constants are
	 * formatted into the SQL, so no arguments are bound.
	 */
	public static final ArrayList<RoomBean> getAllAvailableNormalRooms() {
		SQLiteDatabase db = DatabaseManager.getDatabase();
		Cursor cursor = null;
		ArrayList<RoomBean> roomList = null;
		try {
			String selection = String.format("%s>=%d AND %s = %d", "type",
					0, "roomLevel",
					0);
			String orderBy = "roomName";
			cursor = RoomTable.query(db, null, selection, null, null, null,
					orderBy);
			roomList = parseRooms(cursor);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return roomList;
	}

	/**
	 * Same as getAllAvailableNormalRooms but without the roomLevel filter: type >= 0, sorted by
	 * roomName.
	 */
	public static final ArrayList<RoomBean> getAllAvailableRooms() {
		SQLiteDatabase db = DatabaseManager.getDatabase();
		Cursor cursor = null;
		ArrayList<RoomBean> roomList = null;
		try {
			String selection = String.format("%s>=%d", "type",
					0);
			String orderBy = "roomName";
			cursor = RoomTable.query(db, null, selection, null, null, null,
					orderBy);
			roomList = parseRooms(cursor);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return roomList;
	}

	/**
	 * Reads every notice of every room, in table order. Returns null when there are none.
	 */
	public static final List<RoomNoticeBean> getAllRoomNotices() {
		List<RoomNoticeBean> roomNoticeList = null;
		SQLiteDatabase db = DatabaseManager.getDatabase();
		Cursor cursor = null;
		try {
			cursor = RoomNoticeTable.query(db, null, null, null, null, null,
					null);
			roomNoticeList = parseRoomNotices(cursor);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return roomNoticeList;
	}

	/**
	 * Reads every room row regardless of type, sorted by roomName. Returns an empty list rather
	 * than null when the table is empty.
	 */
	public static final ArrayList<RoomBean> getAllRooms() {
		ArrayList<RoomBean> roomList = null;
		SQLiteDatabase db = DatabaseManager.getDatabase();
		Cursor cursor = null;
		try {
			cursor = RoomTable.query(db, null, null, null, null, null,
					"roomName");
			roomList = parseRooms(cursor);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return roomList;
	}

	/**
	 * Looks up notices by their roomId column using the room jid.
	 */
	public static final RoomNoticeBean getLastRoomNoticeByRoomJid(
			String roomJid) {
		if (TextUtils.isEmpty(roomJid)) {
			return null;
		}
		RoomNoticeBean roomNoticeBean = null;
		SQLiteDatabase db = DatabaseManager.getDatabase();
		Cursor cursor = null;
		try {
			String selection = String.format("%s=?", "roomId");
			// Ordered by date, newest first, so the notice returned is the most recent one.
			cursor = RoomNoticeTable.query(db, null, selection,
					new String[] { roomJid }, null, null, "date DESC");
			ArrayList<RoomNoticeBean> roomNoticeList = parseRoomNotices(cursor);
			if (roomNoticeList != null && !roomNoticeList.isEmpty()) {
				roomNoticeBean = roomNoticeList.get(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return roomNoticeBean;
	}

	/**
	 * Convenience wrapper over queryRoomByJid using the shared database. Returns null for an empty
	 * jid.
	 */
	public static final RoomBean getRoom(String roomJid) {
		SQLiteDatabase db = DatabaseManager.getDatabase();
		return queryRoomByJid(db, roomJid);
	}

	/**
	 * Returns one member of one room joined with that member's staff data. Returns null when
	 * either jid is empty or the member has no matching staff row.
	 */
	public static final RoomMemberBx getRoomMember(String roomJid, String memberJid) {
		if (TextUtils.isEmpty(roomJid) || TextUtils.isEmpty(memberJid)) {
			return null;
		}
		RoomMemberBx roomMemberBx = null;
		SQLiteDatabase db = DatabaseManager.getDatabase();
		// Implicit inner join: A is Staffs and B is RoomMembers, linked on jid. The two bound
		// arguments select the room and then the member.
		String sql = String
				.format("SELECT A.*,B.%s,B.%s,B.%s,B.%s FROM %s A , %s B "
						+ "WHERE A.%s=B.%s AND B.%s=? AND B.%s=?",
						"roomJid", "nickName",
						"nickCompareKey", "nickCompareGroupKey",
						"Staffs", "RoomMembers",
						"jid", "jid",
						"roomJid", "jid");
		Cursor cursor = null;
		try {
			cursor = DbUtils.rawQuery(db, sql, new String[] { roomJid,
					memberJid });
			ArrayList<RoomMemberBx> memberList = parseRoomMembers(cursor);
			if (memberList != null && !memberList.isEmpty()) {
				roomMemberBx = memberList.get(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return roomMemberBx;
	}

	/**
	 * Returns every member of the room that has a matching staff row, or null when there are none.
	 * Rows come back in the database's join order; no ORDER BY is applied.
	 */
	public static final ArrayList<RoomMemberBx> getRoomMembers(
			String roomJid) {
		SQLiteDatabase db = DatabaseManager.getDatabase();
		ArrayList<RoomMemberBx> memberList = null;
		String sql = String
				.format("SELECT A.*,B.%s,B.%s,B.%s,B.%s FROM %s A , %s B "
						+ "WHERE A.%s=B.%s AND B.%s=?", "roomJid",
						"nickName", "nickCompareKey",
						"nickCompareGroupKey", "Staffs",
						"RoomMembers", "jid",
						"jid", "roomJid");
		Cursor cursor = null;
		try {
			cursor = DbUtils.rawQuery(db, sql, new String[] { roomJid });
			memberList = parseRoomMembers(cursor);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return memberList;
	}

	/**
	 * When several rows share this room and topic id, the newest by timestamp is returned. Returns
	 * null if either id is empty.
	 */
	public static RoomTopicBean getRoomTopic(String roomJid, String topicId) {
		if (TextUtils.isEmpty(roomJid) || TextUtils.isEmpty(topicId)) {
			return null;
		}
		RoomTopicBean roomTopicBean = null;
		SQLiteDatabase db = DatabaseManager.getDatabase();
		Cursor cursor = null;
		try {
			String selection = String.format("%s=? AND %s=?", "roomJid",
					"topicId");
			String[] selectionArgs = new String[2];
			selectionArgs[0] = roomJid;
			selectionArgs[1] = topicId;
			String orderBy = String.format("%s DESC", "timestamp");
			cursor = RoomTopicTable.query(db, null, selection, selectionArgs,
					null, null, orderBy);
			ArrayList<RoomTopicBean> roomTopicList = parseRoomTopics(cursor);
			if (roomTopicList != null && !roomTopicList.isEmpty()) {
				roomTopicBean = roomTopicList.get(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return roomTopicBean;
	}

	/**
	 * Returns all topics of the room, newest timestamp first, or null when the jid is empty or no
	 * topics exist.
	 */
	public static ArrayList<RoomTopicBean> getRoomTopicsByRoomJid(String roomJid) {
		if (TextUtils.isEmpty(roomJid)) {
			return null;
		}
		ArrayList<RoomTopicBean> roomTopicList = null;
		SQLiteDatabase db = DatabaseManager.getDatabase();
		Cursor cursor = null;
		try {
			String selection = String.format("%s=?", "roomJid");
			String[] selectionArgs = new String[1];
			selectionArgs[0] = roomJid;
			String orderBy = String.format("%s DESC", "timestamp");
			cursor = RoomTopicTable.query(db, null, selection, selectionArgs,
					null, null, orderBy);
			roomTopicList = parseRoomTopics(cursor);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return roomTopicList;
	}

	/**
	 * Returns rooms keyed by roomJid. Null or empty input yields an empty map, never null.
	 */
	public static final HashMap<String, RoomBean> getRoomsByRoomIds(
			ArrayList<String> roomIds) {
		HashMap<String, RoomBean> roomMap = new HashMap<String, RoomBean>();
		if (roomIds == null || roomIds.isEmpty()) {
			return roomMap;
		}
		SQLiteDatabase db = DatabaseManager.getDatabase();
		// The ids are joined into the SQL text by DbUtils.join rather than bound, so the query
		// takes no selection arguments.
		String selection = String.format("%s IN (%s)", "roomJid",
				DbUtils.join(",", roomIds));
		Cursor cursor = null;
		try {
			cursor = RoomTable.query(db, null, selection, null, null, null,
					null);
			ArrayList<RoomBean> roomList = parseRooms(cursor);
			if (roomList != null && !roomList.isEmpty()) {
				for (RoomBean room : roomList) {
					roomMap.put(room.getRoomJid(), room);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return roomMap;
	}

	/**
	 * Returns rooms with type >= 1, sorted by roomName, which is a subset of what
	 * getAllAvailableRooms returns.
	 */
	public static final ArrayList<RoomBean> getRosterRooms() {
		SQLiteDatabase db = DatabaseManager.getDatabase();
		Cursor cursor = null;
		ArrayList<RoomBean> roomList = null;
		try {
			String selection = String.format("%s>=%d", "type",
					1);
			String orderBy = "roomName";
			cursor = RoomTable.query(db, null, selection, null, null, null,
					orderBy);
			roomList = parseRooms(cursor);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return roomList;
	}

	/**
	 * Unlike the other parsers, this returns an empty list for an empty cursor and null only for a
	 * null one. Callers that take element 0 guard against both.
	 */
	public static final ArrayList<RoomBean> parseRooms(Cursor cursor) {
		if (cursor == null) {
			return null;
		}
		int roomJidIndex = cursor.getColumnIndex("roomJid");
		int roomNameIndex = cursor.getColumnIndex("roomName");
		int roomPortraitIdIndex = cursor.getColumnIndex("roomPortraitId");
		int maxUsersIndex = cursor.getColumnIndex("maxUsers");
		int membersNumIndex = cursor.getColumnIndex("membersNum");
		int adminJidIndex = cursor.getColumnIndex("adminJid");
		int roomTypeIndex = cursor.getColumnIndex("type");
		int noticeIdIndex = cursor.getColumnIndex("noticeId");
		int compareKeyIndex = cursor
				.getColumnIndex("compareKey");
		int compareGroupKeyIndex = cursor
				.getColumnIndex("compareGroupKey");
		int qrEnableIndex = cursor.getColumnIndex("qrEnable");
		int validateEnableIndex = cursor.getColumnIndex("validateEnable");
		int autoDismissedIndex = cursor.getColumnIndex("autoDismissed");
		int companyCodeIndex = cursor.getColumnIndex("companyCode");
		int openWatermarkIndex = cursor.getColumnIndex("openWatermark");
		int isInnerGroupIndex = cursor.getColumnIndex("isInnerGroup");
		int groupCardEnabledIndex = cursor.getColumnIndex("groupCardEnable");
		int chatDisableIndex = cursor.getColumnIndex("chatDisable");
		int atAllDisableIndex = cursor.getColumnIndex("atAllDisable");
		int subAdminsIndex = cursor.getColumnIndex("subAdminJids");
		int isRoomNumberEnableSearch = cursor.getColumnIndex("isRoomNumberEnableSearch");
		int roomNo = cursor.getColumnIndex("roomNo");
		int roomLevel = cursor.getColumnIndex("roomLevel");
		int roomNotes = cursor.getColumnIndex("notes");
		int signatureVersionIndex = cursor.getColumnIndex("signatureVersion");
		int canForwardCopyIndex = cursor.getColumnIndex("copyForwardEnable");
		ArrayList<RoomBean> roomList = new ArrayList<RoomBean>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			RoomBean roomBean = new RoomBean();
			roomBean.setRoomJid(cursor.getString(roomJidIndex));
			roomBean.setRoomName(cursor.getString(roomNameIndex));
			roomBean.setPortraitId(cursor.getString(roomPortraitIdIndex));
			roomBean.setMaxUsers(cursor.getInt(maxUsersIndex));
			roomBean.setMembersNum(cursor.getInt(membersNumIndex));
			roomBean.setAdminJid(cursor.getString(adminJidIndex));
			roomBean.setRoomType(cursor.getInt(roomTypeIndex));
			roomBean.setNoticeId(cursor.getString(noticeIdIndex));
			roomBean.setCompareKey(cursor.getString(compareKeyIndex));
			roomBean.setCompareGroupKey(cursor.getString(compareGroupKeyIndex));
			// Flag columns are stored as integers; exactly 1 reads as true and any other value as
			// false.
			roomBean.setQrEnable(cursor.getInt(qrEnableIndex) == 1);
			roomBean.setValidateEnable(cursor.getInt(validateEnableIndex) == 1);
			roomBean.setAutoDismissed(cursor.getInt(autoDismissedIndex) == 1);
			roomBean.setCompanyCode(cursor.getString(companyCodeIndex));
			roomBean.setOpenWatermark(cursor.getInt(openWatermarkIndex) == 1);
			roomBean.setInnerGroup(cursor.getInt(isInnerGroupIndex) == 1);
			roomBean.setGroupCardEnable(cursor.getInt(groupCardEnabledIndex) == 1);
			roomBean.setChatDisable(cursor.getInt(chatDisableIndex) == 1);
			roomBean.setAtAllDisable(cursor.getInt(atAllDisableIndex) == 1);
			// The comma-joined subAdminJids text written by addRoomSubAdmins and
			// removeRoomSubAdmins is turned back into a list here.
			roomBean.setSubAdminJidList(BaseBean.stringToList(cursor.getString(subAdminsIndex)));
			roomBean.setIsRoomNoEnableSearch(cursor.getInt(isRoomNumberEnableSearch) == 1);
			roomBean.setRoomNo(cursor.getString(roomNo));
			roomBean.setRoomLevel(cursor.getInt(roomLevel));
			roomBean.setRoomNotes(cursor.getString(roomNotes));
			roomBean.setSignatureVersion(cursor.getLong(signatureVersionIndex));
			roomBean.setCopyForwardEnable(cursor.getInt(canForwardCopyIndex) == 1);

			roomList.add(roomBean);
			cursor.moveToNext();
		}
		return roomList;
	}

	/**
	 * Upserts one member's row, assuming the caller's transaction. It mutates the bean first:
	 * roomJid is forced to the argument, and the nick keys are rebuilt from the nick. An empty
	 * nick gives null for both keys.
	 */
	public static final void saveRoomMember(
			SQLiteDatabase db, String roomJid, RoomMemberBean member) {
		ContentValues memberCv = new ContentValues();
		String nickName = member.getNick();
		String nickCompareKey = TextUtils.isEmpty(nickName) ? null : SortKey
				.getSortKeyByName(nickName);
		String nickCompareGroupKey = TextUtils.isEmpty(nickCompareKey) ? null
				: SortKey.getCompareGroupKey(nickCompareKey);
		member.setRoomJid(roomJid);
		member.setNickCompareKey(nickCompareKey);
		member.setNickCompareGroupKey(nickCompareGroupKey);
		// The ContentValues are built after the bean is mutated, so the stored row carries the
		// fresh keys.
		ContentValues cv = BeanDbUtils.generateContentValues(member);
		long ret = RoomMemberTable.update(
				db,
				cv,
				String.format("%s=? AND %s=?", "roomJid",
						"jid"), new String[] {
						member.getRoomJid(), member.getJid() });
		// An update that matched no row falls back to an insert. A member not yet in the room is
		// therefore added, without changing membersNum.
		if (ret <= 0) {
			RoomMemberTable.insert(db, null, cv);
		}
	}

	/**
	 * Deletes the room row and all its member rows in one transaction. Both deletes commit
	 * together or not at all. The method returns true and posts the event for any non-empty jid,
	 * even if no rows matched.
	 */
	public static final boolean removeRoomAndAllMembers(String roomJid) {
		if (TextUtils.isEmpty(roomJid)) {
			return false;
		}
		SQLiteDatabase db = DatabaseManager.getDatabase();
		db.beginTransaction();
		try {
			ContentValues cv = new ContentValues();
			cv.put("roomJid", roomJid);
			RoomTable.delete(db, String.format("%s=?", "roomJid"),
					new String[] { roomJid });
			cv = new ContentValues();
			cv.put("roomJid", roomJid);
			RoomMemberTable.delete(db,
					String.format("%s=?", "roomJid"), new String[] { roomJid });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		DbUtils.postDbEvent(new RoomEvents.RemoveRoomEvent(roomJid));
		return true;
	}

	/**
	 * Deletes one membership row. Only if a row was deleted does it decrement membersNum by one
	 * and commit. The event is posted only on a real deletion.
	 */
	public static final boolean removeRoomMember(String roomJid,
			String memberJid) {
		if (TextUtils.isEmpty(roomJid) || TextUtils.isEmpty(memberJid)) {
			return false;
		}
		boolean success = false;
		SQLiteDatabase db = DatabaseManager.getDatabase();
		db.beginTransaction();
		try {
			String whereClause = String.format("%s=? AND %s=?", "jid",
					"roomJid");
			// The argument order is member jid then room jid, matching "jid=? AND roomJid=?".
			success = RoomMemberTable.delete(db, whereClause, new String[] {
					memberJid, roomJid }) > 0 ? true
					: false;
			if (success) {
				db.execSQL(String
						.format("UPDATE %s SET %s=%s-1 WHERE %s=?", "Rooms",
								"membersNum", "membersNum",
								"roomJid"), new Object[] { roomJid });
				db.setTransactionSuccessful();
			}
		} finally {
			db.endTransaction();
		}
		if (success) {
			DbUtils.postDbEvent(new RoomEvents.RemoveRoomMemberEvent(roomJid, memberJid));
		}
		return true;
	}

	/**
	 * Deletes several members at once and lowers membersNum by the number actually deleted.
	 * Example: asking for [a, b, c] when only a and c are members deletes 2 rows and subtracts 2.
	 */
	public static final boolean removeRoomMembers(String roomJid,
			ArrayList<String> memberJids) {
		if (TextUtils.isEmpty(roomJid) || memberJids == null
				|| memberJids.isEmpty()) {
			return false;
		}
		SQLiteDatabase db = DatabaseManager.getDatabase();
		db.beginTransaction();
		try {
			// Member jids are joined into the SQL by DbUtils.join; only the room jid is bound.
			String whereClause = String.format("%s IN (%s) AND %s=?",
					"jid", DbUtils.join(",", memberJids),
					"roomJid");
			int deletedNum = RoomMemberTable.delete(db, whereClause,
					new String[] { roomJid });
			if (deletedNum > 0) {
				db.execSQL(String.format("UPDATE %s SET %s=%s-%d WHERE %s=?",
						"Rooms", "membersNum",
						"membersNum", deletedNum, "roomJid"),
						new Object[] { roomJid });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// The event carries the requested jids, not just the ones that were deleted.
		DbUtils.postDbEvent(new RoomEvents.RemoveRoomMembersEvent(roomJid, memberJids));
		return true;
	}

	/**
	 * Deletes one notice matched by room id and notice id. The event is posted only when a row was
	 * removed.
	 */
	public static final boolean removeRoomNotice(String roomId,
			String noticeId) {
		if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(noticeId)) {
			return false;
		}
		boolean success = true;
		SQLiteDatabase db = DatabaseManager.getDatabase();

		long ret = RoomNoticeTable.delete(db, String.format(
				"%s=? AND %s=?", "roomId", "noticeId"),
				new String[] { roomId, noticeId });
		if (ret > 0) {
			DbUtils.postDbEvent(new RoomEvents.RemoveRoomNoticeEvent(roomId, noticeId));
		}
		return success;
	}

	/**
	 * Removes the given jids from the room's stored sub-admin list and rewrites the column.
	 * Example: stored [a, b, c] with input [b, x] writes "a,c"; x is skipped because it was never
	 * stored.
	 */
	public static void removeRoomSubAdmins(String roomJid,
			ArrayList<String> subAdmins) {
		if (TextUtils.isEmpty(roomJid) || subAdmins == null
				|| subAdmins.isEmpty()) {
			return;
		}
        SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        ArrayList<String> roomSubs = new ArrayList<String>();
        try {
            RoomBean room = RoomStorage.queryRoomByJid(db, roomJid);
            if (room == null) {
                return;
            }
            if (room.getSubAdminJidList() != null) {
                roomSubs.addAll(room.getSubAdminJidList());
            }
            HashSet<String> subSet = new HashSet<String>();
            for (String sub : roomSubs) {
                subSet.add(sub);
            }
            for (String sub : subAdmins) {
                // The set holds the list as read from the database. Jids not in it are skipped
                // without touching the list.
                if (!subSet.contains(sub)) {
                    continue;
                }
                // ArrayList.remove(Object) removes only the first equal entry.
                roomSubs.remove(sub);
            }
            ContentValues cv = new ContentValues();
            // An emptied list is written as an empty string.
            cv.put("subAdminJids",
                    roomSubs.isEmpty() ? "" : TextUtils.join(",", roomSubs));
            long ret = RoomTable.update(db, cv,
                    String.format("%s=?", "roomJid"), new String[] { roomJid });
            // No matching room row means a rollback on return, and no event.
            if (ret <= 0) {
                return;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        DbUtils.postDbEvent(new RoomEvents.UpdateRoomSubAdminEvent(roomJid, roomSubs,
                1));
	}

	/**
	 * Replaces every notice of the room with the one given. The delete and the insert share a
	 * transaction, so a failure leaves the old notices in place. Returns false for a null bean or
	 * an empty room id.
	 */
	public static final boolean replaceRoomNotice(
			RoomNoticeBean roomNoticeBean) {
		if (roomNoticeBean == null) {
			return false;
		}
		final String roomId = roomNoticeBean.getRoomId();
		if (TextUtils.isEmpty(roomId)) {
			return false;
		}
		SQLiteDatabase db = DatabaseManager.getDatabase();
		db.beginTransaction();
		try {
			RoomNoticeTable.delete(db,
					String.format("%s=?", "roomId"), new String[] { roomId });
			ContentValues cv = BeanDbUtils.generateContentValues(roomNoticeBean);
			RoomNoticeTable.insert(db, null, cv);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		DbUtils.postDbEvent(new RoomEvents.ReplaceRoomNoticeEvent(roomNoticeBean));
		return true;
	}

	/**
	 * Searches rooms with type >= 0, sorted by compareKey. A room matches when compareKey,
	 * roomName or notes contains the escaped key. It also matches when roomNo equals the escaped
	 * key and isRoomNumberEnableSearch is 1. An empty key returns null.
	 */
	public static final ArrayList<RoomBean> searchRooms(String key) {
		ArrayList<RoomBean> roomsList = null;
		if (TextUtils.isEmpty(key)) {
			return roomsList;
		}
		SQLiteDatabase db = DatabaseManager.getDatabase();
		Cursor cursor = null;
		key = DbUtils.getSqlEscapeString(key);
		// The escaped key is wrapped in % wildcards for the three LIKE clauses, which name '/' as
		// their escape character.
		String likeKey = "%" + key + "%";
		String selection = String.format("%s AND %s>=%d",
						String.format("(%s LIKE ? ESCAPE '/' "
								+ "OR %s LIKE ? ESCAPE '/' "
								+ "OR %s LIKE ? ESCAPE '/' "
								+ "OR ( %s =? "
								+ " AND %s = %d ))",
								"compareKey", "roomName",
								"notes", "roomNo",
								"isRoomNumberEnableSearch", 1), "type",
				0);
		// Arguments follow the placeholders in order: the three LIKE patterns, then the plain key
		// for the roomNo comparison.
		String[] selectionArgs = new String[] { likeKey, likeKey, likeKey, key, };
		String orderBy = "compareKey";
		try {
			cursor = RoomTable.query(db, null, selection, selectionArgs, null,
					null, orderBy);
			roomsList = parseRooms(cursor);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return roomsList;
	}

	/**
	 * Replaces the room's membership with the given list and syncs each member's staff row, all in
	 * one transaction. Existing staff are updated and unknown ones inserted. Rooms.membersNum is
	 * not changed here. A null list returns false; an empty list clears the room's members.
	 */
	public static final boolean updateAllRoomMembers(String roomJid,
			final List<RoomMemberBx> updatedRoomMembers) {
		if (TextUtils.isEmpty(roomJid) || updatedRoomMembers == null) {
			return false;
		}
		SQLiteDatabase db = DatabaseManager.getDatabase();
		db.beginTransaction();
		try {
			// Deleting first means the list fully replaces membership; anyone absent from it is
			// dropped from the room.
			RoomMemberTable.delete(db,
					String.format("%s=?", "roomJid"), new String[] { roomJid });
			List<SmallStaffBean> staffList = new ArrayList<SmallStaffBean>();
			final StringBuffer jidBuffer = new StringBuffer();
			boolean isFirst = true;
			for (RoomMemberBx memberBx : updatedRoomMembers) {
				RoomMemberBean member = memberBx.getMember();
				String nick = member.getNick();
				// Nick keys are computed just as saveRoomMember computes them. An empty nick
				// leaves both keys null.
				String nickCompareKey = TextUtils.isEmpty(nick) ? null
						: SortKey.getSortKeyByName(nick);
				String nickCompareGroupKey = TextUtils
						.isEmpty(nickCompareKey) ? null : SortKey
						.getCompareGroupKey(nickCompareKey);
				// The caller's beans are mutated, so the event posted at the end carries the
				// computed keys.
				member.setNickCompareKey(nickCompareKey);
				member.setNickCompareGroupKey(nickCompareGroupKey);
				ContentValues cv = new ContentValues();
				cv.put("jid", member.getJid());
				cv.put("roomJid", roomJid);
				cv.put("nickName", nick);
				cv.put("nickCompareKey", nickCompareKey);
				cv.put("nickCompareGroupKey", nickCompareGroupKey);
				RoomMemberTable.insert(db, null, cv);

				SmallStaffBean staff = memberBx.getStaff();
				String jid = staff.getJid();
				staffList.add(staff);
				if (isFirst) {
					isFirst = false;
				} else {
					jidBuffer.append(",");
				}
				// Each jid is quoted by DatabaseUtils.sqlEscapeString and the results are
				// comma-joined. Example: jids a and b give "'a','b'".
				jidBuffer.append(DatabaseUtils.sqlEscapeString(jid));
			}
			String jidString = jidBuffer.toString();
			// With no members the staff phase is skipped, but the membership delete still commits.
			if (!TextUtils.isEmpty(jidString)) {
				// The existing staff rows for these jids are looked up once and used below to
				// choose between update and insert.
				HashMap<String, SmallStaffBean> oldStaffMap = ContactStorage.querySmallStaffMap(
						db, jidString);
				// Placeholders 1 to 8 carry the plain fields, 9 is honorLevel and 10 is the WHERE
				// jid. The existing sort keys are left as they are.
				final String updateSql = String
						.format("UPDATE %s SET %s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=? WHERE %s=?",
								"Staffs", "portraitId", "employeeStatus",
								"employeeCode", "version",
								"signature", "companyCode",
								"name", "labelObjectId",
								"honorLevel", "jid");
				// The same update plus compareKey, compareGroupKey and firstChars at 9 to 11.
				// honorLevel moves to 12 and the WHERE jid to 13.
				final String updateAlphabeticSql = String
						.format("UPDATE %s SET %s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=? WHERE %s=?",
								"Staffs", "portraitId", "employeeStatus",
								"employeeCode", "version",
								"signature", "companyCode",
								"name", "labelObjectId",
								"compareKey", "compareGroupKey",
								"firstChars", "honorLevel",
								"jid");
				final String insertSql = String
						.format("INSERT INTO %s (%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)",
								"Staffs", "jid", "name",
								"portraitId", "employeeStatus",
								"signature", "employeeCode",
								"version", "companyCode",
								"labelObjectId",
								"compareKey", "compareGroupKey",
								"firstChars", "honorLevel");
				// Each statement is compiled once and reused for every row in the loop below.
				SQLiteStatement updateStatement = db
						.compileStatement(updateSql);
				SQLiteStatement updateAlphabeticStatement = db
						.compileStatement(updateAlphabeticSql);
				SQLiteStatement insertStatement = db.compileStatement(insertSql);
				try {
				for (SmallStaffBean staff : staffList) {
					SmallStaffBean oldStaff = oldStaffMap.get(staff.getJid());
					String alphabeticKey = null;
					String alphabeticGroupKey = null;
					String firstLetter = null;
					String nickName = null;
					String remark = null;
					// Three cases: an existing staff row without a nick gets its sort keys rebuilt
					// from the name; one with a nick keeps its stored keys; an unknown jid is
					// inserted.
					if (oldStaffMap.containsKey(staff.getJid())) {
						String name = staff.getName();
						nickName = oldStaff.getNick();
						remark = oldStaff.getGroupId();
						// Without a nick the name drives sorting, so the keys and first letters
						// are recomputed from the possibly new name.
						if (TextUtils.isEmpty(nickName)) {
							alphabeticKey = SortKey.getSortKeyByName(name);
							alphabeticGroupKey = SortKey
									.getCompareGroupKey(alphabeticKey);
							firstLetter = ChineseToPinyinTool
									.getFirstCharsFromChinese(name);
							// bindString requires a non-null value, so the sort keys, first
							// letters and jid must not be null. Nullable fields go through
							// bindObjectToProgram, which binds a null as SQL NULL.
							updateAlphabeticStatement.bindString(9,
									alphabeticKey);
							updateAlphabeticStatement.bindString(10,
									alphabeticGroupKey);
							updateAlphabeticStatement.bindString(11,
									firstLetter);
							updateAlphabeticStatement.bindLong(12,
									staff.getHonorLevel());
							updateAlphabeticStatement.bindString(13, staff.getJid());
							DatabaseUtils.bindObjectToProgram(updateAlphabeticStatement,
							1, staff.getPortraitId());
							updateAlphabeticStatement.bindLong(2, staff.getEmployeeStatus());
							DatabaseUtils.bindObjectToProgram(updateAlphabeticStatement, 3, staff.getEmployeeCode());
							updateAlphabeticStatement.bindLong(4, staff.getVersion());
							DatabaseUtils.bindObjectToProgram(updateAlphabeticStatement, 5, staff.getSignature());
							DatabaseUtils.bindObjectToProgram(updateAlphabeticStatement, 6, staff.getCompanyCode());
							DatabaseUtils.bindObjectToProgram(updateAlphabeticStatement, 7, name);
							DatabaseUtils.bindObjectToProgram(updateAlphabeticStatement, 8, staff.getLabelObjectId());
							updateAlphabeticStatement.executeUpdateDelete();
							// Clearing the bindings keeps one row's values from leaking into the
							// next execution of the same statement.
							updateAlphabeticStatement.clearBindings();
						} else {
							updateStatement.bindLong(9, staff.getHonorLevel());
							updateStatement.bindString(10, staff.getJid());
							// These keep the stored keys, so the bean updated after the branch
							// reflects what is actually in the row.
							alphabeticKey = oldStaff.getCompareKey();
							alphabeticGroupKey = oldStaff
									.getCompareGroupKey();
							firstLetter = oldStaff.getFirstChars();
							DatabaseUtils.bindObjectToProgram(updateStatement,
							1, staff.getPortraitId());
							updateStatement.bindLong(2, staff.getEmployeeStatus());
							DatabaseUtils.bindObjectToProgram(updateStatement, 3, staff.getEmployeeCode());
							updateStatement.bindLong(4, staff.getVersion());
							DatabaseUtils.bindObjectToProgram(updateStatement, 5, staff.getSignature());
							DatabaseUtils.bindObjectToProgram(updateStatement, 6, staff.getCompanyCode());
							DatabaseUtils.bindObjectToProgram(updateStatement, 7, name);
							DatabaseUtils.bindObjectToProgram(updateStatement, 8, staff.getLabelObjectId());
							updateStatement.executeUpdateDelete();
							updateStatement.clearBindings();
						}
					} else {
						// An unknown jid is inserted with keys derived from its name; its nick and
						// group id stay null on the bean.
						String name = staff.getName();
						alphabeticKey = SortKey.getSortKeyByName(name);
						alphabeticGroupKey = SortKey
								.getCompareGroupKey(alphabeticKey);
						firstLetter = ChineseToPinyinTool
								.getFirstCharsFromChinese(name);
						insertStatement.bindString(1, staff.getJid());
						DatabaseUtils.bindObjectToProgram(insertStatement, 2, name);
						DatabaseUtils.bindObjectToProgram(insertStatement, 3,
								staff.getPortraitId());
						insertStatement.bindLong(4, staff.getEmployeeStatus());
						DatabaseUtils.bindObjectToProgram(insertStatement, 5, staff.getSignature());
						DatabaseUtils.bindObjectToProgram(insertStatement, 6, staff
								.getEmployeeCode());
						insertStatement.bindLong(7, staff.getVersion());
						DatabaseUtils.bindObjectToProgram(insertStatement, 8, staff.getCompanyCode());
						DatabaseUtils.bindObjectToProgram(insertStatement, 9, staff.getLabelObjectId());
						insertStatement
								.bindString(10, alphabeticKey);
						insertStatement
								.bindString(11, alphabeticGroupKey);
						insertStatement
								.bindString(12, firstLetter);
						insertStatement
								.bindLong(13, staff.getHonorLevel());
						insertStatement.executeInsert();
						insertStatement.clearBindings();
					}
					// The staff bean is brought in line with the stored row: the nick and group id
					// come from the old staff entry, and the keys are those stored or computed
					// above.
					staff.setNick(nickName);
					staff.setGroupId(remark);
					staff.setCompareKey(alphabeticKey);
					staff.setCompareGroupKey(alphabeticGroupKey);
					staff.setFirstChars(firstLetter);
				}
				} finally {
					// Closed in finally so the compiled statements are released even if a bind or
					// execute throws.
					updateStatement.close();
					updateAlphabeticStatement.close();
					insertStatement.close();
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		DbUtils.postDbEvent(new RoomEvents.UpdateAllRoomMembersEvent(roomJid,
				updatedRoomMembers));
		return true;
	}

	/**
	 * Resets the nick columns of every member in the room, then writes each given nick back
	 * through saveRoomMember. Members missing from the list end up with empty nicks. A given
	 * member who is not yet in the room gets inserted.
	 */
	public static final boolean updateAllRoomNick(String roomJid,
			ArrayList<RoomMemberBean> updatedRoomNicks) {
		if (TextUtils.isEmpty(roomJid) || updatedRoomNicks == null) {
			return false;
		}
		SQLiteDatabase db = DatabaseManager.getDatabase();
		db.beginTransaction();
		try {
			ContentValues cv = new ContentValues();
			// Cleared to empty strings rather than NULL; a row later saved through saveRoomMember
			// with an empty nick gets NULL keys instead.
			cv.put("nickName", "");
			cv.put("nickCompareKey", "");
			cv.put("nickCompareGroupKey", "");
			RoomMemberTable.update(db, cv, String.format("%s=?", "roomJid"),
					new String[] { roomJid });
			for (RoomMemberBean updatedNick : updatedRoomNicks) {
				saveRoomMember(db, roomJid, updatedNick);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		DbUtils.postDbEvent(new RoomEvents.UpdateAllRoomNickEvent(roomJid,
				updatedRoomNicks));
		return true;
	}

	/**
	 * Replaces the entire notice table, across all rooms, in one transaction. A null or empty list
	 * leaves it empty. The event is posted in every case that does not throw, with the list as
	 * given.
	 */
	public static final void updateAllRoomNotices(List<RoomNoticeBean> roomNoticeBeans) {
		SQLiteDatabase db = DatabaseManager.getDatabase();
		db.beginTransaction();
		try {
			RoomNoticeTable.delete(db, null, null);
			if (roomNoticeBeans != null && !roomNoticeBeans.isEmpty()) {
				for (RoomNoticeBean roomNoticeBean : roomNoticeBeans) {
					RoomNoticeTable.insert(db, null,
							BeanDbUtils.generateContentValues(roomNoticeBean));
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		DbUtils.postDbEvent(new RoomEvents.UpdateAllRoomNoticesEvent(
				roomNoticeBeans));
	}

	/**
	 * Sets the room's atAllDisable flag as 1 or 0. Returns false, with no event, when the jid is
	 * empty or no room row matched.
	 */
	public static final boolean updateAtAllDisable(String roomJid,
			boolean atAllDisable) {
		if (TextUtils.isEmpty(roomJid)) {
			return false;
		}
		SQLiteDatabase db = DatabaseManager.getDatabase();
		ContentValues cv = new ContentValues();
		cv.put("atAllDisable", atAllDisable ? 1 : 0);
		long ret = RoomTable.update(db, cv,
				String.format("%s=?", "roomJid"), new String[] { roomJid });
		if (ret <= 0) {
			return false;
		}
		DbUtils.postDbEvent(new RoomEvents.UpdateAtAllDisableEvent(roomJid, atAllDisable));
		return true;
	}

	/**
	 * Sets the chatDisable flag as 1 or 0. It follows the same update-then-event pattern as
	 * updateAtAllDisable.
	 */
	public static final boolean updateChatDisable(String roomJid,
			boolean chatDisable) {
		if (TextUtils.isEmpty(roomJid)) {
			return false;
		}
		SQLiteDatabase db = DatabaseManager.getDatabase();
		ContentValues cv = new ContentValues();
		cv.put("chatDisable", chatDisable ? 1 : 0);
		long ret = RoomTable.update(db, cv,
				String.format("%s=?", "roomJid"), new String[] { roomJid });
		if (ret <= 0) {
			return false;
		}
		DbUtils.postDbEvent(new RoomEvents.UpdateChatDisableEvent(roomJid, chatDisable));
		return true;
	}

	/**
	 * Sets copyForwardEnable as 1 or 0. The same flag is read back by parseRooms into
	 * copyForwardEnable.
	 */
	public static final boolean updateCopyForwardEnable(String roomJid,
			boolean enable) {
		if (TextUtils.isEmpty(roomJid)) {
			return false;
		}
		SQLiteDatabase db = DatabaseManager.getDatabase();
		ContentValues cv = new ContentValues();
		cv.put("copyForwardEnable", enable ? 1 : 0);
		long ret = RoomTable.update(db, cv,
				String.format("%s=?", "roomJid"), new String[] { roomJid });
		if (ret <= 0) {
			return false;
		}
		DbUtils.postDbEvent(new RoomEvents.UpdateCopyForwardEnableEvent(
				roomJid, enable));
		return true;
	}

	/**
	 * Updates through db.update on the Rooms table directly rather than RoomTable, and returns
	 * nothing. The event is posted only when a row changed.
	 */
	public static void updateGroupCardEnable(String roomJid, boolean enable) {
		if (TextUtils.isEmpty(roomJid)) {
			return;
		}
		SQLiteDatabase db = DatabaseManager.getDatabase();
		ContentValues cv = new ContentValues();
		cv.put("groupCardEnable", enable ? 1 : 0);
		String whereClause = String.format("%s=?", "roomJid");
		long ret = db.update("Rooms", cv, whereClause, new String[] { roomJid });
		if (ret > 0) {
			DbUtils.postDbEvent(new RoomEvents.UpdateGroupCardEnableEvent(roomJid, enable));
		}
	}

	/**
	 * Sets openWatermark as 1 or 0. Returns false with no event when nothing matched.
	 */
	public static final boolean updateOpenWatermark(String roomJid,
			boolean openWatermark) {
		if (TextUtils.isEmpty(roomJid)) {
			return false;
		}
		SQLiteDatabase db = DatabaseManager.getDatabase();
		ContentValues cv = new ContentValues();
		cv.put("openWatermark", openWatermark ? 1 : 0);
		long ret = RoomTable.update(db, cv,
				String.format("%s=?", "roomJid"), new String[] { roomJid });
		if (ret <= 0) {
			return false;
		}
		DbUtils.postDbEvent(new RoomEvents.UpdateOpenWatermarkEvent(roomJid, openWatermark));
		return true;
	}

	/**
	 * A null adminJid is stored as SQL NULL, because ContentValues keeps the null value.
	 */
	public static boolean updateRoomAdmin(String roomJid, String adminJid) {
		if (TextUtils.isEmpty(roomJid)) {
			return false;
		}
		SQLiteDatabase db = DatabaseManager.getDatabase();
		ContentValues cv = new ContentValues();
		cv.put("adminJid", adminJid);
		long ret = RoomTable.update(db, cv,
				String.format("%s=?", "roomJid"), new String[] { roomJid });
		if (ret <= 0) {
			return false;
		}
		DbUtils.postDbEvent(new RoomEvents.UpdateRoomAdminEvent(roomJid, adminJid));
		return true;
	}

	/**
	 * roomLevel and maxUsers are written in one update, so they change together.
	 */
	public static boolean updateRoomLevel(String roomJid, int roomLevel, int maxUserNum) {
		if (TextUtils.isEmpty(roomJid)) {
			return false;
		}
		SQLiteDatabase db = DatabaseManager.getDatabase();
		ContentValues cv = new ContentValues();
		cv.put("roomLevel", roomLevel);
		cv.put("maxUsers", maxUserNum);
		long ret = RoomTable.update(db, cv,
				String.format("%s=?", "roomJid"), new String[] { roomJid });
		if (ret <= 0) {
			return false;
		}
		DbUtils.postDbEvent(new RoomEvents.UpdateRoomLevelEvent(roomJid, roomLevel, maxUserNum));
		return true;
	}

	/**
	 * Writes the member's room nick and rebuilds its two compare keys; an empty nick clears both
	 * keys to null. The event is posted whether or not a row matched, and the return value reports
	 * the match.
	 */
	public static final boolean updateRoomMemberNick(String roomJid,
			String memberJid, String nick) {
		if (TextUtils.isEmpty(roomJid) || TextUtils.isEmpty(memberJid)) {
			return false;
		}
		boolean success = false;
		SQLiteDatabase db = DatabaseManager.getDatabase();
		String nickCompareKey = TextUtils.isEmpty(nick) ? null : SortKey
				.getSortKeyByName(nick);
		String nickCompareGroupKey = TextUtils.isEmpty(nickCompareKey) ? null
				: SortKey.getCompareGroupKey(nickCompareKey);
		ContentValues cv = new ContentValues();
		cv.put("nickName", nick);
		cv.put("nickCompareKey", nickCompareKey);
		cv.put("nickCompareGroupKey", nickCompareGroupKey);
		long ret = RoomMemberTable.update(db, cv,
				String.format("%s=? AND %s=?", "roomJid",
						"jid"), new String[] {roomJid, memberJid });
		success = ret > 0 ? true : false;
		RoomMemberBean roomNick = new RoomMemberBean();
		roomNick.setRoomJid(roomJid);
		roomNick.setJid(memberJid);
		roomNick.setNick(nick);
		roomNick.setNickCompareKey(nickCompareKey);
		roomNick.setNickCompareGroupKey(nickCompareGroupKey);
		DbUtils.postDbEvent(new RoomEvents.UpdateRoomMemberNickEvent(roomNick));
		return success;
	}

	/**
	 * Writes the room's notes and rebuilds compareKey and compareGroupKey from the notes. When the
	 * notes are empty, the keys are rebuilt from the room name instead. Example: clearing the
	 * notes on a room sorts it by its name again.
	 */
	public static boolean updateRoomNotes(String roomJid, String roomNotes) {
		if (TextUtils.isEmpty(roomJid)) {
			return false;
		}
		SQLiteDatabase db = DatabaseManager.getDatabase();
		db.beginTransaction();
		try {
			RoomBean room = queryRoomByJid(db, roomJid);
			// A missing room returns before setTransactionSuccessful, so endTransaction rolls back
			// and no event fires.
			if (room == null) {
				return false;
			}
			ContentValues cv = new ContentValues();
			cv.put("notes", roomNotes);
			String compareString = TextUtils.isEmpty(roomNotes) ? room.getRoomName() : roomNotes;
			String compareKey = SortKey.getSortKeyByName(compareString);
			String compareGroupKey = SortKey.getCompareGroupKey(compareKey);
			cv.put("compareKey", compareKey);
			cv.put("compareGroupKey", compareGroupKey);
			long ret = RoomTable.update(db, cv,
					String.format("%s=?", "roomJid"), new String[] { roomJid });
			if (ret <= 0) {
				return false;
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		DbUtils.postDbEvent(new RoomEvents.UpdateRoomNotesEvent(roomJid, roomNotes));
		return true;
	}

	/**
	 * Sets one notice's readStatus as 1 or 0. The event is posted only when a row was updated.
	 */
	public static final boolean updateRoomNoticeReadStatus(String roomId,
			String noticeId, boolean readStatus) {
		if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(noticeId)) {
			return false;
		}
		boolean success = true;
		SQLiteDatabase db = DatabaseManager.getDatabase();
		ContentValues cv = new ContentValues();
		cv.put("readStatus", readStatus ? 1 : 0);
		long ret = RoomNoticeTable.update(db, cv, String.format(
				"%s=? AND %s=?", "roomId", "noticeId"),
				new String[] { roomId, noticeId });
		if (ret > 0) {
			DbUtils.postDbEvent(new RoomEvents.UpdateRoomNoticeReadStatusEvent(roomId,
					noticeId, readStatus));
		}
		return success;
	}

	/**
	 * Sets the flag that searchRooms checks before matching on roomNo.
	 */
	public static final boolean updateRoomNumberEnableSearch(String roomJid,
			boolean isRoomNumberEnableSearch) {
		if (TextUtils.isEmpty(roomJid)) {
			return false;
		}
		SQLiteDatabase db = DatabaseManager.getDatabase();
		ContentValues cv = new ContentValues();
		cv.put("isRoomNumberEnableSearch", isRoomNumberEnableSearch ? 1 : 0);
		long ret = RoomTable.update(db, cv,
				String.format("%s=?", "roomJid"), new String[] { roomJid });
		if (ret <= 0) {
			return false;
		}
		DbUtils.postDbEvent(new RoomEvents.UpdateRoomNumberEnableSearchEvent(roomJid, isRoomNumberEnableSearch));
		return true;
	}

	/**
	 * Updates only the portrait. The shared portrait-or-subject event gets null for the subject.
	 */
	public static final boolean updateRoomPortrait(String roomJid,
			String portraitId) {
		if (TextUtils.isEmpty(roomJid)) {
			return false;
		}
		SQLiteDatabase db = DatabaseManager.getDatabase();
		ContentValues cv = new ContentValues();
		cv.put("roomPortraitId", portraitId);
		long ret = RoomTable.update(db, cv,
				String.format("%s=?", "roomJid"), new String[] { roomJid });
		if (ret <= 0) {
			return false;
		}
		DbUtils.postDbEvent(new RoomEvents.UpdateRoomPortraitOrSubjectEvent(roomJid, portraitId,
				null));
		return true;
	}

	/**
	 * Updates the portrait, and the room name when the subject is non-empty. compareKey and
	 * compareGroupKey are not touched here, unlike in updateRoomSubject.
	 */
	public static final boolean updateRoomPortraitAndSubject(String roomJid,
			String portraitId, String subject) {
		if (TextUtils.isEmpty(roomJid)) {
			return false;
		}
		SQLiteDatabase db = DatabaseManager.getDatabase();
		ContentValues cv = new ContentValues();
		cv.put("roomPortraitId", portraitId);
		if (!TextUtils.isEmpty(subject)) {
			cv.put("roomName", subject);
		}
		long ret = RoomTable.update(db, cv,
				String.format("%s=?", "roomJid"), new String[] { roomJid });
		if (ret <= 0) {
			return false;
		}
		DbUtils.postDbEvent(new RoomEvents.UpdateRoomPortraitOrSubjectEvent(roomJid, portraitId,
				subject));
		return true;
	}

	/**
	 * qrEnable is put as a Boolean, which Android binds as 1 or 0; parseRooms compares the stored
	 * value with 1.
	 */
	public static boolean updateRoomQrEnable(String roomJid, boolean qrEnable) {
		if (TextUtils.isEmpty(roomJid)) {
			return false;
		}
		SQLiteDatabase db = DatabaseManager.getDatabase();
		ContentValues cv = new ContentValues();
		cv.put("qrEnable", qrEnable);
		long ret = RoomTable.update(db, cv,
				String.format("%s=?", "roomJid"), new String[] { roomJid });
		if (ret <= 0) {
			return false;
		}
		DbUtils.postDbEvent(new RoomEvents.UpdateRoomQrEnableEvent(roomJid, qrEnable));
		return true;
	}

	/**
	 * Renames the room. The compare keys follow the new name only when the room has no notes,
	 * because notes take priority for sorting, as in updateRoomNotes.
	 */
	public static boolean updateRoomSubject(String roomJid, String subject) {
		if (TextUtils.isEmpty(roomJid)) {
			return false;
		}
		SQLiteDatabase db = DatabaseManager.getDatabase();
		db.beginTransaction();
		try {
			RoomBean room = queryRoomByJid(db, roomJid);
			// A missing room rolls back on return, and the method reports false without an event.
			if (room == null) {
				return false;
			}
			ContentValues cv = new ContentValues();
			cv.put("roomName", subject);
			if (TextUtils.isEmpty(room.getRoomNotes())) {
				String compareKey = SortKey.getSortKeyByName(subject);
				cv.put("compareKey", compareKey);
				String compareGroupKey = SortKey
						.getCompareGroupKey(compareKey);
				cv.put("compareGroupKey",
						compareGroupKey);
			}

			long ret = RoomTable.update(db, cv,
					String.format("%s=?", "roomJid"), new String[] { roomJid });
			if (ret <= 0) {
				return false;
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		DbUtils.postDbEvent(new RoomEvents.UpdateRoomPortraitOrSubjectEvent(roomJid, null, subject));
		return true;
	}

	/**
	 * Writes the raw type value that getAllAvailableRooms, getRosterRooms and searchRooms filter
	 * on.
	 */
	public static boolean updateRoomType(String roomJid, int type) {
		if (TextUtils.isEmpty(roomJid)) {
			return false;
		}
		SQLiteDatabase db = DatabaseManager.getDatabase();
		ContentValues cv = new ContentValues();
		cv.put("type", type);
		long ret = RoomTable.update(db, cv,
				String.format("%s=?", "roomJid"), new String[] { roomJid });
		if (ret <= 0) {
			return false;
		}
		DbUtils.postDbEvent(new RoomEvents.UpdateRoomTypeEvent(roomJid, type));
		return true;
	}

	/**
	 * validateEnable is put as a Boolean, which is stored as 1 or 0, just like qrEnable.
	 */
	public static boolean updateRoomValidateEnable(String roomJid,
			boolean validateEnable) {
		if (TextUtils.isEmpty(roomJid)) {
			return false;
		}
		SQLiteDatabase db = DatabaseManager.getDatabase();
		ContentValues cv = new ContentValues();
		cv.put("validateEnable", validateEnable);
		long ret = RoomTable.update(db, cv,
				String.format("%s=?", "roomJid"), new String[] { roomJid });
		if (ret <= 0) {
			return false;
		}
		DbUtils.postDbEvent(new RoomEvents.UpdateRoomValidateEnableEvent(roomJid, validateEnable));
		return true;
	}

	/**
	 * Like getRoomMembers(String) but leaves out the given jids. Example: excluding [a, b] builds
	 * "A.jid NOT IN (?,?) AND A.jid=B.jid AND B.roomJid=?" with arguments [a, b, roomJid].
	 */
	public static final ArrayList<RoomMemberBx> getRoomMembers(String roomJid,
			ArrayList<String> exceptJids) {
		SQLiteDatabase db = DatabaseManager.getDatabase();
		String memberSelection = "";
		if (exceptJids != null && !exceptJids.isEmpty()) {
			memberSelection = String.format("A.%s NOT IN (%s) AND", "jid",
					TextUtils.join(",", Collections.nCopies(exceptJids.size(), "?")));
		}
		// Arguments follow the placeholders: one per excluded jid first when present, then
		// roomJid.
		String[] memberSelectionArgs = new String[] { roomJid };
		if (exceptJids != null && !exceptJids.isEmpty()) {
			memberSelectionArgs = new String[exceptJids.size() + 1];
			for (int i = 0; i < exceptJids.size(); i++) {
				memberSelectionArgs[i] = exceptJids.get(i);
			}
			memberSelectionArgs[exceptJids.size()] = roomJid;
		}
		// memberSelection is either empty or ends with AND, so it slots directly before the join
		// condition.
		String sql = String
				.format("SELECT A.*,B.%s,B.%s,B.%s,B.%s FROM %s A , %s B "
						+ "WHERE %s A.%s=B.%s AND B.%s=?", "roomJid",
						"nickName", "nickCompareKey",
						"nickCompareGroupKey",
						"Staffs", "RoomMembers",
						memberSelection, "jid",
						"jid", "roomJid");
		ArrayList<RoomMemberBx> memberList = null;
		Cursor cursor = null;
		try {
			cursor = DbUtils.rawQuery(db, sql, memberSelectionArgs);
			memberList = parseRoomMembers(cursor);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return memberList;
	}

	/**
	 * Overload that sets isInnerGroup as 1 or 0 together with companyCode, and posts the
	 * group-type event rather than the room-type one.
	 */
	public static final boolean updateRoomType(String roomJid,
			boolean isInnerGroup, String companyCode) {
		if (TextUtils.isEmpty(roomJid)) {
			return false;
		}
		SQLiteDatabase db = DatabaseManager.getDatabase();
		ContentValues cv = new ContentValues();
		cv.put("isInnerGroup", isInnerGroup ? 1 : 0);
		cv.put("companyCode", companyCode);
		long ret = RoomTable.update(db, cv,
				String.format("%s=?", "roomJid"), new String[] { roomJid });
		if (ret <= 0) {
			return false;
		}
		DbUtils.postDbEvent(new RoomEvents.UpdateRoomGroupTypeEvent(roomJid, isInnerGroup,
				companyCode));
		return true;
	}
}
