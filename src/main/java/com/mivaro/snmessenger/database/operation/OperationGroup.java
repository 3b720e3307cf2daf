/*
 * Stores and rebuilds a tree of app groups in a content provider table, where each group row
 * points to its parent through parentId and a group's children are nested groups or app entries
 * stored through OperationAppNo. Saving walks the tree depth first: it inserts or updates each
 * group row, saves each child app, then broadcasts an update event. Loading rebuilds the tree
 * recursively: it queries the groups under a parentId, attaches each group's apps, and orders each
 * child list by its sort value. Red marks are set in memory by comparing apps with stored app
 * info, and can also be read back from the rows.
 */
package com.mivaro.snmessenger.database.operation;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.os.RemoteException;
import android.text.TextUtils;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.eventbus.EventUtils;
import com.mivaro.snmessenger.model.App;
import com.mivaro.snmessenger.model.ApplicationBean;
import com.mivaro.snmessenger.model.GroupItem;
import com.mivaro.snmessenger.model.SNLocalIMDatabaseConfig;
import com.mivaro.snmessenger.model.StationaryApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OperationGroup {

    private static final String TAG = OperationGroup.class.getSimpleName();
    /**
     * Lazily created shared instance returned by getInstance.
     */
    private static OperationGroup instance;
    /**
     * setAllGroupsInfo reads these columns by position (1 to 6) and skips _id at 0, so reordering
     * this array changes which field each value lands in.
     */
    private static final String[] QUERY_GROUP_PROJECTION = new String[]{
            "_id",
            "groupId",
            "groupName",
            "sort",
            "parentId",
            "icon",
            "redMark"
    };

    /**
     * Creates the instance on the first call inside a class lock and returns that same instance on
     * every later call.
     */
    public static OperationGroup getInstance() {
        if (instance == null) {
            synchronized (OperationAppNo.class) {
                if (instance == null) {
                    instance = new OperationGroup();
                }
            }
        }
        return instance;
    }

    /**
     * 更新组
     *
     * @param groupItem
     */
    public synchronized void saveGroup(GroupItem groupItem) {
        // The group's own row is written before its children are saved.
        saveGroupInfo(groupItem);
        List<Object> childs = groupItem.getChildList();
        int sizeOfChild = childs.size();
        Object child;
        for (int i = 0; i < sizeOfChild; i++) {
            child = childs.get(i);
            if (child instanceof GroupItem) {
                // The recursive call is synchronized on this same object, which Java allows to
                // re-enter; each nested call also ends with its own broadcast, so a tree with
                // nested groups sends one event per group.
                saveGroup((GroupItem) child);
                continue;
            }

            if (child instanceof ApplicationBean) {
                OperationAppNo.getInstance().insertAppNo((ApplicationBean) child);
            } else {
                // Any child that is neither a GroupItem nor an ApplicationBean is cast to
                // StationaryApp, and any other type throws ClassCastException here.
                OperationAppNo.getInstance().insertAppNo((StationaryApp) child);
            }

        }
        EventUtils.broadcastAppGroupUpdate();
    }

    /**
     * 获取组
     *
     * @param parentId
     * @return
     */
    public List<GroupItem> loadGroups(String parentId) {
        // Runs one query for the groups at this level, then per group one recursive call and one
        // app query, so the number of queries grows with the number of groups in the tree.
        List<GroupItem> groups = getGroupListByParentId(parentId);
        List<GroupItem> groupsChild;
        List<App> appInfos;
        for (GroupItem group : groups) {
            // A group's sub-groups are the rows whose parentId equals this group's groupId.
            groupsChild = loadGroups(group.getGroupId());
            if (groupsChild != null) {
                for (GroupItem groupItem : groupsChild) {
                    group.getChildList().add(groupItem);
                }
            }
            appInfos = OperationAppNo.loadAppNoInfos(group.getGroupId());
            if (appInfos != null && appInfos.size() > 0) {
                // Apps are appended after the sub-groups, which matters because the sort below
                // keeps that order for equal sort values.
                group.getChildList().addAll(appInfos);
            }
            if (group.getChildList().size() != 0) {
                sort(group.getChildList());
            }

        }
        return groups;
    }

    /**
     * 获取指定组及其子组和应用
     *
     * @param groupId
     * @return
     */

    public GroupItem loadGroupItem(String groupId) {
        // Returns null when no row has this groupId; otherwise fills the children the same way
        // loadGroups does for each group it finds.
        GroupItem group = getGroupByGroupId(groupId);
        if (group == null) {
            return null;
        }
        List<GroupItem> groupsChild;
        List<App> appInfos;
        groupsChild = loadGroups(groupId);
        if (groupsChild != null) {
            for (GroupItem groupItem : groupsChild) {
                group.getChildList().add(groupItem);
            }
        }
        appInfos = OperationAppNo.loadAppNoInfos(groupId);
        if (appInfos != null && appInfos.size() > 0) {
            group.getChildList().addAll(appInfos);
        }
        if (group.getChildList().size() != 0) {
            sort(group.getChildList());
        }
        return group;
    }

    private void sort(List<Object> childs) {
        // Collections.sort is stable, so children with equal sort values keep their current order
        // of sub-groups first, then apps; for example a group with sort 2 and apps with sort 2 and
        // 1 come out as the app with 1, the group, then the app with 2.
        Collections.sort(childs,new Comparator<Object>(){
            @Override
            public int compare(Object o1, Object o2) {
                int result;
                int oneSort;
                int twoSort;
                if (o1 instanceof GroupItem){
                    oneSort = ((GroupItem)o1).getSort();
                }else {
                    // Any child that is not a GroupItem is treated as an App.
                    oneSort = ((App)o1).getSort();
                }
                if (o2 instanceof GroupItem){
                    twoSort = ((GroupItem)o2).getSort();
                }else {
                    twoSort = ((App)o2).getSort();
                }
                // Comparing rather than subtracting keeps the order right even for extreme values,
                // such as Integer.MIN_VALUE against 1, where a difference would overflow.
                if (oneSort < twoSort) {
                    result = -1;
                } else if (oneSort > twoSort) {
                    result = 1;
                } else {
                    result = 0;
                }
                return result;
            }
        });
    }


    private List<GroupItem> getGroupListByParentId(String parentId) {
        Cursor cursor = null;
        List<GroupItem> groups = new ArrayList<>();
        try {
            // Any failure while querying or reading is logged, and the caller then gets an empty
            // list rather than an exception.
            cursor = getGroupForList(parentId);
            groups = setAllGroupsInfo(cursor);
        } catch (Exception e) {
            LogX.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return groups;
    }

    public GroupItem getGroupByGroupId(String groupId) {
        Cursor cursor = null;
        List<GroupItem> groups = new ArrayList<>();
        try {
            cursor = getGroup(groupId);
            groups = setAllGroupsInfo(cursor);
        } catch (Exception e) {
            LogX.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // If several rows share the groupId, only the first one the cursor returns is used.
        return groups.size() > 0 ? groups.get(0) : null;
    }

    private List<GroupItem> setAllGroupsInfo(Cursor cursor) {
        List<GroupItem> groupList = new ArrayList<>();
        // A null cursor or one with no rows yields an empty list.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String groupId = cursor.getString(1);
                String groupName = cursor.getString(2);
                int sort = cursor.getInt(3);
                String parentId = cursor.getString(4);
                String icon = cursor.getString(5);
                int redMark = cursor.getInt(6);
                GroupItem groupItem = new GroupItem();
                groupItem.setGroupId(groupId);
                groupItem.setGroupName(groupName);
                groupItem.setSort(sort);
                groupItem.setParentId(parentId);
                groupItem.setIcon(icon);
                // redMark is stored as an integer, and any non-zero value reads as true.
                groupItem.setRedMark(redMark != 0);
                groupList.add(groupItem);

            } while (cursor.moveToNext());
        }
        return groupList;
    }


    private Cursor getGroupForList(String parentId) {
        Cursor cursor;
        final String where = String.format("%s = ?", "parentId");
        // parentId is bound as a selection argument rather than placed in the where text.
        String[] selectionArgs = new String[]{parentId};
        cursor = SnApp.getAppContext().getContentResolver().query(
                SNLocalIMDatabaseConfig.AppGroup.CONTENT_URI,
                QUERY_GROUP_PROJECTION,
                where,
                selectionArgs,
                null);
        return cursor;
    }


    private Cursor getGroup(String groupId) {
        Cursor cursor;
        final String where = String.format("%s = ?", "groupId");
        String[] selectionArgs = new String[]{groupId};
        cursor = SnApp.getAppContext().getContentResolver().query(SNLocalIMDatabaseConfig.AppGroup.CONTENT_URI, QUERY_GROUP_PROJECTION, where, selectionArgs,
                null);
        return cursor;
    }

    private void saveGroupInfo(GroupItem groupItem) {
        List<GroupItem> groupItemList = new ArrayList<>();
        // Wraps the single group in a list so it goes through the same batch path as a list of
        // groups.
        groupItemList.add(groupItem);
        updateGroupInfos(groupItemList);
    }


    private List<ContentValues> prepareGroups(List<GroupItem> groups) {
        ContentValues values;
        List<ContentValues> valuesList = new ArrayList<>();
        for (GroupItem item : groups) {
            values = new ContentValues();
            values.put("groupId", item.getGroupId());
            values.put("groupName", item.getGroupName());
            values.put("sort", item.getSort());
            values.put("parentId", item.getParentId());
            values.put("icon", item.getIcon());
            values.put("redMark", item.getRedMark());
            valuesList.add(values);
        }
        return valuesList;
    }

    private void updateGroupInfos(final List<GroupItem> groups) {
        if (groups == null || groups.isEmpty()) {

            // A null or empty list is logged, and nothing is written.
            LogX.w(TAG, LogX.getInputParameterErrorString("updateGroup"));
            return;
        }
        operateGroupInfos(prepareGroups(groups), groups);
    }

    public void updateRedMark(String groupId, boolean isRedMark) {
        // Updates only rows that already exist with this groupId, storing the flag as 1 or 0; no
        // row is inserted when none match, and failures are only logged.
        StringBuffer where = new StringBuffer();
        where.append("groupId");
        where.append(" = ? ");
        String[] selectionArgs = {groupId};
        try {
            ContentValues values = new ContentValues();
            values.put("groupId", groupId);
            values.put("redMark", isRedMark ? 1 : 0);
            SnApp.getAppContext().getContentResolver().
                    update(SNLocalIMDatabaseConfig.AppGroup.CONTENT_URI, values, where.toString(), selectionArgs);
        } catch (Exception e) {
            LogX.e(TAG, e);
        }
    }


    /**
     * valuesList and groups are parallel lists built by prepareGroups, so index i in both refers
     * to the same group.
     */
    private void operateGroupInfos(List<ContentValues> valuesList, List<GroupItem> groups) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        int len = valuesList.size();
        ContentProviderOperation operation;
        for (int i = 0; i < len; i++) {
            String groupId = groups.get(i).getGroupId();
            // Each group costs one existence query before the batch runs, and the choice between
            // insert and update is fixed at that moment rather than inside the batch.
            boolean exist = checkGroupExist(groupId);
            if (!exist) {
                operation = ContentProviderOperation.newInsert(SNLocalIMDatabaseConfig.AppGroup.CONTENT_URI).withValues(valuesList.get(i)).build();
            } else {
                operation = ContentProviderOperation.newUpdate(SNLocalIMDatabaseConfig.AppGroup.CONTENT_URI).
                        withValues(valuesList.get(i)).withSelection("groupId = ? ", new String[]{groupId}).build();
            }
            operations.add(operation);
        }
        try {
            // All inserts and updates are sent to the provider in one applyBatch call; any failure
            // is only logged, so callers such as saveGroup get no signal that the write did not
            // happen.
            SnApp.getAppContext().getContentResolver().applyBatch("com.cn.localim.provider", operations);
        } catch (RemoteException e) {
            LogX.e(TAG, e);
        } catch (OperationApplicationException e) {
            LogX.e(TAG, e);
        } catch (Exception e) {
            LogX.e(TAG, e);
        }
    }

    private boolean checkGroupExist(String groupId) {
        Cursor cursor = null;
        boolean exist = false;
        // A null or empty groupId is always reported as absent without a query, so
        // operateGroupInfos inserts such a group rather than updating it.
        if (!TextUtils.isEmpty(groupId)) {
            try {
                cursor = SnApp.getAppContext().getContentResolver().query(SNLocalIMDatabaseConfig.AppGroup.CONTENT_URI, null, "groupId = ? ", new String[]{groupId}, null);
                if ((cursor != null) && (cursor.getCount() > 0)) {
                    exist = true;
                }
            } catch (SQLException e) {
                LogX.e(TAG, e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            LogX.d(TAG, "checkGroupExist--groupId--->" + groupId + "---exist-->" + exist);
        }
        return (exist);
    }


    /**
     * Returns true whenever the delete call completes without an exception, including when zero
     * rows are removed, since only the initial -1 means failure.
     */
    public boolean deleteAllGroups() {
        int deleteSuccessful = -1;
        try {
            deleteSuccessful = SnApp.getAppContext().getContentResolver().delete(SNLocalIMDatabaseConfig.AppGroup.CONTENT_URI, null, null);
        } catch (Exception e) {
            LogX.e(TAG, e);
        }
        return (deleteSuccessful != -1);
    }

    /**
     * 处理是否有红点
     *
     * @param groupItem
     */
    public void setRedMarkOfGroupItem(GroupItem groupItem) {
        // With no stored app info, the group and its children are left unmarked.
        List<App> oldAppInfoList = OperationAppNo.loadAppNoInfos();
        if (oldAppInfoList != null && oldAppInfoList.size() > 0) {
            if (setRedMarkOfGroupItem(groupItem, oldAppInfoList)) {
                groupItem.setRedMark(true);
            }
        }
    }


    /**
     * Walks the tree recursively and sets red marks in place, returning true if any app or
     * sub-group below this parent was marked. An app is marked when no stored app has its code,
     * when its remindVersion is higher than the stored one, or when the stored app is already
     * marked; for example a stored version of 3 against a current 4 marks it. Marks are only ever
     * set to true here, never cleared.
     */
    public boolean setRedMarkOfGroupItem(GroupItem parent, List<App> oldAppInfoList) {
        boolean res = false;
        List<Object> childs = parent.getChildList();
        String appCode;
        int remindVersion;
        for (Object object : childs) {
            if (object instanceof GroupItem) {
                GroupItem group = (GroupItem) object;
                if (setRedMarkOfGroupItem(group, oldAppInfoList)) {
                    res = true;
                    // A sub-group is marked only when something inside it was marked.
                    group.setRedMark(true);
                }
            } else {
                App app = (App) object;
                appCode = app.getAppCode();
                remindVersion = app.getRemindVersion();
                App oldApp = getApp(appCode, oldAppInfoList);
                if (oldApp == null || remindVersion > oldApp.getRemindVersion() ||
                        (oldApp != null && oldApp.getRedMark())) {
                    res = true;
                    app.setRedMark(true);
                }
            }
        }
        return res;
    }


    /**
     * Linear search that returns the first stored app with a matching code; TextUtils.equals
     * treats two null codes as equal.
     */
    public App getApp(String appCode, List<App> oldAppInfoList) {
        for (App app : oldAppInfoList) {
            if (TextUtils.equals(appCode, app.getAppCode())) {
                return app;
            }
        }
        return null;
    }

    /**
     * 检查某组下面是否有红点显示
     *
     * @param groupId
     * @return
     */
    public boolean hasRedMarkGroup(String groupId) {
        // A null or empty groupId always counts as having no red mark.
        if (TextUtils.isEmpty(groupId)) {
            return false;
        }
        Cursor cursor = null;
        boolean exist = false;
        try {
            String where = String.format("%s=? and %s=? and %s=?", "groupId",
                    "parentId", "redMark");
            // Only a top-level group, one whose parentId is "root", with a stored red mark gives
            // true; a marked nested group gives false.
            String[] selectionArgs = {groupId, "root", "1"};
            cursor = SnApp.getAppContext().getContentResolver().query(SNLocalIMDatabaseConfig.AppGroup.CONTENT_URI, null, where, selectionArgs, null);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                exist = true;
            }
        } catch (SQLException e) {
            LogX.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return (exist);
    }
}
