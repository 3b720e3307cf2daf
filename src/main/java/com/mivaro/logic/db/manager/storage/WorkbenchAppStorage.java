/*
 * Stores workbench data in SQLite through static helpers and reads it back as beans: apps, groups,
 * popular folders, popular entries, roles, intelligent recommendations and to-do items. Each
 * writer takes the shared database from DatabaseManager and opens a transaction. It deletes the
 * old rows of one scope (a role id, the null-or-empty role, or a whole table), inserts the new
 * beans as ContentValues and commits. Writers that post a DbUtils event do so after the
 * transaction has ended. Readers query a table and turn cursor rows into beans with the parse
 * helpers, which return null rather than an empty list when there are no rows. Apps and groups are
 * kept apart by the roleId column: app-center rows have a null or empty role, popular apps use
 * "popular_role_id", and recommendations use "intelligence_recommend_id_" plus the role id.
 */
package com.mivaro.logic.db.manager.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mivaro.imengine.model.ToDoBean;
import com.mivaro.imengine.model.WorkbenchAppBaseBean;
import com.mivaro.imengine.model.WorkbenchAppBean;
import com.mivaro.imengine.model.WorkbenchAppFolderBean;
import com.mivaro.imengine.model.WorkbenchAppGroupBean;
import com.mivaro.imengine.model.WorkbenchAppIntellectRecommendBean;
import com.mivaro.imengine.model.WorkbenchPopularBean;
import com.mivaro.imengine.model.WorkbenchRoleBean;
import com.mivaro.logic.db.manager.DatabaseManager;
import com.mivaro.logic.db.manager.DbUtils;
import com.mivaro.logic.db.table.ToDoListTable;
import com.mivaro.logic.db.table.WorkbenchAppFolderTable;
import com.mivaro.logic.db.table.WorkbenchAppGroupTable;
import com.mivaro.logic.db.table.WorkbenchAppIntellectRecommendTable;
import com.mivaro.logic.db.table.WorkbenchAppTable;
import com.mivaro.logic.db.table.WorkbenchPopularTable;
import com.mivaro.logic.db.table.WorkbenchRoleTable;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.events.WorkbenchAppEvents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so all state lives in the database. Public entry points fetch the database
 * themselves, while helpers that take a db argument run inside whatever transaction the caller has
 * opened.
 */
public class WorkbenchAppStorage {

    /**
     * Replaces the recommendation rows and the recommended apps of one role in a single
     * transaction. The app rows are stored with the roleId each bean already carries, so
     * getAllIntellectRecommendApps finds them later only if that value equals the prefixed key
     * built below.
     */
    public static final boolean addAllIntellectRecommend(String roleId, ArrayList<WorkbenchAppIntellectRecommendBean> irBeans,
            ArrayList<WorkbenchAppBean> appBeans) {
        // For example, roleId "7" gives "intelligence_recommend_id_7". A null roleId is
        // concatenated as the text "null", so the key is never empty, and replaceRoleApps
        // therefore never refuses it here.
        final String irRoleId = "intelligence_recommend_id_" + roleId;
        SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            // Delete old intellect recommend rows of this role.
            WorkbenchAppIntellectRecommendTable.delete(db, String.format("%s=?", "roleId"),
                    new String[] { irRoleId });
            // Add intellect recommend beans.
            if (irBeans != null) {
                for (WorkbenchAppIntellectRecommendBean appIntellectRecommendBean : irBeans) {
                    // The inserted row id is not checked here, unlike the folder inserts in
                    // addAllPopular.
                    WorkbenchAppIntellectRecommendTable.insert(db, null,
                            BeanDbUtils.generateContentValues(appIntellectRecommendBean));
                }
            }
            // Add AppBeans
            replaceRoleApps(db, appBeans, irRoleId);
            // Without this call, endTransaction rolls back the delete and the inserts. If anything
            // above throws, the exception leaves through finally, so no event is posted.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Posted only after the transaction has ended, so listeners that read the tables see the
        // committed rows. The method returns true whenever no exception is thrown.
        DbUtils.postDbEvent(new WorkbenchAppEvents.AddIntellectRecommendEvent(appBeans, irBeans));
        return true;
    }

    /**
     * Rebuilds the folder table, the popular table and the popular-role apps from scratch in one
     * transaction. Popular entries of type 2 point at folders by the folder's row id, so folders
     * must be inserted first and their ids handed out in the same order.
     */
    public static final boolean addAllPopular(ArrayList<WorkbenchPopularBean> popularBeans,
            ArrayList<WorkbenchAppFolderBean> appFolders, ArrayList<WorkbenchAppBean> appBeans) {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            // Clears every folder, not only those of one role. The popular table is cleared later,
            // inside the same transaction.
            WorkbenchAppFolderTable.delete(db, null, null);
            // Cache new id.
            ArrayList<Long> newIds = new ArrayList<Long>();
            // Add app folder.
            if (appFolders != null && !appFolders.isEmpty()) {
                for (WorkbenchAppFolderBean appFolderBean : appFolders) {
                    ContentValues values = BeanDbUtils.generateContentValues(appFolderBean);
                    long newId = WorkbenchAppFolderTable.insert(db, null, values);
                    // A negative id means the insert failed. Returning here skips
                    // setTransactionSuccessful, so the finally block rolls back everything,
                    // including the deletes, and no event is posted.
                    if (newId < 0) {
                        return false;
                    }
                    // Store this folder id.
                    newIds.add(Long.valueOf(newId));
                }
            }
            WorkbenchPopularTable.delete(db, null, null);
            if (popularBeans != null && !popularBeans.isEmpty()) {
                for (WorkbenchPopularBean popularBean : popularBeans) {
                    // Type-2 entries take folder ids in list order. For example, if folders A and
                    // B get ids 5 and 6 and the popular list is [app, folder, group, folder], the
                    // second entry gets "5" and the fourth gets "6". There must be at least as
                    // many folders as type-2 entries, or newIds.get(0) throws and the transaction
                    // rolls back. The id is written onto the caller's bean, so the posted event
                    // carries the row ids.
                    if (popularBean.getType() == 2) {
                        popularBean.setId(String.valueOf(newIds.get(0)));
                        newIds.remove(0);
                    }
                    // Add popular table.
                    WorkbenchPopularTable.insert(db, null, BeanDbUtils.generateContentValues(popularBean));
                }
            }
            // Add Apps.
            replaceRoleApps(db, appBeans, "popular_role_id");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        DbUtils.postDbEvent(new WorkbenchAppEvents.AddAllPopularEvent(popularBeans));
        return true;
    }

    /**
     * Replaces the whole role table. A null or empty list leaves it empty, and the event then
     * carries an empty list instead of null.
     */
    public static final boolean addAllRoles(ArrayList<WorkbenchRoleBean> roleBeans) {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            WorkbenchRoleTable.delete(db, null, null);
            if (roleBeans != null && !roleBeans.isEmpty()) {
                for (WorkbenchRoleBean workbenchRoleBean : roleBeans) {
                    WorkbenchRoleTable.insert(db, null, BeanDbUtils.generateContentValues(workbenchRoleBean));
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        DbUtils.postDbEvent(new WorkbenchAppEvents.AddAllRolesEvent(roleBeans != null ? roleBeans
                : new ArrayList<WorkbenchRoleBean>()));
        return true;
    }

    /**
     * Replaces the app-center tree, meaning the app and group rows with a null or empty roleId.
     * The transaction is committed whatever replaceAppGroups returns, so rows inserted before a
     * failing bean are kept. The event is posted in both cases.
     */
    public static final boolean addAppCenterGroups(List<WorkbenchAppBaseBean> beans) {
        boolean ret = false;
        SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            ret = replaceAppGroups(db, beans, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        DbUtils.postDbEvent(new WorkbenchAppEvents.AddAllAppCenterGroupsEvent(beans));
        return ret;
    }

    /**
     * Inserts or updates the given apps in the app-center scope without deleting other rows. An
     * empty or null list returns true without touching the database, and no event is posted.
     */
    public static boolean addOrUpdateWorkbenchAppBeans(ArrayList<WorkbenchAppBean> appBeans) {
        if (appBeans == null || appBeans.isEmpty()) {
            return true;
        }

        boolean ret;
        SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            ret = upsertAppBeans(db, appBeans);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return ret;
    }

    /**
     * Adds one app to the popular list: a type-0 popular entry keyed by the app code, plus an app
     * row under "popular_role_id".
     */
    public static final boolean addPopularAppBean(WorkbenchAppBean bean) {
        if (bean == null) {
            return false;
        }
        // Work on a copy of the bean.
        bean = WorkbenchAppBean.clone(bean);
        SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            // Add to popular type.
            WorkbenchPopularBean popularBean = new WorkbenchPopularBean();
            popularBean.setId(bean.getAppCode());
            popularBean.setType(0);
            // Deletes any popular row with this id, whatever its type, so adding the same app
            // twice leaves one popular entry.
            WorkbenchPopularTable.delete(db, String.format("%s=?", "id"), new String[] { popularBean.getId() });
            WorkbenchPopularTable.insert(db, null, BeanDbUtils.generateContentValues(popularBean));
            // Add to pop role.
            bean.setRoleId("popular_role_id");
            // The app row is inserted without deleting a previous popular-role row with the same
            // code.
            WorkbenchAppTable.insert(db, null, BeanDbUtils.generateContentValues(bean));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        DbUtils.postDbEvent(new LogicEvents.AddPopularAppEvent(bean));
        return true;
    }

    /**
     * Replaces the app and group rows of one role. An empty role id returns false before the
     * database is opened, and no event is posted. Otherwise the transaction is committed and the
     * event posted whatever replaceAppGroups returns.
     */
    public static final boolean addRoleGroups(List<WorkbenchAppBaseBean> beans, String roleId) {
        boolean ret = false;
        if (TextUtils.isEmpty(roleId)) {
            return ret;
        }
        SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            ret = replaceAppGroups(db, beans, roleId);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        DbUtils.postDbEvent(new WorkbenchAppEvents.AddAllGroupsEvent(beans, roleId));
        return ret;
    }

    /**
     * Replaces the whole to-do table. A null list returns false and changes nothing. An empty list
     * clears the table and still posts the event.
     */
    public static final boolean addToDoList(ArrayList<ToDoBean> beans) {
        if (beans == null) {
            return false;
        }
        SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            ToDoListTable.delete(db, null, null);
            if (!beans.isEmpty()) {
                for (ToDoBean toDoBean : beans) {
                    ToDoListTable.insert(db, null, BeanDbUtils.generateContentValues(toDoBean));
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        DbUtils.postDbEvent(new WorkbenchAppEvents.AddToDoListEvent(beans));
        return true;
    }

    /**
     * Runs inside the caller's transaction. It deletes the app and group rows of one scope, then
     * inserts the beans, recursing into groups. A non-empty roleId selects rows equal to it. A
     * null or empty roleId selects rows whose roleId is null or empty, which is the app-center
     * scope. It stops and returns false at the first bean that fails to insert; earlier inserts
     * stay in the caller's transaction.
     */
    public static final boolean replaceAppGroups(SQLiteDatabase db, List<WorkbenchAppBaseBean> beans, String roleId) {
        if (!TextUtils.isEmpty(roleId)) {
            String[] whereArgs = { roleId };
            WorkbenchAppTable.delete(db, String.format("%s=?", "roleId"), whereArgs);
            WorkbenchAppGroupTable.delete(db, String.format("%s=?", "roleId"), whereArgs);
        } else {
            // Plain SQL is used because a bound parameter cannot express the "IS NULL OR empty"
            // match. The table names here must match those of the table classes.
            db.execSQL("DELETE FROM WorkbenchApps WHERE "
                    + String.format("%s IS NULL OR %s = '';", "roleId", "roleId"));
            db.execSQL("DELETE FROM WorkbenchAppGroupTable WHERE "
                    + String.format("%s IS NULL OR %s = '';", "roleId", "roleId"));
        }
        if (beans != null && !beans.isEmpty()) {
            for (WorkbenchAppBaseBean appGroups : beans) {
                if (!insertAppOrGroup(db, appGroups)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Runs in the caller's transaction. An empty roleId returns false and deletes nothing. The
     * delete uses roleId, but each insert uses the bean's own roleId field, which this method does
     * not set.
     */
    public static final boolean replaceRoleApps(SQLiteDatabase db, ArrayList<WorkbenchAppBean> appBeans, String roleId) {
        if (TextUtils.isEmpty(roleId)) {
            return false;
        }
        // Delete table by role Id.
        String whereClause = String.format("%s=?", "roleId");
        String[] whereArgs = new String[] { roleId };
        WorkbenchAppTable.delete(db, whereClause, whereArgs);
        // Add app beans.
        if (appBeans != null) {
            for (WorkbenchAppBean appBean : appBeans) {
                WorkbenchAppTable.insert(db, null, BeanDbUtils.generateContentValues(appBean));
            }
        }
        return true;
    }

    /**
     * Inserts one app or one group with its whole subtree, depth first, with each parent row
     * written before its children. A child that fails sets the result to false, but its siblings
     * are still inserted. A group whose own insert fails skips its children. A null bean, a folder
     * bean or any other subclass returns false.
     */
    public static boolean insertAppOrGroup(SQLiteDatabase db, WorkbenchAppBaseBean bean) {
        if (bean == null) {
            return false;
        }
        boolean ret = true;
        if (bean instanceof WorkbenchAppBean) {
            WorkbenchAppBean appBean = (WorkbenchAppBean) bean;
            long id = WorkbenchAppTable.insert(db, null, BeanDbUtils.generateContentValues(appBean));
            ret = id >= 0;
        } else if (bean instanceof WorkbenchAppGroupBean) {
            WorkbenchAppGroupBean groupBean = (WorkbenchAppGroupBean) bean;
            long id = WorkbenchAppGroupTable.insert(db, null, BeanDbUtils.generateContentValues(groupBean));
            if (id >= 0) {
                ArrayList<WorkbenchAppBaseBean> children = groupBean.getChildren();
                if (children != null && !children.isEmpty()) {
                    for (WorkbenchAppBaseBean appBaseBean : children) {
                        if (!insertAppOrGroup(db, appBaseBean)) {
                            ret = false;
                        }
                    }
                }
            } else {
                ret = false;
            }
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Runs in the caller's transaction and touches only rows with a null or empty roleId. Each
     * given app is updated if such a row already has its code, and inserted otherwise. A null or
     * empty list returns false.
     */
    public static final boolean upsertAppBeans(SQLiteDatabase db, ArrayList<WorkbenchAppBean> appBeans) {
        if (appBeans == null || appBeans.isEmpty()) {
            return false;
        }
        Cursor cursor = null;
        try {
            StringBuilder appCodes = new StringBuilder();
            String[] appCodeArgs = new String[appBeans.size()];
            boolean isFirst = true;
            int index = 0;
            for (WorkbenchAppBean appBean : appBeans) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    appCodes.append(",");
                }
                // Builds one placeholder per bean. For example, three beans give "appCode IN
                // (?,?,?) AND ( roleId IS NULL OR roleId = '' )", with the codes bound in order.
                appCodes.append("?");
                appCodeArgs[index++] = String.valueOf(appBean.getAppCode());
            }
            String whereClause = String.format("%s IN (%s) AND ( %s IS NULL OR %s = '' )", "appCode",
                    appCodes.toString(), "roleId", "roleId");
            cursor = WorkbenchAppTable.query(db, null, whereClause, appCodeArgs, null, null, null);
            // The map is built only from rows that existed before this call. A code that appears
            // twice in appBeans and was not stored before is therefore inserted once per
            // occurrence.
            HashMap<String, WorkbenchAppBean> appBeanMap = new HashMap<String, WorkbenchAppBean>();
            ArrayList<WorkbenchAppBean> existAppBeans = parseAppBeans(cursor);
            if (existAppBeans != null) {
                for (WorkbenchAppBean appBean : existAppBeans) {
                    appBeanMap.put(appBean.getAppCode(), appBean);
                }
            }
            WorkbenchAppBean existAppBean;
            for (WorkbenchAppBean appBean : appBeans) {
                existAppBean = appBeanMap.get(appBean.getAppCode());
                if (existAppBean == null) {
                    WorkbenchAppTable.insert(db, null, BeanDbUtils.generateContentValues(appBean));
                } else {
                    // Only the copy without a role is updated.
                    String where = String.format("%s=? AND ( %s IS NULL OR %s = '' ) ",
                            "appCode", "roleId", "roleId");
                    // Updates every role-less row with this code, writing all the bean's columns.
                    WorkbenchAppTable.update(db, BeanDbUtils.generateContentValues(appBean), where,
                            new String[] { String.valueOf(appBean.getAppCode()) });
                }
            }
        } finally {
            // The cursor is closed even if an insert or update throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return true;
    }

    /**
     * Returns every popular entry in the order the query yields, or null when the table is empty.
     * The caller owns the transaction.
     */
    public static ArrayList<WorkbenchPopularBean> queryPopularBeans(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            cursor = WorkbenchPopularTable.query(db, null, null, null, null, null, null);
            return parsePopularBeans(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Searches all roles, because the filter is only the app code. When the code exists under
     * several roles, the query sets no order, so the row returned is whichever comes first.
     * Returns null for an empty code or no match.
     */
    public static final WorkbenchAppBean queryAppBeanByCode(SQLiteDatabase db, String appCode) {
        if (TextUtils.isEmpty(appCode)) {
            return null;
        }
        Cursor cursor = null;
        WorkbenchAppBean appBean = null;
        try {

            cursor = WorkbenchAppTable.query(db, null, String.format("%s=?", "appCode"), new String[] { appCode }, null,
                    null, null);
            ArrayList<WorkbenchAppBean> apps = parseAppBeans(cursor);
            if (apps != null && !apps.isEmpty()) {
                appBean = apps.get(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return appBean;
    }

    /**
     * Maps each cursor row to an app bean in cursor order, and returns null for a null or empty
     * cursor. The caller keeps ownership of the cursor and must close it.
     */
    public static final ArrayList<WorkbenchAppBean> parseAppBeans(Cursor cursor) {
        if (cursor == null || cursor.getCount() <= 0) {
            return null;
        }
        // Column indexes are looked up once, before the loop, instead of once per row.
        final int colAppCode = cursor.getColumnIndex("appCode");
        final int colName = cursor.getColumnIndex("name");
        final int colParentId = cursor.getColumnIndex("parentId");
        final int colDescription = cursor.getColumnIndex("description");
        final int colMobileUrl = cursor.getColumnIndex("mobileUrl");
        final int colIsAdd = cursor.getColumnIndex("isADD");
        final int colLogoUrl = cursor.getColumnIndex("icon");
        final int colVersion = cursor.getColumnIndex("version");
        final int colRedMark = cursor.getColumnIndex("redMark");
        final int colType = cursor.getColumnIndex("type");
        final int colAppType = cursor.getColumnIndex("appType");
        final int colContactUser = cursor.getColumnIndex("contactUser");
        final int colPictureList = cursor.getColumnIndex("pictureList");
        final int colRoleId = cursor.getColumnIndex("roleId");
        final int colRemind = cursor.getColumnIndex("remind");
        final int colAuthList = cursor.getColumnIndex("authList");
        final int colLaunchUri = cursor.getColumnIndex("launchUri");
        final int colDownloadUri = cursor.getColumnIndex("downloadUri");
        final int colNeedLogin = cursor.getColumnIndex("needLogin");
        final int colWatermark = cursor.getColumnIndex("watermark");
        final int colIsRecommend = cursor.getColumnIndex("isRecommend");

        ArrayList<WorkbenchAppBean> beans = new ArrayList<WorkbenchAppBean>();

        // Moves to the first row, then steps forward until past the last. Each row becomes a new
        // bean.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            WorkbenchAppBean bean = new WorkbenchAppBean();
            bean.setAppCode(cursor.getString(colAppCode));
            bean.setName(cursor.getString(colName));
            bean.setParentId(cursor.getString(colParentId));
            bean.setDescription(cursor.getString(colDescription));
            bean.setMobileUrl(cursor.getString(colMobileUrl));
            // Flag columns hold integers: only 1 reads as true, and any other value, including 0
            // or NULL, reads as false.
            bean.setIsAdd(cursor.getInt(colIsAdd) == 1);
            bean.setIcon(cursor.getString(colLogoUrl));
            bean.setVersion(cursor.getLong(colVersion));
            bean.setRedMark(cursor.getInt(colRedMark) == 1);
            bean.setType(cursor.getInt(colType));
            bean.setAppType(cursor.getInt(colAppType));
            bean.setContactUser(cursor.getString(colContactUser));
            bean.setPictureList(cursor.getString(colPictureList));
            bean.setRoleId(cursor.getString(colRoleId));
            bean.setRemind(cursor.getInt(colRemind) == 1);
            bean.setAuthList(cursor.getString(colAuthList));
            bean.setLaunchUri(cursor.getString(colLaunchUri));
            bean.setDownloadUri(cursor.getString(colDownloadUri));
            bean.setNeedLogin(cursor.getInt(colNeedLogin) == 1);
            bean.setWatermark(cursor.getInt(colWatermark) == 1);
            bean.setRecommend(cursor.getInt(colIsRecommend) == 1);
            beans.add(bean);

            cursor.moveToNext();
        }
        return beans;
    }

    /**
     * Returns the apps of every role, or null when the table is empty.
     */
    public static final ArrayList<WorkbenchAppBean> getAllAppBeans() {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        Cursor cursor = null;
        try {
            cursor = WorkbenchAppTable.query(db, null, null, null, null, null, null);
            return parseAppBeans(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reads the recommendation rows of one role, then the apps stored under the same prefixed role
     * whose codes are among the recommended ids. Both reads run in one transaction. Returns null
     * when there are no recommendations or no matching apps. The result follows the query's row
     * order, not the order of the recommendations.
     */
    public static ArrayList<WorkbenchAppBaseBean> getAllIntellectRecommendApps(String roleId) {
        String irRoleId = "intelligence_recommend_id_" + roleId;
        SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        ArrayList<WorkbenchAppBaseBean> irApps = null;
        try {
            // Get the recommend entries of this role.
            ArrayList<WorkbenchAppIntellectRecommendBean> irBeans = queryIntellectRecommendBeans(db, irRoleId);
            if (irBeans != null) {
                ArrayList<String> appIds = new ArrayList<String>();
                for (WorkbenchAppIntellectRecommendBean bean : irBeans) {
                    appIds.add(bean.getId());
                }
                StringBuilder sb = new StringBuilder();
                sb.append("SELECT * FROM ").append("WorkbenchApps");
                sb.append(String.format(" WHERE %s =?", "roleId"));
                // The recommended ids are joined into the SQL text, while the role key is bound as
                // the one argument.
                sb.append(String.format(" AND %s in (%s)", "appCode", DbUtils.join(",", appIds)));
                cursor = DbUtils.rawQuery(db, sb.toString(), new String[] { irRoleId });
                ArrayList<WorkbenchAppBean> apps = parseAppBeans(cursor);
                if (apps != null) {
                    irApps = new ArrayList<WorkbenchAppBaseBean>(apps);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
        }
        return irApps;
    }

    /**
     * Builds the popular list for one role: apps, groups and folders, in the order of the popular
     * table. Each folder's children are replaced by full beans. Returns null for an empty role id
     * or an empty popular table.
     */
    public static ArrayList<WorkbenchAppBaseBean> getAllPopulars(String roleId) {
        if (TextUtils.isEmpty(roleId)) {
            return null;
        }
        ArrayList<WorkbenchAppBaseBean> populars = new ArrayList<WorkbenchAppBaseBean>();
        HashMap<String, WorkbenchAppGroupBean> groups = new HashMap<String, WorkbenchAppGroupBean>();
        HashMap<String, WorkbenchAppBean> apps = new HashMap<String, WorkbenchAppBean>();
        ArrayList<WorkbenchAppFolderBean> appFolders = new ArrayList<WorkbenchAppFolderBean>();

        SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        ArrayList<WorkbenchPopularBean> popularBeans;
        try {
            // 1. Collect app codes, group ids and app folder ids.
            popularBeans = queryPopularBeans(db);
            if (popularBeans == null || popularBeans.isEmpty()) {
                return null;
            }
            ArrayList<String> appCodes = new ArrayList<String>();
            ArrayList<String> groupIds = new ArrayList<String>();
            ArrayList<String> appFolderIds = new ArrayList<String>();
            for (WorkbenchPopularBean bean : popularBeans) {
                // Type 0 ids are app codes, type 1 ids are group ids, and type 2 ids are folder
                // row ids assigned in addAllPopular.
                if (bean.getType() == 0) {
                    appCodes.add(bean.getId());
                } else if (bean.getType() == 1) {
                    groupIds.add(bean.getId());
                } else if (bean.getType() == 2) {
                    appFolderIds.add(bean.getId());
                }
            }
            // Query appPop folders.
            if (!appFolderIds.isEmpty()) {
                // Folders are read back sorted by row id. addAllPopular assigned ascending ids in
                // the same order as the type-2 entries, so the final loop can hand out folders
                // from the front of this list.
                cursor = WorkbenchAppFolderTable.query(db, null,
                        String.format("%s IN (%s)", "_id", DbUtils.join(",", appFolderIds)), null, null, null, "_id");
                // This can replace the initial empty list with null when no folder row matches,
                // hence the null checks below.
                appFolders = parseAppFolderBeans(cursor);
            }
            // Query all app and group in app folder.
            if (appFolders != null && !appFolders.isEmpty()) {
                for (WorkbenchAppFolderBean folder : appFolders) {
                    // Folder children are placeholders holding only an app code or a group id,
                    // parsed from the folder's JSON content. Their codes and ids are added to the
                    // same lookups as the top-level entries.
                    ArrayList<WorkbenchAppBaseBean> beans = folder.getChildren();
                    if (beans == null || beans.isEmpty()) {
                        continue;
                    }
                    for (WorkbenchAppBaseBean bean : beans) {
                        if (bean instanceof WorkbenchAppBean) {
                            appCodes.add(((WorkbenchAppBean) bean).getAppCode());
                        } else if (bean instanceof WorkbenchAppGroupBean) {
                            groupIds.add(((WorkbenchAppGroupBean) bean).getId());
                        }
                    }
                }
            }
            if (groupIds.size() > 0) {
                // 2. Get group by Id.
                groups = queryPopularGroupMap(db, roleId, DbUtils.join(",", groupIds));
            }
            if (appCodes.size() > 0) {
                // 3. Get app by appCode.
                apps = queryPopularAppMap(db, DbUtils.join(",", appCodes));
            }
            db.setTransactionSuccessful();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
        }
        // format folder.
        if (appFolders != null && !appFolders.isEmpty()) {
            for (WorkbenchAppFolderBean folder : appFolders) {
                ArrayList<WorkbenchAppBaseBean> beans = folder.getChildren();
                if (beans == null || beans.isEmpty()) {
                    continue;
                }
                ArrayList<WorkbenchAppBaseBean> mBeans = new ArrayList<WorkbenchAppBaseBean>();
                for (WorkbenchAppBaseBean bean : beans) {
                    if (bean instanceof WorkbenchAppBean) {
                        if (apps == null) {
                            continue;
                        }
                        WorkbenchAppBean appBean = apps.get(((WorkbenchAppBean) bean).getAppCode());
                        if (appBean != null) {
                            mBeans.add(appBean);
                        }
                        continue;
                    } else if (bean instanceof WorkbenchAppGroupBean) {
                        if (groups == null) {
                            continue;
                        }
                        WorkbenchAppGroupBean groupBean = groups.get(((WorkbenchAppGroupBean) bean).getId());
                        if (groupBean != null) {
                            mBeans.add(groupBean);
                        }
                    }
                }
                folder.setChildren(mBeans);
            }
        }

        // Build the result in the order of the popular table.
        for (WorkbenchPopularBean popular : popularBeans) {
            String id = popular.getId();
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            if (popular.getType() == 1 && groups != null && !groups.isEmpty()) {
                if (groups.containsKey(id)) {
                    populars.add(groups.get(id));
                }
            } else if (popular.getType() == 0 && apps != null && !apps.isEmpty()) {
                if (apps.containsKey(id)) {
                    populars.add(apps.get(id));
                }
            } else if (popular.getType() == 2 && appFolders != null && !appFolders.isEmpty()) {
                // Each type-2 entry takes the next folder from the front of the list. For example,
                // entries [folder 5, app, folder 6] receive the folders with ids 5 and then 6.
                populars.add(appFolders.get(0));
                appFolders.remove(0);
            }
        }
        return populars;
    }

    /**
     * The empty list is replaced by the parse result, so an empty role table returns null rather
     * than an empty list.
     */
    public static ArrayList<WorkbenchRoleBean> getAllRoles() {
        ArrayList<WorkbenchRoleBean> roleBeans = new ArrayList<WorkbenchRoleBean>();
        SQLiteDatabase db = DatabaseManager.getDatabase();
        Cursor cursor = null;
        try {
            cursor = WorkbenchRoleTable.query(db, null, null, null, null, null, null);
            roleBeans = parseRoleBeans(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return roleBeans;
    }

    /**
     * Reads by app code across all roles. See queryAppBeanByCode.
     */
    public static final WorkbenchAppBean getAppBean(String appCode) {
        return queryAppBeanByCode(DatabaseManager.getDatabase(), appCode);
    }

    /**
     * The role id is passed as the root parentId, and the tree is built from app-center rows,
     * those with a null or empty roleId, whose parent chain starts at that id. Returns null for an
     * empty role id.
     */
    public static final ArrayList<WorkbenchAppBaseBean> getAppCenterGroups(String roleId) {
        if (TextUtils.isEmpty(roleId)) {
            return null;
        }
        SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        ArrayList<WorkbenchAppBaseBean> beans = null;
        try {
            beans = queryAppCenterTree(db, roleId);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return beans;
    }

    /**
     * Builds the subtree under parentId from rows of the given role only. Returns null when either
     * argument is empty.
     */
    public static final ArrayList<WorkbenchAppBaseBean> getGroupByParentId(String parentId, String roleId) {
        if (TextUtils.isEmpty(parentId) || TextUtils.isEmpty(roleId)) {
            return null;
        }
        SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        ArrayList<WorkbenchAppBaseBean> beans = null;
        try {
            beans = queryGroupTreeByParent(db, parentId, roleId);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return beans;
    }

    /**
     * Returns the stored apps for the given codes, in the order of the codes, and drops codes that
     * are not found. The result is an empty list, not null, when nothing matches. Only a null
     * input returns null.
     */
    public static final ArrayList<WorkbenchAppBean> getRecentAppBeans(ArrayList<String> codes) {
        if (codes == null) {
            return null;
        }
        SQLiteDatabase db = DatabaseManager.getDatabase();
        // The LinkedHashMap keeps the order of the codes. For example, codes [b, a, c] with only a
        // and b stored give [b, a]. A repeated code keeps its first position.
        LinkedHashMap<String, WorkbenchAppBean> appMap = new LinkedHashMap<String, WorkbenchAppBean>();
        for (String code : codes) {
            appMap.put(code, null);
        }
        Cursor cursor = null;
        ArrayList<WorkbenchAppBean> result = new ArrayList<WorkbenchAppBean>();
        try {
            // The codes are joined into the SQL text rather than bound, and every role is
            // searched. If a code is stored under several roles, the last row for it in the cursor
            // wins.
            String condition = String.format("appCode IN (%s)", DbUtils.join(",", codes));
            cursor = WorkbenchAppTable.query(db, null, condition, null, null, null, null);
            ArrayList<WorkbenchAppBean> apps = parseAppBeans(cursor);
            if (apps != null && !apps.isEmpty()) {
                // update query result.
                for (WorkbenchAppBean app : apps) {
                    appMap.put(app.getAppCode(), app);
                }
                // Keep the order of the given codes.
                for (WorkbenchAppBean app : appMap.values()) {
                    if (app != null) {
                        result.add(app);
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns null for an empty role id or an unknown role.
     */
    public static WorkbenchRoleBean getRole(String roleId) {
        if (TextUtils.isEmpty(roleId)) {
            return null;
        }
        return queryRoleBeanById(DatabaseManager.getDatabase(), roleId);
    }

    /**
     * Returns all to-do items in the query's row order, or null when the table is empty.
     */
    public static final ArrayList<ToDoBean> getToDoList() {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        Cursor cursor = null;
        ArrayList<ToDoBean> beans = null;
        try {
            cursor = ToDoListTable.query(db, null, null, null, null, null, null);
            beans = parseToDoBeans(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return beans;
    }

    /**
     * Returns the apps directly under one parent. A null roleId matches rows whose roleId is null
     * or empty. An empty but non-null roleId goes through the first branch and matches only rows
     * whose roleId is the empty string. Returns null for an empty parentId or no rows.
     */
    public static final ArrayList<WorkbenchAppBean> queryAppBeansByParent(SQLiteDatabase db, String parentId, String roleId) {
        if (TextUtils.isEmpty(parentId)) {
            return null;
        }
        String whereClause = null;
        String[] whereArgs = null;
        if (roleId != null) {
            whereClause = "parentId=? AND roleId=?";
            whereArgs = new String[] { parentId, roleId };
        } else {
            whereClause = "parentId=? AND (roleId ='' OR roleId IS NULL)";
            whereArgs = new String[] { parentId };
        }
        ArrayList<WorkbenchAppBean> beans = null;
        Cursor cursor = null;
        try {
            cursor = WorkbenchAppTable.query(db, null, whereClause, whereArgs, null, null, null);
            beans = parseAppBeans(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return beans;
    }

    /**
     * Builds the app-center tree depth first from rows with a null or empty roleId. At each level
     * the groups come first, each with its own subtree, then the apps. Returns null for an empty
     * parentId, otherwise a list that may be empty. The parentId links must not form a cycle, or
     * the recursion never ends.
     */
    public static final ArrayList<WorkbenchAppBaseBean> queryAppCenterTree(SQLiteDatabase db, String parentId) {
        if (TextUtils.isEmpty(parentId)) {
            return null;
        }
        ArrayList<WorkbenchAppBaseBean> beans = new ArrayList<WorkbenchAppBaseBean>();
        // Query groups.
        ArrayList<WorkbenchAppGroupBean> groups = queryGroupsByParent(db, parentId, null);
        if (groups != null && !groups.isEmpty()) {
            beans.addAll(groups);
            for (WorkbenchAppGroupBean childGroup : groups) {
                // A group whose id is empty gets null children, because the recursive call rejects
                // an empty parentId.
                childGroup.setChildren(queryAppCenterTree(db, childGroup.getId()));
            }
        }
        // Query appBeans.
        ArrayList<WorkbenchAppBean> appBeans = queryAppBeansByParent(db, parentId, null);
        if (appBeans != null && !appBeans.isEmpty()) {
            beans.addAll(appBeans);
        }
        return beans;
    }

    /**
     * Reads each folder's type and name, and builds its children from the JSON in the content
     * column. The folder's row id is not copied onto the bean. Returns null for a null or empty
     * cursor.
     */
    public static final ArrayList<WorkbenchAppFolderBean> parseAppFolderBeans(Cursor cursor) {
        if (cursor == null || cursor.getCount() <= 0) {
            return null;
        }
        final int colType = cursor.getColumnIndex("type");
        final int colName = cursor.getColumnIndex("name");
        final int colContent = cursor.getColumnIndex("content");

        ArrayList<WorkbenchAppFolderBean> beans = new ArrayList<WorkbenchAppFolderBean>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            WorkbenchAppFolderBean bean = new WorkbenchAppFolderBean();
            bean.setType(cursor.getInt(colType));
            bean.setName(cursor.getString(colName));
            bean.setChildren(parseWorkbenchAppFolderChildren(cursor.getString(colContent)));
            beans.add(bean);
            cursor.moveToNext();
        }
        return beans;
    }

    /**
     * Maps rows to group beans without children; the tree queries fill children in later. Returns
     * null for a null or empty cursor.
     */
    public static final ArrayList<WorkbenchAppGroupBean> parseAppGroupBeans(Cursor cursor) {
        if (cursor == null || cursor.getCount() <= 0) {
            return null;
        }
        ArrayList<WorkbenchAppGroupBean> beans = new ArrayList<WorkbenchAppGroupBean>();
        final int colId = cursor.getColumnIndex("id");
        final int colName = cursor.getColumnIndex("Name");
        final int colParentId = cursor.getColumnIndex("parentId");
        final int colLogoUrl = cursor.getColumnIndex("icon");
        final int colType = cursor.getColumnIndex("type");
        final int colRedMark = cursor.getColumnIndex("redMark");
        final int colRoleId = cursor.getColumnIndex("roleId");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            WorkbenchAppGroupBean bean = new WorkbenchAppGroupBean();
            bean.setId(cursor.getString(colId));
            bean.setName(cursor.getString(colName));
            bean.setParentId(cursor.getString(colParentId));
            bean.setIcon(cursor.getString(colLogoUrl));
            bean.setType(cursor.getInt(colType));
            bean.setRedMark(cursor.getInt(colRedMark) == 1);
            bean.setRoleId(cursor.getString(colRoleId));
            beans.add(bean);
            cursor.moveToNext();
        }
        return beans;
    }

    /**
     * Returns the groups directly under one parent, with the same role rules as
     * queryAppBeansByParent: a null roleId selects rows whose roleId is null or empty.
     */
    public static final ArrayList<WorkbenchAppGroupBean> queryGroupsByParent(SQLiteDatabase db, String parentId, String roleId) {
        if (TextUtils.isEmpty(parentId)) {
            return null;
        }
        String whereClause = null;
        String[] whereArgs = null;
        if (roleId != null) {
            whereClause = "parentId=? AND roleId=?";
            whereArgs = new String[] { parentId, roleId };
        } else {
            whereClause = "parentId=? AND (roleId ='' OR roleId IS NULL)";
            whereArgs = new String[] { parentId };
        }

        ArrayList<WorkbenchAppGroupBean> beans = null;
        Cursor cursor = null;
        try {
            cursor = WorkbenchAppGroupTable.query(db, null, whereClause, whereArgs, null, null, null);
            beans = parseAppGroupBeans(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return beans;
    }

    /**
     * Like queryAppCenterTree, but every level is limited to rows of one non-empty role. Returns
     * null when either argument is empty.
     */
    public static final ArrayList<WorkbenchAppBaseBean> queryGroupTreeByParent(SQLiteDatabase db, String parentId, String roleId) {
        if (TextUtils.isEmpty(parentId) || TextUtils.isEmpty(roleId)) {
            return null;
        }
        ArrayList<WorkbenchAppBaseBean> beans = new ArrayList<WorkbenchAppBaseBean>();
        // Query groups.
        ArrayList<WorkbenchAppGroupBean> groups = queryGroupsByParent(db, parentId, roleId);
        if (groups != null && !groups.isEmpty()) {
            beans.addAll(groups);
            for (WorkbenchAppGroupBean childGroup : groups) {
                childGroup.setChildren(queryGroupTreeByParent(db, childGroup.getId(), roleId));
            }
        }
        // Query AppBeans.
        ArrayList<WorkbenchAppBean> appBeans = queryAppBeansByParent(db, parentId, roleId);
        if (appBeans != null && !appBeans.isEmpty()) {
            beans.addAll(appBeans);
        }
        return beans;
    }

    /**
     * Returns the recommendation rows stored under the prefixed role key, or null when there are
     * none.
     */
    public static ArrayList<WorkbenchAppIntellectRecommendBean> queryIntellectRecommendBeans(SQLiteDatabase db, String irRoleId) {
        String selections = String.format("%s = ? ", "roleId");
        Cursor cursor = null;
        ArrayList<WorkbenchAppIntellectRecommendBean> irBeans = null;
        try {
            cursor = WorkbenchAppIntellectRecommendTable.query(db, null, selections, new String[] { irRoleId }, null,
                    null, null);
            irBeans = parseIntellectRecommendBeans(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return irBeans;
    }

    /**
     * Maps rows to recommendation beans holding id, type and roleId. Returns null for a null or
     * empty cursor.
     */
    public static final ArrayList<WorkbenchAppIntellectRecommendBean> parseIntellectRecommendBeans(Cursor cursor) {
        if (cursor == null || cursor.getCount() <= 0) {
            return null;
        }
        final int colId = cursor.getColumnIndex("id");
        final int colType = cursor.getColumnIndex("type");
        final int colRoleId = cursor.getColumnIndex("roleId");

        ArrayList<WorkbenchAppIntellectRecommendBean> beans = new ArrayList<WorkbenchAppIntellectRecommendBean>();

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            WorkbenchAppIntellectRecommendBean bean = new WorkbenchAppIntellectRecommendBean();
            bean.setId(cursor.getString(colId));
            bean.setType(cursor.getInt(colType));
            bean.setRoleId(cursor.getString(colRoleId));
            beans.add(bean);

            cursor.moveToNext();
        }
        return beans;
    }

    /**
     * Returns popular-role apps keyed by app code. The ids must already be joined into SQL-ready
     * form, because they are placed into the query text as given. Returns null only for an empty
     * joined string; a query with no matches gives an empty map.
     */
    public static HashMap<String, WorkbenchAppBean> queryPopularAppMap(SQLiteDatabase db, String IdsJoin) {
        if (TextUtils.isEmpty(IdsJoin)) {
            return null;
        }
        HashMap<String, WorkbenchAppBean> appMap = new HashMap<String, WorkbenchAppBean>();
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM ").append("WorkbenchApps");
        sb.append(String.format(" WHERE %s='%s' AND %s in (%s)", "roleId", "popular_role_id", "appCode",
                IdsJoin));
        Cursor cursor = null;
        try {
            cursor = DbUtils.rawQuery(db, sb.toString(), null);
            ArrayList<WorkbenchAppBean> apps = parseAppBeans(cursor);
            if (apps != null && !apps.isEmpty()) {
                for (WorkbenchAppBean app : apps) {
                    appMap.put(app.getAppCode(), app);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return appMap;
    }

    /**
     * Parses a folder's content, a JSON array such as [{"type":0,"id":"a1"},{"type":1,"id":"g2"}],
     * into an app with code a1 and a group with id g2. Other types are skipped. optInt gives 0
     * when "type" is missing, so such entries become apps. Empty content returns null.
     */
    public static final ArrayList<WorkbenchAppBaseBean> parseWorkbenchAppFolderChildren(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // Must be inited.
        ArrayList<WorkbenchAppBaseBean> children = new ArrayList<WorkbenchAppBaseBean>();
        try {
            JSONArray jsonArray = new JSONArray(content);
            if (jsonArray.length() > 0) {
                JSONObject job;
                for (int i = 0; i < jsonArray.length(); i++) {
                    job = jsonArray.optJSONObject(i);
                    int type = job.optInt("type"); // App:0 ; Group:1
                    if (type == 0) {
                        WorkbenchAppBean appBean = new WorkbenchAppBean();
                        appBean.setAppCode(job.optString("id"));
                        appBean.setType(type);
                        children.add(appBean);
                    } else if (type == 1) {
                        WorkbenchAppGroupBean groupBean = new WorkbenchAppGroupBean();
                        groupBean.setId(job.optString("id"));
                        groupBean.setType(type);
                        children.add(groupBean);
                    }
                }
            }
        } catch (JSONException e) {
            // If parsing fails, the children parsed so far are returned, and that is an empty list
            // when the array itself could not be read.
            e.printStackTrace();
        }
        return children;
    }

    /**
     * Maps rows to popular entries holding only id and type. Returns null for a null or empty
     * cursor.
     */
    public static final ArrayList<WorkbenchPopularBean> parsePopularBeans(Cursor cursor) {
        if (cursor == null || cursor.getCount() <= 0) {
            return null;
        }
        final int colId = cursor.getColumnIndex("id");
        final int colType = cursor.getColumnIndex("type");

        ArrayList<WorkbenchPopularBean> beans = new ArrayList<WorkbenchPopularBean>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            WorkbenchPopularBean bean = new WorkbenchPopularBean();
            bean.setId(cursor.getString(colId));
            bean.setType(cursor.getInt(colType));
            beans.add(bean);
            cursor.moveToNext();
        }
        return beans;
    }

    /**
     * Returns groups of one role whose ids are in the joined list, each with its full subtree of
     * that role, keyed by group id. The ids are placed into the SQL text, and the role is bound.
     * Returns null when either argument is empty.
     */
    public static HashMap<String, WorkbenchAppGroupBean> queryPopularGroupMap(SQLiteDatabase db, String roleId, String IdsJoin) {
        if (TextUtils.isEmpty(roleId) || TextUtils.isEmpty(IdsJoin)) {
            return null;
        }
        HashMap<String, WorkbenchAppGroupBean> groupMap = new HashMap<String, WorkbenchAppGroupBean>();
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM ").append("WorkbenchAppGroupTable");
        sb.append(String.format(" WHERE %s=? AND %s in (%s)", "roleId", "id", IdsJoin));
        Cursor cursor = null;
        try {
            cursor = DbUtils.rawQuery(db, sb.toString(), new String[] { roleId });
            ArrayList<WorkbenchAppGroupBean> groups = parseAppGroupBeans(cursor);
            if (groups != null && !groups.isEmpty()) {
                for (WorkbenchAppGroupBean group : groups) {
                    group.setChildren(queryGroupTreeByParent(db, group.getId(), roleId));
                    groupMap.put(group.getId(), group);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return groupMap;
    }

    /**
     * Undoes addPopularAppBean. It deletes every popular row whose id is the app code, whatever
     * its type, and the app row under "popular_role_id". The event is posted and true returned
     * even when nothing matched.
     */
    public static final boolean removePopularAppBean(WorkbenchAppBean bean) {
        if (bean == null) {
            return false;
        }
        SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            // Delete from popular type.
            WorkbenchPopularTable.delete(db, String.format("%s=?", "id"), new String[] { bean.getAppCode() });
            // Delete from pop role.
            WorkbenchAppTable.delete(db,
                    String.format("%s=? AND %s=?", "roleId", "appCode"),
                    new String[] { "popular_role_id", bean.getAppCode() });
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        DbUtils.postDbEvent(new LogicEvents.RemovePopularAppEvent(bean));
        return true;
    }

    /**
     * Looks up a role by its id and returns the first matching row, or null for an empty id or no
     * match.
     */
    public static final WorkbenchRoleBean queryRoleBeanById(SQLiteDatabase db, String roleId) {
        if (TextUtils.isEmpty(roleId)) {
            return null;
        }
        Cursor cursor = null;
        WorkbenchRoleBean roleBean = null;
        try {
            cursor = WorkbenchRoleTable.query(db, null, String.format("%s=?", "roleId"), new String[] { roleId }, null,
                    null, null);
            ArrayList<WorkbenchRoleBean> roleBeans = parseRoleBeans(cursor);
            if (roleBeans != null && !roleBeans.isEmpty()) {
                roleBean = roleBeans.get(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return roleBean;
    }

    /**
     * Finds apps with a non-null mobileUrl whose name or description contains the text. Returns
     * null for empty input or no match.
     */
    public static final ArrayList<WorkbenchAppBean> searchAppBeans(String searchContent) {
        if (TextUtils.isEmpty(searchContent)) {
            return null;
        }
        SQLiteDatabase db = DatabaseManager.getDatabase();
        StringBuilder selection = new StringBuilder();
        selection.append("mobileUrl").append(" IS NOT NULL AND ");

        // The escaped text is wrapped in wildcards. For example, "ab" becomes "%ab%". The LIKE
        // clauses declare '/' as the escape character, so DbUtils.getSqlEscapeString must escape
        // with '/'.
        searchContent = "%" + DbUtils.getSqlEscapeString(searchContent) + "%";
        // Search in Name or Description column.
        selection.append(String.format("(%s LIKE ? ESCAPE '/' or %s LIKE ? ESCAPE '/')", "name", "description"));
        String[] selectionArgs = new String[2];
        selectionArgs[0] = searchContent;
        selectionArgs[1] = selectionArgs[0];
        Cursor cursor = null;
        try {
            // Grouping by appCode returns one row per code, even when the same app is stored under
            // several roles.
            cursor = WorkbenchAppTable.query(db, null, selection.toString(), selectionArgs, "appCode", null, null);
            return parseAppBeans(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Maps rows to role beans holding roleId and roleName. Returns null for a null or empty
     * cursor.
     */
    public static final ArrayList<WorkbenchRoleBean> parseRoleBeans(Cursor cursor) {
        if (cursor == null || cursor.getCount() <= 0) {
            return null;
        }
        final int colId = cursor.getColumnIndex("roleId");
        final int colName = cursor.getColumnIndex("roleName");
        ArrayList<WorkbenchRoleBean> beans = new ArrayList<WorkbenchRoleBean>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            WorkbenchRoleBean bean = new WorkbenchRoleBean();
            bean.setRoleId(cursor.getString(colId));
            bean.setRoleName(cursor.getString(colName));
            beans.add(bean);
            cursor.moveToNext();
        }
        return beans;
    }

    /**
     * Maps rows to to-do beans. Watermark reads as true only when the stored value is 1. Returns
     * null for a null or empty cursor.
     */
    public static final ArrayList<ToDoBean> parseToDoBeans(Cursor cursor) {
        if (cursor == null || cursor.getCount() <= 0) {
            return null;
        }
        final int colTitle = cursor.getColumnIndex("name");
        final int colCount = cursor.getColumnIndex("count");
        final int colType = cursor.getColumnIndex("type");
        final int colUrl = cursor.getColumnIndex("url");
        final int colLaunchUri = cursor.getColumnIndex("launchUri");
        final int colWatermark = cursor.getColumnIndex("watermark");
        final int colLogoUrl = cursor.getColumnIndex("icon");

        ArrayList<ToDoBean> beans = new ArrayList<ToDoBean>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ToDoBean bean = new ToDoBean();
            bean.setName(cursor.getString(colTitle));
            bean.setCount(cursor.getInt(colCount));
            bean.setType(cursor.getInt(colType));
            bean.setUrl(cursor.getString(colUrl));
            bean.setLaunchUri(cursor.getString(colLaunchUri));
            bean.setWatermark(cursor.getInt(colWatermark) == 1);
            bean.setIcon(cursor.getString(colLogoUrl));
            beans.add(bean);
            cursor.moveToNext();
        }
        return beans;
    }

    /**
     * Writes only the redMark flag of one app or one group, matched by code or id together with
     * roleId, without a transaction. String.valueOf turns a null roleId into the text "null", so
     * app-center rows whose roleId is NULL are not matched. Only app updates post an event. A
     * folder or null bean returns false; any other case returns true, even when no row matched.
     */
    public static final boolean updateRedMark(WorkbenchAppBaseBean bean) {
        if (bean == null || bean instanceof WorkbenchAppFolderBean) {
            return false;
        }
        SQLiteDatabase db = DatabaseManager.getDatabase();
        ContentValues values = new ContentValues();
        if (bean instanceof WorkbenchAppBean) {
            WorkbenchAppBean app = (WorkbenchAppBean) bean;
            values.put("redMark", app.isRedMark() ? 1 : 0);
            String where = String.format("%s=? AND %s=?", "appCode", "roleId");
            WorkbenchAppTable.update(db, values, where,
                    new String[] { String.valueOf(app.getAppCode()), String.valueOf(bean.getRoleId()) });
            // notification.
            DbUtils.postDbEvent(new WorkbenchAppEvents.UpdateRedMarkEvent(app));
        } else if (bean instanceof WorkbenchAppGroupBean) {
            WorkbenchAppGroupBean group = (WorkbenchAppGroupBean) bean;
            values.put("redMark", group.isRedMark() ? 1 : 0);
            String where = String.format("%s=? AND %s=?", "id", "roleId");
            WorkbenchAppGroupTable.update(db, values, where,
                    new String[] { String.valueOf(group.getId()), String.valueOf(bean.getRoleId()) });
        }
        return true;
    }

    /**
     * Returns the apps stored under exactly this role id, or null when there are none.
     */
    public static final ArrayList<WorkbenchAppBean> getAllAppBeans(String roleId) {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        Cursor cursor = null;
        try {
            cursor = WorkbenchAppTable.query(db, null, "roleId=?", new String[] { roleId }, null, null, null);
            return parseAppBeans(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
