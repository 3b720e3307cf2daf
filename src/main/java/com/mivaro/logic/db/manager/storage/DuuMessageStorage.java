/*
 * Stores and reads message sessions in SQLite, together with the member, file, picture, button and
 * @-reply rows keyed by the same sessionId. A write either inserts a new session and all of its
 * child rows, or merges an incoming session into the stored row found by sessionId. Reads rebuild
 * DuuMessageBx objects by parsing session rows first and then loading members, files and buttons
 * for each session. Most methods get the shared database from DatabaseManager. Many run their work
 * in a transaction and post a DuuEvents event through DbUtils once the change is done.
 */
package com.mivaro.logic.db.manager.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mivaro.imengine.model.DuuAtReplyBean;
import com.mivaro.imengine.model.DuuButtonBean;
import com.mivaro.imengine.model.DuuFileBean;
import com.mivaro.imengine.model.DuuMemberBean;
import com.mivaro.imengine.model.DuuSessionBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.DuuMessageBx;
import com.mivaro.logic.db.manager.DatabaseManager;
import com.mivaro.logic.db.manager.DbUtils;
import com.mivaro.logic.db.table.DuuAtReplyTable;
import com.mivaro.logic.db.table.DuuButtonTable;
import com.mivaro.logic.db.table.DuuFileTable;
import com.mivaro.logic.db.table.DuuMemberTable;
import com.mivaro.logic.db.table.DuuSessionTable;
import com.mivaro.logic.db.table.ServiceTable;
import com.mivaro.logic.db.table.StaffTable;
import com.mivaro.logic.events.DuuEvents;
import com.mivaro.logic.util.SequenceRegion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Duu消息存储类
 */
public class DuuMessageStorage {

	/**
	 * 保存 DuuMessageBx
	 * 
	 * @param db
	 * @param duuMessageBx
	 * @return DuuMessageBx
	 */
	public static DuuMessageBx insertMessage(SQLiteDatabase db, DuuMessageBx duuMessageBx) {
		// Writes the session row and then each non-empty child list, with no lookup for rows that
		// already exist. Callers send a message here only after finding no stored session with its
		// sessionId. Existing sessions go to mergeMessage instead.
		DuuSessionBean sessionBean = duuMessageBx.getSession();
		DuuSessionTable.insert(db, null, BeanDbUtils.generateContentValues(sessionBean));
		ArrayList<DuuMemberBean> memberBeans = duuMessageBx.getMembers();
		if (memberBeans != null && !memberBeans.isEmpty()) {
			for (DuuMemberBean memberBean : memberBeans) {
				DuuMemberTable.insert(db, null, BeanDbUtils.generateContentValues(memberBean));
			}
		}
		ArrayList<DuuFileBean> fileBeans = duuMessageBx.getFiles();
		if (fileBeans != null && !fileBeans.isEmpty()) {
			for (DuuFileBean fileBean : fileBeans) {
				DuuFileTable.insert(db, null, BeanDbUtils.generateContentValues(fileBean));
			}
		}
		// Pictures share DuuFileTable with files. buildMessages later tells them apart using the
		// session's pictureCount and fileCount and the file type.
		ArrayList<DuuFileBean> pictureBeans = duuMessageBx.getPictures();
		if (pictureBeans != null && !pictureBeans.isEmpty()) {
			for (DuuFileBean pictureBean : pictureBeans) {
				DuuFileTable.insert(db, null, BeanDbUtils.generateContentValues(pictureBean));
			}
		}
		ArrayList<DuuButtonBean> buttonBeans = duuMessageBx.getButtons();
		if (buttonBeans != null && !buttonBeans.isEmpty()) {
			for (DuuButtonBean buttonBean : buttonBeans) {
				DuuButtonTable.insert(db, null, BeanDbUtils.generateContentValues(buttonBean));
			}
		}
		// Returns the same object it received, so insert and merge can both feed one result path.
		return duuMessageBx;
	}

	/**
	 * 添加或者更新duumessage
	 * 
	 * @param duuMessageBx
	 *            消息本体
	 * @return DuuMessageBx
	 */
	public static final DuuMessageBx addOrUpdateDuuMessage(DuuMessageBx duuMessageBx) {
		// A null message gets a null result and posts no event.
		if (duuMessageBx == null) {
			return null;
		}
		SQLiteDatabase db = DatabaseManager.getDatabase();
		DuuMessageBx resultMessage;
		// The lookup and all the inserts or updates share one transaction. If any of them throws,
		// setTransactionSuccessful is skipped and endTransaction rolls everything back.
		db.beginTransaction();
		try {
			resultMessage = insertOrUpdateMessage(db, duuMessageBx);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// The event is posted only after the transaction has ended, so listeners that read the
		// database see the committed rows.
		if (resultMessage != null) {
			DuuEvents.AddOrUpdateDuuMessageEvent event = new DuuEvents.AddOrUpdateDuuMessageEvent(resultMessage);
			DbUtils.postDbEvent(event);
		}
		return resultMessage;
	}

	/**
	 * 批量添加或者更新duu messages
	 * 
	 * @param duuMessages
	 * @return void
	 */
	public static final void addOrUpdateDuuMessages(List<DuuMessageBx> duuMessages) {
		// A null or empty list returns at once without posting an event.
		if (duuMessages == null || duuMessages.isEmpty()) {
			return;
		}
		ArrayList<DuuMessageBx> resultMessages = new ArrayList<DuuMessageBx>();
		SQLiteDatabase db = DatabaseManager.getDatabase();
		db.beginTransaction();
		Cursor cursor = null;
		try {
			// Builds a quoted, comma-separated sessionId list so one IN query fetches every stored
			// session in the batch. Each single quote inside an ID is doubled, so a'b becomes
			// 'a''b'.
			StringBuilder sessionIdBuilder = new StringBuilder();
			boolean first = true;
			for (DuuMessageBx duuMessageBx : duuMessages) {
				if (first) {
					first = false;
				} else {
					sessionIdBuilder.append(",");
				}
				sessionIdBuilder.append(String.format("'%s'", String.valueOf(duuMessageBx.getSession().getSessionId()).replace("'", "''")));
			}
			// Lookups go through sessionMap, keyed by sessionId. The map is filled once before the
			// loop, so a row inserted by an earlier item in this batch is not seen by a later item
			// with the same sessionId.
			cursor = DuuSessionTable.query(db, null, String.format("%s IN (%s)", "sessionId", sessionIdBuilder.toString()), null,
					null, null, null);
			HashMap<String, DuuSessionBean> sessionMap = new HashMap<String, DuuSessionBean>();
			ArrayList<DuuSessionBean> sessionBeans = parseSessions(cursor);
			if (sessionBeans != null) {
				for (DuuSessionBean sessionBean : sessionBeans) {
					sessionMap.put(sessionBean.getSessionId(), sessionBean);
				}
			}
			for (DuuMessageBx duuMessageBx : duuMessages) {
				DuuSessionBean sessionBean = sessionMap.get(duuMessageBx.getSession().getSessionId());
				// A session missing from the map is inserted with all its children. A session
				// found in the map is merged, with the stored bean as the local side.
				if (sessionBean == null) {
					resultMessages.add(insertMessage(db, duuMessageBx));
				} else {
					resultMessages.add(mergeMessage(db, duuMessageBx, sessionBean));
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
		}
		// One batch event carrying every result is posted after the transaction, even if some
		// items were merges that changed nothing.
		DuuEvents.AddOrUpdateDuuMessagesEvent event = new DuuEvents.AddOrUpdateDuuMessagesEvent(resultMessages);
		DbUtils.postDbEvent(event);
	}

	/**
	 * Inserts every @-reply row inside one transaction, so a failure partway through stores none
	 * of them.
	 */
	public static void addUnhandledDuuAtReplies(ArrayList<DuuAtReplyBean> atReplies) {
		if (atReplies == null || atReplies.isEmpty()) {
			return;
		}
		SQLiteDatabase db = DatabaseManager.getDatabase();
		db.beginTransaction();
		try {
			for (DuuAtReplyBean atReplyBean : atReplies) {
				DuuAtReplyTable.insert(db, null, BeanDbUtils.generateContentValues(atReplyBean));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Inserts a single @-reply row without its own transaction and without posting an event.
	 */
	public static void addUnhandledDuuAtReply(DuuAtReplyBean atReplyBean) {
		if (atReplyBean == null) {
			return;
		}
		SQLiteDatabase db = DatabaseManager.getDatabase();
		DuuAtReplyTable.insert(db, null, BeanDbUtils.generateContentValues(atReplyBean));
	}

	/**
	 * 插入或者更新消息
	 * 
	 * @param db
	 * @param duuMessageBx
	 * @return DuuMessageBx
	 */
	public static DuuMessageBx insertOrUpdateMessage(SQLiteDatabase db, DuuMessageBx duuMessageBx) {
		// Has no transaction of its own and expects the caller's. addOrUpdateDuuMessage supplies
		// one.
		if (duuMessageBx == null) {
			return null;
		}
		Cursor cursor = null;
		try {
			// Looks up the stored session by sessionId with a bound argument. An empty result
			// sends the message to insertMessage. Otherwise the first stored row becomes the local
			// side of mergeMessage.
			cursor = DuuSessionTable.query(db, null, String.format("%s=?", "sessionId"),
					new String[] { String.valueOf(duuMessageBx.getSession().getSessionId()) }, null, null, null);
			ArrayList<DuuSessionBean> sessionBeans = parseSessions(cursor);
			if (sessionBeans == null || sessionBeans.isEmpty()) {
				return insertMessage(db, duuMessageBx);
			}
			return mergeMessage(db, duuMessageBx, sessionBeans.get(0));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 获取buttons
	 * 
	 * @param db
	 * @param sessionId
	 * @return ArrayList<DuuButtonBean>
	 */
	public static final ArrayList<DuuButtonBean> getButtonsBySessionId(SQLiteDatabase db, String sessionId) {
		// Returns null, not an empty list, both for an empty sessionId and when no button rows
		// match.
		if (TextUtils.isEmpty(sessionId)) {
			return null;
		}
		ArrayList<DuuButtonBean> buttonBeans = null;
		Cursor cursor = null;
		try {
			cursor = DuuButtonTable.query(db, null, String.format("%s=?", "sessionId"), new String[] { sessionId }, null, null, null);
			// The sessionId on each button is set from the argument, not read from the row. Only
			// name, pressName and value are read back.
			if (cursor != null && cursor.getCount() > 0) {
				int textIndex = cursor.getColumnIndex("name");
				int pressTextIndex = cursor.getColumnIndex("pressName");
				int valueIndex = cursor.getColumnIndex("value");
				buttonBeans = new ArrayList<DuuButtonBean>();
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					DuuButtonBean buttonBean = new DuuButtonBean();
					buttonBean.setSessionId(sessionId);
					buttonBean.setName(cursor.getString(textIndex));
					buttonBean.setPressName(cursor.getString(pressTextIndex));
					buttonBean.setValue(cursor.getInt(valueIndex));
					buttonBeans.add(buttonBean);
					cursor.moveToNext();
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return buttonBeans;
	}

	/**
	 * 已读消息
	 * 
	 * @param sessionId
	 * @param jid
	 * @param confirmTime
	 * @param myself
	 * @return void
	 */
	public static final void confirmDuuMessage(String sessionId, String jid, long confirmTime, boolean myself) {
		// Ignores a call with an empty sessionId or jid, or a negative confirmTime.
		if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(jid) || confirmTime < 0) {
			return;
		}
		SQLiteDatabase db = DatabaseManager.getDatabase();
		db.beginTransaction();
		try {
			// When the confirm comes from the current user, the session row is also marked
			// confirm=1. The member row for jid is marked confirmed in both cases.
			if (myself) {
				ContentValues confirmValue = new ContentValues();
				confirmValue.put("confirm", 1);
				DuuSessionTable.update(db, confirmValue, String.format("%s=?", "sessionId"), new String[] { sessionId });
			}
			ContentValues confirmValue = new ContentValues();
			confirmValue.put("confirm", 1);
			confirmValue.put("confirmTime", confirmTime);
			// The member update is keyed by both sessionId and jid, so only that one participant's
			// row changes.
			DuuMemberTable.update(db, confirmValue, String.format("%s=? AND %s=?", "sessionId", "jid"), new String[] { sessionId, jid });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// Posted even when no member row matched the update.
		DuuEvents.ConfirmDuuMessageEvent event = new DuuEvents.ConfirmDuuMessageEvent(sessionId, myself, jid, confirmTime);
		DbUtils.postDbEvent(event);
	}

	/**
	 * 查询file
	 * 
	 * @param db
	 * @param sessionId
	 * @return ArrayList<DuuFileBean>
	 */
	public static final ArrayList<DuuFileBean> getFilesBySessionId(SQLiteDatabase db, String sessionId) {
		// Returns null for an empty sessionId or when no rows match. Picture rows are returned
		// here as well, because pictures and files share the table.
		if (TextUtils.isEmpty(sessionId)) {
			return null;
		}
		ArrayList<DuuFileBean> fileBeans = null;
		Cursor cursor = null;
		try {
			cursor = DuuFileTable.query(db, null, String.format("%s=?", "sessionId"), new String[] { sessionId }, null, null, null);
			// Reads the file ID from the "Id" column, name, size and localPath, and reads type as
			// an int. buildMessages uses the type to split pictures from files.
			if (cursor != null && cursor.getCount() > 0) {
				int nameIndex = cursor.getColumnIndex("name");
				int idIndex = cursor.getColumnIndex("Id");
				int sizeIndex = cursor.getColumnIndex("size");
				int typeIndex = cursor.getColumnIndex("type");
				int localPathIndex = cursor.getColumnIndex("localPath");
				fileBeans = new ArrayList<DuuFileBean>();
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					DuuFileBean fileBean = new DuuFileBean();
					fileBean.setSessionId(sessionId);
					fileBean.setName(cursor.getString(nameIndex));
					fileBean.setId(cursor.getString(idIndex));
					fileBean.setSize(cursor.getLong(sizeIndex));
					fileBean.setType(cursor.getInt(typeIndex));
					fileBean.setLocalPath(cursor.getString(localPathIndex));
					fileBeans.add(fileBean);
					cursor.moveToNext();
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return fileBeans;
	}

	/**
	 * 查询members
	 * 
	 * @param db
	 * @param sessionBeans
	 * @return HashMap<String, ArrayList<DuuMemberBean>>
	 */
	public static final HashMap<String, ArrayList<DuuMemberBean>> getMembersBySessions(SQLiteDatabase db, ArrayList<DuuSessionBean> sessionBeans) {
		// Always returns a map, never null. A session with no member rows has no key, so a lookup
		// for it yields null.
		HashMap<String, ArrayList<DuuMemberBean>> memberMaps = new HashMap<String, ArrayList<DuuMemberBean>>();
		if (sessionBeans == null || sessionBeans.isEmpty()) {
			return memberMaps;
		}
		StringBuilder sessionIdBuilder = new StringBuilder();
		boolean first = true;
		for (DuuSessionBean sessionBean : sessionBeans) {
			if (first) {
				first = false;
			} else {
				sessionIdBuilder.append(",");
			}
			// Quotes and escapes each sessionId the same way as addOrUpdateDuuMessages, so one IN
			// query loads the members of all the given sessions.
			sessionIdBuilder.append(String.format("'%s'", String.valueOf(sessionBean.getSessionId()).replace("'", "''")));
		}
		Cursor cursor = null;
		try {
			cursor = DuuMemberTable.query(db, null,
					String.format("%s IN (%s)", "sessionId", sessionIdBuilder.toString()), null, null, null, null);
			if (cursor != null) {
				int jidIndex = cursor.getColumnIndex("jid");
				int sessionIdIndex = cursor.getColumnIndex("sessionId");
				int confirmIndex = cursor.getColumnIndex("confirm");
				int confirmTimeIndex = cursor.getColumnIndex("confirmTime");
				int nickIndex = cursor.getColumnIndex("nickName");
				int createTimeIndex = cursor.getColumnIndex("createTime");
				int repliedIndex = cursor.getColumnIndex("replied");
				int methodIndex = cursor.getColumnIndex("method");
				int statusIndex = cursor.getColumnIndex("status");
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					DuuMemberBean memberBean = new DuuMemberBean();
					String sessionId = cursor.getString(sessionIdIndex);
					memberBean.setSessionId(sessionId);
					memberBean.setJid(cursor.getString(jidIndex));
					// Stored flags are read as true only when the column holds exactly 1. Any
					// other value, such as 0 or 2, reads as false.
					memberBean.setConfirm(cursor.getInt(confirmIndex) == 1 ? true : false);
					memberBean.setConfirmTime(cursor.getLong(confirmTimeIndex));
					memberBean.setNickName(cursor.getString(nickIndex));
					memberBean.setCreateTime(cursor.getLong(createTimeIndex));
					memberBean.setReplied(cursor.getInt(repliedIndex) == 1 ? true : false);
					memberBean.setMethod(cursor.getInt(methodIndex));
					memberBean.setStatus(cursor.getInt(statusIndex));
					// Groups rows into per-session lists, creating each list the first time its
					// sessionId appears. Within a list, rows keep the cursor's order.
					ArrayList<DuuMemberBean> memberBeans = memberMaps.get(sessionId);
					if (memberBeans == null) {
						memberBeans = new ArrayList<DuuMemberBean>();
						memberMaps.put(sessionId, memberBeans);
					}
					memberBeans.add(memberBean);
					cursor.moveToNext();
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return memberMaps;
	}

	/**
	 * 根据session对象构建message对象
	 * 
	 * @param db
	 * @param sessionBeans
	 * @return ArrayList<DuuMessageBx>
	 */
	public static final ArrayList<DuuMessageBx> buildMessages(SQLiteDatabase db, ArrayList<DuuSessionBean> sessionBeans) {
		// Returns an empty list, not null, when there are no sessions. Callers passing
		// parseSessions output can therefore rely on a non-null result.
		if (sessionBeans == null || sessionBeans.isEmpty()) {
			return new ArrayList<DuuMessageBx>();
		}
		ArrayList<DuuMessageBx> duuMessageBxs = new ArrayList<DuuMessageBx>();
		// Loads members for every session in one query before the loop. Files and buttons are
		// still queried once per session.
		HashMap<String, ArrayList<DuuMemberBean>> memberMaps = getMembersBySessions(db, sessionBeans);
		for (DuuSessionBean sessionBean : sessionBeans) {
			DuuMessageBx messageBx = new DuuMessageBx();
			messageBx.setSession(sessionBean);
			// 设置members
			String sessionId = sessionBean.getSessionId();
			// Is null for a session with no member rows, per getMembersBySessions.
			messageBx.setMembers(memberMaps.get(sessionId));
			// The file table is queried only when the session row counts at least one file or
			// picture. Otherwise files and pictures stay unset.
			boolean hasFile = sessionBean.getFileCount() > 0;
			boolean hasPicture = sessionBean.getPictureCount() > 0;
			if (hasFile || hasPicture) {
				ArrayList<DuuFileBean> fileBeans = getFilesBySessionId(db, sessionId);
				// With only one count above zero, every row goes to that single list without
				// checking its type. With both counts above zero, the rows are split by type
				// instead.
				if (hasFile && !hasPicture) {
					messageBx.setFiles(fileBeans);
				} else if (!hasFile && hasPicture) {
					messageBx.setPictures(fileBeans);
				} else {
					// Splits the rows by type. A row whose type is 1000 becomes a picture and
					// every other row becomes a file. For example, rows typed 1000, 3 and 1000
					// give two pictures and one file.
					ArrayList<DuuFileBean> images = new ArrayList<DuuFileBean>();
					ArrayList<DuuFileBean> files = new ArrayList<DuuFileBean>();
					if (fileBeans != null && !fileBeans.isEmpty()) {
						for (DuuFileBean fileBean : fileBeans) {
							// 类型1000为图片
							if (fileBean.getType() == 1000) {
								images.add(fileBean);
							} else {
								files.add(fileBean);
							}
						}
					}
					messageBx.setPictures(images);
					messageBx.setFiles(files);
				}
			}
			// 设置buttons
			messageBx.setButtons(getButtonsBySessionId(db, sessionId));
			duuMessageBxs.add(messageBx);
		}
		return duuMessageBxs;
	}

	/**
	 * 从seqs中移除本地已存在的@回复seq
	 * 
	 * @param sessionId
	 * @param seqs
	 * @return void
	 */
	public static void filterLocalUnHandledDuuAtReplySeq(String sessionId, ArrayList<Long> seqs) {
		// Returns without changes for an empty sessionId or an empty seqs list.
		if (TextUtils.isEmpty(sessionId)) {
			return;
		}
		if (seqs == null || seqs.isEmpty()) {
			return;
		}
		SQLiteDatabase db = DatabaseManager.getDatabase();
		Cursor cursor = null;
		try {
			// 每个seq单独绑定一个参数
			StringBuilder placeholders = new StringBuilder();
			// Allocates one slot per seq plus one final slot for sessionId. For seqs [5, 9] the
			// clause becomes "seq IN (?,?) AND sessionId=?" with args ["5","9",sessionId].
			String[] selectionArgs = new String[seqs.size() + 1];
			for (int index = 0; index < seqs.size(); index++) {
				if (index > 0) {
					placeholders.append(",");
				}
				placeholders.append("?");
				selectionArgs[index] = String.valueOf(seqs.get(index));
			}
			selectionArgs[seqs.size()] = sessionId;
			cursor = DuuAtReplyTable.query(db, new String[] { "seq" },
					String.format("%s IN (%s) AND %s=?", "seq", placeholders.toString(), "sessionId"), selectionArgs, null, null, null);
			// Each stored seq that matches is removed from the caller's list in place. Because
			// getLong gives a long, Java boxes it to Long and calls remove(Object), which removes
			// the first equal element rather than removing by index.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				seqs.remove(cursor.getLong(0));
				cursor.moveToNext();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 根据游标解析session
	 * 
	 * @param cursor
	 * @return ArrayList<DuuSessionBean>
	 */
	public static final ArrayList<DuuSessionBean> parseSessions(Cursor cursor) {
		// Returns null for a null or empty cursor, and several callers check for that. Callers
		// query with a null projection so that every column looked up here is present.
		if (cursor == null || cursor.getCount() <= 0) {
			return null;
		}
		ArrayList<DuuSessionBean> sessionBeans = new ArrayList<DuuSessionBean>();
		int sessionIdIndex = cursor.getColumnIndex("sessionId");
		int creatorIndex = cursor.getColumnIndex("creator");
		int creatorResourceIndex = cursor.getColumnIndex("creatorResource");
		int creatorNickIndex = cursor.getColumnIndex("creatorNick");
		int createTimeIndex = cursor.getColumnIndex("createTime");
		int updateTimeIndex = cursor.getColumnIndex("updateTime");
		int maxSeqIndex = cursor.getColumnIndex("maxSeq");
		int readSeqIndex = cursor.getColumnIndex("readSeq");
		int confirmIndex = cursor.getColumnIndex("confirm");
		int bodyIndex = cursor.getColumnIndex("body");
		int typeIndex = cursor.getColumnIndex("type");
		int pictureCountIndex = cursor.getColumnIndex("pictureCount");
		int fileCountIndex = cursor.getColumnIndex("fileCount");
		int categoryIndex = cursor.getColumnIndex("category");
		int levelIndex = cursor.getColumnIndex("level");
		int requestIdIndex = cursor.getColumnIndex("requestId");
		int statusIndex = cursor.getColumnIndex("status");
		int delSeqRegionIndex = cursor.getColumnIndex("delSeqRegion");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			DuuSessionBean sessionBean = new DuuSessionBean();
			sessionBean.setSessionId(cursor.getString(sessionIdIndex));
			sessionBean.setCreator(cursor.getString(creatorIndex));
			sessionBean.setCreatorResource(cursor.getString(creatorResourceIndex));
			sessionBean.setCreatorNick(cursor.getString(creatorNickIndex));
			sessionBean.setCreateTime(cursor.getLong(createTimeIndex));
			sessionBean.setUpdateTime(cursor.getLong(updateTimeIndex));
			sessionBean.setMaxSeq(cursor.getLong(maxSeqIndex));
			sessionBean.setReadSeq(cursor.getLong(readSeqIndex));
			// The session confirm flag is true only for a stored 1.
			sessionBean.setConfirm(cursor.getInt(confirmIndex) == 1 ? true : false);
			sessionBean.setBody(cursor.getString(bodyIndex));
			sessionBean.setType(cursor.getInt(typeIndex));
			sessionBean.setPictureCount(cursor.getInt(pictureCountIndex));
			sessionBean.setFileCount(cursor.getInt(fileCountIndex));
			sessionBean.setCategory(cursor.getInt(categoryIndex));
			sessionBean.setLevel(cursor.getInt(levelIndex));
			sessionBean.setRequestId(cursor.getString(requestIdIndex));
			sessionBean.setStatus(cursor.getInt(statusIndex));
			// The delSeqRegion column is read as a raw string into the delete region. Merging of
			// regions happens in updateDuuMessageDeleteSeq and mergeMessage.
			sessionBean.setDeleteRegion(cursor.getString(delSeqRegionIndex));
			sessionBeans.add(sessionBean);
			cursor.moveToNext();
		}
		return sessionBeans;
	}

	/**
	 * 获取duuMessage根据sessionId
	 * 
	 * @param sessionId
	 * @return DuuMessageBx
	 */
	public static final DuuMessageBx getDuuMessage(String sessionId) {
		// Returns null for an empty sessionId or when no session row matches.
		if (TextUtils.isEmpty(sessionId)) {
			return null;
		}
		SQLiteDatabase db = DatabaseManager.getDatabase();
		Cursor cursor = null;
		DuuMessageBx duuMessageBx = null;
		// The session read and the member, file and button reads in buildMessages share one
		// transaction, so they are read together.
		db.beginTransaction();
		try {
			cursor = DuuSessionTable.query(db, null, String.format("%s=?", "sessionId"), new String[] { sessionId }, null, null, null);
			ArrayList<DuuSessionBean> sessionBeans = parseSessions(cursor);
			if (sessionBeans != null && !sessionBeans.isEmpty()) {
				ArrayList<DuuMessageBx> duuMessages = buildMessages(db, sessionBeans);
				if (duuMessages != null && !duuMessages.isEmpty()) {
					duuMessageBx = duuMessages.get(0);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.endTransaction();
		}
		return duuMessageBx;
	}

	/**
	 * 查找该创建者发出的DUU消息
	 * 
	 * @param createrJid
	 * @return ArrayList<DuuMessageBx>
	 */
	public static final ArrayList<DuuMessageBx> getDuuMessagesByCreator(String createrJid) {
		// Returns null for an empty creator. A creator with no sessions gets an empty list,
		// because buildMessages turns a null session list into one.
		if (TextUtils.isEmpty(createrJid)) {
			return null;
		}
		SQLiteDatabase db = DatabaseManager.getDatabase();
		Cursor cursor = null;
		ArrayList<DuuMessageBx> duuMessageBxs;
		db.beginTransaction();
		try {
			// Results are ordered newest createTime first.
			cursor = DuuSessionTable.query(db, null, String.format("%s=?", "creator"), new String[] { createrJid }, null, null, "createTime DESC");
			ArrayList<DuuSessionBean> sessionBeans = parseSessions(cursor);
			duuMessageBxs = buildMessages(db, sessionBeans);
			db.setTransactionSuccessful();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.endTransaction();
		}
		return duuMessageBxs;
	}

	/**
	 * 获取最近的duu消息
	 * 
	 * @return ArrayList<DuuMessageBx>
	 */
	public static final ArrayList<DuuMessageBx> getRecentDuuMessages() {
		// Returns an empty list when no sessions exist. At most 1000 sessions are read, newest
		// createTime first.
		SQLiteDatabase db = DatabaseManager.getDatabase();
		ArrayList<DuuMessageBx> duuMessageBxs = new ArrayList<DuuMessageBx>();
		db.beginTransaction();
		Cursor cursor = null;
		try {
			cursor = DuuSessionTable.query(db, null, null, null, null, null, "createTime DESC", String.format("%d", 1000));
			ArrayList<DuuSessionBean> sessionBeans = parseSessions(cursor);
			if (sessionBeans != null && !sessionBeans.isEmpty()) {
				duuMessageBxs = buildMessages(db, sessionBeans);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
		}
		return duuMessageBxs;
	}

	/**
	 * 获取最近的duu会话
	 * 
	 * @return ArrayList<DuuSessionBean>
	 */
	public static final ArrayList<DuuSessionBean> getRecentDuuSessions() {
		// Reads only session rows, with no members, files or buttons. Applies the same 1000-row,
		// newest-first limit as getRecentDuuMessages and returns null when the table is empty.
		SQLiteDatabase db = DatabaseManager.getDatabase();
		ArrayList<DuuSessionBean> beans = null;
		Cursor cursor = null;
		try {
			cursor = DuuSessionTable.query(db, null, null, null, null, null, "createTime DESC", String.format("%d", 1000));
			beans = parseSessions(cursor);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return beans;
	}

	/**
	 * Reads every @-reply row ordered by createTime, oldest first. Returns an empty list when
	 * there are none.
	 */
	public static ArrayList<DuuAtReplyBean> getUnhandledDuuAtReplies() {
		SQLiteDatabase db = DatabaseManager.getDatabase();
		Cursor cursor = null;
		ArrayList<DuuAtReplyBean> beans = null;
		try {
			cursor = DuuAtReplyTable.query(db, null, null, null, null, null, "createTime");
			int idIndex = cursor.getColumnIndex("id");
			int sessionIdIndex = cursor.getColumnIndex("sessionId");
			int seqIndex = cursor.getColumnIndex("seq");
			int creatorIndex = cursor.getColumnIndex("creator");
			int creatorNickIndex = cursor.getColumnIndex("creatorNick");
			int createTimeIndex = cursor.getColumnIndex("createTime");
			int bodyIndex = cursor.getColumnIndex("body");
			beans = new ArrayList<DuuAtReplyBean>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				DuuAtReplyBean bean = new DuuAtReplyBean();
				bean.setId(cursor.getString(idIndex));
				bean.setSessionId(cursor.getString(sessionIdIndex));
				bean.setSeq(cursor.getLong(seqIndex));
				bean.setCreator(cursor.getString(creatorIndex));
				bean.setCreatorNick(cursor.getString(creatorNickIndex));
				bean.setCreateTime(cursor.getLong(createTimeIndex));
				bean.setBody(cursor.getString(bodyIndex));
				beans.add(bean);
				cursor.moveToNext();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return beans;
	}

	/**
	 * 根据session id获取session
	 * 
	 * @param db
	 * @param sessionId
	 * @return DuuSessionBean
	 */
	public static DuuSessionBean getSessionById(SQLiteDatabase db, String sessionId) {
		// Returns null for an empty sessionId or when no row matches. Runs inside the caller's
		// transaction when one is open on db, which the update methods below rely on.
		if (TextUtils.isEmpty(sessionId)) {
			return null;
		}
		DuuSessionBean sessionBean = null;
		Cursor cursor = null;
		try {
			cursor = DuuSessionTable.query(db, null, String.format("%s=?", "sessionId"), new String[] { sessionId }, null, null, null);
			ArrayList<DuuSessionBean> sessionBeans = parseSessions(cursor);
			if (sessionBeans != null && !sessionBeans.isEmpty()) {
				sessionBean = sessionBeans.get(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return sessionBean;
	}

	/**
	 * Returns true when at least one @-reply row exists for the session, regardless of its seq.
	 */
	public static boolean hasUnhandledDuuAtReply(String sessionId) {
		if (TextUtils.isEmpty(sessionId)) {
			return false;
		}
		SQLiteDatabase db = DatabaseManager.getDatabase();
		Cursor cursor = null;
		try {
			cursor = DuuAtReplyTable.query(db, null, String.format("%s=?", "sessionId"), new String[] { sessionId }, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				return true;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * 搜索staff jids
	 * 
	 * @param db
	 * @param key
	 * @return ArrayList<String>
	 */
	public static final ArrayList<String> searchStaffJids(SQLiteDatabase db, String key) {
		// Returns null for an empty key. Otherwise returns a list, possibly empty, with staff jids
		// first and service codes after them. The key is bound to LIKE as given, so the caller
		// must add any % wildcards.
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		ArrayList<String> staffs = new ArrayList<String>();
		Cursor cursor = null;
		try {
			String columnNames[] = { "jid" };
			// A staff row matches when any of name, employeeCode, nick or compareKey matches the
			// key. Rows are ordered by compareKey.
			cursor = StaffTable.query(
					db,
					columnNames,
					String.format("%s LIKE ? ESCAPE '/' OR %s LIKE ? ESCAPE '/' OR %s LIKE ? ESCAPE '/' OR %s LIKE ? ESCAPE '/'", "name",
							"employeeCode", "nick", "compareKey"), new String[] { key, key, key, key }, null,
					null, "compareKey");
			if (cursor != null && cursor.getCount() > 0) {
				int jidIndex = cursor.getColumnIndex("jid");
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					staffs.add(cursor.getString(jidIndex));
					cursor.moveToNext();
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// 搜索service
		try {
			// Service codes are matched on the service name only and appended to the same list as
			// the staff jids.
			String[] columnNames = { "serviceCode" };
			cursor = ServiceTable.query(db, columnNames, String.format("%s LIKE ? ESCAPE '/'", "name"), new String[] { key }, null,
					null, "compareKey");
			if (cursor != null && cursor.getCount() > 0) {
				int serviceCodeIndex = cursor.getColumnIndex("serviceCode");
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					staffs.add(cursor.getString(serviceCodeIndex));
					cursor.moveToNext();
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return staffs;
	}

	/**
	 * 合并session
	 * 
	 * @param db
	 * @param duuMessageBx
	 * @param localSessionBean
	 * @return DuuMessageBx
	 */
	public static DuuMessageBx mergeMessage(SQLiteDatabase db, DuuMessageBx duuMessageBx, DuuSessionBean localSessionBean) {
		// Rewrites the stored session bean in place from the server copy. confirm, category,
		// status and the delete region take the server value whenever they differ. The sequence
		// numbers and updateTime only ever move forward.
		DuuSessionBean serverSessionBean = duuMessageBx.getSession();
		// 更新会话：maxSeq、readSeq、updateTime取较大值，confirm、category、status以服务器为准
		ContentValues sessionUpdateValues = new ContentValues();
		if (localSessionBean.isConfirm() != serverSessionBean.isConfirm()) {
			localSessionBean.setConfirm(serverSessionBean.isConfirm());
			sessionUpdateValues.put("confirm", serverSessionBean.isConfirm() ? 1 : 0);
		}

		// Keeps the larger maxSeq. With local 12 and server 10 nothing changes, while with local 8
		// and server 10 the stored maxSeq becomes 10. readSeq and updateTime follow the same rule.
		long maxSeq = serverSessionBean.getMaxSeq();
		if (localSessionBean.getMaxSeq() < maxSeq) {
			localSessionBean.setMaxSeq(maxSeq);
			sessionUpdateValues.put("maxSeq", maxSeq);
		}
		long readSeq = serverSessionBean.getReadSeq();
		if (localSessionBean.getReadSeq() < readSeq) {
			localSessionBean.setReadSeq(readSeq);
			sessionUpdateValues.put("readSeq", readSeq);
		}
		long updateTime = serverSessionBean.getUpdateTime();
		if (localSessionBean.getUpdateTime() < updateTime) {
			localSessionBean.setUpdateTime(updateTime);
			sessionUpdateValues.put("updateTime", updateTime);
		}
		int category = serverSessionBean.getCategory();
		if (localSessionBean.getCategory() != category) {
			localSessionBean.setCategory(category);
			sessionUpdateValues.put("category", category);
		}
		int status = serverSessionBean.getStatus();
		if (localSessionBean.getStatus() != status) {
			localSessionBean.setStatus(status);
			sessionUpdateValues.put("status", status);
		}

		// 同步删除消息区间
		String updateSeqRegion = serverSessionBean.getDeleteRegion();
		// TextUtils.equals treats two nulls as equal, so a null region on both sides writes
		// nothing.
		if (!TextUtils.equals(updateSeqRegion, localSessionBean.getDeleteRegion())) {
			localSessionBean.setDeleteRegion(updateSeqRegion);

			sessionUpdateValues.put("delSeqRegion", updateSeqRegion);
		}

		String sessionId = serverSessionBean.getSessionId();
		// Only columns that changed are written. If nothing changed, the session row is not
		// updated at all.
		if (sessionUpdateValues.size() != 0) {
			DuuSessionTable.update(db, sessionUpdateValues, String.format("%s=?", "sessionId"), new String[] { String.valueOf(sessionId) });
		}
		// 会话参与人（以服务器为准覆盖本地）
		DuuMemberTable.delete(db, String.format("%s=?", "sessionId"), new String[] { String.valueOf(sessionId) });
		// Member rows are always deleted and reinserted from the server list. An incoming null or
		// empty list therefore leaves the session with no members.
		ArrayList<DuuMemberBean> serverMemberBeans = duuMessageBx.getMembers();
		if (serverMemberBeans != null && !serverMemberBeans.isEmpty()) {
			for (DuuMemberBean memberBean : serverMemberBeans) {
				DuuMemberTable.insert(db, null, BeanDbUtils.generateContentValues(memberBean));
			}
		}

		// The result pairs the updated local session with the incoming members, files, pictures,
		// at IDs and buttons. In this path only members are written back to the database; file,
		// picture and button rows are left as stored.
		DuuMessageBx resultMessage = new DuuMessageBx();
		resultMessage.setSession(localSessionBean);
		resultMessage.setMembers(serverMemberBeans);
		resultMessage.setFiles(duuMessageBx.getFiles());
		resultMessage.setPictures(duuMessageBx.getPictures());
		resultMessage.setAtIds(duuMessageBx.getAtIds());
		resultMessage.setButtons(duuMessageBx.getButtons());
		return resultMessage;
	}

	/**
	 * 删除@回复
	 * 
	 * @param sessionId
	 * @return void
	 */
	public static void removeUnhandledDuuAtRepliesBySessionId(String sessionId) {
		// Deletes every @-reply row for the session. The event is posted only when at least one
		// row was deleted.
		if (TextUtils.isEmpty(sessionId)) {
			return;
		}
		SQLiteDatabase db = DatabaseManager.getDatabase();
		int count = DuuAtReplyTable.delete(db, String.format("%s=?", "sessionId"), new String[] { sessionId });
		if (count > 0) {
			DbUtils.postDbEvent(new DuuEvents.RemoveDuuAtRepliesBySessionIdEvent(sessionId));
		}
	}

	/**
	 * 搜索创建人
	 * 
	 * @param sessionId
	 * @param key
	 * @return SmallStaffBean
	 */
	public static final SmallStaffBean searchDuuCreator(String sessionId, String key) {
		// Returns null for an empty sessionId or key, or when the session's creator does not match
		// the key.
		if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(key)) {
			return null;
		}
		SQLiteDatabase db = DatabaseManager.getDatabase();
		Cursor cursor = null;
		try {
			// The escaped key is wrapped in % so it matches anywhere in a column. The same value
			// is bound to all seven LIKE placeholders.
			String likeKey = "%" + DbUtils.getSqlEscapeString(key) + "%";
			String likeFormat = String.format("(A.%s LIKE ? ESCAPE '/' OR A.%s LIKE ? ESCAPE '/' OR A.%s LIKE ? ESCAPE '/' OR A.%s LIKE ? ESCAPE '/' OR A.%s LIKE ? ESCAPE '/' OR A.%s LIKE ? ESCAPE '/' OR A.%s LIKE ? ESCAPE '/')",
					"name", "nick", "compareKey", "employeeCode",
					"extensionPhone", "businessPhone", "personalPhone");
			// Joins staff to the session through the session's creator jid. At most one staff row
			// can match, so the first parsed row is returned.
			String selection = String.format("SELECT A.* from %s A, %s B where %s AND A.%s=B.%s AND B.%s=?", "Staffs", "DuuSession",
					likeFormat, "jid", "creator", "sessionId");
			cursor = DbUtils.rawQuery(db, selection, new String[] { likeKey, likeKey, likeKey, likeKey, likeKey, likeKey, likeKey, sessionId });
			ArrayList<SmallStaffBean> staffBeans = ContactStorage.parseSmallStaffs(cursor);
			if (staffBeans != null && !staffBeans.isEmpty()) {
				return staffBeans.get(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 搜索Duu会话成员
	 * 
	 * @param sessionId
	 * @param key
	 * @return ArrayList<SmallStaffBean>
	 */
	public static final ArrayList<SmallStaffBean> searchDuuMembers(String sessionId, String key) {
		// Returns null for an empty sessionId or key. Otherwise returns whatever
		// ContactStorage.parseSmallStaffs gives for the matching staff rows.
		if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(key)) {
			return null;
		}
		SQLiteDatabase db = DatabaseManager.getDatabase();
		Cursor cursor = null;
		try {
			String likeKey = "%" + DbUtils.getSqlEscapeString(key) + "%";
			String likeFormat = String.format("(A.%s LIKE ? ESCAPE '/' OR A.%s LIKE ? ESCAPE '/' OR A.%s LIKE ? ESCAPE '/' OR A.%s LIKE ? ESCAPE '/' OR A.%s LIKE ? ESCAPE '/' OR A.%s LIKE ? ESCAPE '/' OR A.%s LIKE ? ESCAPE '/')",
					"name", "nick", "compareKey", "employeeCode",
					"extensionPhone", "businessPhone", "personalPhone");
			// Joins staff to the session's member rows on jid, so only participants of that
			// session whose fields match the key are returned.
			String selection = String.format("SELECT A.* from %s A, %s B where %s AND A.%s=B.%s AND B.%s=?", "Staffs", "DuuMember",
					likeFormat, "jid", "jid", "sessionId");
			cursor = DbUtils.rawQuery(db, selection, new String[] { likeKey, likeKey, likeKey, likeKey, likeKey, likeKey, likeKey, sessionId });
			return ContactStorage.parseSmallStaffs(cursor);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 搜索duu消息记录
	 * 
	 * @param key
	 * @param lastCreateTime
	 * @param size
	 * @return ArrayList<DuuMessageBx>
	 */
	public static final ArrayList<DuuMessageBx> searchDuuMessages(String key, long lastCreateTime, int size) {
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		// The escaped key gets % on both sides. It is used here for the body match and is passed
		// on to searchStaffJids for the creator match.
		key = "%" + DbUtils.getSqlEscapeString(key) + "%";
		SQLiteDatabase db = DatabaseManager.getDatabase();
		Cursor cursor = null;
		ArrayList<DuuMessageBx> messageBxs;
		db.beginTransaction();
		try {
			// A session matches when its body contains the key or its creator is among the
			// matching staff jids and service codes. Only rows with type 0 at or before
			// lastCreateTime are returned.
			String selection = String.format("((%s LIKE ? ESCAPE '/') OR %s IN (%s)) AND %s=? AND %s<=?", "body",
					"creator", DbUtils.join(",", searchStaffJids(db, key)), "type", "createTime");
			String selectionArgs[] = { key, String.valueOf(0), String.valueOf(lastCreateTime) };
			// Rows come newest first, up to size of them. Because the time bound is inclusive, a
			// row whose createTime equals lastCreateTime is returned again on the next page.
			cursor = DuuSessionTable.query(db, null, selection, selectionArgs, null, null, "createTime DESC", String.valueOf(size));
			ArrayList<DuuSessionBean> sessionBeans = parseSessions(cursor);
			messageBxs = buildMessages(db, sessionBeans);
			db.setTransactionSuccessful();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.endTransaction();
		}
		return messageBxs;
	}

	/**
	 * 更新Duu会话中的联系人的状态
	 * 
	 * @param sessionId
	 * @param jid
	 * @param method
	 * @param status
	 * @return void
	 */
	public static final void updateDuuMemberMethod(String sessionId, String jid, int method, int status) {
		// Ignores an empty sessionId or jid. Sets method and status together and posts an event
		// only when a member row actually matched.
		if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(jid)) {
			return;
		}
		SQLiteDatabase db = DatabaseManager.getDatabase();
		ContentValues memberValues = new ContentValues();
		memberValues.put("method", method);
		memberValues.put("status", status);
		int count = DuuMemberTable.update(db, memberValues, String.format("%s=? AND %s=?", "sessionId", "jid"),
				new String[] { sessionId, jid });
		if (count > 0) {
			DuuEvents.UpdateDuuMemberMethodEvent event = new DuuEvents.UpdateDuuMemberMethodEvent(sessionId, jid, method, status);
			DbUtils.postDbEvent(event);
		}
	}

	/**
	 * 更新Duu消息的category
	 * 
	 * @param sessionId
	 * @param category
	 * @return void
	 */
	public static final void updateDuuMessageCategory(String sessionId, int category) {
		// Posts the category event only when a session row was updated, that is, when the session
		// exists.
		if (TextUtils.isEmpty(sessionId)) {
			return;
		}
		SQLiteDatabase db = DatabaseManager.getDatabase();
		ContentValues values = new ContentValues();
		values.put("category", category);
		int count = DuuSessionTable.update(db, values, String.format("%s=?", "sessionId"), new String[] { sessionId });
		if (count > 0) {
			DuuEvents.UpdateDuuMessageCategoryBySessionIdEvent event = new DuuEvents.UpdateDuuMessageCategoryBySessionIdEvent(sessionId, category);
			DbUtils.postDbEvent(event);
		}
	}

	/**
	 * 更新删除区间
	 * 
	 * @param sessionId
	 * @param deleteSeq
	 */
	public static void updateDuuMessageDeleteSeq(String sessionId, long deleteSeq) {
		// Merges a single deleted seq into the session's stored delete region inside one
		// transaction. Nothing is written when the session does not exist.
		if (TextUtils.isEmpty(sessionId)) {
			return;
		}

		SQLiteDatabase db = DatabaseManager.getDatabase();
		db.beginTransaction();
		try {
			DuuSessionBean duuSessionBean = getSessionById(db, sessionId);
			// The new seq starts as its own string. When a region is already stored, the two are
			// combined with SequenceRegion.mergeSeqRegion; otherwise the plain seq is stored. For
			// example, deleteSeq 42 with no stored region stores "42".
			String deleteRegionResult = String.valueOf(deleteSeq);
			if (duuSessionBean != null) {
				ContentValues values = new ContentValues();
				String deleteRegion = duuSessionBean.getDeleteRegion();
				if (!TextUtils.isEmpty(deleteRegion)) {
					deleteRegionResult = SequenceRegion.mergeSeqRegion(deleteRegionResult, deleteRegion);
				}
				values.put("delSeqRegion", deleteRegionResult);
				int count = DuuSessionTable.update(db, values, "sessionId=?", new String[] { sessionId });
				// This event is posted inside the transaction, before endTransaction runs.
				if (count > 0) {
					DuuEvents.UpdateDuuMessageDeleteSeqEvent event = new DuuEvents.UpdateDuuMessageDeleteSeqEvent(sessionId, deleteRegionResult);
					DbUtils.postDbEvent(event);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 更新duu消息的status
	 * 
	 * @param sessionId
	 * @param status
	 * @return void
	 */
	public static final void updateDuuMessageStatus(String sessionId, int status) {
		// Writes status straight to the session row without reading it first and posts no event.
		if (TextUtils.isEmpty(sessionId)) {
			return;
		}
		SQLiteDatabase db = DatabaseManager.getDatabase();
		ContentValues values = new ContentValues();
		values.put("status", status);
		DuuSessionTable.update(db, values, String.format("%s=?", "sessionId"), new String[] { sessionId });
	}

	/**
	 * 更新maxSeq
	 * 
	 * @param sessionId
	 * @param maxSeq
	 * @return void
	 */
	public static final void updateMaxSeq(String sessionId, long maxSeq) {
		// Ignores an empty sessionId or a maxSeq of zero or less.
		if (TextUtils.isEmpty(sessionId) || maxSeq <= 0) {
			return;
		}
		SQLiteDatabase db = DatabaseManager.getDatabase();
		db.beginTransaction();
		DuuEvents.UpdateMaxSeqEvent event;
		try {
			// The read and the conditional write share a transaction, so the comparison and the
			// update see the same row. An early return skips the event and lets endTransaction
			// roll back.
			DuuSessionBean duuSessionBean = getSessionById(db, sessionId);
			if (duuSessionBean == null) {
				return;
			}
			// maxSeq only grows. With a stored value of 10, a call with 10 or 8 does nothing,
			// while a call with 11 writes 11 and posts an event.
			if (maxSeq <= duuSessionBean.getMaxSeq()) {
				return;
			}
			ContentValues values = new ContentValues();
			values.put("maxSeq", maxSeq);
			DuuSessionTable.update(db, values, String.format("%s=?", "sessionId"), new String[] { sessionId });
			// The -1 tells listeners that updateTime was not changed by this call.
			event = new DuuEvents.UpdateMaxSeqEvent(sessionId, maxSeq, -1);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		DbUtils.postDbEvent(event);
	}

	/**
	 * 更新maxSeq和最新更新时间
	 * 
	 * @param sessionId
	 * @param maxSeq
	 * @param updateTime
	 */
	public static final void updateMaxSeq(String sessionId, long maxSeq, long updateTime) {
		// Like the two-argument version, but also rejects a negative updateTime.
		if (TextUtils.isEmpty(sessionId) || maxSeq <= 0 || updateTime < 0) {
			return;
		}
		SQLiteDatabase db = DatabaseManager.getDatabase();
		db.beginTransaction();
		DuuEvents.UpdateMaxSeqEvent event;
		try {
			DuuSessionBean duuSessionBean = getSessionById(db, sessionId);
			if (duuSessionBean == null) {
				return;
			}
			if (maxSeq <= duuSessionBean.getMaxSeq()) {
				return;
			}
			ContentValues values = new ContentValues();
			values.put("maxSeq", maxSeq);
			// updateTime is written only when it is newer than the stored one. The event carries
			// it only in that case, and otherwise carries -1.
			if (updateTime > duuSessionBean.getUpdateTime()) {
				values.put("updateTime", updateTime);
			}
			DuuSessionTable.update(db, values, String.format("%s=?", "sessionId"), new String[] { sessionId });
			event = new DuuEvents.UpdateMaxSeqEvent(sessionId, maxSeq, values.containsKey("updateTime") ? updateTime : -1);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		DbUtils.postDbEvent(event);
	}

	/**
	 * 更新我的是否已经回复状态，根据sessionId和自己的jid
	 * 
	 * @param sessionId
	 * @param myJid
	 * @return void
	 */
	public static final void updateMyDuuRepliedState(String sessionId, String myJid) {
		// Ignores an empty sessionId or jid.
		if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(myJid)) {
			return;
		}
		SQLiteDatabase db = DatabaseManager.getDatabase();
		ContentValues values = new ContentValues();
		values.put("replied", 1);
		// The replied != 1 condition makes the update match only while the flag is still unset.
		// The event is therefore posted once per session and member, on the first change, and
		// repeated calls post nothing.
		int count = DuuMemberTable.update(db, values, String.format("%s!=%d AND %s=? AND %s=?", "replied", 1,
				"sessionId", "jid"), new String[] { sessionId, myJid });
		if (count > 0) {
			DuuEvents.UpdateMyDuuRepliedStateEvent event = new DuuEvents.UpdateMyDuuRepliedStateEvent(sessionId);
			DbUtils.postDbEvent(event);
		}
	}

	/**
	 * 更新readSeq
	 * 
	 * @param sessionId
	 * @param readSeq
	 * @return void
	 */
	public static final void updateReadSeq(String sessionId, long readSeq) {
		// Ignores an empty sessionId or a readSeq of zero or less. Does nothing when the session
		// is missing or readSeq is not larger than the stored one.
		if (TextUtils.isEmpty(sessionId) || readSeq <= 0) {
			return;
		}
		SQLiteDatabase db = DatabaseManager.getDatabase();
		db.beginTransaction();
		DuuEvents.UpdateReadSeqEvent event;
		try {
			DuuSessionBean duuSessionBean = getSessionById(db, sessionId);
			if (duuSessionBean == null) {
				return;
			}
			if (readSeq <= duuSessionBean.getReadSeq()) {
				return;
			}
			ContentValues values = new ContentValues();
			values.put("readSeq", readSeq);
			// A readSeq beyond the stored maxSeq raises maxSeq too. With stored readSeq 5 and
			// maxSeq 7, a call with 9 writes readSeq=9 and maxSeq=9 and posts (9, 9, -1). A call
			// with 6 writes only readSeq and posts (6, -1, -1).
			if (readSeq > duuSessionBean.getMaxSeq()) {
				values.put("maxSeq", readSeq);
			}
			DuuSessionTable.update(db, values, String.format("%s=?", "sessionId"), new String[] { sessionId });
			event = new DuuEvents.UpdateReadSeqEvent(sessionId, readSeq, values.containsKey("maxSeq") ? readSeq : -1, -1);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		DbUtils.postDbEvent(event);
	}

	/**
	 * 更新readSeq和最新更新时间
	 * 
	 * @param sessionId
	 * @param readSeq
	 * @param updateTime
	 * @return void
	 */
	public static final void updateReadSeq(String sessionId, long readSeq, long updateTime) {
		// Like the two-argument version, but also rejects a negative updateTime and may advance
		// updateTime.
		if (TextUtils.isEmpty(sessionId) || readSeq <= 0 || updateTime < 0) {
			return;
		}
		SQLiteDatabase db = DatabaseManager.getDatabase();
		db.beginTransaction();
		DuuEvents.UpdateReadSeqEvent event;
		try {
			DuuSessionBean duuSessionBean = getSessionById(db, sessionId);
			if (duuSessionBean == null) {
				return;
			}
			if (readSeq <= duuSessionBean.getReadSeq()) {
				return;
			}
			ContentValues values = new ContentValues();
			values.put("readSeq", readSeq);
			if (readSeq > duuSessionBean.getMaxSeq()) {
				values.put("maxSeq", readSeq);
			}
			if (updateTime > duuSessionBean.getUpdateTime()) {
				values.put("updateTime", updateTime);
			}
			DuuSessionTable.update(db, values, String.format("%s=?", "sessionId"), new String[] { sessionId });
			// Each optional field in the event is the written value when it was changed and -1
			// when it was left alone. Listeners can use this to tell which columns moved.
			event = new DuuEvents.UpdateReadSeqEvent(sessionId, readSeq, values.containsKey("maxSeq") ? readSeq : -1,
					values.containsKey("updateTime") ? updateTime : -1);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		DbUtils.postDbEvent(event);
	}
}
