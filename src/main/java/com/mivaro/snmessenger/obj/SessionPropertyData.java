/*
 * Stores per-user, per-session settings, a session mode and a notify flag, in an ORMLite table,
 * with one row found by session id plus current user id. The static DAO sDao is built lazily under
 * sDaoLock by checkCreateSessionPropertyTable, which also creates the table. getPropertyDao runs
 * that check on every access, so callers need no setup step. The public update methods read the
 * existing row through getSessionPropertyData, then either change and update it or insert a new
 * row, and afterwards send an event through EventUtils. batchUpdateNotify runs its per-session
 * changes inside one DAO batch and sends a single event at the end.
 */
package com.mivaro.snmessenger.obj;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.DatabaseFieldConfig;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.eventbus.EventUtils;
import com.mivaro.snmessenger.util.UserUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 会话属性
 */
@DatabaseTable(tableName = "property_of_session_data")
public class SessionPropertyData {


    /** 类标识 */
    static final private String TAG = SessionPropertyData.class.getSimpleName();

    /** 锁定数据库访问对象 */
    static final private Object sDaoLock = new Object();

    /** 数据库访问对象 */
    static private RuntimeExceptionDao<SessionPropertyData, Integer> sDao = null;

    /** 数据库表字段 */
    private static List<DatabaseFieldConfig> mFieldConfigs = new ArrayList<DatabaseFieldConfig>();

    /*-------------------- 会话属性字段 start----------------- */

    /** 普通聊天会话 */
    public static int SESSION_MODE_NORMAL = 0;

    /** 阅后即焚会话 */
    public static int SESSION_MODE_BURN = SESSION_MODE_NORMAL + 1;

    /**
     * No-argument constructor that ORMLite needs to build objects from query results.
     */
    public SessionPropertyData() {
    }

    /**
     * Binds the row to the user returned by UserUtils.currentUserID() at construction time, which
     * is the same user the lookup query filters on; notify starts on.
     */
    public SessionPropertyData(String sessionId, int sessionMode) {
        this.mCurrentUserId = UserUtils.currentUserID();
        this.mSessionId = sessionId;
        this.mSessionMode = sessionMode;

        /*----默认值------*/
        this.mNotify = 1;
    }

    /**
     * mSessionMode is left at 0, which equals SESSION_MODE_NORMAL; true is stored as 1 and false
     * as 0.
     */
    public SessionPropertyData(String sessionId, boolean notify) {
        this.mCurrentUserId = UserUtils.currentUserID();
        this.mSessionId = sessionId;

        /*----默认值------*/
        this.mNotify = notify == true ? 1 : 0;
    }

    /** 数据库id */
    @DatabaseField(generatedId = true)
    int mID;

    public int getID() {
        return mID;
    }

    public void setID(int id) {
        mID = id;
    }

    /** 当前用户id */
    @DatabaseField
    int mCurrentUserId;

    public int getCurrentUserId() {
        return mCurrentUserId;
    }

    public void setCurrentUserId(int currentUserId) {
        mCurrentUserId = currentUserId;
    }

    /** 会话id */
    @DatabaseField
    String mSessionId;

    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    /** 会话模式 */
    @DatabaseField
    int mSessionMode;

    public int getSessionMode() {
        return mSessionMode;
    }

    public void setSessionMode(int mode) {
        mSessionMode = mode;
    }

    //消息通知标志，1为通知，默认为1
    @DatabaseField
    int mNotify = 1;

    /**
     * Any stored value other than 1 reads as false, so 0 or 2 both give false.
     */
    public boolean isNotify() {
        return mNotify == 1 ? true : false;
    }

    /**
     * Private, so outside this class the flag changes only through updateNotify or
     * batchUpdateNotify, which also persist it and send the event.
     */
    private void setNotify(boolean notify) {
        mNotify = notify ? 1 : 0;
    }


    /*-------------------- 会话属性字段 end -----------------*/

    /**
     * 批量更新会话消息通知类型
     *
     * @param sessionIds  会话id
     * @param notify      消息通知标志
     */
    public static void batchUpdateNotify(final List<String> sessionIds, final boolean notify) {
        // If the DAO could not be built because table creation or DAO setup failed, nothing is
        // written and no event is sent.
        RuntimeExceptionDao<SessionPropertyData, Integer> dao = getPropertyDao();

        if (null == dao) {
            LogX.w(TAG, "batchUpdateNotify() ---- dao is null.");
            return;
        }

        // callBatchTasks runs the whole loop as one batch on the DAO; each updateNotifyImp call
        // still does its own query and then an update or an insert.
        dao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (String sessionId : sessionIds) {
                    updateNotifyImp(sessionId, notify);
                }

                return null;
            }
        });

        // One event for the whole list, sent after the batch, even when the list is empty.
        EventUtils.broadcastSessionNotifyUpdated();
    }

    /**
     * 更新会话消息通知类型
     *
     * @param sessionId   会话id
     * @param notify      消息通知标志
     */
    public static void updateNotify(String sessionId, boolean notify) {
        // There is no DAO check here: if the DAO is missing, the lookup returns null, create logs
        // a warning and skips the insert, and the event is still sent.
        updateNotifyImp(sessionId, notify);

        EventUtils.broadcastSessionNotifyUpdated();
    }

    /**
     * Upsert keyed by session id and current user: an existing row has only its notify flag
     * changed and keeps its mode, while a missing row is inserted with mode 0.
     */
    private static void updateNotifyImp(String sessionId, boolean notify) {
        // 查询现有数据
        SessionPropertyData data = getSessionPropertyData(sessionId);
        if (null != data) {
            data.setNotify(notify);
            update(data);
        } else {
            // 没有，则插入
            data = new SessionPropertyData(sessionId, notify);
            create(data);
        }
    }

    /**
     * 更新会话模式并发送广播
     *
     * @param sessionId   会话id
     * @param mode        会话模式
     */
    public static void updateSessionMode(String sessionId, int mode) {
        // 查询现有数据
        SessionPropertyData data = getSessionPropertyData(sessionId);
        // An existing row keeps its notify flag; a new row gets notify 1 from the constructor.
        if (data != null) {
            data.setSessionMode(mode);
            update(data);
        } else {
            // 没有，则插入
            data = new SessionPropertyData(sessionId, mode);
            create(data);
        }
        // The event carries a boolean instead of the mode, true only for SESSION_MODE_BURN (1), so
        // modes 0 and 2 both send false. It is sent even if the write was skipped.
        EventUtils.broadcastSessionModeUpdated(sessionId, SESSION_MODE_BURN == mode);
    }

    /**
     * 获取会话属性数据
     *
     * @param sessionId  会话id
     *
     * @return 会话属性
     */
    public static SessionPropertyData getSessionPropertyData(String sessionId) {
        // Returns null when the DAO is missing, when no row matches, or when building the query
        // throws SQLException, which is logged.
        SessionPropertyData property = null;

        // create dao
        RuntimeExceptionDao<SessionPropertyData, Integer> dao = getPropertyDao();

        if (null == dao) {
            return property;
        }

        // query
        QueryBuilder<SessionPropertyData, Integer> qb = dao.queryBuilder();
        try {
            // SelectArg passes the session id as a bound query parameter rather than putting the
            // string into the SQL text.
            SelectArg selectArg = new SelectArg();
            selectArg.setValue(sessionId);
            // Filtering on both columns keeps each user's settings apart in a shared table; if
            // several rows match, queryForFirst returns only the first.
            qb.where().eq("mSessionId", selectArg).and().eq("mCurrentUserId", UserUtils.currentUserID());

            PreparedQuery<SessionPropertyData> pq = qb.prepare();
            property = dao.queryForFirst(pq);
            if (null != property) {
                // Sets the returned object's session id to the exact string the row was matched
                // on.
                property.mSessionId = sessionId;
            }
        } catch (SQLException e) {
            LogX.e(TAG, e);
        }

        return property;
    }

    /**
     * Calls the table check on every access, but that check only does work while sDao is null;
     * sDao is then read under the same lock that guards its assignment.
     */
    private static RuntimeExceptionDao<SessionPropertyData, Integer> getPropertyDao() {
        // get database access object
        checkCreateSessionPropertyTable("property_of_session_data");

        RuntimeExceptionDao<SessionPropertyData, Integer> dao = null;

        synchronized (sDaoLock) {
            dao = sDao;
        }
        return dao;
    }

    /**
     * dao.update matches on the generated mID, so newData must be a row loaded from the table.
     * Returns true when at least one row changed, and false for null data, a missing DAO or zero
     * changed rows.
     */
    private static boolean update(SessionPropertyData newData){
        boolean isUpdated = false;
        if (null == newData) {
            return isUpdated;
        }

        // create dao
        RuntimeExceptionDao<SessionPropertyData, Integer> dao = getPropertyDao();

        if (null == dao) {
        	return isUpdated;
        }

        int count = dao.update(newData);
        if (count > 0) {
            isUpdated = true;
        }

        return isUpdated;
    }


    /**
     * Insert errors are logged and not rethrown, so callers cannot tell whether the row was
     * written.
     */
    private static void create(SessionPropertyData data) {
        if (null == data) {
            LogX.w(TAG, "---create data, error data--");
            return;
        }

        RuntimeExceptionDao<SessionPropertyData, Integer> dao = getPropertyDao();
        if (null == dao) {
            LogX.w(TAG, "---create data, error dao--");
            return;
        }

        try {
            dao.create(data);
        } catch (Exception e) {
            LogX.e(TAG, e);
        }
    }

    /** 数据库字段配置 */
    private static synchronized DatabaseTableConfig<SessionPropertyData> getTableConfig(String tableName) {
        // The field list is built once, under the method lock, and reused; each call still returns
        // a new table config over that same list. The five entries mirror the annotated fields,
        // with mID as the generated id.
        if (mFieldConfigs.isEmpty()) {
            DatabaseFieldConfig itemTmp = null;

            itemTmp = new DatabaseFieldConfig("mID");
            itemTmp.setDataType(DataType.INTEGER);
            itemTmp.setGeneratedId(true);
            mFieldConfigs.add(itemTmp);

            itemTmp = new DatabaseFieldConfig("mCurrentUserId");
            itemTmp.setDataType(DataType.INTEGER);
            mFieldConfigs.add(itemTmp);

            itemTmp = new DatabaseFieldConfig("mSessionId");
            itemTmp.setDataType(DataType.STRING);
            mFieldConfigs.add(itemTmp);

            itemTmp = new DatabaseFieldConfig("mSessionMode");
            itemTmp.setDataType(DataType.INTEGER);
            mFieldConfigs.add(itemTmp);

            itemTmp = new DatabaseFieldConfig("mNotify");
            itemTmp.setDataType(DataType.INTEGER);
            mFieldConfigs.add(itemTmp);
        }

        return new DatabaseTableConfig<SessionPropertyData>(SessionPropertyData.class, tableName, mFieldConfigs);
    }

    /**Check the DB's session property table is created, and create the dao*/
    public static void checkCreateSessionPropertyTable(String tableName) {
        // Checked and assigned under sDaoLock, so concurrent first callers build the table and DAO
        // only once. If any step fails, the error is logged and sDao stays null, so the next call
        // tries again.
        synchronized (sDaoLock) {
            if (sDao == null) {
                DataBaseHelper helper = DataBaseHelper.getHelper(SnApp.getAppContext());
                try {
                    ConnectionSource connectionSource = helper.getConnectionSource();
                    DatabaseTableConfig<SessionPropertyData> tableConfig = getTableConfig(tableName);
                    // Resolves the field configs against the connection before they are used by
                    // TableUtils and createDao.
                    tableConfig.extractFieldTypes(connectionSource);
                    try {
                        TableUtils.createTableIfNotExists(connectionSource, tableConfig);
                        LogX.i(TAG, "create database " + tableName);
                    } catch (SQLException e) {
                        LogX.e(TAG, "checkCreateSessionPropertyTable() ---- " + e.toString(), e);
                        // Rethrown so the outer catch logs it and the DAO is not created over a
                        // table that may be missing.
                        throw new RuntimeException(e);
                    }
                    sDao = RuntimeExceptionDao.createDao(connectionSource, tableConfig);
                } catch (Exception e) {
                    LogX.e(TAG, e);
                }
            }
        }
    }

    @Override
    public String toString() {
        String format = "SessionPropertyData ---- mID=%s, mCurrentUserId=%s, mSessionId=%s, mSessionMode=%s, mNotify=%s";
        return String.format(format,
                mID,
                mCurrentUserId,
                mSessionId,
                mSessionMode,
                mNotify);
    }
}
