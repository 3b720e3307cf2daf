/*
 * Persists a queue of pending server requests about message history, one row per request holding
 * the current user, an application ID, a mode, a session ID and a sequence number. A caller builds
 * a request with the three-argument constructor and saves it with create or saveRequest. It takes
 * the lowest-id entry with getRequestFromTop, records attempts through mRetry and update, and
 * removes the entry with deleteRequest or deleteRequestById. Every static helper gets its DAO from
 * DataBaseHelper using the application context, so the Context argument passed in goes unused.
 */
package com.mivaro.snmessenger.obj;

import android.content.Context;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.util.UserUtils;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "queuedServerRequestOfMessageHistory")
public class QueuedServerRequestOfMessageHistory {

	private static final String TAG = QueuedServerRequestOfMessageHistory.class.getSimpleName();
	
	/**
	 * The three-argument constructor always assigns this application ID.
	 */
	public static final int APPLICATION_ID_DELETE_SERVER_MSG = 1;
	
	/**
	 * Values stored in mMode.
	 */
	public static final int FLAG_DELETE_BY_SEQUENCE = 1;
	public static final int FLAG_DELETE_ALL = 2;
	
	@DatabaseField(generatedId = true)
	int id;
	
	@DatabaseField
	int mCurrentUser;

	@DatabaseField
	int mApplicationId;

	/**
	 * New requests start at 0; setRetry changes only the object, and the table changes only after
	 * update.
	 */
	@DatabaseField
	int mRetry = 0;

	@DatabaseField
	int mMode;
	
	@DatabaseField
	String mSessionId;
	
	@DatabaseField
	long mSequence;
	
	/**
	 * ORMLite also uses this constructor when it loads rows, then overwrites mCurrentUser with the
	 * stored value.
	 */
	public QueuedServerRequestOfMessageHistory() {
		mCurrentUser = UserUtils.currentUserID();
	}

	public QueuedServerRequestOfMessageHistory(String sessionId, long seq, int mode) {
		this();
		this.mApplicationId = APPLICATION_ID_DELETE_SERVER_MSG;
		this.mMode = mode;
		this.mSessionId = sessionId;
		this.mSequence = seq;
	}

	public int getId() {
		return id;
	}

	public QueuedServerRequestOfMessageHistory setId(int id) {
		this.id = id;
		return this;
	}

	public int getCurrentUser() {
		return mCurrentUser;
	}

	public QueuedServerRequestOfMessageHistory setCurrentUser(int currentUser) {
		this.mCurrentUser = currentUser;
		return this;
	}

	public int getApplicationId() {
		return mApplicationId;
	}

	public QueuedServerRequestOfMessageHistory setApplicationId(int applicationId) {
		this.mApplicationId = applicationId;
		return this;
	}

	public int getRetry() {
		return mRetry;
	}

	public QueuedServerRequestOfMessageHistory setRetry(int retry) {
		this.mRetry = retry;
		return this;
	}

	public int getMode() {
		return mMode;
	}

	public QueuedServerRequestOfMessageHistory setMode(int flag) {
		this.mMode = flag;
		return this;
	}

	public String getSessionId() {
		return mSessionId;
	}

	public QueuedServerRequestOfMessageHistory setSessionId(String sessionId) {
		this.mSessionId = sessionId;
		return this;
	}

	public long getSequence() {
		return mSequence;
	}

	public QueuedServerRequestOfMessageHistory setSequence(long seq) {
		this.mSequence = seq;
		return this;
	}


	public static List<QueuedServerRequestOfMessageHistory> getAllRequests(Context context) {
		DataBaseHelper helper = DataBaseHelper.getHelper(SnApp.getAppContext());
		RuntimeExceptionDao<QueuedServerRequestOfMessageHistory, Integer> dao = helper
				.getRuntimeExceptionDao(QueuedServerRequestOfMessageHistory.class);

		return dao.queryForAll();
	}

	/**
	 * Sorts by id ascending and takes the first row, so the request with the lowest id comes out
	 * first. Returns null if the query cannot be prepared or the table is empty.
	 */
	public static QueuedServerRequestOfMessageHistory getRequestFromTop(Context context) {
		DataBaseHelper helper = DataBaseHelper.getHelper(SnApp.getAppContext());
		RuntimeExceptionDao<QueuedServerRequestOfMessageHistory, Integer> dao = helper
				.getRuntimeExceptionDao(QueuedServerRequestOfMessageHistory.class);

		QueryBuilder<QueuedServerRequestOfMessageHistory, Integer> qBuilder = dao.queryBuilder();
		qBuilder.orderBy("id", true); // ascending
		PreparedQuery<QueuedServerRequestOfMessageHistory> pQuery;
		try {
			pQuery = qBuilder.prepare();
		} catch (SQLException e) {
			LogX.w(TAG, e.toString());
			return null;
		}

		return dao.queryForFirst(pQuery);
	}

	/**
	 * Returns the number of rows inserted; ORMLite sets the generated id on obj.
	 */
	public static int saveRequest(Context context, QueuedServerRequestOfMessageHistory obj) {
		DataBaseHelper helper = DataBaseHelper.getHelper(SnApp.getAppContext());
		RuntimeExceptionDao<QueuedServerRequestOfMessageHistory, Integer> dao = helper
				.getRuntimeExceptionDao(QueuedServerRequestOfMessageHistory.class);
		return dao.create(obj);
	}

	public int create(Context context) {
		return saveRequest(context, this);
	}

	/**
	 * Deletes by obj's id, so obj must have been saved or loaded first.
	 */
	public static int deleteRequest(Context context, QueuedServerRequestOfMessageHistory obj) {
		DataBaseHelper helper = DataBaseHelper.getHelper(SnApp.getAppContext());
		RuntimeExceptionDao<QueuedServerRequestOfMessageHistory, Integer> dao = helper
				.getRuntimeExceptionDao(QueuedServerRequestOfMessageHistory.class);
		return dao.delete(obj);
	}

	public static int deleteRequestById(Context context, int id) {
		DataBaseHelper helper = DataBaseHelper.getHelper(SnApp.getAppContext());
		RuntimeExceptionDao<QueuedServerRequestOfMessageHistory, Integer> dao = helper
				.getRuntimeExceptionDao(QueuedServerRequestOfMessageHistory.class);
		return dao.deleteById(id);
	}


	/**
	 * Returns -1 for null input, otherwise the number of rows matched by id and updated.
	 */
	public static int update(Context context, QueuedServerRequestOfMessageHistory newData) {
		int result = -1;
		if (newData != null) {
			DataBaseHelper helper = DataBaseHelper.getHelper(SnApp.getAppContext());
			RuntimeExceptionDao<QueuedServerRequestOfMessageHistory, Integer> dao = helper
					.getRuntimeExceptionDao(QueuedServerRequestOfMessageHistory.class);
			result = dao.update(newData);

		}
		return result;
	}

}
