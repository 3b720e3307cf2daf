/*
 * Static helpers that read and write service rows through ServiceTable on the database from
 * DatabaseManager. Rows become ServiceBean objects in getServicesByCursor, and beans become rows
 * through BeanUtils.generateContentValues. The private *Impl methods take the database handle so
 * the public methods can group several of them in one transaction. Every public write posts a
 * ServiceEvents event through DbUtils.postDbEvent after its write, some only when something
 * changed. The integer column isSub, 1 or 0, marks the subscribed services that the list and
 * search queries return.
 */
package com.mivaro.logic.db.manager.utils;

import java.util.List;
import com.mivaro.imengine.model.ext.ServiceBx;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mivaro.imengine.model.ServiceBean;
import com.mivaro.logic.db.manager.DatabaseManager;
import com.mivaro.logic.db.manager.DbUtils;
import com.mivaro.logic.db.table.ServiceTable;
import com.mivaro.logic.events.ServiceEvents;

import java.util.ArrayList;

/**
 * 服务号管理
 */
public class ServiceUtils {
    /**
     * Returns null when serviceCode is empty or no row has that code.
     */
    public static final ServiceBean getService(String serviceCode) {
        ServiceBean serviceBean = null;
        SQLiteDatabase db = DatabaseManager.getDatabase();
        serviceBean = getServiceImpl(db, serviceCode);
        return serviceBean;
    }
    
    /**
     * Subscribed rows sorted by compareKey. When nothing matches, the result is null rather than
     * an empty list, because getServicesByCursor returns null for zero rows.
     */
    public static final ArrayList<ServiceBean> getAllSubServices() {
        ArrayList<ServiceBean> list = null;
        SQLiteDatabase db = DatabaseManager.getDatabase();
        Cursor cursor = null;
        try {
            cursor = ServiceTable.query(db, null, String.format("isSub=%d", 1), null, null, null, "compareKey");
            list = getServicesByCursor(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
    
    /**
     * Takes the caller's db so the lookup sees uncommitted writes from the same transaction. The
     * code is a bound argument, and only the first of any duplicate rows is returned.
     */
    private static final ServiceBean getServiceImpl(SQLiteDatabase db, String serviceCode) {
        ServiceBean serviceBean = null;
        if (!TextUtils.isEmpty(serviceCode)) {
            Cursor cursor = null;
            try {
                cursor = ServiceTable.query(db, null, "serviceCode=?", new String[] { serviceCode }, null, null, null);
                ArrayList<ServiceBean> list = getServicesByCursor(cursor);
                if (list != null && !list.isEmpty()) {
                    serviceBean = list.get(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return serviceBean;
    }
    
    /**
     * Treats the list as the new subscription set. Null or empty input writes nothing, posts
     * nothing and returns false. Otherwise it returns true even when some beans were skipped for
     * lacking a code.
     */
    public static final boolean addOrUpdateServices(ArrayList<ServiceBean> list) {
        boolean isSuccess = false;
        if (list != null && !list.isEmpty()) {
            // 事务处理
            SQLiteDatabase db = DatabaseManager.getDatabase();
            db.beginTransaction();
            try {
                // 设置所有服务为未关注
                ContentValues cv = new ContentValues();
                cv.put("isSub", 0);
                // Clears every subscribed flag first, so services missing from the list end up
                // with isSub=0 while listed beans are upserted with their own values.
                ServiceTable.update(db, cv, String.format("isSub=%d", 1), null);
                
                for (ServiceBean serviceBean : list) {
                    addOrUpdateServiceImpl(db, serviceBean);
                }
                // If any step above throws, endTransaction rolls back the clear and the upserts
                // together, and the exception skips the event.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // The event carries the input beans, not rows read back from the table.
            DbUtils.postDbEvent(new ServiceEvents.AddOrUpdateServicesEvent(toServiceBxs(list)));
            isSuccess = true;
        }
        return isSuccess;
    }
    
    /**
     * The event is posted whatever the outcome, even for a null bean or empty code, where nothing
     * is written and false is returned.
     */
    public static final boolean addOrUpdateService(ServiceBean serviceBean) {
        boolean isSuccess = false;
        // 事务处理
        SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            isSuccess = addOrUpdateServiceImpl(db, serviceBean);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        DbUtils.postDbEvent(new ServiceEvents.AddOrUpdateServiceEvent(toServiceBx(serviceBean)));
        return isSuccess;
    }
    
    /**
     * Upsert by serviceCode: look up the row, insert if absent, otherwise overwrite it. Returns
     * true once the code is non-empty, without checking the insert or update result.
     */
    private static final boolean addOrUpdateServiceImpl(SQLiteDatabase db, ServiceBean serviceBean) {
        boolean isSuccess = false;
        if (serviceBean != null) {
            String serviceCode = serviceBean.getServiceCode();
            if (!TextUtils.isEmpty(serviceCode)) {
                isSuccess = true;
                ServiceBean tempServiceBean = getServiceImpl(db, serviceCode);
                if (tempServiceBean == null) {
                    ServiceTable.insert(db, null, BeanUtils.generateContentValues(serviceBean));
                } else {
                    ServiceTable.update(db, BeanUtils.generateContentValues(serviceBean), "serviceCode=?", new String[] { serviceCode });
                }
            }
        }
        return isSuccess;
    }
    
    /**
     * Returns the row as read back after the update. It is null for an empty code or an unknown
     * code, and in that case no event is posted.
     */
    public static final ServiceBean updateServiceSub(String serviceCode, boolean isSub) {
        ServiceBean serviceBean = null;
        SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            serviceBean = updateServiceSubImpl(db, serviceCode, isSub);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (serviceBean != null) {
            DbUtils.postDbEvent(new ServiceEvents.UpdateServiceSubEvent(toServiceBx(serviceBean)));
        }
        return serviceBean;
    }
    
    private static final ServiceBean updateServiceSubImpl(SQLiteDatabase db, String serviceCode, boolean isSub) {
        ServiceBean serviceBean = null;
        if (!TextUtils.isEmpty(serviceCode)) {
            ContentValues values = new ContentValues();
            // A Boolean value, which Android binds as 1 or 0; that matches the "== 1" checks when
            // rows are read back.
            values.put("isSub", isSub);
            
            ServiceTable.update(db, values, "serviceCode=?", new String[] { serviceCode });
            // Read back rather than built from the arguments so callers get every stored column. A
            // code with no row yields null.
            serviceBean = getServiceImpl(db, serviceCode);
        }
        return serviceBean;
    }
    
    /**
     * Null input or an empty list gives null. Otherwise the result is a list, possibly empty, of
     * the beans that were found; unknown codes are skipped and repeated codes appear twice.
     */
    public static final ArrayList<ServiceBean> updateServicesSub(ArrayList<String> serviceList, boolean isSub) {
        ArrayList<ServiceBean> list = null;
        if (serviceList != null && !serviceList.isEmpty()) {
            SQLiteDatabase db = DatabaseManager.getDatabase();
            db.beginTransaction();
            list = new ArrayList<ServiceBean>();
            try {
                for (String serviceCode : serviceList) {
                    ServiceBean serviceBean = updateServiceSubImpl(db, serviceCode, isSub);
                    if (serviceBean != null) {
                        list.add(serviceBean);
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // No event when none of the codes matched a row.
            if (!list.isEmpty()) {
                DbUtils.postDbEvent(new ServiceEvents.UpdateServicesSubEvent(toServiceBxs(list)));
            }
        }
        return list;
    }
    
    public static final boolean updateAllServicesSub(boolean isSub) {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        ContentValues cv = new ContentValues();
        cv.put("isSub", isSub);
        // 只更新状态与目标不同的服务
        ServiceTable.update(db, cv, String.format("isSub=%d", isSub ? 0 : 1), null);
        DbUtils.postDbEvent(new ServiceEvents.UpdateAllServicesSubEvent(isSub));
        return true;
    }
    
    public static final boolean removeAllServices() {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        // A null where clause deletes every row in the table.
        ServiceTable.delete(db, null, null);
        DbUtils.postDbEvent(new ServiceEvents.RemoveAllServicesEvent());
        return true;
    }
    
    public static final ArrayList<ServiceBean> searchSubServices(String compareStr) {
        ArrayList<ServiceBean> list = null;
        SQLiteDatabase db = DatabaseManager.getDatabase();
        // Wraps the text for a substring match, so "abc" becomes "%abc%". A null input becomes
        // "%null%", and any % or _ typed by the user acts as a wildcard.
        compareStr = "%" + compareStr + "%";
        Cursor cursor = null;
        try {
            // Expands to "(name LIKE ? OR compareKey LIKE ?) AND isSub=1", with the wrapped text
            // bound to both placeholders.
            cursor = ServiceTable.query(db, null, String.format("(%s LIKE ? OR %s LIKE ?) AND %s=%d", "name",
                    "compareKey", "isSub", 1), new String[] { compareStr, compareStr }, null, null, "compareKey");
            list = getServicesByCursor(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
    
    /**
     * Returns null for a null or empty cursor, not an empty list. The caller keeps ownership of
     * the cursor and closes it.
     */
    private static final ArrayList<ServiceBean> getServicesByCursor(Cursor cursor) {
        ArrayList<ServiceBean> list = null;
        if (cursor != null && cursor.getCount() > 0) {
            // Column indexes are looked up once, before the loop, not for each row.
            int serviceCode_index = cursor.getColumnIndex("serviceCode");
            int name_index = cursor.getColumnIndex("name");
            int description_index = cursor.getColumnIndex("description");
            int icon_index = cursor.getColumnIndex("icon");
            int subType_index = cursor.getColumnIndex("subType");
            int bindApp_index = cursor.getColumnIndex("isBindApp");
            int isSub_index = cursor.getColumnIndex("isSub");
            int menuList_index = cursor.getColumnIndex("menuList");
            int interactive_index = cursor.getColumnIndex("interactive");
            int contactWay_index = cursor.getColumnIndex("contactWay");
            int subject_index = cursor.getColumnIndex("subject");
            int compareKey_index = cursor.getColumnIndex("compareKey");
            int compareGroup_index = cursor.getColumnIndex("compareGroupKey");
            int folding_index = cursor.getColumnIndex("folding");
            
            list = new ArrayList<ServiceBean>();
            // A fresh cursor sits before the first row, so it must be moved before the first read.
            cursor.moveToFirst();
            while(!cursor.isAfterLast()) {
                ServiceBean bean = new ServiceBean();
                bean.setServiceCode(cursor.getString(serviceCode_index));
                bean.setName(cursor.getString(name_index));
                bean.setDescription(cursor.getString(description_index));
                bean.setIcon(cursor.getString(icon_index));
                bean.setSubType(cursor.getInt(subType_index));
                // Flag columns are stored as integers; only exactly 1 counts as true.
                bean.setIsBindApp(cursor.getInt(bindApp_index) == 1);
                bean.setIsSub(cursor.getInt(isSub_index) == 1);
                bean.setMenuList(cursor.getString(menuList_index));
                bean.setInteractive(cursor.getInt(interactive_index) == 1);
                bean.setContactway(cursor.getString(contactWay_index));
                bean.setSubject(cursor.getString(subject_index));
                bean.setCompareKey(cursor.getString(compareKey_index));
                bean.setCompareGroupKey(cursor.getString(compareGroup_index));
                bean.setFolding(cursor.getInt(folding_index) == 1);
                list.add(bean);
                
                cursor.moveToNext();
            }
        }
        return list;
    }

    /**
     * The service events carry ServiceBx; these wrap the stored beans for them.
     */
    private static ServiceBx toServiceBx(ServiceBean serviceBean) {
        ServiceBx bx = new ServiceBx();
        bx.setServiceBean(serviceBean);
        return bx;
    }

    /**
     * Keeps the input order. The callers here pass only non-null, non-empty lists.
     */
    private static ArrayList<ServiceBx> toServiceBxs(List<ServiceBean> serviceBeans) {
        ArrayList<ServiceBx> result = new ArrayList<ServiceBx>();
        for (ServiceBean serviceBean : serviceBeans) {
            result.add(toServiceBx(serviceBean));
        }
        return result;
    }
}
