/*
 * Keeps per-session, per-user message status records (read, delete, recall and hidden region
 * strings plus an archive sequence) in SQLite through ORMLite, with one table per session named
 * "messagestatus_" plus the session ID. Each static updateX method looks the record up with
 * getMessageStatusData, changes one field and calls update, or builds a new record and calls
 * create when none exists. Every lookup, create and update first goes through
 * getSessionDaoBySessionID, which lazily creates the table via checkCreateMessageStatusTable and
 * caches its DAO in sDao, keyed by table name. The session ID is not a column; it travels on the
 * object so later writes reach the same table.
 */
package com.mivaro.snmessenger.obj;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.DatabaseFieldConfig;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.receiver.util.MessageProcessor;
import com.mivaro.snmessenger.util.UserUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The static helpers never write to this annotated table name; they build their own table config
 * for each session table.
 */
@DatabaseTable(tableName = "messagestatusdata")
public class MessageStatusData {

	private static final String TAG = MessageStatusData.class.getSimpleName();

	/**
	 * Names of tables created and given a DAO in this process, guarded by locking the list itself.
	 */
	private static List<String> mTableNames = new ArrayList<String>();
	/**
	 * DAOs for the session tables, keyed by the full table name; the map is also the lock around
	 * DAO lookup and writes.
	 */
	private static final ConcurrentHashMap<String, RuntimeExceptionDao> sDao = new ConcurrentHashMap<String, RuntimeExceptionDao>();
	/**
	 * Filled once by getTableConfig and shared by every per-session table config.
	 */
	private static List<DatabaseFieldConfig> mFieldConfigs = new ArrayList<DatabaseFieldConfig>();

	@DatabaseField(generatedId = true)
	int mID;

	@DatabaseField
	String mUid;

	@DatabaseField
	String mRead;

	@DatabaseField
	String mDeleted;

	//撤回规则
	@DatabaseField
	String mRecall;

	@DatabaseField
	String mHidden;

	@DatabaseField(defaultValue = "-1")
	long mArchSeq;

	/**
	 * Lookups match this against UserUtils.currentUserID(), so each account only finds its own
	 * rows in a session table.
	 */
	@DatabaseField
	int mUserID;

	// 以下为不数据库中的临时字段
	/*** sessionID，用于定位数据库表 */
	private String mSessionID;


	public MessageStatusData() {
	}

	/**
	 * Stamps the current user ID so that later lookups by the same account find this record.
	 */
	public MessageStatusData(String sessionID, String uid, String readspace) {
		this.mUid = uid;
		this.mRead = readspace;
		this.mSessionID = sessionID;
		this.mUserID = UserUtils.currentUserID();
	}

	public MessageStatusData(String sessionID, String uid, String readspace, String deletespace) {
		this(sessionID, uid, readspace);
		this.mDeleted = deletespace;
	}

	public MessageStatusData(String sessionID, String uid, String readspace, String deletespace, long archSeq) {
		this(sessionID, uid, readspace, deletespace);
		this.mArchSeq = archSeq;
	}

	public String getUid() {
		return mUid;
	}

	public void setUid(String uid) {
		this.mUid = uid;
	}

	public String getReadSpace() {
		return mRead;
	}

	public void setReadSpace(String readSpace) {
		this.mRead = readSpace;
	}

	public String getDeleteSpace() {
		return mDeleted;
	}

	public void setDeleteSpace(String deleteSpace) {
		this.mDeleted = deleteSpace;
	}
	public String getRecallSpace() {
		return mRecall;
	}

	public void setRecallSpace(String recallSpace) {
		this.mRecall = recallSpace;
	}
	public String getHidden(){
		return mHidden;
	}
	public void setHidden(String hidden){
		mHidden = hidden;
	}
	public long getArchSeq() {
		return mArchSeq;
	}

	public void setArchSeq(long seq) {
		mArchSeq = seq;
	}

	public String getSessionID() {
		return mSessionID;
	}

	public void setSessionID(String id) {
		mSessionID = id;
	}

	/**
	 * Merges the incoming region into the stored delete space with MessageProcessor.mergeSeqRegion
	 * and saves it; if no record exists, a new one holds only this region and has a null read
	 * space.
	 */
	public static void updateDeleteRegion(String sessionId, String uid, String region) {
		MessageStatusData status =  getMessageStatusData(sessionId, uid);
		if (status != null){
			region = MessageProcessor.mergeSeqRegion(status.getDeleteSpace(), region);
			status.setDeleteSpace(region);
			update(status);
		}else{
			MessageStatusData data = new MessageStatusData(sessionId, uid, null, region);
			create(data);
		}

	}

	/**
	 * Same flow as updateDeleteRegion, but it merges into the read space, and a new record has a
	 * null delete space.
	 */
	public static void updateReadRegion(String sessionId, String uid, String region) {
		MessageStatusData status =  getMessageStatusData(sessionId, uid);
		if (status != null){
			region = MessageProcessor.mergeSeqRegion(status.getReadSpace(), region);
			status.setReadSpace(region);
			update(status);
		}else{
			MessageStatusData data = new MessageStatusData(sessionId, uid, region, null);
			create(data);
		}
	}


	/**
	 * The archive sequence is replaced, not merged.
	 */
	public static void updateArchSeq(String sessionId, String uid, long archSeq) {
		MessageStatusData status =  getMessageStatusData(sessionId, uid);
		if (status != null){
			status.setArchSeq(archSeq);
			update(status);
		}else{
			MessageStatusData data = new MessageStatusData(sessionId, uid, null, null, archSeq);
			create(data);
		}
	}
	/**
	 * A new record comes from the three-argument constructor, so its read and delete spaces stay
	 * null and only the hidden value is set.
	 */
	public static void updateHidden(String  sessionId, String uid,String hidden){
		MessageStatusData status =  getMessageStatusData(sessionId, uid);
		if (status != null){
			status.setHidden(hidden);
			update(status);
		}else{
			MessageStatusData data = new MessageStatusData(sessionId, uid, null);
			data.setHidden(hidden);
			create(data);
		}
	}

	/**
	 * Returns the first row in the session table whose uid and user ID match, or null when there
	 * is no DAO, the query cannot be prepared, or nothing matches.
	 */
	public static MessageStatusData getMessageStatusData(String sessionID, String uid){
		MessageStatusData data = null;
		RuntimeExceptionDao<MessageStatusData,Integer> dao;
		int userID = UserUtils.currentUserID();
		dao = getSessionDaoBySessionID(sessionID);
		if(dao == null){
			LogX.w(TAG, "---getMessageStatusData error, dao is null. sessionID="+sessionID);
		}else{
			QueryBuilder<MessageStatusData, Integer> qb = dao.queryBuilder();
			PreparedQuery<MessageStatusData> pq = null;
			try {
				qb.where().eq("mUid", uid).and().eq("mUserID",userID);
				pq = qb.prepare();
			} catch (Exception e) {
				LogX.d(TAG, e.toString());
			}

			if (pq == null) {
				LogX.d(TAG, "========not query the room by RID");
			} else {
				data = dao.queryForFirst(pq);
				if(data != null){
					// The session ID is not loaded from a column, so it is copied here; update
					// needs it to find this table again.
					data.mSessionID = sessionID;
				}
			}
		}
		return data;
	}

	/**
	 * Runs the table check on every call, which is only a list lookup once the table is
	 * registered. Returns null when table creation failed, because no DAO was stored under that
	 * name.
	 */
	private static RuntimeExceptionDao<MessageStatusData,Integer> getSessionDaoBySessionID(String sessionId) {
		String tableName = "messagestatus_" + sessionId;
		checkCreateMessageStatusTable(tableName);

		synchronized (sDao) {
			@SuppressWarnings("unchecked")
			RuntimeExceptionDao<MessageStatusData,Integer> dao = (RuntimeExceptionDao<MessageStatusData,Integer>) sDao.get(tableName);
			return dao;
		}
	}

	/**
	 * Does nothing on null data or when its session has no DAO; SQL errors are logged, not thrown.
	 */
	public static  void create(MessageStatusData data){
		if(data == null){
			LogX.w(TAG, "---create data, error data--");
			return;
		}
		RuntimeExceptionDao<MessageStatusData,Integer> dao = getSessionDaoBySessionID(data.mSessionID);
		if(dao == null){
			LogX.w(TAG, "---create data, error dao--");
			return;
		}
		synchronized (sDao) {
			// only write through a dao that is still registered
			if (sDao.contains(dao)) {
				try {
					dao.create(data);
				} catch (Exception e) {
					LogX.e(TAG, e);
				}
			}
		}
	}

	public static boolean update(MessageStatusData newData) {
		boolean bOK=false;
		RuntimeExceptionDao<MessageStatusData, Integer> dao = null;
		dao = getSessionDaoBySessionID(newData.mSessionID);
		if (dao != null) {
			if (newData != null) {
				// ORMLite updates by the generated mID, so the record should come from a loaded
				// row; an object built by a constructor has mID 0. The method returns true only
				// when at least one row changed.
				int result = dao.update(newData);
				if (result>0) {
					bOK = true;
				}else{
					bOK = false;
				}
			}
		}
		return bOK;
	}

	/**
	 * Synchronized so the shared field list is filled exactly once; each call returns a new config
	 * that names the given table over that same list.
	 */
	public static synchronized DatabaseTableConfig<MessageStatusData> getTableConfig(String tableName) {
		if (mFieldConfigs.isEmpty()) {
			DatabaseFieldConfig f1 = new DatabaseFieldConfig("mID");
			f1.setDataType(DataType.INTEGER);
			f1.setGeneratedId(true);
			mFieldConfigs.add(f1);

			DatabaseFieldConfig f2 = new DatabaseFieldConfig("mUid");
			f2.setDataType(DataType.STRING);
			mFieldConfigs.add(f2);

			DatabaseFieldConfig f3 = new DatabaseFieldConfig("mRead");
			f3.setDataType(DataType.STRING);
			mFieldConfigs.add(f3);

			DatabaseFieldConfig f4 = new DatabaseFieldConfig("mDeleted");
			f4.setDataType(DataType.STRING);
			mFieldConfigs.add(f4);
			DatabaseFieldConfig hidden = new DatabaseFieldConfig("mHidden");
			hidden.setDataType(DataType.STRING);
			mFieldConfigs.add(hidden);

			DatabaseFieldConfig f5 = new DatabaseFieldConfig("mArchSeq");
			f5.setDataType(DataType.LONG);
			mFieldConfigs.add(f5);
			
			DatabaseFieldConfig f6 = new DatabaseFieldConfig("mUserID");
			f6.setDataType(DataType.INTEGER);
			mFieldConfigs.add(f6);

			DatabaseFieldConfig f7 = new DatabaseFieldConfig("mRecall");
			f7.setDataType(DataType.STRING);
			mFieldConfigs.add(f7);

		}
		return new DatabaseTableConfig<MessageStatusData>(MessageStatusData.class, tableName, mFieldConfigs);
	}

	/**
	 * Checks the cached names first; on a miss it creates the table if it is absent and registers
	 * a new DAO. Two threads can miss at once, but createTableIfNotExists tolerates that and the
	 * second put replaces the first DAO. Every failure, including the rethrown SQLException, ends
	 * in the outer catch and is only logged, so the name stays unregistered and the next call
	 * tries again.
	 */
	public static void checkCreateMessageStatusTable(String tableName) {
		boolean existFlag;
		synchronized (mTableNames) {
			existFlag = mTableNames.contains(tableName);
		}
		if (!existFlag) {
			DataBaseHelper helper = DataBaseHelper.getHelper(SnApp.getAppContext());
			try {
				ConnectionSource connectionSource = helper.getConnectionSource();
				DatabaseTableConfig<MessageStatusData> tableConfig = getTableConfig(tableName);
				// Field types must be resolved against the connection before the config is used to
				// create the table or the DAO.
				tableConfig.extractFieldTypes(connectionSource);
				try {
					TableUtils.createTableIfNotExists(connectionSource, tableConfig);
					LogX.i(TAG, "create database " + tableName);
				} catch (SQLException e) {
					LogX.e(TAG, "checkCreateMessageStatusTable() ---- " + e.toString(), e);
					throw new RuntimeException(e);
				}

				// we have table now, add the daos
				synchronized (sDao) {
					// Holding both locks registers the table name and its DAO together.
					synchronized (mTableNames) {
						if (!mTableNames.contains(tableName)) {
							mTableNames.add(tableName);
						}
						sDao.put(tableName, RuntimeExceptionDao.createDao(connectionSource, tableConfig));
					}
				}
			} catch (Exception e) {
				LogX.e(TAG, e);
			}
		}
	}

	@Override
	public String toString() {
		String vaule = "MessageStatusData [mID=%d, mUid=%s, mRead=%s, mDeleted=%s, mRecall=%s, mHidden=%s, mArchSeq=%s, mSessionID=%s, mUserID=%d]";
		return String.format(vaule, mID, mUid, mRead, mDeleted, mRecall, mHidden, mArchSeq, mSessionID, mUserID);
	}
}
