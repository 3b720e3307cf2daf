/*
 * Keeps a local table of service accounts, reached through a content provider, in step with
 * SrvCodeBean objects. Writes go through prepareSrvBeans, which turns each bean into a
 * ContentValues row, and then batchInsertOrUpdateSrvInfos, which calls checkService for each code
 * to choose between an insert and an update before applying the whole batch. Reads query the same
 * URI with a fixed column projection, and setAllSeviceInfo rebuilds one bean from each cursor row
 * by column position. Successful writes broadcast a service-number update event, while most
 * failures are only logged, so callers get an empty list, null or false instead of an exception.
 */
package com.mivaro.snmessenger.database.operation;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.eventbus.EventUtils;
import com.mivaro.snmessenger.model.SNLocalIMDatabaseConfig;
import com.mivaro.snmessenger.model.SrvCodeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务号
 *
 */
public class OperationServiceNo {

    private static final String TAG = "OperationApps";

    /**
     * Order matters here: setAllSeviceInfo reads columns by index, with "_id" at 0, "serviceCode"
     * at 1 and "subject" at 11. Adding or reordering entries here must be matched there.
     */
    private static final String[] QUERY_SERVICE_LIST_INFO_PROJECTION = new String[]{
            "_id",
            "serviceCode",
            "name",
            "description",
            "icon",
            "subType",
            "isBindApp",
            "isSub",
            "menuList",
            "interactive",
            "contactWay",
            "subject"
    };

    private static OperationServiceNo mOperationServiceNo = null;

    /**
     * Creates the shared instance on first use. The object holds no fields of its own, so every
     * method acts only on provider data.
     */
    public static OperationServiceNo getInstance() {
        if (mOperationServiceNo == null) {
            mOperationServiceNo = new OperationServiceNo();
        }
        return mOperationServiceNo;
    }


    /**
     * Returns null for null or empty input; otherwise returns one ContentValues per bean, in the
     * same order. Booleans are stored as 1 or 0, so isSub true becomes isSub = 1, which the "isSub
     * = ?" queries match with "1".
     */
    private static List<ContentValues> prepareSrvBeans(List<SrvCodeBean> srvCodeBeans) {

        if (srvCodeBeans == null || srvCodeBeans.size() == 0){
            return  null;
        }

        List<ContentValues> values = new ArrayList<>();
        for (SrvCodeBean bean : srvCodeBeans){
            ContentValues value = new ContentValues();

            value.put("serviceCode", bean.getSrvCode());
            value.put("name", bean.getSrvName());
            value.put("description", bean.getSrvDescription());
            value.put("icon", bean.getSrvIcon());
            value.put("subType", bean.getSubType());
            value.put("isBindApp", bean.isBindApp() ? 1 : 0);
            value.put("isSub", bean.isSub() ? 1 : 0);
            value.put("menuList", bean.getMenuList());
            value.put("interactive", bean.isInteractive() ? 1 : 0);
            value.put("contactWay", bean.getContactWay());
            value.put("subject", bean.getSubject());

            values.add(value);
        }
        return values;
    }

    /**
     * 插入服务号
     */
    public void insertServiceItem(SrvCodeBean serviceCode) {

        // Wraps the single bean so it takes the same insert-or-update path, and the same
        // broadcast, as a batch.
        List<SrvCodeBean> list = new ArrayList<>();
        list.add(serviceCode);

        batchInsertOrUpdateSrvInfos(list);
    }


    /**
     * 删除所有的服务号信息
     */
    public boolean deleteAllService() {

        ContentResolver resolver = SnApp.getAppContext().getContentResolver();
        // Delete returns a row count of zero or more, so -1 survives only when an exception is
        // thrown. The method therefore returns true even when no rows were deleted.
        int deleteSuccessful = -1;
        try {
            Uri deleteURI = SNLocalIMDatabaseConfig.ServiceNo.CONTENT_URI;
            deleteSuccessful = resolver.delete(deleteURI,
                    null, null);
        } catch (Exception sqlException) {

            LogX.e(TAG, sqlException);

        }
        return !(deleteSuccessful == -1);
    }

    /**
     * 批量更新或者插入服务号的消息
     */
    public void batchInsertOrUpdateSrvInfos(List<SrvCodeBean> serviceCodeLists) {

        // Returning here means no batch is applied and no update event is broadcast for empty
        // input.
        if (serviceCodeLists == null || serviceCodeLists.size() == 0){
            return;
        }

        // 转换为ContentValues 准备批量插入
        List<ContentValues> list = prepareSrvBeans(serviceCodeLists);
        final ArrayList<ContentProviderOperation> opertionArrayList = new ArrayList<>();
        // The ContentValues list maps one-to-one onto the input, so index i in both lists refers
        // to the same bean.
        final int len = list.size();
        for (int i = 0; i < len; i++) {
            String curSrvCode = serviceCodeLists.get(i).getSrvCode();
            // Existence is checked with one provider query per code, before any part of the batch
            // runs. If the input holds an unstored code twice, both copies become inserts.
            boolean isExistServiceCode = checkService(curSrvCode);
            if (!isExistServiceCode) {
                opertionArrayList.add(ContentProviderOperation.newInsert
                        (SNLocalIMDatabaseConfig.ServiceNo.CONTENT_URI)
                        .withValues(list.get(i))
                        .build());
            } else { // 执行更新操作
                // The selection limits the update to rows with this service code. Every column
                // from the bean is written, not only the changed ones.
                opertionArrayList.add(ContentProviderOperation.newUpdate
                        (SNLocalIMDatabaseConfig.ServiceNo.CONTENT_URI)
                        .withValues(list.get(i))
                        .withSelection("serviceCode = ?", new String[]{curSrvCode})
                        .build());
            }

        }

        try {
            // The batch is sent to the "com.cn.localim.provider" authority. Listeners are notified
            // only if applyBatch returns without throwing; on any exception the error is logged
            // and nothing is broadcast.
            SnApp.getAppContext().getContentResolver().applyBatch(
                    "com.cn.localim.provider",
                    opertionArrayList);

            EventUtils.broadcastServiceNoUpdate();

        } catch (RemoteException e) {
            LogX.e(TAG, e);
        } catch (OperationApplicationException e) {
            LogX.e(TAG, e);
        }catch (Exception e) {
            LogX.e(TAG, e);
        }
    }


    public boolean checkService(String serviceCode) {
        // A null or empty code counts as absent without any query, so the update methods that rely
        // on this check skip the write.
        if (TextUtils.isEmpty(serviceCode)) {
            LogX.d(TAG,
                    LogX.getInputParameterErrorString("checkService"));
            return false;
        }

        Cursor cursor = null;
        boolean exist = false;

        try {
            // A null projection requests all columns, but only the row count is used.
            cursor = SnApp.getAppContext().getContentResolver().query(SNLocalIMDatabaseConfig.ServiceNo.CONTENT_URI, null,
                    "serviceCode = ? "
                    , new String[]{serviceCode}, null);
            exist = cursor != null && cursor.getCount() > 0;
        } catch (SQLException sqlException) {
            LogX.e(TAG, sqlException);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        LogX.d(TAG, "checkService--serviceCode--->" + serviceCode + "---exist-->" + exist);

        return exist;
    }

    /**
     * 根据服务号查询服务号相关的信息
     */
    public SrvCodeBean loadSeviceInfo(String serviceCode) {

        // Stays null if the query throws, which makes the method return null.
        List<SrvCodeBean> list = null;

        Cursor cursor = null;

        try {
            cursor = SnApp.getAppContext().getContentResolver().query(SNLocalIMDatabaseConfig.ServiceNo.CONTENT_URI,
                    QUERY_SERVICE_LIST_INFO_PROJECTION,
                    "serviceCode = ? ",
                    new String[]{serviceCode}, null);

            list = setAllSeviceInfo(cursor);

        } catch (Exception sqlException) {

            LogX.e(TAG, sqlException);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // If several rows share the code, only the first is returned; if no row matches, the
        // result is null.
        return (list == null || list.isEmpty()) ? null : list.get(0);
    }

    /**
     * 查询全部已关注的服务号信息
     */
    public List<SrvCodeBean> loadAllSeviceInfo() {

        // Starts as an empty list, so a failed query returns empty rather than null.
        List<SrvCodeBean> list = new ArrayList<>();

        Cursor cursor = null;

        try {

            // Only subscribed rows (isSub = 1) are loaded; unsubscribed services stay stored but
            // are left out.
            cursor = SnApp.getAppContext().getContentResolver().query(SNLocalIMDatabaseConfig.ServiceNo.CONTENT_URI,
                    QUERY_SERVICE_LIST_INFO_PROJECTION,
                    "isSub = ?",
                    new String[]{String.valueOf(1)}, null);

            list = setAllSeviceInfo(cursor);

        } catch (Exception sqlException) {

            LogX.e(TAG, sqlException);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }


    private static List<SrvCodeBean> setAllSeviceInfo(Cursor cursor) {

        // Always returns a non-null list, which is empty for a null cursor or for a cursor with no
        // rows, since moveToFirst then returns false.
        final List<SrvCodeBean> allSeviceInfoList = new ArrayList<>();

        if (cursor != null && cursor.moveToFirst()) {
            do {
                SrvCodeBean srvCodeBean = null;

                // 服务号
                String serviceCode = cursor.getString(1);
                // 服务号名字
                String serviceName = cursor.getString(2);
                // 服务号描述
                String description = cursor.getString(3);
                // 头像
                String icon = cursor.getString(4);
                // 关联类型
                int type = cursor.getInt(5);
                // 是否绑定应用
                boolean isBindApp = (cursor.getInt(6) == 1);
                // 是否关注
                boolean isSub = (cursor.getInt(7) == 1);
                // 菜单
                String menuList = cursor.getString(8);
                // 是否具有交互功能
                boolean interactive = (cursor.getInt(9) == 1);
                // 联系方式
                String contactWay = cursor.getString(10);
                // 主体
                String subject = cursor.getString(11);

                srvCodeBean = new SrvCodeBean();
                srvCodeBean.setSrvCode(serviceCode);
                srvCodeBean.setSrvName(serviceName);
                srvCodeBean.setSrvDescription(description);
                srvCodeBean.setSrvIcon(icon);
                srvCodeBean.setSubType(type);
                srvCodeBean.setBindApp(isBindApp);
                srvCodeBean.setIsSub(isSub);
                srvCodeBean.setLetter(serviceName);
                srvCodeBean.setMenuList(menuList);
                srvCodeBean.setInteractive(interactive);
                srvCodeBean.setContactWay(contactWay);
                srvCodeBean.setSubject(subject);

                allSeviceInfoList.add(srvCodeBean);
            } while (cursor.moveToNext());
        }
        return allSeviceInfoList;
    }

    /**
     * 根据关键字查询本地存储的服务号列表
     *
     * @param keyWords 关键字
     */
    public List<SrvCodeBean> searchLocalSrvsByKey(String keyWords) {
        List<SrvCodeBean> list = new ArrayList<>();
        String searchKey = keyWords;
        // An empty key returns an empty list without querying, instead of matching every row.
        if (TextUtils.isEmpty(searchKey)) {
            return list;
        }

        // Wraps the key for a substring match, so "bank" becomes "%bank%" and matches any name
        // containing it.
        searchKey = "%" + searchKey + "%";

        Cursor cursor = null;
        try {
            // Only subscribed services are searched, and results are ordered by name.
            cursor = SnApp.getAppContext().getContentResolver()
                    .query(SNLocalIMDatabaseConfig.ServiceNo.CONTENT_URI,
                            QUERY_SERVICE_LIST_INFO_PROJECTION,
                            "name like ? and isSub = ?",
                            new String[]{searchKey, String.valueOf(1)},
                            "name");

            list = setAllSeviceInfo(cursor);

        } catch (Exception e) {
            LogX.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * 根据服务号更新是否订阅的值
     * @param serviceCode 服务号的值
     * @param isSub 是否订阅
     */
    public void updateServiceSubStatusByCode(String serviceCode, boolean isSub){
        //校验服务号在本地的合法性
        boolean checkService = checkService(serviceCode);
        ContentValues cv = new ContentValues();
        cv.put("isSub", isSub ? 1 : 0);

        // Codes not stored locally are skipped silently: no row is created and nothing is
        // broadcast. The update is not inside a try block, so provider exceptions reach the
        // caller.
        if (checkService) {
            SnApp.getAppContext().getContentResolver()
                    .update(SNLocalIMDatabaseConfig.ServiceNo.CONTENT_URI,
                            cv,
                            "serviceCode = ?",
                            new String[]{serviceCode});

            EventUtils.broadcastServiceNoUpdate();
        }
    }

    /**
     * 批量更新服务号的状态
     */
    public void updateServicesSubStatus(List<SrvCodeBean> services,boolean isSub){
        // Does nothing for a null or empty list.
        if (services == null || services.size() == 0){
            return;
        }
        // Each code is checked and updated on its own, so there is one query plus one update and
        // one broadcast per stored code, not a single batch.
        for (SrvCodeBean service : services){
            updateServiceSubStatusByCode(service.getSrvCode(),isSub);
        }
    }

    /**
     * 根据参数更新服务号的menuList
     * @param srvCodeBean 待更新的bean
     */
    public void updateServiceMenuList(SrvCodeBean srvCodeBean){

        // A null bean is ignored.
        if(srvCodeBean!=null){
            String serviceCode = srvCodeBean.getSrvCode();
            ContentValues cv = new ContentValues();
            // Only the menuList column is written; all other stored fields stay unchanged.
            cv.put("menuList", srvCodeBean.getMenuList());
            //校验服务号在本地的合法性
            boolean checkService = checkService(serviceCode);
            if (checkService) {
                SnApp.getAppContext().getContentResolver()
                        .update(SNLocalIMDatabaseConfig.ServiceNo.CONTENT_URI,
                                cv,
                                "serviceCode = ?",
                                new String[]{serviceCode});

                EventUtils.broadcastServiceNoUpdate();

            }
        }

    }

    /**
     * 根据服务号更新服务号列表的menuList数据
     * @param srvCodeBeans 信息集合
     */
    public void updateServicesMenuList(List<SrvCodeBean> srvCodeBeans){
        if(srvCodeBeans==null||srvCodeBeans.size()==0){
            return;
        }

        // Each bean goes through its own existence check and its own broadcast.
        for (SrvCodeBean codeBean:srvCodeBeans){
            updateServiceMenuList(codeBean);
        }
    }

    /**
     * Returns null for a null list. If two beans share a code, the later one replaces the earlier
     * one in the map.
     */
    private Map<String,SrvCodeBean> makeMap(List<SrvCodeBean> list){

        if(list==null){
            return null;
        }

        Map<String,SrvCodeBean> map = new HashMap<>();

        for (SrvCodeBean c:list){
            map.put(c.getSrvCode(),c);
        }

        return map;
    }

    /**
     * Returns the entries of dbList whose code is absent from netList. For example, stored codes
     * A, B, C against fetched codes B, C, D give [A]. Nothing is read from or deleted in the
     * provider here. Both lists must be non-null, because a null dbList cannot be iterated and
     * makeMap returns null for a null netList.
     */
    public List<SrvCodeBean> needDelServiceNos(List<SrvCodeBean> dbList, List<SrvCodeBean> netList){
        Map<String,SrvCodeBean> netMap = makeMap(netList);

        List<SrvCodeBean> delSrvCodeBeans = new ArrayList<>();

        for (SrvCodeBean srvCodeBean : dbList){
            String srvCode = srvCodeBean.getSrvCode();
            if(!netMap.containsKey(srvCode)){
                delSrvCodeBeans.add(srvCodeBean);
            }
        }

        return delSrvCodeBeans;
    }

};
