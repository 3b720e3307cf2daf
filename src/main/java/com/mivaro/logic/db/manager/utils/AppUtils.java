/*
 * Reads and writes a local SQLite copy of an app catalogue, where AppTable holds AppBean rows and
 * AppGroupTable holds AppGroupBean rows, linked into a tree by parentId and groupId. addAllGroups
 * replaces both tables with a flattened tree, and getGroupByParentId rebuilds that tree by
 * querying each level and recursing into every group. Single lookups, keyword search and the
 * subscription and red-mark updates build string WHERE clauses, passing each value through
 * escapeSql first. Writes post an AppEvents event through DbUtils once the database work is done,
 * so listeners learn of the change.
 */
package com.mivaro.logic.db.manager.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mivaro.imengine.model.AppBaseBean;
import com.mivaro.imengine.model.AppBean;
import com.mivaro.imengine.model.AppGroupBean;
import com.mivaro.logic.db.manager.DatabaseManager;
import com.mivaro.logic.db.manager.DbUtils;
import com.mivaro.logic.db.table.AppGroupTable;
import com.mivaro.logic.db.table.AppTable;
import com.mivaro.logic.events.AppEvents;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppUtils {

    /**
     * Orders apps and groups together by ascending sort value, e.g. sort values 3, 1, 2 come out
     * as 1, 2, 3.
     */
    private static final Comparator<AppBaseBean> APP_COMPARATOR = new Comparator<AppBaseBean>() {

        @Override
        public int compare(AppBaseBean lhs, AppBaseBean rhs) {
            return lhs.getSort() - rhs.getSort();
        }
    };

    /**
     * 转义 SQL 字符串字面量中的单引号
     */
    private static String escapeSql(String value) {
        // Doubling each quote keeps the value inside its quoted literal, so O'Neil becomes
        // O''Neil. String.valueOf turns a null value into the text null, so a null lookup searches
        // for that literal rather than throwing here.
        return String.valueOf(value).replace("'", "''");
    }

    public static final AppBean getAppBean(String appCode) {
        SQLiteDatabase db = DatabaseManager.getDatabase();
        return getAppBeanImpl(db, appCode);
    }

    /**
     * Takes the database as a parameter so updateSubscribeApp can run this lookup inside its own
     * transaction. If several rows share the appCode, only the first returned is used; null comes
     * back when none match.
     */
    private static final AppBean getAppBeanImpl(SQLiteDatabase db, String appCode) {
        AppBean bean = null;
        Cursor c = null;
        try {
            c = AppTable.query(db, null, String.format("appCode='%s'", escapeSql(appCode)), null, null, null,
                    null);
            final ArrayList<AppBean> appList = getAppBeansByCursor(c);
            if (appList != null && !appList.isEmpty()) {
                bean = appList.get(0);
            }
        } finally {
            // Closing in finally releases the cursor even when the query or the mapping throws.
            if (c != null) {
                c.close();
            }
        }
        return bean;
    }

    /**
     * Returns null, not an empty list, when the table has no rows, because getAppBeansByCursor
     * does so.
     */
    public static final ArrayList<AppBean> getAllAppBeans() {
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        ArrayList<AppBean> beans = null;
        Cursor c = null;
        try {
            c = AppTable.query(db, null, null, null, null, null, null);
            beans = getAppBeansByCursor(c);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return beans;
    }

    /**
     * Fetches only the direct app children of one parent; groups under the same parent come from
     * getGroupBeansByParentIdImpl.
     */
    private static final ArrayList<AppBean> getAppBeansByParentIdImpl(SQLiteDatabase db, String parentId) {
        ArrayList<AppBean> beans = null;
        Cursor c = null;
        try {
            c = AppTable.query(db, null, String.format("parentId='%s'", escapeSql(parentId)), null, null,
                    null, null);
            beans = getAppBeansByCursor(c);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return beans;
    }

    /**
     * A null or empty list returns false without touching the database, so the tables are never
     * cleared in that case.
     */
    public static final boolean addAllGroups(List<AppBaseBean> groups) {
        boolean returned = false;
        if (groups != null && !groups.isEmpty()) {
            final SQLiteDatabase db = DatabaseManager.getDatabase();
            db.beginTransaction();
            try {
                // Both tables are emptied first, making the call a full replacement rather than a
                // merge; the transaction means a failure midway rolls back to the old contents.
                AppTable.delete(db, null, null);
                AppGroupTable.delete(db, null, null);

                for (AppBaseBean bean : groups) {
                    addGroupImpl(db, bean);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // Posted only after endTransaction, and skipped if an exception escapes the try, so
            // listeners are told only after the writes are done.
            DbUtils.postDbEvent(new AppEvents.AddGroupsEvent(groups));
            returned = true;
        }
        return returned;
    }

    /**
     * Flattens the tree depth first: a group row is inserted before its children, which recurse
     * the same way. Any bean that is not an AppBean is cast to AppGroupBean. The boolean result is
     * not used by the caller here.
     */
    private static boolean addGroupImpl(final SQLiteDatabase db, AppBaseBean bean) {
        boolean returned = false;
        if (bean == null) {
            returned = false;
        } else {
            if (bean instanceof AppBean) {
                AppBean app = (AppBean) bean;
                AppTable.insert(db, null, BeanUtils.generateContentValues(app));
            } else {
                AppGroupBean group = (AppGroupBean) bean;
                AppGroupTable.insert(db, null, BeanUtils.generateContentValues(group));
                final ArrayList<AppBaseBean> children = group.getChildren();
                if (children != null && !children.isEmpty()) {
                    for (AppBaseBean b : children) {
                        addGroupImpl(db, b);
                    }
                }
            }
            returned = true;
        }
        return returned;
    }

    /**
     * Only apps with a mobileUrl are searched; a null or empty keyword returns null without
     * running a query.
     */
    public static final ArrayList<AppBean> searchAppBeans(String keyWords) {
        ArrayList<AppBean> matchAppBeans = null;
        if (!TextUtils.isEmpty(keyWords)) {
            Cursor c = null;
            final SQLiteDatabase db = DatabaseManager.getDatabase();
            // Wraps the keyword for a substring match, e.g. mail gives %mail%. Percent and
            // underscore inside the keyword are not escaped, so they still act as LIKE wildcards.
            final String likeValue = '%' + keyWords + '%';

            try {
                c = AppTable.query(db, null, String.format(
                        "mobileUrl IS NOT NULL AND name LIKE '%s'", escapeSql(likeValue)), null, null, null, null);
                matchAppBeans = getAppBeansByCursor(c);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return matchAppBeans;
    }

    /**
     * Reads the column positions once, then copies each row into a new AppBean. Integer flag
     * columns count as true only when exactly 1. A null or empty cursor yields null, which callers
     * check before use.
     */
    private static final ArrayList<AppBean> getAppBeansByCursor(Cursor c) {
        ArrayList<AppBean> beans = null;
        if (c != null && c.getCount() > 0) {
            final int APP_CODE_INDEX = c.getColumnIndex("appCode");
            final int NAME_INDEX = c.getColumnIndex("name");
            final int PARENT_ID_INDEX = c.getColumnIndex("parentId");
            final int DESCRIPTION_INDEX = c.getColumnIndex("description");
            final int MOBILE_URL_INDEX = c.getColumnIndex("mobileUrl");
            final int ICON_INDEX = c.getColumnIndex("icon");
            final int SUB_TYPE_INDEX = c.getColumnIndex("subType");
            final int IS_BIND_SERVICE_INDEX = c.getColumnIndex("isBindService");
            final int SORT_INDEX = c.getColumnIndex("sort");
            final int IS_SUB_INDEX = c.getColumnIndex("isSub");
            final int VERSION_INDEX = c.getColumnIndex("version");
            final int RED_MARK_INDEX = c.getColumnIndex("redMark");
            final int REMIND_VERSION_INDEX = c.getColumnIndex("remindVersion");

            beans = new ArrayList<>();
            AppBean bean = null;

            // moveToFirst then isAfterLast walks every row in query order; closing the cursor is
            // left to the caller.
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                bean = new AppBean();

                bean.setAppCode(c.getString(APP_CODE_INDEX));
                bean.setName(c.getString(NAME_INDEX));
                bean.setParentId(c.getString(PARENT_ID_INDEX));
                bean.setDescription(c.getString(DESCRIPTION_INDEX));
                bean.setMobileUrl(c.getString(MOBILE_URL_INDEX));
                bean.setIcon(c.getString(ICON_INDEX));
                bean.setSubType(c.getInt(SUB_TYPE_INDEX));
                bean.setBindService((c.getInt(IS_BIND_SERVICE_INDEX) == 1));
                bean.setSort(c.getInt(SORT_INDEX));
                bean.setSub(c.getInt(IS_SUB_INDEX) == 1);
                bean.setVersion(c.getLong(VERSION_INDEX));
                bean.setRedMark(c.getInt(RED_MARK_INDEX) == 1);
                bean.setRemindVersion(c.getLong(REMIND_VERSION_INDEX));

                beans.add(bean);
            }
        }
        return beans;
    }

    /**
     * An empty parentId returns null; otherwise the result is a non-null, possibly empty list
     * holding the whole subtree.
     */
    public static final ArrayList<AppBaseBean> getGroupByParentId(String parentId) {
        ArrayList<AppBaseBean> group = null;
        if (!TextUtils.isEmpty(parentId)) {
            final SQLiteDatabase db = DatabaseManager.getDatabase();
            // The transaction only wraps reads, so every recursive query runs within one
            // transaction and nothing is changed.
            db.beginTransaction();

            try {
                group = getGroupByParentIdmpl(db, parentId);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        return group;
    }

    /**
     * Collects the direct apps and groups under parentId, fills each group's children by recursing
     * on its groupId, then sorts this level. Example: parent P with app a (sort 2) and group g
     * (sort 1) returns [g, a], with g's own subtree already attached. Recursion stops at groups
     * that have no child rows.
     */
    private static final ArrayList<AppBaseBean> getGroupByParentIdmpl(SQLiteDatabase db, String parentId) {
        ArrayList<AppBaseBean> beans = new ArrayList<>();

        final ArrayList<AppBean> appBeans = getAppBeansByParentIdImpl(db, parentId);
        if (appBeans != null && !appBeans.isEmpty()) {
            beans.addAll(appBeans);
        }

        final ArrayList<AppGroupBean> groupBeans = getGroupBeansByParentIdImpl(db, parentId);
        if (groupBeans != null && !groupBeans.isEmpty()) {
            beans.addAll(groupBeans);

            for (AppGroupBean groupBean : groupBeans) {
                groupBean.setChildren(getGroupByParentIdmpl(db, groupBean.getGroupId()));
            }
        }
        if (!beans.isEmpty()) {
            // Collections.sort is stable, so on equal sort values apps stay ahead of groups, since
            // they were added first.
            Collections.sort(beans, APP_COMPARATOR);
        }
        return beans;
    }

    private static final ArrayList<AppGroupBean> getGroupBeansByParentIdImpl(SQLiteDatabase db, String parentId) {
        ArrayList<AppGroupBean> groupBeans = null;
        Cursor c = null;

        try {
            c = AppGroupTable.query(db, null, String.format("parentId='%s'", escapeSql(parentId)), null,
                    null, null, null);
            groupBeans = getGroupBeansByCursor(c);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return groupBeans;
    }

    public static final AppGroupBean getGroupBeanById(String groupId) {
        AppGroupBean group = null;
        if (!TextUtils.isEmpty(groupId)) {
            final SQLiteDatabase db = DatabaseManager.getDatabase();
            group = getGroupBeanByIdImpl(db, groupId);
        }
        return group;
    }

    /**
     * Repeats the empty check so the method works on its own; returns the first matching group or
     * null.
     */
    private static final AppGroupBean getGroupBeanByIdImpl(SQLiteDatabase db, String groupId) {
        AppGroupBean groupBean = null;
        Cursor c = null;

        if (!TextUtils.isEmpty(groupId)) {
            try {
                c = AppGroupTable.query(db, null, String.format("groupId='%s'", escapeSql(groupId)), null,
                        null, null, null);
                ArrayList<AppGroupBean> groupBeans = getGroupBeansByCursor(c);

                if (groupBeans != null && !groupBeans.isEmpty()) {
                    groupBean = groupBeans.get(0);
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        return groupBean;
    }

    /**
     * Mirrors getAppBeansByCursor for group rows, reading the group columns once and turning the
     * enable and redMark integers into booleans that are true only when equal to 1.
     */
    private static final ArrayList<AppGroupBean> getGroupBeansByCursor(Cursor c) {
        ArrayList<AppGroupBean> groups = null;
        if (c == null || c.getCount() > 0) {
            groups = new ArrayList<>();

            final int GROUP_ID_INDEX = c.getColumnIndex("groupId");
            final int NAME_INDEX = c.getColumnIndex("Name");
            final int DESCRIPTION_INDEX = c.getColumnIndex("description");
            final int SORT_INDEX = c.getColumnIndex("sort");
            final int PARENT_ID_INDEX = c.getColumnIndex("parentId");
            final int ICON_INDEX = c.getColumnIndex("icon");
            final int LEVEL_INDEX = c.getColumnIndex("level");
            final int ENABLE_INDEX = c.getColumnIndex("enable");
            final int TYPE_INDEX = c.getColumnIndex("type");
            final int COMPANY_CODE_INDEX = c.getColumnIndex("companyCode");
            final int RED_MARK_INDEX = c.getColumnIndex("redMark");

            AppGroupBean group = null;
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                group = new AppGroupBean();
                group.setGroupId(c.getString(GROUP_ID_INDEX));
                group.setName(c.getString(NAME_INDEX));
                group.setDescription(c.getString(DESCRIPTION_INDEX));
                group.setSort(c.getInt(SORT_INDEX));
                group.setParentId(c.getString(PARENT_ID_INDEX));
                group.setIcon(c.getString(ICON_INDEX));
                group.setLevel(c.getInt(LEVEL_INDEX));
                group.setEnable(c.getInt(ENABLE_INDEX) == 1);
                group.setType(c.getInt(TYPE_INDEX));
                group.setCompanyCode(c.getString(COMPANY_CODE_INDEX));
                group.setRedMark((c.getInt(RED_MARK_INDEX) == 1));

                groups.add(group);
            }
        }

        return groups;
    }

    /**
     * 修改订阅的服务号状态
     * @param app 需要修改的服务号
     */
    public static final boolean updateSubscribeApp(AppBean app) {
        // A null app returns false and posts no event.
        boolean result = false;
        if (app != null) {
            final String appCode = app.getAppCode();
            final SQLiteDatabase db = DatabaseManager.getDatabase();
            db.beginTransaction();

            try {
                // The existence check and the insert or update share one transaction, so they
                // commit together.
                AppBean bean = getAppBeanImpl(db, appCode);

                if (bean == null) {
                    AppTable.insert(db, null, BeanUtils.generateContentValues(app));
                } else {
                    // For an app already stored, only isSub changes; the other fields of app are
                    // not written, so the stored name, sort and the rest stay as they were.
                    final ContentValues values = new ContentValues();
                    values.put("isSub", app.isSub());
                    AppTable.update(db, values, String.format("appCode='%s'", escapeSql(appCode)), null);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // The event carries the passed app, not the stored row, and is posted after the
            // transaction ends.
            DbUtils.postDbEvent(new AppEvents.UpdateAppSubscribeEvent(app));
            result = true;
        }
        return result;
    }

    /**
     * 更新红点状态
     */
    public static final boolean updateRedMark(AppBaseBean bean) {
        // Stores the flag as 1 or 0, the form the cursor readers treat as true only when 1. Apps
        // are matched by appCode, and any other bean by groupId.
        boolean result = false;
        if (bean != null) {
            final boolean isRedMark = bean.isRedMark();
            final SQLiteDatabase db = DatabaseManager.getDatabase();
            final ContentValues values = new ContentValues();
            if (bean instanceof AppBean) {
                values.put("redMark", isRedMark ? 1 : 0);
                AppTable.update(db, values, String.format("appCode='%s'",
                        escapeSql(((AppBean) bean).getAppCode())), null);
            } else {
                values.put("redMark", isRedMark ? 1 : 0);
                AppGroupTable.update(db, values, String.format("groupId='%s'",
                        escapeSql(((AppGroupBean) bean).getGroupId())), null);
            }
            // The event is posted and true returned even when no row matched the code or id.
            DbUtils.postDbEvent(new AppEvents.UpdateRedMarkEvent(bean));

            result = true;
        }
        return result;
    }

}
