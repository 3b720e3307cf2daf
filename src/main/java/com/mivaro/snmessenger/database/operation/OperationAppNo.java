/*
 * Reads and writes rows of the app-number table through the ContentResolver at AppNo.CONTENT_URI,
 * using appCode as the key for lookup, update and delete. Reads share one projection and one
 * cursor converter that turns each row into a StationaryApp for the four fixed appCodes, or an
 * ApplicationBean for any other appCode. Writes of ApplicationBean lists first build ContentValues
 * in list order. They then check each appCode with its own query to choose between insert and
 * update, and apply all operations in one batch. A static map of the four stationary apps is
 * filled on first request and shared by every caller.
 */
package com.mivaro.snmessenger.database.operation;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.os.RemoteException;
import android.text.TextUtils;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.model.App;
import com.mivaro.snmessenger.model.ApplicationBean;
import com.mivaro.snmessenger.model.SNLocalIMDatabaseConfig.AppNo;
import com.mivaro.snmessenger.model.StationaryApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 接入号数据库操作类
 */
public class OperationAppNo {
    private static final String TAG = "OperationAppNo";
    /**
     * Created lazily by getInstance; the object itself carries no state, since every field of this
     * class is static.
     */
    private static OperationAppNo instance;
    /**
     * 特殊的应用ID
     */
    public static final String CLOUD_PAN_GROUP_ID = "iapp102"; // 云盘
    /**
     * These IDs, with the cloud-pan ID above, are the only appCodes isStationaryApp accepts and
     * the keys loadStationaryApps puts in the shared map.
     */
    public static final String DYNAMIC_GROUP_ID = "iapp100";//动态
    public static final String TOPIC_GROUP_ID = "iapp101";//话题
    public static final String CLOUD_FAVORITES_GROUP_ID = "iapp103";//收藏
    /**
     * The order here fixes the positions setAllAppNoInfo reads: index 0 is _id and is skipped, 1
     * is appCode, and so on up to 12 for redMark. Reordering or inserting a column requires
     * matching changes in that converter.
     */
    private static final String[] QUERY_APP_NO_LIST_INFO_PROJECTION = {
            "_id", "appCode", "name", "description", "mobileUrl", "icon",
            "subType", "isBindService", "isSub", "sort", "groupId",
            "remindVersion", "redMark"
    };
    // “会话”常驻的应用
    private static HashMap<String, StationaryApp> sStationaryAppMap =
            new HashMap<String, StationaryApp>();

    /**
     * 获取OperationAppNo单例对象
     *
     * @return 单例对象
     */
    public static OperationAppNo getInstance() {
        // The outer check avoids taking the lock once the instance exists; the inner check stops
        // two threads that both passed the outer check from each creating an instance.
        if (instance == null) {
            synchronized (OperationAppNo.class) {
                if (instance == null) {
                    instance = new OperationAppNo();
                }
            }
        }
        return instance;
    }

    /**
     * @param jid 应用App Id
     * @return 是否存在
     * @description 判断表中是否存在该appNo
     */
    private static boolean checkAppNoExist(String jid) {
        // Returns false without querying when jid is null or empty. An SQLException is logged and
        // treated as not found, which makes the insert-or-update callers choose insert.
        boolean isExist = false;
        Cursor cursor = null;
        if (!TextUtils.isEmpty(jid)) {
            try {
                final ContentResolver contentResolver = SnApp.getAppContext().getContentResolver();
                cursor =
                        contentResolver.query(AppNo.CONTENT_URI, null, "appCode = ? ",
                                new String[] {
                                    jid
                                }, null);
                // Any count above zero means the appCode exists, so duplicate rows still give
                // true.
                if (null != cursor && cursor.getCount() > 0) {
                    isExist = true;
                }
            } catch (SQLException e) {
                LogX.e(TAG, e);
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
            LogX.d(TAG, "checkAppNoExist--jid--->" + jid + "---exist-->" + isExist);
        }
        return isExist;
    }

    /**
     * 获取所有的应用号
     *
     * @return 列表游标
     */
    private static Cursor getAllAppNoForList() {
        // The caller owns the returned cursor and must close it; ContentResolver.query may also
        // return null.
        final ContentResolver cr = SnApp.getAppContext().getContentResolver();
        return
                cr.query(AppNo.CONTENT_URI, QUERY_APP_NO_LIST_INFO_PROJECTION, null, null, "_id asc");
    }

    /**
     * 转化为App对象
     *
     * @param cursor 查询游标
     * @return App列表
     */
    private static List<App> setAllAppNoInfo(Cursor cursor) {
        // Returns an empty list, not null, for a null cursor or one with no rows.
        List<App> list = new ArrayList<App>();
        // 游标是否为空
        if (null != cursor && cursor.moveToFirst()) {
            do {
                String appCode = cursor.getString(1);
                String name = cursor.getString(2);
                String description = cursor.getString(3);
                String mobileUrl = cursor.getString(4);
                String icon = cursor.getString(5);
                int subType = cursor.getInt(6);
                boolean isBindService =
                        cursor.getInt(7) == 1 ? true : false;
                boolean isSub =
                        cursor.getInt(8) == 1 ? true : false;
                int sort = cursor.getInt(9);
                String groupId = cursor.getString(10);
                int remindVersion = cursor.getInt(11);
                int redMark = cursor.getInt(12);
                // 常驻应用与普通应用分别转换
                if (isStationaryApp(appCode)) {
                    StationaryApp stationaryApp = new StationaryApp(name, icon);
                    stationaryApp.setSort(sort);
                    stationaryApp.setAppCode(appCode);
                    stationaryApp.setGroupId(groupId);
                    stationaryApp.setRemindVersion(remindVersion);
                    stationaryApp.setRedMark(redMark != 0 ? true : false);
                    list.add(stationaryApp);
                } else {
                    ApplicationBean applicationBean = new ApplicationBean(name, icon);
                    applicationBean.setAppCode(appCode);
                    applicationBean.setAppDescription(description);
                    applicationBean.setAppUrl(mobileUrl);
                    applicationBean.setSubType(subType);
                    applicationBean.setBindService(isBindService);
                    applicationBean.setIsSub(isSub);
                    applicationBean.setSort(sort);
                    applicationBean.setGroupId(groupId);
                    applicationBean.setRemindVersion(remindVersion);
                    applicationBean.setRedMark(redMark != 0 ? true : false);
                    list.add(applicationBean);
                }
            } while (cursor.moveToNext());
        }
        return list;
    }

    /**
     * 获取APP列表
     *
     * @return App列表
     */
    public static List<App> loadAppNoInfos() {

        // Any exception from the query or the conversion is logged, and the empty list created
        // here is returned, since the assignment below never completes.
        List<App> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getAllAppNoForList();
            list = setAllAppNoInfo(cursor);
        } catch (Exception e) {
            LogX.e(TAG,e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    /**
     * Returns null for a null or empty appCode, but an empty list when the query finds nothing or
     * fails. The query passes a null projection, so the positions setAllAppNoInfo reads follow the
     * table's own column order rather than the shared projection.
     */
    public List<App> loadAppNoList(String appCode) {
        List<App> list = null;
        if (!TextUtils.isEmpty(appCode)) {
            list = new ArrayList<App>();
            Cursor cursor = null;
            try {
                ContentResolver contentResolver =SnApp.getAppContext().getContentResolver();
                cursor =
                        contentResolver.query(AppNo.CONTENT_URI, null, "appCode"
                                + " = ? ", new String[] {
                                    appCode
                                }, null);
                list = setAllAppNoInfo(cursor);
            } catch (Exception e) {
                LogX.e(TAG,e);
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return list;
    }

    /**
     * 获取APP列表
     *
     * @return App列表
     */
    public static List<App> loadAppNoInfos(String parentId) {

        // Same flow as the no-argument overload, limited to rows whose groupId equals parentId.
        List<App> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getAppNoForList(parentId);
            list = setAllAppNoInfo(cursor);
        } catch (Exception e) {
            LogX.e(TAG,e);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return list;
    }

    /**
     * 通过父节点id 获取子目录
     *
     * @param parentId 父节点id
     * @return 列表游标
     */
    private static Cursor getAppNoForList(String parentId) {
        // No sort order is given, so the row order is whatever the provider returns.
        final ContentResolver cr = SnApp.getAppContext().getContentResolver();
        return
                cr.query(AppNo.CONTENT_URI, QUERY_APP_NO_LIST_INFO_PROJECTION, "groupId"
                        + " = ?", new String[] {
                    parentId
                }, null);
    }

    /**
     * 准备批量插入接入号数据
     *
     * @param appNoInfos 接入号数据
     */
    private static List<ContentValues> prepareApplicationBeans(List<ApplicationBean> appNoInfos) {
        // Builds one ContentValues per bean at the same index as the input list; operateAppNoInfos
        // pairs the two lists by that index.
        ArrayList<ContentValues> valuesList = new ArrayList<ContentValues>();

        for (ApplicationBean appNoInfo : appNoInfos) {
            ContentValues values = new ContentValues();
            values.put("appCode", appNoInfo.getAppCode());
            values.put("name", appNoInfo.getAppName());
            values.put("description", appNoInfo.getAppDescription());
            values.put("mobileUrl", appNoInfo.getAppUrl());
            values.put("icon", appNoInfo.getIcon());
            values.put("subType", appNoInfo.getSubType());
            // Booleans are stored as 1 or 0 to match how setAllAppNoInfo reads them back.
            values.put("isBindService", appNoInfo.isBindService() ? 1 : 0);
            values.put("isSub", appNoInfo.isSub() ? 1 : 0);
            values.put("sort", appNoInfo.getSort());
            values.put("groupId", appNoInfo.getGroupId());
            values.put("remindVersion", appNoInfo.getRemindVersion());
            values.put("redMark", appNoInfo.getRedMark());
            valuesList.add(values);
        }
        return valuesList;
    }

    /**
     * 对不存在的接入号批量插入，对已存在的批量更新
     * 
     * @param values 接入号数据
     * @param beans 对应的接入号信息
     */
    private static void operateAppNoInfos(List<ContentValues> values, List<ApplicationBean> beans) {
        // values and beans must have the same size and order, because index i of one is paired
        // with index i of the other.
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        int size = values.size();
        for (int i = 0; i < size; i++) {
            final ContentValues value = values.get(i);
            String jid = beans.get(i).getAppCode();
            // Each item is checked with its own query before the batch runs. For example, if two
            // beans share appCode "a" and no row for "a" exists yet, both become inserts.
            if (!checkAppNoExist(jid)) {
                operations.add(ContentProviderOperation.newInsert(AppNo.CONTENT_URI)
                        .withValues(value).build());
            } else {
                operations.add(ContentProviderOperation.newUpdate(AppNo.CONTENT_URI)
                        .withValues(value)
                        .withSelection("appCode = ? ", new String[] {
                            jid
                        }).build());
            }
        }
        try {
            final ContentResolver resolver = SnApp.getAppContext().getContentResolver();
            // The whole list goes to the provider as one batch under this authority. Any failure
            // is only logged, so the caller gets no signal.
            resolver.applyBatch("com.cn.localim.provider", operations);
        } catch (RemoteException e) {
            LogX.e(TAG,e);
        } catch (OperationApplicationException e) {
            LogX.e(TAG,e);
        } catch (Exception e) {
            LogX.e(TAG, e);
        }
    }

    /**
     * 更新接入号信息
     *
     * @param appNoInfos 接入号信息
     */
    private static void updateAppNoInfos(List<ApplicationBean> appNoInfos) {
        // A null or empty list logs a warning and writes nothing.
        if (appNoInfos == null || appNoInfos.isEmpty()) {
            LogX.w(TAG, LogX.getInputParameterErrorString("updateAppNoInfos"));
            return;
        }
        List<ContentValues> values = prepareApplicationBeans(appNoInfos);
        operateAppNoInfos(values, appNoInfos);
    }

    /**
     * Updates every row with this appCode. It also sets redMark to 1, so the mark stays set until
     * updateRedMark(false) clears it. No row is created if the appCode is absent, and exceptions
     * are logged.
     */
    public void updateRemindVersion(String appCode, int remindVersion) {
        StringBuffer selectionBuffer = new StringBuffer();
        selectionBuffer.append("appCode");
        selectionBuffer.append(" = ? ");

        String[] selectionArgs = new String[] {
            appCode
        };
        try {
            final ContentResolver resolver = SnApp.getAppContext().getContentResolver();
            ContentValues values = new ContentValues();
            values.put("appCode", appCode);
            values.put("remindVersion", remindVersion);
            values.put("redMark", 1);
            resolver.update(AppNo.CONTENT_URI, values, selectionBuffer.toString(),
                    selectionArgs);
        } catch (Exception e) {
            LogX.e(TAG, e);
        }
    }

    /**
     * Writes redMark as 1 or 0 on every row matching appCode. Rewriting appCode with the same
     * value leaves the key unchanged.
     */
    public void updateRedMark(String appCode, boolean redmark) {
        StringBuffer selectionBuffer = new StringBuffer();
        selectionBuffer.append("appCode");
        selectionBuffer.append(" = ? ");

        String[] selectionArgs = new String[] {
            appCode
        };
        try {
            final ContentResolver resolver = SnApp.getAppContext().getContentResolver();
            ContentValues values = new ContentValues();
            values.put("appCode", appCode);
            values.put("redMark", redmark ? 1 : 0);
            resolver.update(AppNo.CONTENT_URI, values, selectionBuffer.toString(),
                    selectionArgs);
        } catch (Exception e) {
            LogX.e(TAG, e);
        }
    }

    /**
     * 删除某条接入号信息
     *
     * @param appCode 应用App Id
     */
    public static boolean deleteAppNo(String appCode) {
        // ContentResolver.delete returns a row count of zero or more, so result stays -1 only when
        // delete throws. False therefore means an error, while true includes the case where no row
        // matched.
        int result = -1;
        StringBuffer selectionBuffer = new StringBuffer();
        selectionBuffer.append("appCode");
        selectionBuffer.append(" = ? ");

        String[] selectionArgs = new String[] {
            appCode
        };
        try {
            final ContentResolver resolver = SnApp.getAppContext().getContentResolver();
            result = resolver.delete(AppNo.CONTENT_URI, selectionBuffer.toString(), selectionArgs);
        } catch (Exception e) {
            LogX.e(TAG, e);
        }
        return result != -1 ? true : false;
    }

    /**
     * 删除所有接入号信息
     */
    public static boolean deleteAllAppNo() {
        // A null selection deletes every row; the return value follows the same rule as
        // deleteAppNo.
        int result = -1;
        try {
            final ContentResolver resolver = SnApp.getAppContext().getContentResolver();
            result = resolver.delete(AppNo.CONTENT_URI, null, null);
        } catch (Exception e) {
            LogX.e(TAG, e);
        }
        return result != -1 ? true : false;
    }

    /**
     * 插入或更新一条接入号数据
     *
     * @param applicationBean 需要插入或更新的接入号信息
     */
    public void insertAppNo(ApplicationBean applicationBean) {
        // Wraps the single bean into the batched insert-or-update path, so a missing appCode is
        // inserted and an existing one is updated.
        List<ApplicationBean> appNoInfos = new ArrayList<ApplicationBean>();
        appNoInfos.add(applicationBean);
        updateAppNoInfos(appNoInfos);
    }

    /**
     * 插入或更新一条接入号数据
     *
     * @param bean 需要插入或更新的接入号信息
     */
    public void insertAppNo(StationaryApp bean) {
        // Only these seven columns are written for a StationaryApp. Unlike the batch path, it
        // issues a single insert or update call directly, and resolver exceptions are not caught
        // here.
        ContentValues values = new ContentValues();
        values.put("appCode", bean.getAppCode());
        values.put("name", bean.getAppName());
        values.put("icon", bean.getIcon());
        values.put("sort", bean.getSort());
        values.put("groupId", bean.getGroupId());
        values.put("remindVersion", bean.getRemindVersion());
        values.put("redMark", bean.getRedMark());
        String jid = bean.getAppCode();
        ContentResolver resolver = SnApp.getAppContext().getContentResolver();
        if (!checkAppNoExist(jid)) {
            resolver.insert(AppNo.CONTENT_URI, values);
        } else {
            resolver.update(AppNo.CONTENT_URI, values, "appCode = ? ", new String[] {
                jid
            });
        }
    }

    // 名字查询接入号
    public List<App> searchLocalAppsByKey(Context context, String searchKey) {
        Cursor cursor = null;
        List<App> appNotificationList = new ArrayList<App>();
        if (!TextUtils.isEmpty(searchKey)) {
            // Wraps the key for a substring LIKE match; for example, "chat" becomes "%chat%". The
            // selection also drops rows whose mobileUrl is null, and results are sorted by _id. An
            // empty key returns an empty list without querying, and only SQLException is caught.
            searchKey = "%" + searchKey + "%";
            try {
                cursor =
                        context.getContentResolver().query(AppNo.CONTENT_URI,
                                QUERY_APP_NO_LIST_INFO_PROJECTION,
                                "name" + " like ? and mobileUrl " + "not null "
                                , new String[] {
                                    searchKey
                                }, QUERY_APP_NO_LIST_INFO_PROJECTION[0]);

                appNotificationList = setAllAppNoInfo(cursor);

            } catch (SQLException e) {
                LogX.w(TAG, "searchLocalAppsByKey error---->" + e.toString());
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        }
        return appNotificationList;
    }

    // 增加“会话”特殊的应用
    private void loadStationaryApps() {
        // Each entry is keyed by one of the four constant IDs and built from a string resource and
        // a drawable resource.
        sStationaryAppMap.put(DYNAMIC_GROUP_ID, new StationaryApp(R.string.dynamicstate,
                R.drawable.ic_dynamic_normal));
        sStationaryAppMap.put(TOPIC_GROUP_ID, new StationaryApp(R.string.topic,
                R.drawable.ic_topic_normal));
        sStationaryAppMap.put(CLOUD_PAN_GROUP_ID, new StationaryApp(R.string.cloud,
                R.drawable.ic_cloud_normal));
        sStationaryAppMap.put(CLOUD_FAVORITES_GROUP_ID, new StationaryApp(R.string.favorites,
                R.drawable.ic_favorites_normal));
    }

    // 获取“会话”常驻的Map
    public HashMap<String, StationaryApp> getStaticonaryMap() {
        // Fills the map on the first call while it is empty. It returns the shared static map
        // object itself, so changes a caller makes are seen by all callers.
        if (sStationaryAppMap.size() == 0) {
            loadStationaryApps();
        }
        return sStationaryAppMap;
    }

    public static boolean isStationaryApp(String appCode) {
        // TextUtils.equals accepts null, so a null appCode simply returns false.
        return TextUtils.equals(DYNAMIC_GROUP_ID, appCode)
                || TextUtils.equals(TOPIC_GROUP_ID, appCode)
                || TextUtils.equals(CLOUD_PAN_GROUP_ID, appCode)
                || TextUtils.equals(CLOUD_FAVORITES_GROUP_ID, appCode);
    }

}
