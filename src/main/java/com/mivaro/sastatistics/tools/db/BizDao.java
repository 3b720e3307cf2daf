/*
 * Reads and writes statistics log rows in the bizdata table through the shared DbOpenHelper, so
 * DbOpenHelper.init must have run before any method here opens the database. Each write call runs
 * inside one transaction that is committed only when every step succeeds; otherwise endTransaction
 * in the finally block rolls it back. Inserted entities receive their generated logId, uploads are
 * marked by moving logUploadStatus from 0 to 1, and reads turn cursor rows into BizDbDataEntity
 * objects through BizRowMapper and the inherited query path. Failures are mostly logged and
 * reported as false, zero, null or an empty list rather than thrown.
 */
package com.mivaro.sastatistics.tools.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.mivaro.sastatistics.tools.StatisticsLogger;
import com.mivaro.sastatistics.tools.entity.BizDbDataEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作类
 */
public final class BizDao extends BaseDao<BizDbDataEntity> {

    /**
     * BizDao instance
     */
    public static BizDao instance;

    /**
     * Shared mapper passed to query in selectUploadLogs; it reads columns by name, so it depends
     * on the column names created in DbOpenHelper.onCreate.
     */
    public BizRowMapper rowMapper = new BizRowMapper();

    /**
     * Obtain bizDao instance
     *
     * @return BizDao
     */
    public static BizDao getInstance() {
        // Lazily creates the instance on the first call and returns the same object on later
        // calls.
        if (instance == null) {
            instance = new BizDao();
        }
        return instance;
    }

    /**
     * 插入数据（插入值和使用的update id 类似）
     */
    public static void bindEntity(SQLiteStatement st, BizDbDataEntity entity, boolean useLogId) {
        // Parameters 1 to 4 follow the column order of both the insert and the update SQL;
        // concatenating with "" turns each value, including a null reference, into text, so every
        // column is bound as a string and SQLite's integer affinity converts numeric text in the
        // integer columns.
        st.bindString(1, "" + entity.getLogType());
        st.bindString(2, "" + entity.getLogUploadStatus());
        st.bindString(3, "" + entity.getLogBizContent());
        st.bindString(4, "" + entity.getLogSysContent());
        // Index 5 is the logId placeholder of the update statement; the insert statement has only
        // four placeholders, so useLogId must be false there.
        if (useLogId) {
            st.bindString(5, "" + entity.getLogId());
        }
    }

    /**
     * 批量插入值
     *
     * @param sql    sql
     * @param entity 数据
     * @return 是否成功
     */
    public static boolean executeBatch(String sql, List<BizDbDataEntity> entity) {
        // A null list fails immediately; an empty list opens and commits an empty transaction and
        // returns true.
        if (entity == null) {
            return false;
        }
        boolean res = true;

        SQLiteDatabase db = DbOpenHelper.getInstance().getWritableDatabase();
        SQLiteStatement st;
        try {
            st = db.compileStatement(sql);
            db.beginTransaction();
            for (BizDbDataEntity item : entity) {
                // The update path is chosen only when sql is exactly this text, character for
                // character; any other statement, including insertAll's, is treated as an insert
                // with four bound values.
                boolean isUpdate = "update bizdata set logType=?,logUploadStatus=?,logBizContent=?,logSysContent=? where logId=?"
                        .equals(sql);
                if (isUpdate) {
                    bindEntity(st, item, true);
                } else {
                    bindEntity(st, item, false);
                }
                // The same compiled statement is rebound and reused for each item; for an insert
                // the returned value is the new row id, for an update it is the number of affected
                // rows.
                long id = isUpdate ? st.executeUpdateDelete() : st.executeInsert();
                StatisticsLogger.debug("BizDao", "insert result>" + id + ";info>" + item.insertLog());
                // -1 stops the loop, so setTransactionSuccessful is skipped and no row of the
                // batch is kept.
                if (id == -1) {
                    res = false;
                    break;
                } else if (!isUpdate) {
                    // Writes the generated id back so callers hold the row's key after insertAll;
                    // for example, the third item of a batch into a fresh table gets 3.
                    item.setLogId(id);
                }
            }
            // a failed row rolls back the whole batch
            if (res) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            // An exception anywhere in the loop also leaves the transaction unmarked, so it is
            // rolled back as well.
            res = false;
            Log.e("BizDao", "batch insert or update log, exception :", e);
        } finally {
            try {
                if (db != null) {
                    // Ends the transaction in every case: it commits only if
                    // setTransactionSuccessful ran, otherwise it rolls back.
                    db.endTransaction();
                }
            } catch (Exception e) {
                Log.e("BizDao", "batch insert or update log, end exception :", e);
            }
        }
        return res;
    }

    /**
     * 在数据库中插入数据
     *
     * @param entity log 数据
     * @return 是否成功
     */
    public static boolean insertAll(List<BizDbDataEntity> entity) {
        // Inserts every entity in one transaction; on success each entity carries its new logId.
        return executeBatch("insert into bizdata(logType,logUploadStatus,logBizContent,logSysContent) values(?,?,?,?)", entity);
    }

    /**
     * 根据id 更新本地数据
     *
     * @param ids 是数据库中id
     * @return 是否成功
     */
    public static boolean markUploadedByIds(long[] ids) {
        SQLiteStatement st;
        SQLiteDatabase db = DbOpenHelper.getInstance().getWritableDatabase();
        try {
            // The logUploadStatus=0 condition leaves rows already marked untouched, so repeating
            // the call for the same ids changes nothing.
            st = db.compileStatement("update bizdata set logUploadStatus=1 where logId=? and logUploadStatus=0");
            db.beginTransaction();
            // A null array throws inside the try and is reported as false; an empty array commits
            // nothing and returns true.
            for (long item : ids) {
                st.bindString(1, String.valueOf(item));
                if (st.executeUpdateDelete() == -1) {
                    // Returning here skips setTransactionSuccessful, so the finally block rolls
                    // back the ids already updated.
                    return false;
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("BizDao", "batch update status by id, exception :", e);
            return false;
        } finally {
            try {
                if (db != null) {
                    db.endTransaction();
                }
            } catch (Exception e) {
                Log.e("BizDao", "batch update status by id, end exception :", e);
            }
        }
        return true;
    }

    /**
     *
     * delete data by Id
     *
     * @param ids 是所要删除的id 数组
     * @return 是否成功
     */
    public static boolean deleteByIds(long[] ids) {
        // Unlike markUploadedByIds, a null or empty array is rejected up front with false.
        if (ids == null || ids.length == 0) {
            return false;
        }
        SQLiteDatabase db = DbOpenHelper.getInstance().getWritableDatabase();
        // Compiling and beginning the transaction happen outside the try, so a failure in either
        // propagates to the caller instead of returning false.
        SQLiteStatement st = db.compileStatement("delete from bizdata where logId=?");
        db.beginTransaction();
        try {
            for (long item : ids) {
                st.bindLong(1, item);
                // The affected-row count is ignored, so an id with no matching row deletes nothing
                // and does not fail the batch.
                st.executeUpdateDelete();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("BizDao", " batch delete log by Id , exception: ", e);
            return false;
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                Log.e("BizDao", " batch delete log by Id , end exception: ", e);
            }
        }
        return true;
    }

    /**
     * 通过logType标记已经上传
     *
     * @param logType log type
     */
    public static boolean markUploadedByType(int logType) {
        boolean success = true;
        SQLiteDatabase db = DbOpenHelper.getInstance().getWritableDatabase();
        try {
            // One statement marks every pending row of the given type at once; rows already at 1
            // are not matched.
            SQLiteStatement st = db.compileStatement("update bizdata set logUploadStatus=1 where logType=? and logUploadStatus=0");
            db.beginTransaction();
            st.bindString(1, String.valueOf(logType));
            long result = st.executeUpdateDelete();
            StatisticsLogger.debug("BizDao", "update by logtype(" + logType + ") result>" + result);
            if (result == -1) {
                // Returns false directly; the finally block still ends the transaction without a
                // commit.
                return false;
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("BizDao", "batch update status by type, exception :", e);
            success = false;
        } finally {
            try {
                if (db != null) {
                    db.endTransaction();
                }
            } catch (Exception e) {
                Log.e("BizDao", "batch update status by type, end exception :", e);
            }
        }
        return success;
    }

    /**
     * 统计 bizdata 表中的记录数
     *
     * @return 记录数
     */
    public static long countAll() {
        SQLiteDatabase db = DbOpenHelper.getInstance().getWritableDatabase();
        int count = 0;
        Cursor cr = null;
        try {
            // count(*) with no GROUP BY returns exactly one row, so the first row holds the total;
            // a failure leaves count at 0.
            cr = db.rawQuery("select count(*) from bizdata", new String[]{});
            if (cr != null && cr.getCount() > 0) {
                cr.moveToFirst();
                //获取返回的条数
                count = cr.getInt(0);
            }
        } catch (Exception e) {
            Log.e("BizDao", "counts all, exception: ", e);
        } finally {
            closeQuietly(cr);
        }
        StatisticsLogger.debug("BizDao", "count: " + count);
        // The int count is widened to the long return type.
        return count;
    }

    /**
     * Select logs with upload status 1 by logType from the latest logSysContent group, limited to max size
     *
     * @param logType log type
     * @param maxSize log max size
     */
    public final List<BizDbDataEntity> selectUploadLogs(int logType, int maxSize) {
        SQLiteDatabase db = DbOpenHelper.getInstance().getWritableDatabase();
        List<BizDbDataEntity> result = new ArrayList<>();
        // Both numbers are concatenated into the SQL text. The subquery picks, among rows of this
        // type with status 1, the logSysContent value that sorts last in descending order's first
        // place; the outer query returns at most maxSize rows of that type and status sharing
        // exactly that value. When no row has status 1, the subquery yields NULL, the equality
        // matches nothing and the list stays empty.
        String sql = "select * from bizdata where logType=" + logType
                + " and logUploadStatus =  1 and logSysContent =  (select logSysContent from bizdata where logType=" + logType
                + " and logUploadStatus =  1 group by logSysContent having count(logSysContent) >=0 order by logSysContent desc limit  1)  limit "
                + maxSize;
        try {
            // query goes through queryInto, which catches and logs its own exceptions, so rows
            // mapped before a failure stay in result and the returned list is never null.
            query(sql, result, rowMapper, db);
        } catch (Exception e) {
            Log.e("BizDao", "select upload log by type and size, exception: ", e);
        }
        StatisticsLogger.debug("BizDao", "selectUploadFailLogByLogTypeAndMaxSize logType：" + logType
                + "   result：" + result.size());
        return result;
    }

    /**
     * 按个数查询日志id
     *
     * @param count 获取的数量
     * @return id 数组，没有数据时为null
     */
    public static long[] selectIds(long count) {
        StatisticsLogger.debug("BizDao", "selectIds count：" + count);
        Cursor cr = null;
        long[] ids = null;
        try {
            SQLiteDatabase db = DbOpenHelper.getInstance().getWritableDatabase();
            String[] args = {String.valueOf(count)};
            // The limit is bound as a string argument; with no ORDER BY, which rows SQLite returns
            // first is not fixed.
            cr = db.rawQuery("select logId from bizdata limit ?", args);
            int i = 0;
            if (cr != null && cr.getCount() > 0) {
                // The array is sized from the cursor's row count, so it holds at most count ids;
                // for count 5 and a table of 3 rows it has length 3.
                ids = new long[cr.getCount()];
                while (cr.moveToNext()) {
                    ids[i] = cr.getLong(cr.getColumnIndex("logId"));
                    i++;
                }
            }

        } catch (Exception e) {
            Log.e("BizDao", "select log by count, exception: ", e);
        } finally {
            closeQuietly(cr);
        }
        // Null, not an empty array, when the table is empty or the query fails.
        return ids;
    }

    /**
     * Row mapper for Log
     */
    public final class BizRowMapper implements RowMapper {
        /**
         * set entity from cursor
         *
         * @param cr cursor
         * @return BizDbDataEntity
         */
        @Override
        public Object mapRow(Cursor cr) {
            BizDbDataEntity bizDbDataEntity = new BizDbDataEntity();
            // Columns are looked up by name on every row, and logId is read as an int here.
            bizDbDataEntity.setLogId(cr.getInt(cr.getColumnIndex("logId")));
            bizDbDataEntity.setLogType(cr.getInt(cr.getColumnIndex("logType")));
            bizDbDataEntity.setLogUploadStatus(cr.getInt(cr.getColumnIndex("logUploadStatus")));
            bizDbDataEntity.setLogBizContent(cr.getString(cr.getColumnIndex("logBizContent")));
            bizDbDataEntity.setLogSysContent(cr.getString(cr.getColumnIndex("logSysContent")));
            return bizDbDataEntity;
        }
    }
}
