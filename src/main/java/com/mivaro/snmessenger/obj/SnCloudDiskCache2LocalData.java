/*
 * Maps a cloud-disk file id to a local file path in the sncloud2data table, so a file already
 * stored locally can be found again. Each static method gets the DAO from DataBaseHelper for the
 * app context on every call. setLocalCachedFile first calls deleteLocalCachedFile and then inserts
 * one row, replacing earlier rows for that id. getLocalCachedFile reads the first matching row and
 * returns a File only when that path exists on disk.
 */
package com.mivaro.snmessenger.obj;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.table.DatabaseTable;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;

import java.io.File;
import java.util.List;

@DatabaseTable(tableName = "sncloud2data")
public class SnCloudDiskCache2LocalData {

    private static final String TAG = "SnCloudDiskCache2LocalData";

    @DatabaseField(generatedId = true)
    int mID; //数据库中的id（自增长）

    @DatabaseField
    String fileId; //文件id

    @DatabaseField
    String path; //文件路径

    /**
     * No-argument constructor that ORMLite needs to build objects from query results.
     */
    public SnCloudDiskCache2LocalData() {
    }

    public SnCloudDiskCache2LocalData(String fileId, String path) {
        this.fileId = fileId;
        this.path = path;
    }

    public String getFileId() {
        return fileId;
    }

    /**
     * Returns this so setters can be chained, for example new
     * SnCloudDiskCache2LocalData().setFileId(id).setPath(p).
     */
    public SnCloudDiskCache2LocalData setFileId(String fileId) {
        this.fileId = fileId;
        return this;
    }

    public String getPath() {
        return path;
    }

    public SnCloudDiskCache2LocalData setPath(String path) {
        this.path = path;
        return this;
    }

    public int getId() {
        return mID;
    }

    /**
     * 查询本地缓存文件
     *
     * @param fileId 传入的文件id
     * @return null or File Object
     */
    public static File getLocalCachedFile(String fileId) {


        // Returns null when the query cannot be prepared, when no row is found, or when the
        // recorded path no longer exists.
        DataBaseHelper mSessionInfoDataBase = DataBaseHelper
                .getHelper(SnApp.getAppContext());
        RuntimeExceptionDao<SnCloudDiskCache2LocalData, Integer> sessionInfoDao = mSessionInfoDataBase
                .getRuntimeExceptionDao(SnCloudDiskCache2LocalData.class);

        QueryBuilder<SnCloudDiskCache2LocalData, Integer> mQb = sessionInfoDao
                .queryBuilder();
        PreparedQuery<SnCloudDiskCache2LocalData> mPq = null;
        try {
            // SelectArg passes fileId as a bound parameter rather than putting the string into the
            // SQL text.
            SelectArg mSa = new SelectArg();
            mSa.setValue(fileId);
            mQb.where().eq("fileId", mSa);

            mPq = mQb.prepare();
        } catch (Exception e) {
            LogX.d(TAG, e.toString());
        }

        if (mPq == null) {
            LogX.d(TAG, "no such fileId:" + fileId);
            return null;
        }



        // Only the first matching row is used. setLocalCachedFile replaces earlier rows for the
        // same fileId.
        SnCloudDiskCache2LocalData cacheFile = sessionInfoDao.queryForFirst(mPq);
        if(cacheFile  == null){
            LogX.d(TAG, "no such fileId:" + fileId);
        }
        // A row whose file was removed from disk gives null here, and the row itself is left in
        // the table.
        try {
            File file = new File(cacheFile.getPath());
            if(file.exists()){
                return file;
            }
        }catch (Exception e){
            //NO NEED TO SHOW THIS MESSAGE
        }
        return null;
    }

    /**
     * 删除缓存文件缓存
     * @param fileId 需要删除的id
     * @return deletedata的条数
     */
    public static int deleteLocalCachedFile(String fileId){
        // Builds the same fileId query as getLocalCachedFile, but loads every match instead of the
        // first one.
        DataBaseHelper mSessionInfoDataBase = DataBaseHelper
                .getHelper(SnApp.getAppContext());
        RuntimeExceptionDao<SnCloudDiskCache2LocalData, Integer> sessionInfoDao = mSessionInfoDataBase
                .getRuntimeExceptionDao(SnCloudDiskCache2LocalData.class);

        QueryBuilder<SnCloudDiskCache2LocalData, Integer> mQb = sessionInfoDao
                .queryBuilder();
        PreparedQuery<SnCloudDiskCache2LocalData> mPq = null;
        try {
            SelectArg mSa = new SelectArg();
            mSa.setValue(fileId);
            mQb.where().eq("fileId", mSa);

            mPq = mQb.prepare();
        } catch (Exception e) {
            LogX.d(TAG, e.toString());
        }

        if (mPq == null) {
            LogX.d(TAG, "no such fileId:" + fileId);
        }

        // All matching rows are deleted. The return value is the count the dao reports.
        List<SnCloudDiskCache2LocalData> cacheFiles = sessionInfoDao.query(mPq);
        return sessionInfoDao.delete(cacheFiles);
    }


    /**
     * 设置本地缓存文件记录
     * @param fileId 文件id
     * @param path 文件路径
     * @return 是否写入成功
     */
    public static boolean setLocalCachedFile(String fileId,String path) {
        // Replaces any existing rows for the same fileId with a new row.
        deleteLocalCachedFile(fileId);
        // The new row gets its mID from the database; the method returns true when create reports
        // at least one inserted row.
        SnCloudDiskCache2LocalData data = new SnCloudDiskCache2LocalData(fileId,path);

        DataBaseHelper mSessionInfoDataBase = DataBaseHelper
                .getHelper(SnApp.getAppContext());
        RuntimeExceptionDao<SnCloudDiskCache2LocalData, Integer> sessionInfoDao = mSessionInfoDataBase
                .getRuntimeExceptionDao(SnCloudDiskCache2LocalData.class);
        return sessionInfoDao.create(data)>0;

    }

    /**
     * Stores the absolute path, so a later new File(path) does not depend on the working
     * directory; file must not be null.
     */
    public static boolean setLocalCachedFile(String fileId,File file) {
        return setLocalCachedFile(fileId,file.getAbsolutePath());
    }


}
