/*
 * Stores customer-service data (services, the channels they link to, each channel's workgroups,
 * and agents) in local SQLite tables, and reads it back as beans or as ServiceBx bundles. The
 * public write methods take the shared database from DatabaseManager and open a transaction. They
 * delegate to save/set helpers that take an explicit SQLiteDatabase, and only after the
 * transaction ends do they post a matching ServiceEvents event through DbUtils. The read methods
 * query one table and map the rows with the cursorTo* converters; bundled results also get the
 * channel and workgroups found by the service's channelId. The db-taking helpers open no
 * transaction of their own, so the caller decides where the transaction boundary lies. The
 * converters return null instead of an empty list when no row matches, so many results here can be
 * null.
 */
package com.mivaro.logic.db.manager.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mivaro.imengine.model.AgentBean;
import com.mivaro.imengine.model.ChannelBean;
import com.mivaro.imengine.model.ServiceBean;
import com.mivaro.imengine.model.WorkgroupBean;
import com.mivaro.imengine.model.ext.ChannelBx;
import com.mivaro.imengine.model.ext.ServiceBx;
import com.mivaro.logic.db.manager.DatabaseManager;
import com.mivaro.logic.db.manager.DbUtils;
import com.mivaro.logic.db.table.AgentTable;
import com.mivaro.logic.db.table.ChannelTable;
import com.mivaro.logic.db.table.ServiceTable;
import com.mivaro.logic.db.table.WorkgroupTable;
import com.mivaro.logic.events.ServiceEvents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All members are static and the class holds no state; methods that receive an SQLiteDatabase are
 * meant to run inside a transaction the caller already opened, while the others fetch the database
 * from DatabaseManager themselves.
 */
public class ServiceStorage {

    /**
     * 添加或更新单个服务并做持久化处理
     *
     * @param service 更新的服务实例
     * @return true：更新成功
     */
    public static final boolean addOrUpdateService(ServiceBx service) {
        // A null service returns false before the database is touched, and no event is posted.
        if (service == null) {
            return false;
        }
        boolean ret;
        SQLiteDatabase db = DatabaseManager.getDatabase();
        // If saveService throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // write back; the exception then propagates, so no event is posted.
        db.beginTransaction();
        try {
            ret = saveService(db, service);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // 通知接收者
        DbUtils.postDbEvent(new ServiceEvents.AddOrUpdateServiceEvent(service));
        return ret;
    }

    /**
     * 批量更新服务实例
     *
     * @param services 更新的服务实例列表
     * @return true：更新成功
     */
    public static final boolean addOrUpdateServices(ArrayList<ServiceBx> services) {
        if (services == null || services.isEmpty()) {
            return false;
        }
        SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            // All services are saved in one transaction, so an exception on any one rolls back the
            // whole batch. The per-item result of saveService is ignored, and the method returns
            // true for any non-empty list.
            for (ServiceBx service : services) {
                saveService(db, service);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        DbUtils.postDbEvent(new ServiceEvents.AddOrUpdateServicesEvent(services));
        return true;
    }

    /**
     * Replaces the subscribed set: every service row first gets isSub 0, then each given service
     * is saved, so rows whose codes are not in the list stay at 0. Because both steps share one
     * transaction, a failure keeps the old flags. It posts the same event type as
     * addOrUpdateServices, and null or empty input changes nothing and returns false.
     */
    public static final boolean addOrUpdateAllSubServices(ArrayList<ServiceBx> services) {
        if (services == null || services.isEmpty()) {
            return false;
        }
        SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("isSub", 0);
            // The null where clause and arguments make this update hit every row of the service
            // table, not only the services passed in.
            ServiceTable.update(db, values, null, null);
            for (ServiceBx service : services) {
                saveService(db, service);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        DbUtils.postDbEvent(new ServiceEvents.AddOrUpdateServicesEvent(services));
        return true;
    }

    /**
     * 更新坐席信息
     */
    public static final boolean addOrUpdateAgent(AgentBean agentBean) {
        if (agentBean == null) {
            return false;
        }
        boolean ret;
        SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            // saveAgent does an upsert keyed by userId inside this transaction; the event carries
            // the passed bean, not a re-read row.
            ret = saveAgent(db, agentBean);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        DbUtils.postDbEvent(new ServiceEvents.AddOrUpdateAgentEvent(agentBean));
        return ret;
    }

    /**
     * Batch form of addOrUpdateAgent: one transaction for the whole list, the saveAgent results
     * are ignored, and null or empty input returns silently without an event.
     */
    public static final void addOrUpdateAgents(List<AgentBean> agents) {
        if (agents == null || agents.isEmpty()) {
            return;
        }
        SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            for (AgentBean agentBean : agents) {
                saveAgent(db, agentBean);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        DbUtils.postDbEvent(new ServiceEvents.AddOrUpdateAgentsEvent(agents));
    }

    /**
     * Saves each channel with its workgroup list in one transaction. Unlike the other write
     * methods here, it posts no event afterwards.
     */
    public static void addOrUpdateChannelBxs(ArrayList<ChannelBx> channelBxs) {
        if (channelBxs == null || channelBxs.isEmpty()) {
            return;
        }
        SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            for (ChannelBx channelBx : channelBxs) {
                saveChannelBx(db, channelBx);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static final AgentBean getAgent(String userId) {
        // An empty or null userId returns null before any query is made.
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        return getAgentByUserId(DatabaseManager.getDatabase(), userId);
    }

    /**
     * 获取坐席信息
     * @param userIds 用户ID列表
     * @return 坐席信息
     */
    public static final ArrayList<AgentBean> getAgents(List<String> userIds) {
        if (userIds == null || userIds.isEmpty()) {
            return null;
        }
        SQLiteDatabase db = DatabaseManager.getDatabase();
        Cursor cursor = null;
        try {
            // The ids are joined by DbUtils.join and placed into the IN clause text itself; the
            // result is null both for empty input and when no agent row matches.
            cursor = AgentTable.query(db, null, String.format("%s IN (%s)",
                    "userId", DbUtils.join(",", userIds)), null, null, null, null);
            // The list is fully built before the finally block closes the cursor, so the returned
            // beans do not depend on the open cursor.
            return cursorToAgents(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 获取服务的详细信息
     *
     * @param serviceCode 服务代码
     * @return 服务实例
     */
    public static final ServiceBx getService(String serviceCode) {
        ServiceBx service;
        SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        // beginTransaction holds the database across the three queries getServiceByCode makes
        // (service, channel, workgroups), so no other write lands between them. An empty or null
        // code gives null.
        try {
            // 根据服务代码，获取服务实例
            service = getServiceByCode(db, serviceCode);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return service;
    }

    /**
     * 批量获取服务实例
     */
    public static final ArrayList<ServiceBx> getServices(ArrayList<String> serviceCodes) {
        // Null or empty input returns null, but codes that match nothing give an empty list; the
        // results follow compareKey order, not the order of the input codes.
        if (serviceCodes == null || serviceCodes.isEmpty()) {
            return null;
        }
        SQLiteDatabase db = DatabaseManager.getDatabase();
        ArrayList<ServiceBx> ret = new ArrayList<>();
        Cursor cursor = null;
        db.beginTransaction();
        try {
            cursor = ServiceTable.query(db, null, String.format("%s IN (%s)",
                    "serviceCode", DbUtils.join(",", serviceCodes)), null, null, null, "compareKey");
            ArrayList<ServiceBean> services = cursorToServices(cursor);
            if (services != null && services.size() > 0) {
                for (ServiceBean serviceBean : services) {
                    ServiceBx serviceBx = new ServiceBx();
                    serviceBx.setServiceBean(serviceBean);
                    // A service with an empty channelId is returned with only its service bean;
                    // its channel and workgroups stay unset.
                    String channelId = serviceBean.getChannelId();
                    if (!TextUtils.isEmpty(channelId)) {
                        serviceBx.setChannelBean(getChannelById(db, channelId));
                        serviceBx.setWorkgroupBeans(getWorkgroupsByChannel(db, channelId));
                    }
                    ret.add(serviceBx);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
        }
        return ret;
    }

    /**
     * 批量获取服务实例
     */
    public static final HashMap<String, ServiceBean> getServicesByCodes(ArrayList<String> serviceCodes) {
        // Unlike getServices, this never returns null: it gives an empty map for empty input or no
        // matches. Channel data is not attached and no transaction is opened.
        HashMap<String, ServiceBean> serviceMap = new HashMap<>();
        if (serviceCodes == null || serviceCodes.isEmpty()) {
            return serviceMap;
        }
        SQLiteDatabase db = DatabaseManager.getDatabase();

        Cursor cursor = null;
        try {
            cursor = ServiceTable.query(db, null, String.format("%s IN (%s)",
                    "serviceCode", DbUtils.join(",", serviceCodes)), null, null, null, null);
            ArrayList<ServiceBean> lst = cursorToServices(cursor);
            if (lst != null && !lst.isEmpty()) {
                for (ServiceBean bean : lst) {
                    // Keyed by serviceCode; if more than one row had the same code, the row read
                    // last would win.
                    serviceMap.put(bean.getServiceCode(), bean);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return serviceMap;
    }

    /**
     * 移除所有服务
     */
    public static final boolean removeAllServices() {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        // Deletes only service rows; the channel, workgroup and agent tables are left as they are.
        // There is no explicit transaction and the result is always true.
        ServiceTable.delete(db, null, null);
        // 通知接收者
        DbUtils.postDbEvent(new ServiceEvents.RemoveAllServicesEvent());
        return true;
    }

    /**
     * 更新当前服务列表所有服务的订阅状态
     *
     * @param isSub 是否订阅
     */
    public static final boolean updateAllServicesSub(boolean isSub) {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        ContentValues values = new ContentValues();
        // ContentValues stores the boolean as 1 or 0 in SQLite, which cursorToServices reads back
        // by comparing with 1.
        values.put("isSub", isSub);
        // The where clause picks only rows holding the opposite flag: with isSub true it reads
        // isSub=0 and turns those rows to 1, so rows already at 1 are not rewritten.
        ServiceTable.update(db, values, String.format("%s=%d",
                "isSub", isSub ? 0 : 1), null);
        // 通知接收者
        DbUtils.postDbEvent(new ServiceEvents.UpdateAllServicesSubEvent(isSub));
        return true;
    }

    /**
     * 更新当前服务的状态
     *
     * @param serviceCode 服务编号
     */
    public static final ServiceBx updateServiceStatus(String serviceCode, int status) {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        ServiceBx service;
        db.beginTransaction();
        try {
            // setServiceStatus writes the status and re-reads the row in the same transaction, so
            // the returned bundle already holds the new status.
            service = setServiceStatus(db, serviceCode, status);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // A null result (empty code or no such row) suppresses the event. The event type sent for
        // a status change is UpdateServiceSubEvent, the same one updateServiceSub posts.
        if (service != null) {
            // 有更新时发送事件
            DbUtils.postDbEvent(new ServiceEvents.UpdateServiceSubEvent(service));
        }
        return service;
    }

    /**
     * 更新当前服务的订阅方式
     *
     * @param serviceCode 服务编号
     * @param isSub       是否订阅
     */
    public static final ServiceBx updateServiceSub(String serviceCode, boolean isSub) {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        ServiceBx service;
        db.beginTransaction();
        try {
            // The row is updated and read back within this one transaction; an empty or unknown
            // code returns null and no event is sent.
            service = setServiceSub(db, serviceCode, isSub);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (service != null) {
            // 通知接收者
            DbUtils.postDbEvent(new ServiceEvents.UpdateServiceSubEvent(service));
        }
        return service;
    }

    /**
     * 主动更新多个服务的订阅方式
     *
     * @param serviceCodes 服务编号列表
     * @param isSub        是否订阅
     */
    public static final ArrayList<ServiceBx> updateServicesSub(ArrayList<String> serviceCodes, boolean isSub) {
        if (serviceCodes == null || serviceCodes.isEmpty()) {
            return null;
        }
        SQLiteDatabase db = DatabaseManager.getDatabase();
        ArrayList<ServiceBx> services = new ArrayList<>();
        db.beginTransaction();
        try {
            // Every code is updated inside one transaction, so a failure part-way rolls back all
            // of them.
            for (String service_code : serviceCodes) {
                ServiceBx service = setServiceSub(db, service_code, isSub);
                // Empty or unknown codes give null and are left out, so the result can be shorter
                // than the input. It is an empty list, not null, when nothing matched, and then no
                // event is posted.
                if (service != null) {
                    services.add(service);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (!services.isEmpty()) {
            DbUtils.postDbEvent(new ServiceEvents.UpdateServicesSubEvent(services));
        }
        return services;
    }

    /**
     * 获取当前应用所有服务列表
     */
    public static final ArrayList<ServiceBean> getAllServices() {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        Cursor cursor = null;
        try {
            // A null selection and null order give every service row as a bare ServiceBean, with
            // no channel data and in no defined order; an empty table gives null.
            cursor = ServiceTable.query(db, null, null, null, null, null, null);
            return cursorToServices(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 获取当前应用所有渠道列表
     */
    public static final ArrayList<ChannelBean> getAllChannels() {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        Cursor cursor = null;
        try {
            // Returns every channel row, or null when the channel table is empty.
            cursor = ChannelTable.query(db, null, null, null, null, null, null);
            return cursorToChannels(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 获取所有已订阅服务列表
     */
    public static final ArrayList<ServiceBx> getAllSubServices() {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        ArrayList<ServiceBx> ret = null;
        Cursor cursor = null;
        db.beginTransaction();
        try {
            // Only rows with isSub=1 and status=0 are listed, ordered by compareKey; for example,
            // a subscribed service with status -1 is left out. When none match, ret stays null
            // rather than becoming an empty list.
            cursor = ServiceTable.query(db, null, String.format("%s=%d AND %s=%d",
                    "isSub", 1, "status", 0), null, null, null, "compareKey");
            ArrayList<ServiceBean> services = cursorToServices(cursor);
            if (services != null && services.size() > 0) {
                ret = new ArrayList<ServiceBx>();
                for (ServiceBean serviceBean : services) {
                    ServiceBx serviceBx = new ServiceBx();
                    serviceBx.setServiceBean(serviceBean);
                    String channelId = serviceBean.getChannelId();
                    if (!TextUtils.isEmpty(channelId)) {
                        // Each service is bundled with its channel and workgroups while the
                        // transaction is still open.
                        serviceBx.setChannelBean(getChannelById(db, channelId));
                        serviceBx.setWorkgroupBeans(getWorkgroupsByChannel(db, channelId));
                    }
                    ret.add(serviceBx);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
        }
        return ret;
    }

    /**
     * 根据关键字在订阅服务列表中查询
     */
    public static final ArrayList<ServiceBx> searchSubServices(String keyword) {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        String queryWord = DbUtils.getSqlEscapeString(keyword);
        // The escaped keyword is wrapped in % so it matches anywhere in the text: keyword "ab"
        // becomes "%ab%" and hits names or compareKeys containing ab. A null or empty keyword
        // depends on what getSqlEscapeString returns.
        queryWord = "%" + queryWord + "%";
        Cursor cursor = null;
        ArrayList<ServiceBx> ret = null;
        db.beginTransaction();
        try {
            // The pattern is bound twice as a selection argument, and each LIKE declares '/' as
            // its escape character. Unlike getAllSubServices, status is not filtered here, only
            // isSub=1.
            cursor = ServiceTable.query(db, null, String
                            .format("(%s LIKE ? ESCAPE '/' OR %s LIKE ? ESCAPE '/') AND %s=%d",
                                    "name", "compareKey", "isSub", 1), new
                            String[]{queryWord, queryWord},
                    null, null, "compareKey");

            ArrayList<ServiceBean> services = cursorToServices(cursor);
            if (services != null && services.size() > 0) {
                ret = new ArrayList<ServiceBx>();
                for (ServiceBean serviceBean : services) {
                    ServiceBx serviceBx = new ServiceBx();
                    serviceBx.setServiceBean(serviceBean);
                    String channelId = serviceBean.getChannelId();
                    if (!TextUtils.isEmpty(channelId)) {
                        serviceBx.setChannelBean(getChannelById(db, channelId));
                        serviceBx.setWorkgroupBeans(getWorkgroupsByChannel(db, channelId));
                    }
                    ret.add(serviceBx);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
        }
        return ret;
    }

    /**
     * 根据关键字在渠道列表中查询
     *
     * @param keyword 关键字
     */
    public static final ArrayList<ChannelBean> searchChannels(String keyword) {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        String queryWord = DbUtils.getSqlEscapeString(keyword);
        queryWord = "%" + queryWord + "%";
        Cursor cursor = null;
        try {
            // The same contains-match as searchSubServices, over channel name and compareKey, with
            // no status or subscription filter; it returns null when nothing matches.
            cursor = ChannelTable.query(db, null, String
                            .format("(%s LIKE ? ESCAPE '/' OR %s LIKE ? ESCAPE '/')",
                                    "name", "compareKey"), new
                            String[]{queryWord, queryWord},
                    null, null, "compareKey");
            return cursorToChannels(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 根据服务代码，获取服务实例
     */
    public static final ServiceBx getServiceByCode(SQLiteDatabase db, String serviceCode) {
        // Works on the caller's db without opening a transaction, so it can run inside the
        // callers' write transactions and see their uncommitted changes.
        if (TextUtils.isEmpty(serviceCode)) {
            return null;
        }
        ServiceBx ret = null;
        Cursor cursor = null;
        try {
            cursor = ServiceTable.query(db, null, "serviceCode=?", new String[]{serviceCode},
                    null, null, null);
            ArrayList<ServiceBean> serviceBeans = cursorToServices(cursor);
            if (serviceBeans != null && !serviceBeans.isEmpty()) {
                // Only the first matching row is used if more than one shares the code.
                ServiceBean serviceBean = serviceBeans.get(0);
                ret = new ServiceBx();
                ret.setServiceBean(serviceBean);
                String channelId = serviceBean.getChannelId();
                // 将有效的渠道信息存储到服务中返回
                if (!TextUtils.isEmpty(channelId)) {
                    // Channel and workgroups are looked up only for a non-empty channelId, and
                    // either can still come back null when no row has that id.
                    ret.setChannelBean(getChannelById(db, channelId));
                    ret.setWorkgroupBeans(getWorkgroupsByChannel(db, channelId));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * 执行修改单个服务封装没有锁的方法
     *
     * @param db          数据库实例
     * @param serviceCode 服务编号
     * @param status      服务状态
     */
    public static final ServiceBx setServiceStatus(SQLiteDatabase db, String serviceCode, int status) {
        if (TextUtils.isEmpty(serviceCode)) {
            return null;
        }
        ContentValues values = new ContentValues();
        // The row matched by serviceCode gets the new status; if no row matches, the update
        // changes nothing and the re-read below returns null.
        values.put("status", status);
        ServiceTable.update(db, values, "serviceCode=?", new String[]{serviceCode});
        // Re-reading after the update returns the row as now stored, including its channel and
        // workgroups, which the callers then carry in their events.
        return getServiceByCode(db, serviceCode);
    }

    /**
     * 执行修改单个服务封装没有锁的方法
     *
     * @param db          数据库实例
     * @param serviceCode 服务编号
     * @param isSub       订阅状态
     */
    public static final ServiceBx setServiceSub(SQLiteDatabase db, String serviceCode, boolean isSub) {
        if (TextUtils.isEmpty(serviceCode)) {
            return null;
        }
        ContentValues values = new ContentValues();
        // The boolean is stored as 1 or 0; the re-read below returns null when no row has this
        // code.
        values.put("isSub", isSub);
        ServiceTable.update(db, values, "serviceCode=?", new String[]{serviceCode});
        return getServiceByCode(db, serviceCode);
    }


    /**
     * 保存服务到服务列表
     */
    public static final boolean saveService(SQLiteDatabase db, ServiceBx service) {
        // A null service, a null service bean, or an empty service code each return false without
        // writing anything.
        if (service == null) {
            return false;
        }
        ServiceBean serviceBean = service.getServiceBean();
        if (serviceBean == null) {
            return false;
        }
        final String serviceCode = serviceBean.getServiceCode();
        if (TextUtils.isEmpty(serviceCode)) {
            return false;
        }
        // 持久化处理
        ServiceBx old = getServiceByCode(db, serviceCode);
        if (old == null) {
            // 直接存
            ServiceTable.insert(db, null, BeanDbUtils.generateContentValues(serviceBean));
            ChannelBean channelBean = service.getChannelBean();
            if (channelBean != null) {
                ChannelTable.insert(db, null, BeanDbUtils.generateContentValues(channelBean));
                ArrayList<WorkgroupBean> workgroupBeans = service.getWorkgroupBeans();
                if(workgroupBeans != null && workgroupBeans.size() > 0) {
                    for (WorkgroupBean workgroupBean : workgroupBeans) {
                        WorkgroupTable.insert(db, null, BeanDbUtils.generateContentValues(workgroupBean));
                    }
                }
            }
            return true;
        }
        // 更新服务信息
        ServiceTable.update(db, BeanDbUtils.generateContentValues(serviceBean), "serviceCode=?",
                new String[]{serviceCode});
        String channelId = serviceBean.getChannelId();
        // 如果渠道ID为空，则将原关联渠道的状态置为-1
        if (TextUtils.isEmpty(channelId)) {
            String originChannelId = old.getServiceBean().getChannelId();
            if (!TextUtils.isEmpty(originChannelId)) {
                ContentValues values = new ContentValues();
                values.put("status", -1);
                ChannelTable.update(db, values, "channelId=?", new String[]{originChannelId});
            }
        } else {
            // 渠道信息变更，清空渠道关联的信息
            ChannelTable.delete(db, "channelId=?", new String[]{channelId});
            WorkgroupTable.delete(db, "channelId=?", new String[]{channelId});
        }
        // 保存渠道与工作组信息
        ChannelBean channelBean = service.getChannelBean();
        // Channel and workgroups are inserted only when a ChannelBean is supplied; with a
        // channelId but a null ChannelBean, the rows just deleted stay absent.
        if (channelBean != null) {
            ChannelTable.insert(db, null, BeanDbUtils.generateContentValues(channelBean));
            ArrayList<WorkgroupBean> workgroupBeans = service.getWorkgroupBeans();
            if(workgroupBeans != null && workgroupBeans.size() > 0) {
                for (WorkgroupBean workgroupBean : workgroupBeans) {
                    WorkgroupTable.insert(db, null, BeanDbUtils.generateContentValues(workgroupBean));
                }
            }
        }
        return true;
    }

    /**
     * 保存坐席到列表
     * @param db 数据库实例
     * @param agentBean 坐席实体
     * @return true：保存成功
     */
    public static boolean saveAgent(SQLiteDatabase db, AgentBean agentBean) {
        // Any non-null bean returns true: it is inserted when no row has its userId, otherwise the
        // matching row is overwritten with the bean's values.
        if (agentBean == null) {
            return false;
        }
        String userId = agentBean.getUserId();
        AgentBean old = getAgentByUserId(db, userId);
        if (old == null) {
            AgentTable.insert(db, null, BeanDbUtils.generateContentValues(agentBean));
        } else {
            AgentTable.update(db, BeanDbUtils.generateContentValues(agentBean), "userId=?", new String[]{userId});
        }
        return true;
    }


    /**
     * 保存渠道及相关工作组信息
     *
     * @param db 数据库实例
     * @param chanBx 渠道实例
     */
    public static void saveChannelBx(SQLiteDatabase db, ChannelBx chanBx) {
        if (chanBx == null) {
            return;
        }
        // The channel row is upserted first through saveChannel; the workgroups are then replaced
        // as a set.
        ChannelBean chan = chanBx.getChannel();
        // 保存渠道
        saveChannel(db, chan);
        // 保存工作组
        ArrayList<WorkgroupBean> wgs = chanBx.getWorkgroups();
        // All workgroups of this channelId are deleted even when the new list is null or empty, so
        // passing no workgroups clears the stored ones.
        WorkgroupTable.delete(db, "channelId=?",
                new String[]{chan.getChannelId()});
        if (wgs != null && wgs.size() > 0) {
            for (WorkgroupBean workgroupBean : wgs) {
                WorkgroupTable.insert(db, null, BeanDbUtils.generateContentValues(workgroupBean));
            }
        }
    }

    /**
     * 保存渠道信息
     *
     * @param db 数据库实例
     */
    public static void saveChannel(SQLiteDatabase db, ChannelBean chanBean) {
        if (chanBean == null) {
            return;
        }
        Cursor cursor = null;
        try {
            // Upsert keyed by channelId: the lookup result decides whether the bean is inserted or
            // written over the existing row.
            cursor = ChannelTable.query(db, null, "channelId=?", new String[]{chanBean.getChannelId()}, null, null, null);
            // 持久化处理
            ArrayList<ChannelBean> chans = cursorToChannels(cursor);
            // Only the first matching row counts as the existing channel.
            ChannelBean old = (chans != null && chans.size() > 0 ? chans.get(0) : null);
            if (old == null) {
                // 存储渠道
                ChannelTable.insert(db, null, BeanDbUtils.generateContentValues(chanBean));
            } else {
                ChannelTable.update(db, BeanDbUtils.generateContentValues(chanBean),
                        "channelId=?", new String[]{chanBean.getChannelId()});
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }



    /**
     * 根据渠道ID获取渠道详情
     *
     * @param chanId 渠道ID
     */
    public static final ChannelBean getChannel(String chanId) {
        if (TextUtils.isEmpty(chanId)) {
            return null;
        }
        // Uses the shared database with no transaction; the empty-id check here duplicates the one
        // in getChannelById.
        return getChannelById(DatabaseManager.getDatabase(), chanId);
    }

    /**
     * 根据渠道ID获取渠道详情
     *
     * @param chanId 渠道ID
     */
    public static final ChannelBean getChannelById(SQLiteDatabase db, String chanId) {
        if (TextUtils.isEmpty(chanId)) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = ChannelTable.query(db, null, "channelId=?", new String[]{chanId}, null, null, null);
            ArrayList<ChannelBean> chans = cursorToChannels(cursor);
            // Returns the first row for the id, or null when there is none.
            return (chans != null && chans.size() > 0 ? chans.get(0) : null);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 获取渠道列表信息
     */
    public static final ArrayList<ChannelBean> getChannels(ArrayList<String> chanIds) {
        if (chanIds == null || chanIds.isEmpty()) {
            return null;
        }
        SQLiteDatabase db = DatabaseManager.getDatabase();
        Cursor cursor = null;
        try {
            // The ids are joined into the IN clause text. The result is null for empty input and
            // also when nothing matches, with rows in no defined order.
            cursor = ChannelTable.query(db, null, String.format("%s IN (%s)",
                    "channelId", DbUtils.join(",", chanIds)), null, null, null, null);
            return cursorToChannels(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * 获取渠道列表信息
     *
     * @return HashMap{key:chanId
     *value:ChannelBean}
     */
    public static final HashMap<String, ChannelBean> getChannelsMap(ArrayList<String> chanIds) {
        // Never returns null: empty input or no matches give an empty map keyed by channelId.
        HashMap<String, ChannelBean> ret = new HashMap<>();
        if (chanIds == null || chanIds.isEmpty()) {
            return ret;
        }
        SQLiteDatabase db = DatabaseManager.getDatabase();

        Cursor cursor = null;
        try {
            cursor = ChannelTable.query(db, null, String.format("%s IN (%s)",
                    "channelId", DbUtils.join(",", chanIds)), null, null, null, null);
            ArrayList<ChannelBean> chanBeans = cursorToChannels(cursor);
            if (chanBeans != null && !chanBeans.isEmpty()) {
                for (ChannelBean chanBean : chanBeans) {
                    ret.put(chanBean.getChannelId(), chanBean);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * 获取工作组信息
     */
    public static final ArrayList<WorkgroupBean> getWorkgroupsByChannelId(String channelId) {
        if (TextUtils.isEmpty(channelId)) {
            return null;
        }
        // Uses the shared database; an empty id returns null before the query.
        return getWorkgroupsByChannel(DatabaseManager.getDatabase(), channelId);
    }

    /**
     * 根据渠道id获取工作组列表信息
     */
    public static final ArrayList<WorkgroupBean> getWorkgroupsByChannel(SQLiteDatabase db, String chanId) {
        if (TextUtils.isEmpty(chanId)) {
            return null;
        }
        Cursor cursor = null;
        try {
            // Matches workgroups by the channelId column; the result is null when the id is empty
            // or no workgroup row has it.
            cursor = WorkgroupTable.query(db, null, "channelId=?", new String[]{chanId}, null, null, null);
            return cursorToWorkgroups(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 根据cursor转换为WorkgroupBean List
     */
    public static final ArrayList<WorkgroupBean> cursorToWorkgroups(Cursor cursor) {
        // An empty cursor returns null, not an empty list. The caller still owns the cursor and
        // closes it.
        if (cursor == null || cursor.getCount() <= 0) {
            return null;
        }
        ArrayList<WorkgroupBean> workgroups = new ArrayList<WorkgroupBean>();
        // 获取cursor中已有的列下标
        int index_workgroupId = cursor.getColumnIndex("workgroupId");
        int index_name = cursor.getColumnIndex("name");
        int index_welcome = cursor.getColumnIndex("welcome");
        int index_channelId = cursor.getColumnIndex("channelId");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            WorkgroupBean workgroupBean = new WorkgroupBean();
            workgroupBean.setWorkgroupId(cursor.getString(index_workgroupId));
            workgroupBean.setName(cursor.getString(index_name));
            workgroupBean.setChannelId(cursor.getString(index_channelId));
            workgroupBean.setWelcome(cursor.getString(index_welcome));
            workgroups.add(workgroupBean);
            cursor.moveToNext();
        }
        return workgroups;
    }

    /**
     * 通过cursor初始化ChannelBean列表
     */
    public static final ArrayList<ChannelBean> cursorToChannels(Cursor cursor) {
        // Like the other converters, this reads whole rows, so the cursor must contain every
        // column looked up below; a null projection in the callers selects all of them.
        if (cursor == null || cursor.getCount() <= 0) {
            return null;
        }
        ArrayList<ChannelBean> channels = new ArrayList<>();
        // 获取cursor中已有的列下标
        int index_channelId = cursor.getColumnIndex("channelId");
        int index_name = cursor.getColumnIndex("name");
        int index_welcome = cursor.getColumnIndex("welcome");
        int index_pic = cursor.getColumnIndex("pic");
        int index_status = cursor.getColumnIndex("status");
        int index_version = cursor.getColumnIndex("version");
        int index_agentCloseSession = cursor.getColumnIndex("agentCloseSession");
        int index_agentOpenSession = cursor.getColumnIndex("agentOpenSession");
        int index_compareKey = cursor.getColumnIndex("compareKey");
        int index_compareGroupKey = cursor.getColumnIndex("compareGroupKey");
        int index_agentForm = cursor.getColumnIndex("AgentForm");
        int index_enableRobot = cursor.getColumnIndex("enableRobot");
        int index_robotNickName = cursor.getColumnIndex("robotNickName");
        int index_robotIcon = cursor.getColumnIndex("robotIcon");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ChannelBean channel = new ChannelBean();
            channel.setChannelId(cursor.getString(index_channelId));
            channel.setName(cursor.getString(index_name));
            channel.setWelcome(cursor.getString(index_welcome));
            channel.setPic(cursor.getString(index_pic));
            channel.setStatus(cursor.getInt(index_status));
            channel.setVersion(cursor.getLong(index_version));
            // Flag columns become booleans by comparing with 1: a stored 1 gives true, and 0 or
            // any other value gives false.
            channel.setAgentCloseSession(cursor.getInt(index_agentCloseSession) == 1);
            channel.setAgentOpenSession(cursor.getInt(index_agentOpenSession) == 1);
            channel.setCompareKey(cursor.getString(index_compareKey));
            channel.setCompareGroupKey(cursor.getString(index_compareGroupKey));
            channel.setAgentForm(cursor.getInt(index_agentForm) == 1);
            channel.setEnableRobot(cursor.getInt(index_enableRobot) == 1);
            channel.setRobotNickName(cursor.getString(index_robotNickName));
            channel.setRobotIcon(cursor.getString(index_robotIcon));
            channels.add(channel);
            cursor.moveToNext();
        }
        return channels;
    }


    /**
     * Unlike getAgent, there is no empty check here; the first matching row is returned, or null
     * when none matches.
     */
    public static final AgentBean getAgentByUserId(SQLiteDatabase db, String userId) {
        AgentBean ret = null;
        Cursor cursor = null;
        try {
            cursor = AgentTable.query(db, null, "userId=?", new String[]{userId}, null, null, null);
            ArrayList<AgentBean> cursorToAgents = cursorToAgents(cursor);
            if (cursorToAgents != null && cursorToAgents.size() > 0) {
                ret = cursorToAgents.get(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    public static final ArrayList<AgentBean> cursorToAgents(Cursor cursor) {
        // An empty cursor returns null; otherwise each row becomes an AgentBean, with status and
        // maxChats read as int and version as long.
        if (cursor == null || cursor.getCount() <= 0) {
            return null;
        }
        // 获取cursor中已有的列下标
        int index_userId = cursor.getColumnIndex("userId");
        int index_agentCode = cursor.getColumnIndex("agentCode");
        int index_nickName = cursor.getColumnIndex("nickName");
        int index_photoName = cursor.getColumnIndex("photoName");
        int index_status = cursor.getColumnIndex("status");
        int index_maxChats = cursor.getColumnIndex("maxChats");
        int index_channelId = cursor.getColumnIndex("channelId");
        int index_version = cursor.getColumnIndex("version");


        ArrayList<AgentBean> agentBeans = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            AgentBean agentBean = new AgentBean();
            agentBean.setUserId(cursor.getString(index_userId));
            agentBean.setAgentCode(cursor.getString(index_agentCode));
            agentBean.setNickName(cursor.getString(index_nickName));
            agentBean.setPhotoName(cursor.getString(index_photoName));
            agentBean.setStatus(cursor.getInt(index_status));
            agentBean.setMaxChats(cursor.getInt(index_maxChats));
            agentBean.setChannelId(cursor.getString(index_channelId));
            agentBean.setVersion(cursor.getLong(index_version));
            agentBeans.add(agentBean);
            cursor.moveToNext();
        }

        return agentBeans;
    }

    /**
     * 通过Cursor初始化ServiceBean列表
     */
    public static final ArrayList<ServiceBean> cursorToServices(Cursor cursor) {
        // An empty cursor returns null. The index variables do not always share the column names:
        // index_bindApp reads isBindApp and index_waterMark reads openWatermark.
        if (cursor == null || cursor.getCount() <= 0) {
            return null;
        }
        // 获取cursor中已有的列下标
        int index_serviceCode = cursor.getColumnIndex("serviceCode");
        int index_name = cursor.getColumnIndex("name");
        int index_description = cursor.getColumnIndex("description");
        int index_icon = cursor.getColumnIndex("icon");
        int index_subType = cursor.getColumnIndex("subType");
        int index_bindApp = cursor.getColumnIndex("isBindApp");
        int index_isSub = cursor.getColumnIndex("isSub");
        int index_waterMark = cursor.getColumnIndex("openWatermark");
        int index_openAI = cursor.getColumnIndex("openAI");
        int index_menuList = cursor.getColumnIndex("menuList");
        int index_interactive = cursor.getColumnIndex("interactive");
        int index_contactWay = cursor.getColumnIndex("contactWay");
        int index_subject = cursor.getColumnIndex("subject");
        int index_compareKey = cursor.getColumnIndex("compareKey");
        int index_compareGroupKey = cursor.getColumnIndex("compareGroupKey");
        int index_folding = cursor.getColumnIndex("folding");
        int index_channelId = cursor.getColumnIndex("channelId");
        int index_reportLocation = cursor.getColumnIndex("reportLocation");
        int index_companyCode = cursor.getColumnIndex("companyCode");
        int index_version = cursor.getColumnIndex("version");
        int index_status = cursor.getColumnIndex("status");

        ArrayList<ServiceBean> serviceBeans = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ServiceBean serviceBean = new ServiceBean();
            serviceBean.setServiceCode(cursor.getString(index_serviceCode));
            serviceBean.setName(cursor.getString(index_name));
            serviceBean.setDescription(cursor.getString(index_description));
            serviceBean.setIcon(cursor.getString(index_icon));
            serviceBean.setSubType(cursor.getInt(index_subType));
            // Each flag column gives true only for a stored 1, which matches the 1/0 values the
            // put(String, boolean) calls above write for isSub.
            serviceBean.setIsBindApp(cursor.getInt(index_bindApp) == 1);
            serviceBean.setIsSub(cursor.getInt(index_isSub) == 1);
            serviceBean.setOpenWatermark(cursor.getInt(index_waterMark) == 1);
            serviceBean.setOpenAI(cursor.getInt(index_openAI) == 1);
            serviceBean.setMenuList(cursor.getString(index_menuList));
            serviceBean.setInteractive(cursor.getInt(index_interactive) == 1);
            serviceBean.setContactway(cursor.getString(index_contactWay));
            serviceBean.setSubject(cursor.getString(index_subject));
            serviceBean.setCompareKey(cursor.getString(index_compareKey));
            serviceBean.setCompareGroupKey(cursor.getString(index_compareGroupKey));
            serviceBean.setFolding(cursor.getInt(index_folding) == 1);
            serviceBean.setChannelId(cursor.getString(index_channelId));
            serviceBean.setReportLocation(cursor.getInt(index_reportLocation) == 1);
            serviceBean.setCompanyCode(cursor.getString(index_companyCode));
            serviceBean.setVersion(cursor.getLong(index_version));
            serviceBean.setStatus(cursor.getInt(index_status));
            serviceBeans.add(serviceBean);
            cursor.moveToNext();
        }

        return serviceBeans;
    }


}
