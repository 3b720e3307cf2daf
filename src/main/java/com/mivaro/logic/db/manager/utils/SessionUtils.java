/*
 * Reads and writes rows of the session table and the session read-region table, and turns cursor
 * rows into SessionBean and SessionReadRegionBean objects. Most writers share one pattern: open a
 * transaction, look up the current row with getSessionImpl or getSessionReadRegionImpl on the same
 * handle, then either insert a new row or update only the changed column. Once the transaction has
 * ended, most writers post a SessionEvents event through DbUtils. If a database call throws, the
 * exception propagates and the event is skipped. The private *Impl helpers take the caller's
 * SQLiteDatabase so that they can run inside that caller's transaction.
 */
package com.mivaro.logic.db.manager.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.SessionBean;
import com.mivaro.imengine.model.SessionReadRegionBean;
import com.mivaro.logic.db.manager.DatabaseManager;
import com.mivaro.logic.db.manager.DbUtils;
import com.mivaro.logic.db.table.SessionReadRegionTable;
import com.mivaro.logic.db.table.SessionTable;
import com.mivaro.logic.events.SessionEvents;
import com.mivaro.logic.util.SequenceRegion;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SessionUtils {

	/**
	 * Returns every session row, or null rather than an empty list when the table has no rows,
	 * because getSessionsByCursor returns null for an empty cursor.
	 */
	public static final ArrayList<SessionBean> getSessions() {
		SQLiteDatabase db = DatabaseManager.getDatabase();

		Cursor cursor = null;
		try {
			cursor = SessionTable.query(db, null, null, null, null, null, null);
			return getSessionsByCursor(cursor);
		} finally {
			// The cursor is closed in finally so it is released even if mapping a row throws.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Returns null when no row has this sessionId.
	 */
	public static final SessionBean getSession(String sessionId) {
		SQLiteDatabase db = DatabaseManager.getDatabase();
		return getSessionImpl(db, sessionId);
	}

	/**
	 * Package-private and takes the handle explicitly so that callers in an open transaction read
	 * through that transaction.
	 */
	static final SessionBean getSessionImpl(SQLiteDatabase db,
			String sessionId) {
		Cursor cursor = null;
		try {
			String whereClause = "sessionId=?";
			// String.valueOf turns a null id into the text "null", so a null argument matches only
			// a row whose sessionId is literally "null" instead of failing.
			cursor = SessionTable.query(db, null, whereClause,
					new String[] { String.valueOf(sessionId) }, null, null,
					null);
			ArrayList<SessionBean> sessions = getSessionsByCursor(cursor);
			SessionBean sessionBean = null;
			// Only the first matching row is used, so any extra rows with the same sessionId are
			// ignored.
			if (sessions != null && !sessions.isEmpty()) {
				sessionBean = sessions.get(0);
			}

			return sessionBean;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Maps each remaining cursor row to a SessionBean. It does not close the cursor; the caller
	 * owns it and must close it.
	 */
	public static final ArrayList<SessionBean> getSessionsByCursor(Cursor cursor) {
		ArrayList<SessionBean> sessions = null;
		// A null or empty cursor yields null, not an empty list, so every caller must check for
		// null before iterating.
		if (cursor != null && cursor.getCount() > 0) {
			sessions = new ArrayList<SessionBean>();

			// Column indexes are looked up once before the loop and then reused for each row.
			int sessionIdColumn = cursor.getColumnIndex("sessionId");
			int sessionTypeColumn = cursor.getColumnIndex("sessionType");
			int isNotifyColumn = cursor.getColumnIndex("isNotify");
			int deleteRegionColumn = cursor.getColumnIndex("deleteRegion");
			int hiddenRegionColumn = cursor.getColumnIndex("hiddenRegion");
			int localRegionColumn = cursor.getColumnIndex("localRegion");
			int recallRegionColumn = cursor.getColumnIndex("recallRegion");
			int setTopColumn = cursor.getColumnIndex("setTop");
			int archSeqColumn = cursor.getColumnIndex("archSeq");
			int modeColumn = cursor.getColumnIndex("mode");
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				SessionBean sessionBean = new SessionBean();
				sessionBean.setSessionId(cursor.getString(sessionIdColumn));
				sessionBean.setSessionType(cursor.getInt(sessionTypeColumn));
				// Flags are stored as integers, and only the value 1 maps to true. For example, 0
				// or 2 both read back as false.
				sessionBean
						.setNotify(cursor.getInt(isNotifyColumn) == 1 ? true
								: false);
				sessionBean.setDeleteRegion(cursor
						.getString(deleteRegionColumn));
				sessionBean.setHiddenRegion(cursor
						.getString(hiddenRegionColumn));
				sessionBean.setLocalRegion(cursor.getString(localRegionColumn));
				sessionBean.setRecallRegion(cursor
						.getString(recallRegionColumn));
				sessionBean
						.setSetTop(cursor.getInt(setTopColumn) == 1 ? true
								: false);
				sessionBean.setArchSeq(cursor.getLong(archSeqColumn));
				sessionBean.setMode(cursor.getInt(modeColumn));

				sessions.add(sessionBean);
				cursor.moveToNext();
			}
		}

		return sessions;
	}

	/**
	 * The lookup runs in its own transaction. When the caller already holds one, as
	 * addOrUpdateSessionReadRegionImpl does, Android nests it inside the caller's transaction.
	 */
	private static final SessionReadRegionBean getSessionReadRegionImpl(
			SQLiteDatabase db, String sessionId, String jid) {
		Cursor cursor = null;
		db.beginTransaction();
		try {
			String whereClause = "sessionId=? AND jid=?";
			cursor = SessionReadRegionTable.query(db, null, whereClause,
					new String[] { sessionId, jid }, null, null, null);
			ArrayList<SessionReadRegionBean> readRegions = getSessionReadRegionByCursor(cursor);
			SessionReadRegionBean readRegionBean = null;
			if (readRegions != null && !readRegions.isEmpty()) {
				readRegionBean = readRegions.get(0);
			}
			// Marked successful before returning, so this nested read never causes the caller's
			// enclosing transaction to roll back.
			db.setTransactionSuccessful();
			return readRegionBean;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// The cursor is closed before the transaction ends, and both happen in finally so they
			// also run when the query throws.
			db.endTransaction();
		}

	}

	/**
	 * Returns null without touching the database when either key is empty, or when no row matches
	 * both keys.
	 */
	public static final SessionReadRegionBean getSessionReadRegion(
			String sessionId, String jid) {
		SessionReadRegionBean sessionReadRegionBean = null;
		if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(jid)) {
			SQLiteDatabase db = DatabaseManager.getDatabase();
			sessionReadRegionBean = getSessionReadRegionImpl(db, sessionId,
					jid);
		}
		return sessionReadRegionBean;
	}

	/**
	 * Works like getSessionsByCursor for the read-region table: null for a null or empty cursor,
	 * and the cursor is left open.
	 */
	private static final ArrayList<SessionReadRegionBean> getSessionReadRegionByCursor(
			Cursor cursor) {
		ArrayList<SessionReadRegionBean> readRegions = null;
		if (cursor != null && cursor.getCount() > 0) {
			readRegions = new ArrayList<SessionReadRegionBean>();
			int sessionIdColumn = cursor.getColumnIndex("sessionId");
			int jidColumn = cursor.getColumnIndex("jid");
			int readRegionColumn = cursor.getColumnIndex("readRegion");
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				SessionReadRegionBean readRegionBean = new SessionReadRegionBean();
				readRegionBean.setSessionId(cursor.getString(sessionIdColumn));
				readRegionBean.setJid(cursor.getString(jidColumn));
				readRegionBean.setReadRegion(cursor.getString(readRegionColumn));

				readRegions.add(readRegionBean);
				cursor.moveToNext();
			}
		}
		return readRegions;
	}

	/**
	 * Returns true whenever sessionId is non-empty and no database call throws. It does not report
	 * whether a row was inserted or updated.
	 */
	public static final boolean addOrUpdateSessionNotify(String sessionId,
			boolean isNotify) {
		
		boolean result = false;
		if (!TextUtils.isEmpty(sessionId)) {
			SQLiteDatabase db = DatabaseManager.getDatabase();
			db.beginTransaction();
			try {
				// The existence check and the write share one transaction, so the insert-or-update
				// decision and the write commit together.
				SessionBean sessionBean = getSessionImpl(db, sessionId);
				if (sessionBean == null) {
					sessionBean = new SessionBean();
					sessionBean.setSessionId(sessionId);
					sessionBean.setNotify(isNotify);
					// A new row is built from a bean that has only the id and the notify flag set.
					// The other columns get whatever BeanUtils derives from the bean's unset
					// fields.
					ContentValues values = BeanUtils
							.generateContentValues(sessionBean);
					SessionTable.insert(db, null, values);
				} else {
					ContentValues values = new ContentValues();

					// An existing row has only isNotify rewritten, stored as 1 or 0, and keeps its
					// other columns.
					values.put("isNotify", (isNotify ? 1 : 0));
					SessionTable.update(db, values, "sessionId=?",
							new String[] { sessionId });
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			// Reached only when the transaction block finished without throwing, so the event is
			// never posted for a write that threw.
			result = true;
			DbUtils.postDbEvent(new SessionEvents.AddOrUpdateSessionNotifyEvent(
					sessionId, isNotify));
		}

		return result;
	}
	
	/**
	 * Applies every entry in one transaction, so either all rows commit or none do.
	 */
	public static final boolean addOrUpdateSessionReadRegions(
			List<SessionReadRegionBean> readRegions) {
		boolean result = false;
		if (readRegions != null && !readRegions.isEmpty()) {
			SQLiteDatabase db = DatabaseManager.getDatabase();
			db.beginTransaction();
			try {
				// An entry with an empty sessionId, jid or readRegion is skipped silently by the
				// Impl helper, yet it still appears in the posted event.
				for (SessionReadRegionBean readRegionBean : readRegions) {
					String sessionId = readRegionBean.getSessionId();
					String jid = readRegionBean.getJid();
					String readRegion = readRegionBean.getReadRegion();
					addOrUpdateSessionReadRegionImpl(db, sessionId, jid, readRegion);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			result = true;
			DbUtils.postDbEvent(new SessionEvents.AddOrUpdateSessionReadRegionsEvent(
					readRegions));
		}

		return result;
	}

	/**
	 * All three arguments must be non-empty. Otherwise nothing is written, no event is posted, and
	 * false is returned.
	 */
	public static final boolean addOrUpdateSessionReadRegion(String sessionId,
			String jid, String readRegion) {
		boolean result = false;
		if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(jid)
				&& !TextUtils.isEmpty(readRegion)) {
			SQLiteDatabase db = DatabaseManager.getDatabase();
			db.beginTransaction();
			try {
				addOrUpdateSessionReadRegionImpl(db, sessionId, jid, readRegion);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			result = true;
			// A new bean is built for the event only after the commit and only from the arguments
			// passed in; it is not reread from the table.
			SessionReadRegionBean readRegionBean = new SessionReadRegionBean();
			readRegionBean.setSessionId(sessionId);
			readRegionBean.setJid(jid);
			readRegionBean.setReadRegion(readRegion);
			DbUtils.postDbEvent(new SessionEvents.AddOrUpdateSessionReadRegionEvent(readRegionBean));
		}
		return result;
	}

	/**
	 * The caller must already hold a transaction. The method repeats the empty-argument check
	 * because the batch path passes bean fields through unchecked.
	 */
	private static final boolean addOrUpdateSessionReadRegionImpl(
			SQLiteDatabase db, String sessionId, String jid, String readRegion) {
		boolean result = false;
		if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(jid)
				&& !TextUtils.isEmpty(readRegion)) {
			// Reads through the same handle, so a row inserted earlier in the same batch
			// transaction is found here and not inserted twice.
			SessionReadRegionBean readRegionBean = getSessionReadRegionImpl(
					db, sessionId, jid);
			if (readRegionBean == null) {
				readRegionBean = new SessionReadRegionBean();
				readRegionBean.setJid(jid);
				readRegionBean.setReadRegion(readRegion);
				readRegionBean.setSessionId(sessionId);
				ContentValues values = BeanUtils
						.generateContentValues(readRegionBean);
				SessionReadRegionTable.insert(db, null, values);
			} else {
				ContentValues values = new ContentValues();
				values.put("readRegion", readRegion);
				// An update is issued only when the text differs. For example, storing "1-5" over
				// "1-5" does no write, while "1-6" rewrites only the readRegion column.
				if (!TextUtils.equals(readRegion, readRegionBean.getReadRegion())) {
					SessionReadRegionTable.update(db, values,
							"sessionId=? AND jid=?",
							new String[] { sessionId, jid });
				}
			}
			// Returns true both when a row was written and when the stored value already matched.
			result = true;
		}
		return result;
	}

	/**
	 * An empty hiddenRegion is rejected, so this method cannot clear the column. It follows the
	 * same insert-or-update pattern as addOrUpdateSessionNotify.
	 */
	public static final boolean addOrUpdateSessionHiddenRegion(
			String sessionId, String hiddenRegion) {
		boolean result = false;
		if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(hiddenRegion)) {
			SQLiteDatabase db = DatabaseManager.getDatabase();
			db.beginTransaction();
			try {
				SessionBean sessionBean = getSessionImpl(db,
						sessionId);
				if (sessionBean == null) {
					sessionBean = new SessionBean();
					sessionBean.setHiddenRegion(hiddenRegion);
					sessionBean.setSessionId(sessionId);
					ContentValues values = BeanUtils
							.generateContentValues(sessionBean);
					SessionTable.insert(db, null, values);
				} else {
					ContentValues values = new ContentValues();
					values.put("hiddenRegion", hiddenRegion);
					SessionTable.update(db, values, "sessionId=?",
							new String[] { sessionId });
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			result = true;
			DbUtils.postDbEvent(new SessionEvents.AddOrUpdateSessionHiddenRegionEvent(
					sessionId, hiddenRegion));
		}

		return result;
	}

	/**
	 * Same insert-or-update pattern as the hidden-region writer, but for deleteRegion. An empty
	 * value is rejected here too.
	 */
	public static final boolean addOrUpdateSessionDeleteRegion(
			String sessionId, String deleteRegion) {
		boolean result = false;
		if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(deleteRegion)) {
			SQLiteDatabase db = DatabaseManager.getDatabase();
			db.beginTransaction();
			try {
				SessionBean sessionBean = getSessionImpl(db,
						sessionId);
				if (sessionBean == null) {
					sessionBean = new SessionBean();
					sessionBean.setSessionId(sessionId);
					sessionBean.setDeleteRegion(deleteRegion);
					ContentValues values = BeanUtils
							.generateContentValues(sessionBean);
					SessionTable.insert(db, null, values);
				} else {
					ContentValues values = new ContentValues();
					values.put("deleteRegion", deleteRegion);
					SessionTable.update(db, values, "sessionId=?",
							new String[] { sessionId });
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			result = true;
			DbUtils.postDbEvent(new SessionEvents.AddOrUpdateSessionDeleteRegionEvent(
					sessionId, deleteRegion));
		}

		return result;
	}

	public static final boolean addOrUpdateSessionRecallRegion(String sessionId,
			String recallRegion) {
		boolean result = false;
		// Unlike the hidden and delete region writers, only sessionId is checked, so a null or
		// empty recallRegion is written as given.
		if(!TextUtils.isEmpty(sessionId)){
			SQLiteDatabase db = DatabaseManager.getDatabase();
			db.beginTransaction();
			try {
				SessionBean sessionBean = getSessionImpl(db,
						sessionId);
				if (sessionBean == null) {
					sessionBean = new SessionBean();
					sessionBean.setSessionId(sessionId);
					sessionBean.setRecallRegion(recallRegion);
					ContentValues values = BeanUtils
							.generateContentValues(sessionBean);
					SessionTable.insert(db, null, values);
				} else {
					ContentValues values = new ContentValues();
					// A null recallRegion stores SQL NULL in the column.
					values.put("recallRegion", recallRegion);
					SessionTable.update(db, values, "sessionId=?",
							new String[] { sessionId });
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			result = true;
			DbUtils.postDbEvent(new SessionEvents.AddOrUpdateSessionRecallRegionEvent(
					sessionId, recallRegion));
		}
		return result;
	}

	/**
	 * Returns true for any non-empty sessionId once the transaction completes, even when no
	 * session row or message table existed.
	 */
	public static final boolean removeSession(String sessionId,
			boolean deleteServer) {
		boolean result = false;
		if (TextUtils.isEmpty(sessionId)) {
			result = false;
		} else {
			SQLiteDatabase db = DatabaseManager.getDatabase();
			db.beginTransaction();
			try {
				removeSessionImpl(db, sessionId, deleteServer);

				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			
			// The event is posted after endTransaction, so listeners run only after the removal
			// has been committed.
			result = true;
			DbUtils.postDbEvent(new SessionEvents.RemoveSessionEvent(sessionId));
		}

		return result;
	}

	/**
	 * The caller must hold a transaction. The method records the removed message range on the
	 * session row, then drops the session's message table.
	 */
	private static final boolean removeSessionImpl(SQLiteDatabase db,
			String sessionId, boolean deleteServer) {
		boolean result = false;

		if (!TextUtils.isEmpty(sessionId)) {
			ContentValues values = new ContentValues();
			MessageBean message = MessageUtils
					.getMessageWithMaxSeqImpl(db, sessionId);
			if (message != null && message.getSeq() > 0) {
				// Mark every sequence up to the newest message as deleted on the server or hidden locally
				long seq = message.getSeq();
				// For example, if the newest message has seq 42, the region covers 1 through 42.
				// Its text form is whatever SequenceRegion.toString produces.
				SequenceRegion sequenceRegion = new SequenceRegion(1, seq);
				if (deleteServer) {
					// The region replaces any earlier value in the chosen column; it is not merged
					// with it.
					values.put("deleteRegion", sequenceRegion.toString());
				} else {
					values.put("hiddenRegion", sequenceRegion.toString());
				}
				// localRegion is cleared to an empty string, not NULL.
				values.put("localRegion", "");
				// This update changes only an existing session row. If there is no row, nothing is
				// recorded, but the message table is still dropped.
				SessionTable.update(db, values, "sessionId=?",
						new String[] { sessionId });
			}

			// The message table is dropped whether or not a message with a positive seq was found.
			MessageUtils.dropMessageTable(db, sessionId);
			result = true;
		}

		return result;
	}

	/**
	 * Uses the message tables, not the session table, to decide which sessions to remove. A
	 * session row with no message table is left unchanged.
	 */
	public static final void removeAllSessions(boolean deleteServer) {
		HashSet<String> tables = MessageUtils.getAllMessageTableNames();
		// When there are no message tables, no transaction is opened and no event is posted.
		if (tables != null && !tables.isEmpty()) {
			SQLiteDatabase db = DatabaseManager.getDatabase();
			db.beginTransaction();
			try {
				for (String table : tables) {
					// Each sessionId is derived from its table name, and all removals share one
					// transaction.
					String sessionId = MessageUtils.getSessionIdByTableName(table);
					removeSessionImpl(db, sessionId, deleteServer);
				}

				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			DbUtils.postDbEvent(new SessionEvents.RemoveAllSessionsEvent());
		}
	}

	/**
	 * Unlike the batch form, this writes outside any explicit transaction and posts no event.
	 */
	public static final boolean addSession(SessionBean sessionBean) {
		boolean result = false;
		if (sessionBean == null) {
			result = false;
		} else {
			SQLiteDatabase db = DatabaseManager.getDatabase();
			result = addSessionImpl(db, sessionBean);
		}

		return result;
	}

	/**
	 * All inserts share one transaction and post a single event for the whole list.
	 */
	public static final boolean addSessions(List<SessionBean> addSessions) {
		boolean result = false;
		if (addSessions == null || addSessions.isEmpty()) {
			result = false;
		} else {
			SQLiteDatabase db = DatabaseManager.getDatabase();
			db.beginTransaction();
			try {
				for (SessionBean sessionBean : addSessions) {
					addSessionImpl(db, sessionBean);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			result = true;
			DbUtils.postDbEvent(new SessionEvents.AddSessionsEvent(addSessions));
		}
		return result;
	}

	/**
	 * Inserts the bean as given with no existence check. Whether a second row with the same
	 * sessionId is accepted depends on the table's constraints.
	 */
	private static final boolean addSessionImpl(SQLiteDatabase db,
			SessionBean sessionBean) {
		boolean result = false;

		if (sessionBean == null) {
			result = false;
		} else {
			ContentValues values = BeanUtils.generateContentValues(sessionBean);
			SessionTable.insert(db, null, values);
			result = true;
		}

		return result;
	}

	/**
	 * Unlike updateSessions, this method posts no event.
	 */
	public static final boolean updateSession(SessionBean sessionBean) {
		boolean result = false;

		if (sessionBean == null) {
			result = false;
		} else {
			SQLiteDatabase db = DatabaseManager.getDatabase();
			result = updateSessionImpl(db, sessionBean);
		}

		return result;
	}

	/**
	 * Null entries are skipped by updateSessionImpl but still appear in the posted event's list.
	 */
	public static final boolean updateSessions(List<SessionBean> sessionBeans) {
		boolean result = false;
		if (sessionBeans == null || sessionBeans.isEmpty()) {
			result = false;
		} else {
			SQLiteDatabase db = DatabaseManager.getDatabase();
			db.beginTransaction();
			try {
				for (SessionBean oneSession : sessionBeans) {
					updateSessionImpl(db, oneSession);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			result = true;
			DbUtils.postDbEvent(new SessionEvents.UpdateSessionsEvent(sessionBeans));
		}
		return result;
	}

	/**
	 * Overwrites every column that BeanUtils generates from the bean, not just the changed ones,
	 * so unset bean fields replace the stored values.
	 */
	private static final boolean updateSessionImpl(SQLiteDatabase db,
			SessionBean sessionBean) {
		boolean result = false;

		if (sessionBean != null) {
			String sessionId = sessionBean.getSessionId();

			ContentValues values = BeanUtils.generateContentValues(sessionBean);
			// A null sessionId becomes the text "null" and matches no ordinary row. Zero rows
			// updated still returns true.
			SessionTable.update(db, values, "sessionId=?",
					new String[] { String.valueOf(sessionId) });
			result = true;
		}

		return result;
	}
	
	/**
	 * Same insert-or-update pattern as addOrUpdateSessionNotify, applied to the setTop flag.
	 */
	public static final boolean setTopSession(String sessionId, boolean isSetTop){
		
		boolean result = false;
		if (!TextUtils.isEmpty(sessionId)) {
			SQLiteDatabase db = DatabaseManager.getDatabase();
			db.beginTransaction();
			try {
				SessionBean sessionBean = getSessionImpl(db,
						sessionId);
				if (sessionBean == null) {
					sessionBean = new SessionBean();
					sessionBean.setSessionId(sessionId);
					sessionBean.setSetTop(isSetTop);
					ContentValues values = BeanUtils
							.generateContentValues(sessionBean);
					SessionTable.insert(db, null, values);
				} else {
					ContentValues values = new ContentValues();

					// Stored as 1 or 0 so that getSessionsByCursor reads it back through its "==
					// 1" check.
					values.put("setTop", (isSetTop ? 1 : 0));
					SessionTable.update(db, values, "sessionId=?",
							new String[] { sessionId });
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			result = true;
			DbUtils.postDbEvent(new SessionEvents.SetTopSessionEvent(sessionId,
					isSetTop));
		}

		return result;
	}
	
	/**
	 * Same insert-or-update pattern for archSeq. Unlike the other writers, it posts no event after
	 * committing.
	 */
	public static final boolean addOrUpdateSessionArchSeq(String sessionId,
			long archSeq) {

		boolean result = false;
		if (!TextUtils.isEmpty(sessionId)) {
			SQLiteDatabase db = DatabaseManager.getDatabase();
			db.beginTransaction();
			try {
				SessionBean sessionBean = getSessionImpl(db,
						sessionId);
				if (sessionBean == null) {
					sessionBean = new SessionBean();
					sessionBean.setSessionId(sessionId);
					sessionBean.setArchSeq(archSeq);
					ContentValues values = BeanUtils
							.generateContentValues(sessionBean);
					SessionTable.insert(db, null, values);
				} else {
					ContentValues values = new ContentValues();
					values.put("archSeq", archSeq);
					SessionTable.update(db, values, "sessionId=?",
							new String[] { sessionId });
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			result = true;
		}

		return result;
	}
	
	/**
	 * Same insert-or-update pattern for the mode column, followed by a mode event once the
	 * transaction has ended.
	 */
	public static final boolean addOrUpdateSessionMode(String sessionId,
			int mode) {

		boolean result = false;
		if (!TextUtils.isEmpty(sessionId)) {
			SQLiteDatabase db = DatabaseManager.getDatabase();
			db.beginTransaction();
			try {
				SessionBean sessionBean = getSessionImpl(db, sessionId);
				if (sessionBean == null) {
					sessionBean = new SessionBean();
					sessionBean.setSessionId(sessionId);
					sessionBean.setMode(mode);
					ContentValues values = BeanUtils.generateContentValues(sessionBean);
					SessionTable.insert(db, null, values);
				} else {
					ContentValues values = new ContentValues();
					values.put("mode", mode);
					SessionTable.update(db, values, "sessionId=?",
							new String[] { sessionId });
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			result = true;
			DbUtils.postDbEvent(new SessionEvents.AddOrUpdateSessionModeEvent(sessionId, mode));
		}
		return result;
	}
}
