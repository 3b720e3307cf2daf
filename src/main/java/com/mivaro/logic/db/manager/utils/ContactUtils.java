/*
 * Stores roster groups, contacts and staff profiles in SQLite and reads them back as beans, using
 * two tables: a roster group table and a staff table. Write methods take the shared database from
 * DatabaseManager, open a transaction, call an Impl helper that receives the open database,
 * commit, and post a ContactEvents event through DbUtils only after endTransaction returns. Group
 * membership lives in the staff row's groupId column, and a group row keeps an itemCount that the
 * single-contact add, move and remove paths raise or lower by one with raw UPDATE statements. Sort
 * keys for staff rows come from SortKey, built from a display name or nick. Read methods map
 * cursor rows into SmallStaffBean or StaffBean through getSmallStaffsByCursor and
 * getStaffsByCursor, and always close their cursor in a finally block.
 */
package com.mivaro.logic.db.manager.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mivaro.imengine.model.RosterGroupBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.model.ext.RosterGroupBx;
import com.mivaro.logic.db.manager.DatabaseManager;
import com.mivaro.logic.db.manager.DbUtils;
import com.mivaro.logic.db.table.RosterGroupTable;
import com.mivaro.logic.db.table.StaffTable;
import com.mivaro.logic.events.ContactEvents;
import com.mivaro.logic.util.SortKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Only static helpers and no fields; every public method fetches the database from DatabaseManager
 * itself, while the Impl methods take it as a parameter so they can share a caller's transaction.
 */
public class ContactUtils {

    /**
     * 插入联系人分组到数据库
     *
     * @param contactGroup 联系人分组
     */
    public static final void addContactGroup(RosterGroupBx contactGroup) {
        // A null group writes nothing and posts no event.
        if (contactGroup != null) {
            SQLiteDatabase database = DatabaseManager.getDatabase();
            // If addContactGroupImpl throws, setTransactionSuccessful is skipped and
            // endTransaction rolls back the group row together with every member insert or update.
            database.beginTransaction();
            try {
                addContactGroupImpl(database, contactGroup);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            // Posted outside the transaction, so it fires only after the whole write has
            // committed; an exception skips it.
            DbUtils.postDbEvent(new ContactEvents.AddContactGroupEvent(contactGroup));
        }
    }

    /**
     * Inserts the group row, then inserts each member that has no staff row yet, or rewrites nick,
     * sort keys and groupId on the member that already has one. Unlike addContactImpl it runs no
     * itemCount UPDATE statements. Also rewrites the caller's member beans in place so they match
     * what was stored.
     */
    private static final void addContactGroupImpl(SQLiteDatabase db, RosterGroupBx contactGroup) {
        RosterGroupBean rosterGroup = contactGroup.getRosterGroup();
        // 插入分组数据
        RosterGroupTable.insert(db, null, BeanUtils.generateContentValues(rosterGroup));
        ArrayList<SmallStaffBean> groupMembers = contactGroup.getGroupMembers();
        // A group with no members stops after its own row.
        if ((groupMembers == null) || groupMembers.isEmpty()) {
            return;
        }
        String groupId = rosterGroup.getGroupId();
        // Without a group id the members cannot be linked to the group, so only the group row is
        // written.
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        String jid;
        SmallStaffBean oldStaff;
        String nick;
        ContentValues contentValues;
        String compareKey;
        String compareGroupKey;
        for (SmallStaffBean staff : groupMembers) {
            jid = staff.getJid();
            // The lookup by jid chooses between insert and update; getSmallStaffImpl returns null
            // for an empty jid, so such a member always takes the insert path.
            oldStaff = getSmallStaffImpl(db, jid);
            if (oldStaff == null) {
                // The values map from BeanUtils carries the computed compareKey and
                // compareGroupKey, which are read back so the caller's bean holds the same keys as
                // the new row.
                contentValues = BeanUtils.generateContentValues(staff);
                StaffTable.insert(db, null, contentValues);
                staff.setCompareKey(contentValues.getAsString("compareKey"));
                staff.setCompareGroupKey(contentValues.getAsString("compareGroupKey"));
            } else {
                // For an existing row the sort key is rebuilt from the incoming display name, and
                // compareGroupKey is derived from that key, not from the name.
                compareKey = SortKey.getSortKeyByName(staff.getDisplayName());
                compareGroupKey = SortKey.getCompareGroupKey(compareKey);
                // The stored bean is updated before staff.clone(oldStaff) runs, so whatever clone
                // takes from it already carries the new group, keys and nick.
                oldStaff.setGroupId(groupId);
                oldStaff.setCompareKey(compareKey);
                oldStaff.setCompareGroupKey(compareGroupKey);
                nick = staff.getNick();
                oldStaff.setNick(nick);
                staff.clone(oldStaff);
                // Only these four columns are written, so the stored name, portraitId, signature
                // and other profile columns of an existing staff row keep their values.
                contentValues = new ContentValues();
                contentValues.put("nick", nick);
                contentValues.put("compareKey", compareKey);
                contentValues.put("compareGroupKey", compareGroupKey);
                contentValues.put("groupId", groupId);
                // The jid is a bound argument, so quotes in it cannot change the WHERE clause.
                StaffTable.update(db, contentValues, String.format("%s=?", "jid"),
                        new String[] { jid });
            }
        }
    }

    /**
     * 插入所有联系人分组
     *
     * @param contactGroups 联系人分组列表
     */
    public static final void addAllContactGroups(ArrayList<RosterGroupBx> contactGroups) {
        // Null does nothing; an empty but non-null list still deletes every group, detaches every
        // staff row and posts the event.
        if (contactGroups != null) {
            SQLiteDatabase database = DatabaseManager.getDatabase();
            // The delete, the detach and all re-inserts share one transaction, so a failure part
            // way leaves the previous groups and memberships as they were.
            database.beginTransaction();
            try {
                // 删除所有分组
                RosterGroupTable.delete(database, null, null);
                // 将所有小员工的分组置为null
                ContentValues cv = new ContentValues();
                // Staff rows are kept and only detached, so profile columns survive; a staff row
                // not re-added by any group ends with a null groupId and then counts as a
                // non-contact for isContact and getAllContacts.
                cv.putNull("groupId");
                StaffTable.update(database, cv, "groupId IS NOT NULL", null);
                for (RosterGroupBx contactGroup : contactGroups) {
                    // Null entries in the list are skipped rather than failing the whole replace.
                    if (contactGroup != null) {
                        addContactGroupImpl(database, contactGroup);
                    }
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            // The event carries the same list whose member beans addContactGroupImpl updated in
            // place during the write.
            DbUtils.postDbEvent(new ContactEvents.AddAllContactGroupsEvent(contactGroups));
        }
    }

    /**
     * Returns the first row whose groupId equals the argument, or null when none matches.
     * String.valueOf turns a null id into the text "null", which is bound as an ordinary value.
     */
    private static final RosterGroupBean getContactGroupImpl(SQLiteDatabase db, String groupId) {
        RosterGroupBean rosterGroup = null;
        Cursor c = null;
        try {
            String selection = String.format("%s=?", "groupId");
            c = RosterGroupTable.query(db, null, selection,
                    new String[] { String.valueOf(groupId) }, null, null, null);
            int columnIdIndex;
            int columnNameIndex;
            int columnItemCountIndex;
            // A null cursor or zero rows leaves rosterGroup null.
            if ((c != null) && c.moveToFirst()) {
                columnIdIndex = c.getColumnIndex("groupId");
                columnNameIndex = c.getColumnIndex("groupName");
                columnItemCountIndex = c.getColumnIndex("itemCount");
                rosterGroup = new RosterGroupBean();
                rosterGroup.setGroupName(c.getString(columnNameIndex));
                rosterGroup.setGroupId(c.getString(columnIdIndex));
                rosterGroup.setItemCount(c.getInt(columnItemCountIndex));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return rosterGroup;
    }

    /**
     * 根据分组id值获取联系人分组
     *
     * @param groupId 联系人分组id值
     * @return 相同id的联系人分组
     */
    public static final RosterGroupBean getContactGroup(String groupId) {
        // Single query with no transaction.
        SQLiteDatabase db = DatabaseManager.getDatabase();
        return getContactGroupImpl(db, groupId);
    }

    /**
     * 添加或更新联系人，如果联系人存在，更新联系人，如果联系人不存在，添加联系人
     *
     * @param contactBean 后台联系人bean对象
     * @return 总是返回false
     */
    public static final boolean addOrUpdateContact(SmallStaffBean contactBean) {
        // A null bean returns without opening a transaction or posting an event.
        if (contactBean != null) {
            String groupId = contactBean.getGroupId();
            // A contact must belong to a group: with an empty groupId nothing is written and no
            // event is posted.
            if (TextUtils.isEmpty(groupId)) {
                return false;
            }
            SQLiteDatabase db = DatabaseManager.getDatabase();
            db.beginTransaction();
            try {
                String jid = contactBean.getJid();
                // Reading the row inside the same transaction as the write keeps the add-or-update
                // choice and the itemCount changes consistent with each other.
                SmallStaffBean currentContactBean = getSmallStaffImpl(db, jid);
                if (currentContactBean == null) {
                    // 添加联系人
                    addContactImpl(db, groupId, contactBean);
                } else {
                    // 更新联系人
                    updateContactImpl(db, groupId, contactBean, currentContactBean);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // Posted only after the commit; the bean has been rewritten by addContactImpl or
            // updateContactImpl with the stored keys and group.
            DbUtils.postDbEvent(new ContactEvents.AddOrUpdateContactEvent(contactBean));
        }
        return false;
    }

    /**
     * Inserts a new staff row and raises the target group's itemCount by one, e.g. a group at 3
     * becomes 4. The values are generated before setGroupId, so the stored groupId comes from the
     * bean itself; addOrUpdateContact passes the bean's own groupId, so both agree there.
     */
    private static final void addContactImpl(SQLiteDatabase db, String groupId,
            SmallStaffBean contactBean) {
        // 添加联系人
        ContentValues contentValues = BeanUtils.generateContentValues(contactBean);
        contactBean.setCompareKey(contentValues
                .getAsString("compareKey"));
        contactBean.setCompareGroupKey(contentValues
                .getAsString("compareGroupKey"));
        contactBean.setGroupId(groupId);
        StaffTable.insert(db, null, contentValues);
        // 分组记录数量+1
        String sql = String.format("UPDATE %s SET %s=%s+1 WHERE %s=%s",
                "RosterGroups",
                "itemCount",
                "itemCount", "groupId",
                DatabaseUtils.sqlEscapeString(groupId));
        // execSQL here receives a finished string with no bind arguments, which is why the id goes
        // through DatabaseUtils.sqlEscapeString: it wraps the value in single quotes and doubles
        // inner quotes, so a'b becomes 'a''b'. If no group row has that id the UPDATE changes
        // nothing.
        RosterGroupTable.execSQL(db, sql);
    }

    /**
     * Rewrites nick and sort keys of an existing contact and, when the group changes, moves it and
     * adjusts both counts. Example: moving from group A at 5 to group B at 2 leaves A at 4 and B
     * at 3; coming from no group only B rises to 3.
     */
    private static final void updateContactImpl(SQLiteDatabase db, String groupId,
            SmallStaffBean contactBean, SmallStaffBean currentContactBean) {
        String jid = contactBean.getJid();
        // 更新联系人
        ContentValues contentValues = new ContentValues();
        String oldGroupId = currentContactBean.getGroupId();
        String nick = contactBean.getNick();
        // The key is built from the incoming bean's display name, not from the stored one.
        String compareKey = SortKey.getSortKeyByName(contactBean.getDisplayName());
        String compareGroupKey = SortKey.getCompareGroupKey(compareKey);
        contentValues.put("nick", nick);
        contentValues.put("compareKey", compareKey);
        contentValues.put("compareGroupKey",
                SortKey.getCompareGroupKey(compareKey));
        // The stored bean is kept in step with the written values so the later clone sees the
        // final state.
        currentContactBean.setNick(nick);
        currentContactBean.setCompareKey(compareKey);
        currentContactBean.setCompareGroupKey(compareGroupKey);
        // TextUtils.equals compares by content and treats two nulls as equal; when equal, only
        // nick and keys are written and no count changes.
        if (TextUtils.equals(oldGroupId, groupId)) {
            // 如果新旧分组相同
            String where = String.format("%s=?", "jid");
            StaffTable.update(db, contentValues, where, new String[] { jid });
        } else {
            // groupId is added to the values only on a move, so an unchanged group is never
            // rewritten.
            contentValues.put("groupId", groupId);
            currentContactBean.setGroupId(groupId);
            String where = String.format("%s=?", "jid");
            StaffTable.update(db, contentValues, where, new String[] { jid });
            // 新分组记录数量+1
            String sql = String.format("UPDATE %s SET %s=%s+1 WHERE %s=%s",
                    "RosterGroups",
                    "itemCount",
                    "itemCount", "groupId",
                    DatabaseUtils.sqlEscapeString(groupId));
            RosterGroupTable.execSQL(db, sql);
            // An empty old id means the contact was not counted in any group, so there is nothing
            // to lower.
            if (!TextUtils.isEmpty(oldGroupId)) {
                // 旧分组记录数量-1
                sql = String.format("UPDATE %s SET %s=%s-1 WHERE %s=%s",
                        "RosterGroups",
                        "itemCount",
                        "itemCount", "groupId",
                        DatabaseUtils.sqlEscapeString(oldGroupId));
                RosterGroupTable.execSQL(db, sql);
            }
        }
        // Runs last so the clone source already carries the new nick, keys and group.
        contactBean.clone(currentContactBean);
    }

    /**
     * 获取所有的联系人分组
     *
     * @return 成功返回数据，失败返回null
     */
    public static final ArrayList<RosterGroupBx> getContactGroups() {
        // Reads all groups and their members inside one transaction, so both queries see the same
        // data. Returns null when there are no group rows. A member list is created only for
        // groups whose stored itemCount is above 0 or that have staff rows.
        SQLiteDatabase database = DatabaseManager.getDatabase();
        // Stays null when the group table is empty, and in that case the staff table is not read.
        ArrayList<RosterGroupBx> contactGroups = null;
        Cursor c = null;
        Cursor cursor2 = null;
        database.beginTransaction();
        try {
            // 读分组数据
            c = RosterGroupTable.query(database, null, null, null, null, null, null);
            if ((c != null) && (c.getCount() > 0)) {
                // Maps each group id to its wrapper so staff rows can be attached in one pass; if
                // two group rows shared an id, only the later one would receive members, while
                // both stay in the returned list.
                HashMap<String, RosterGroupBx> tmp = new HashMap<String, RosterGroupBx>();
                contactGroups = new ArrayList<RosterGroupBx>();
                int columnIdIndex = c.getColumnIndex("groupId");
                int columnNameIndex = c.getColumnIndex("groupName");
                int columnItemCountIndex = c.getColumnIndex("itemCount");
                c.moveToFirst();
                RosterGroupBean rosterGroup;
                RosterGroupBx contactGroup;
                String groupId;
                int itemCount;
                while (!c.isAfterLast()) {
                    rosterGroup = new RosterGroupBean();
                    groupId = c.getString(columnIdIndex);
                    rosterGroup.setGroupId(groupId);
                    rosterGroup.setGroupName(c.getString(columnNameIndex));
                    itemCount = c.getInt(columnItemCountIndex);
                    rosterGroup.setItemCount(itemCount);
                    contactGroup = new RosterGroupBx();
                    contactGroup.setRosterGroup(rosterGroup);
                    // A group with a positive count but no matching staff rows ends with an empty
                    // list; a group at 0 that does have staff rows still gets a list in the loop
                    // below.
                    if (itemCount > 0) {
                        contactGroup.setGroupMembers(new ArrayList<SmallStaffBean>());
                    }
                    tmp.put(groupId, contactGroup);
                    contactGroups.add(contactGroup);
                    c.moveToNext();
                }
                // 读小员工数据
                String selection = String.format("%s>0", "groupId");
                // Ordered by compareKey, and members are appended in cursor order, so every
                // group's list comes out in compareKey order. The groupId>0 filter never matches
                // rows whose groupId is NULL, because a comparison with NULL is not true.
                cursor2 = StaffTable.query(database, StaffTable.SMALL_STAFF_COLUMNS,
                        selection, null, null, null, "compareKey");
                ArrayList<SmallStaffBean> staffs = getSmallStaffsByCursor(cursor2);
                if ((staffs != null) && !staffs.isEmpty()) {
                    for (SmallStaffBean contact : staffs) {
                        groupId = contact.getGroupId();
                        // Staff rows pointing at a group id that has no group row are dropped from
                        // the result.
                        contactGroup = tmp.get(groupId);
                        if (contactGroup == null) {
                            continue;
                        }
                        if (contactGroup.getGroupMembers() == null) {
                            contactGroup.setGroupMembers(new ArrayList<SmallStaffBean>());
                        }
                        contactGroup.getGroupMembers().add(contact);
                    }
                }
            }
            database.setTransactionSuccessful();
        } finally {
            // The transaction is ended before the cursors are closed; both cursors are closed even
            // when a query throws.
            database.endTransaction();
            if (c != null) {
                c.close();
            }
            if (cursor2 != null) {
                cursor2.close();
            }
        }
        return contactGroups;
    }

    /**
     * 在数据库查找所有联系人
     *
     * @return 成功返回联系人列表，失败返回null
     */
    public static final ArrayList<SmallStaffBean> getAllContacts() {
        // Returns staff rows that have a non-null groupId, ordered by compareKey, or null rather
        // than an empty list when there are none.
        ArrayList<SmallStaffBean> contacts = null;
        Cursor c = null;
        SQLiteDatabase db = DatabaseManager.getDatabase();
        try {
            String selection = "groupId IS NOT NULL";
            c = StaffTable.query(db, StaffTable.SMALL_STAFF_COLUMNS, selection, null, null,
                    null, "compareKey");
            contacts = getSmallStaffsByCursor(c);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return contacts;
    }

    /**
     * 获取同事列表
     *
     * @param jidList 联系人ID
     * @return 同事
     */
    public static final ArrayList<SmallStaffBean> getSmallStaffBeans(ArrayList<String> jidList) {
        // A null or empty jid list returns null without touching the database.
        ArrayList<SmallStaffBean> beanList = null;
        if ((jidList == null) || jidList.isEmpty()) {
            return beanList;
        }
        Cursor c = null;
        SQLiteDatabase db = DatabaseManager.getDatabase();
        try {
            // One placeholder per jid, e.g. three jids give "jid IN(?,?,?)", bound from the array
            // in the same order. The result follows compareKey order, not input order, and jids
            // without a row are simply absent.
            String selection = String.format("%s IN(%s)", "jid",
                    TextUtils.join(",", Collections.nCopies(jidList.size(), "?")));
            String[] selectionArgs = jidList.toArray(new String[jidList.size()]);
            c = StaffTable.query(db, StaffTable.SMALL_STAFF_COLUMNS, selection, selectionArgs,
                    null, null, "compareKey");
            beanList = getSmallStaffsByCursor(c);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return beanList;
    }

    /**
     * 根据分组id值获取联系人
     *
     * @param groupId 分组id值
     * @return 属于该分组的联系人列表
     */
    public static final ArrayList<SmallStaffBean> getStaffsByGroupId(String groupId) {
        // Returns members of one group in compareKey order, or null when the group has none; a
        // null id is bound as the text "null".
        SQLiteDatabase db = DatabaseManager.getDatabase();
        Cursor c = null;
        ArrayList<SmallStaffBean> staffs = null;
        try {
            String selection = String.format("%s=?", "groupId");
            c = StaffTable.query(db, StaffTable.SMALL_STAFF_COLUMNS, selection,
                    new String[] { String.valueOf(groupId) }, null, null, "compareKey");
            staffs = getSmallStaffsByCursor(c);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return staffs;
    }

    /**
     * 删除联系人，成功返回true，失败返回false
     *
     * @param jid     联系人账号
     * @param groupId 分组id值
     * @return 成功返回true，失败返回false
     */
    public static final boolean removeContact(String jid, String groupId) {
        // An empty jid returns false before any transaction is opened.
        if (TextUtils.isEmpty(jid)) {
            return false;
        }
        SmallStaffBean staff = null;
        SQLiteDatabase db = DatabaseManager.getDatabase();
        // The early returns below skip setTransactionSuccessful, so endTransaction rolls back;
        // nothing has been written by then and no event is posted.
        db.beginTransaction();
        try {
            staff = getSmallStaffImpl(db, jid);
            if (staff == null) {
                return false;
            }
            // A non-empty caller groupId wins over the stored one and names the group whose
            // itemCount is lowered; only an empty argument falls back to the row's own group.
            if (TextUtils.isEmpty(groupId)) {
                groupId = staff.getGroupId();
            }
            // A staff row with no group is not a contact, so the call reports false and changes
            // nothing.
            if (TextUtils.isEmpty(groupId)) {
                return false;
            }
            // The staff row is kept and only detached: clearing nick and groupId makes isContact
            // false while profile columns stay.
            ContentValues cv = new ContentValues();
            cv.putNull("nick");
            cv.putNull("groupId");
            int rows = StaffTable.update(db, cv,
                    String.format("%s=?", "jid"), new String[] { jid });
            // The count drops only when the row update matched; this statement uses bind arguments
            // through execSQL, so no escaping is needed.
            if (rows > 0) {
                String sql = String.format(
                        "UPDATE %s SET %s=%s-1 WHERE %s=?",
                        "RosterGroups",
                        "itemCount",
                        "itemCount",
                        "groupId");
                db.execSQL(sql, new Object[] { groupId });
            }
            staff.setNick(null);
            staff.setGroupId(null);
            // Runs on the same database inside the open transaction, so its writes commit or roll
            // back together with the detach.
            DynamicStateUtils.removeDynamicStatesByJidImpl(db, jid);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // The event carries the bean with nick and groupId already cleared.
        DbUtils.postDbEvent(new ContactEvents.RemoveContactEvent(staff));
        return true;
    }

    /**
     * 判断员工是否存在
     *
     * @param jid 员工账号
     * @return 存在为true，反之为false
     */
    public static final boolean staffExsist(String jid) {
        // An empty jid is false without a query; unlike isContact, this check delegates to
        // StaffTable.exist and does not look at groupId.
        if (TextUtils.isEmpty(jid)) {
            return false;
        }
        SQLiteDatabase db = DatabaseManager.getDatabase();
        return StaffTable.exist(db, jid);
    }

    /**
     * 添加或更新员工，如果员工存在，更新员工，如果联系人不存在，添加联系人
     *
     * @param staffBean 员工对象
     * @return 成功返回true，否则返回false
     */
    public static final boolean addOrUpdateStaff(StaffBean staffBean) {
        // A null bean returns false and posts no event; otherwise the result is true whenever the
        // write does not throw.
        if (staffBean != null) {
            SQLiteDatabase db = DatabaseManager.getDatabase();
            db.beginTransaction();
            try {
                addOrUpdateStaffImpl(db, staffBean);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            DbUtils.postDbEvent(new ContactEvents.UpdateStaffEvent(staffBean));
            return true;
        }
        return false;
    }

    /**
     * Full-profile counterpart of addOrUpdateSmallStaffImpl. On update, amendStaff first copies
     * the stored groupId, nick and sort keys into the incoming bean, and the values are generated
     * afterwards, so a profile refresh rewrites the row without changing its membership, nickname
     * or sort order. The incoming bean is modified in place.
     */
    private static final void addOrUpdateStaffImpl(SQLiteDatabase db, StaffBean staffBean) {
        String jid = staffBean.getJid();
        // Reads all columns with a null projection, since the update path rewrites the whole row
        // from the amended bean.
        StaffBean currentStaffBean = getStaffImpl(db, jid);
        if (currentStaffBean == null) {
            // 添加员工
            ContentValues contentValues = BeanUtils
                    .generateContentValues(staffBean);
            // The keys computed by BeanUtils are copied back so the bean in the event matches the
            // new row.
            StaffTable.insert(db, null, contentValues);
            staffBean.setCompareKey(contentValues
                    .getAsString("compareKey"));
            staffBean.setCompareGroupKey(contentValues
                    .getAsString("compareGroupKey"));
        } else {
            // 更新员工
            amendStaff(currentStaffBean, staffBean);
            String where = String.format("%s=?", "jid");
            ContentValues cv = BeanUtils.generateContentValues(staffBean);
            StaffTable.update(db, cv, where, new String[] { jid });
        }
    }

    /**
     * 添加或更新小员工，如果小员工存在，更新联系人，如果小员工不存在，添加联系人
     *
     * @param staffs 员工列表
     * @return 成功返回true，否则返回false
     */
    public static final boolean addOrUpdateSmallStaffs(List<SmallStaffBean> staffs) {
        // A null or empty list returns false and posts no event. All items share one transaction,
        // so an exception on any item rolls back the whole batch.
        if ((staffs == null) || staffs.isEmpty()) {
            return false;
        }
        SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            for (SmallStaffBean s : staffs) {
                addOrUpdateSmallStaffImpl(db, s);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // One event for the whole batch, posted after the commit.
        DbUtils.postDbEvent(new ContactEvents.AddOrUpdateSmallStaffsEvent(staffs));
        return true;
    }

    /**
     * 添加或更新联系人，如果联系人存在，更新联系人，如果联系人不存在，添加联系人
     *
     * @param contactBean 后台联系人bean对象
     * @return 成功返回true，否则返回false
     */
    public static final boolean addOrUpdateSmallStaff(SmallStaffBean contactBean) {
        // Same flow as addOrUpdateStaff but for the small bean; a null bean returns false without
        // an event.
        if (contactBean != null) {
            SQLiteDatabase database = DatabaseManager.getDatabase();
            database.beginTransaction();
            try {
                addOrUpdateSmallStaffImpl(database, contactBean);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            DbUtils.postDbEvent(new ContactEvents.UpdateSmallStaffEvent(contactBean, 1));
        } else {
            return false;
        }
        return true;
    }

    /**
     * 用本地记录的分组、昵称和排序键覆盖新员工对象中的对应值
     */
    private static void amendStaff(SmallStaffBean currentStaffBean,
            SmallStaffBean newStaffBean) {
        // Direction matters: values flow from currentStaffBean into newStaffBean, and only
        // newStaffBean is changed. StaffBean objects are also passed in, so StaffBean is a
        // SmallStaffBean subtype.
        newStaffBean.setGroupId(currentStaffBean.getGroupId());
        newStaffBean.setNick(currentStaffBean.getNick());
        newStaffBean.setCompareKey(currentStaffBean.getCompareKey());
        newStaffBean.setCompareGroupKey(currentStaffBean.getCompareGroupKey());
    }

    /**
     * Package-visible and takes the database so other code can run it inside its own transaction;
     * it opens none itself. It never changes a group's itemCount, and on update it keeps the
     * stored groupId, nick and sort keys through amendStaff.
     */
    static final void addOrUpdateSmallStaffImpl(SQLiteDatabase database,
            SmallStaffBean contactBean) {
        String jid = contactBean.getJid();
        SmallStaffBean currentStaffBean = getSmallStaffImpl(database, jid);
        if (currentStaffBean == null) {
            // 添加联系人
            ContentValues contentValues = BeanUtils.generateContentValues(contactBean);
            StaffTable.insert(database, null, contentValues);
            contactBean.setCompareKey(contentValues.getAsString("compareKey"));
            contactBean.setCompareGroupKey(contentValues.getAsString("compareGroupKey"));
        } else {
            // 更新联系人
            amendStaff(currentStaffBean, contactBean);
            String where = String.format("%s=?", "jid");
            ContentValues cv = BeanUtils.generateContentValues(contactBean);
            StaffTable.update(database, cv, where, new String[] { jid });
        }
    }

    /**
     * 更新员工头像
     *
     * @param jid      员工jid值
     * @param portrait 员工头像id值
     * @return 成功返回true, 失败返回false
     */
    public static final boolean updatePortrait(String jid, String portrait) {
        // An empty jid returns false; an unknown jid returns from inside the try, so the
        // transaction is rolled back and no event is posted.
        if (!TextUtils.isEmpty(jid)) {
            SQLiteDatabase database = DatabaseManager.getDatabase();
            database.beginTransaction();
            StaffBean staff = null;
            try {
                staff = getStaffImpl(database, jid);
                if (staff != null) {
                    ContentValues cv = new ContentValues();
                    cv.put("portraitId", portrait);
                    String where = String.format("%s=?", "jid");
                    StaffTable.update(database, cv, where, new String[] { jid });
                    // The bean read before the update is patched so the event payload matches the
                    // row that was written.
                    staff.setPortraitId(portrait);
                    database.setTransactionSuccessful();
                } else {
                    return false;
                }
            } finally {
                database.endTransaction();
            }
            DbUtils.postDbEvent(new ContactEvents.UpdateSmallStaffEvent(staff, 2));
            return true;
        }
        return false;
    }

    /**
     * Same flow as updatePortrait for the area column: false for an empty or unknown jid,
     * otherwise one-column update, in-memory patch and an UpdateStaffEvent after commit.
     */
    public static final boolean updateArea(String jid, String area) {
        if (!TextUtils.isEmpty(jid)) {
            SQLiteDatabase database = DatabaseManager.getDatabase();
            database.beginTransaction();
            StaffBean staff = null;
            try {
                staff = getStaffImpl(database, jid);
                if (staff != null) {
                    ContentValues cv = new ContentValues();
                    cv.put("area", area);
                    String where = String.format("%s=?", "jid");
                    StaffTable.update(database, cv, where, new String[] { jid });
                    staff.setArea(area);
                    database.setTransactionSuccessful();
                } else {
                    return false;
                }
            } finally {
                database.endTransaction();
            }
            DbUtils.postDbEvent(new ContactEvents.UpdateStaffEvent(staff, 5));
            return true;
        }
        return false;
    }

    /**
     * Same flow as updateArea, writing only the personalPhone column.
     */
    public static final boolean updatePersonalPhone(String jid, String personalPhone) {
        if (!TextUtils.isEmpty(jid)) {
            SQLiteDatabase database = DatabaseManager.getDatabase();
            database.beginTransaction();
            StaffBean staff = null;
            try {
                staff = getStaffImpl(database, jid);
                if (staff != null) {
                    ContentValues cv = new ContentValues();
                    cv.put("personalPhone", personalPhone);
                    String where = String.format("%s=?", "jid");
                    StaffTable.update(database, cv, where, new String[] { jid });
                    staff.setPersonalPhone(personalPhone);
                    database.setTransactionSuccessful();
                } else {
                    return false;
                }
            } finally {
                database.endTransaction();
            }
            DbUtils.postDbEvent(new ContactEvents.UpdateStaffEvent(staff, 1001));
            return true;
        }
        return false;
    }

    /**
     * Same flow as updateArea, writing only the office column.
     */
    public static final boolean updateOffice(String jid, String office) {
        if (!TextUtils.isEmpty(jid)) {
            SQLiteDatabase database = DatabaseManager.getDatabase();
            database.beginTransaction();
            StaffBean staff = null;
            try {
                staff = getStaffImpl(database, jid);
                if (staff != null) {
                    ContentValues cv = new ContentValues();
                    cv.put("office", office);
                    String where = String.format("%s=?", "jid");
                    StaffTable.update(database, cv, where, new String[] { jid });
                    staff.setOffice(office);
                    database.setTransactionSuccessful();
                } else {
                    return false;
                }
            } finally {
                database.endTransaction();
            }
            DbUtils.postDbEvent(new ContactEvents.UpdateStaffEvent(staff, 1002));
            return true;
        }
        return false;
    }

    /**
     * 更新个性签名
     *
     * @param jid       员工jid值
     * @param signature 个性签名
     * @return true,成功，false，失败
     */
    public static final boolean updateSignature(String jid, String signature) {
        // Loads the small bean rather than the full one, so the event carries a SmallStaffBean
        // with only the small-staff columns filled in.
        if (!TextUtils.isEmpty(jid)) {
            SQLiteDatabase database = DatabaseManager.getDatabase();
            database.beginTransaction();
            SmallStaffBean smallStaff = null;
            try {
                smallStaff = getSmallStaffImpl(database, jid);
                if (smallStaff != null) {
                    ContentValues cv = new ContentValues();
                    cv.put("signature", signature);
                    String where = String.format("%s=?", "jid");
                    StaffTable.update(database, cv, where, new String[] { jid });
                    smallStaff.setSignature(signature);
                    database.setTransactionSuccessful();
                } else {
                    return false;
                }
            } finally {
                database.endTransaction();
            }
            DbUtils.postDbEvent(new ContactEvents.UpdateSmallStaffEvent(smallStaff, 3));
            return true;
        }
        return false;
    }

    /**
     * 更新员工昵称
     *
     * @param jid  员工jid值
     * @param nick 员工昵称
     * @return true,成功，false，失败
     */
    public static final boolean updateStaffNick(String jid, String nick) {
        // Besides the nick, the sort keys are rebuilt in the same update so list order follows the
        // name now shown.
        if (!TextUtils.isEmpty(jid)) {
            SQLiteDatabase database = DatabaseManager.getDatabase();
            database.beginTransaction();
            SmallStaffBean staff = null;
            try {
                staff = getSmallStaffImpl(database, jid);
                if (staff != null) {
                    ContentValues cv = new ContentValues();
                    cv.put("nick", nick);
                    // An empty nick falls back to the stored name, e.g. clearing a nick restores
                    // name-based sorting; a non-empty nick is used directly.
                    String name = TextUtils.isEmpty(nick) ? staff.getName()
                            : nick;
                    String compareKey = SortKey.getSortKeyByName(name);
                    String compareGroupKey = SortKey
                            .getCompareGroupKey(compareKey);
                    cv.put("compareKey", compareKey);
                    cv.put("compareGroupKey",
                            compareGroupKey);
                    String where = String.format("%s=?", "jid");
                    StaffTable.update(database, cv, where, new String[] { jid });
                    staff.setNick(nick);
                    staff.setCompareKey(compareKey);
                    staff.setCompareGroupKey(compareGroupKey);
                    database.setTransactionSuccessful();
                } else {
                    return false;
                }
            } finally {
                database.endTransaction();
            }
            DbUtils.postDbEvent(new ContactEvents.UpdateSmallStaffEvent(staff, 4));
            return true;
        }
        return false;
    }

    /**
     * An empty jid returns null without a query; if several rows share the jid, only the first one
     * read is returned.
     */
    static final SmallStaffBean getSmallStaffImpl(SQLiteDatabase db, String jid) {
        SmallStaffBean staff = null;
        if (!TextUtils.isEmpty(jid)) {
            Cursor c = null;
            try {
                String selection = String.format("%s=?", "jid");
                c = StaffTable.query(db, StaffTable.SMALL_STAFF_COLUMNS, selection,
                        new String[] { jid }, null, null, null);
                ArrayList<SmallStaffBean> staffs = getSmallStaffsByCursor(c);
                if ((staffs != null) && !staffs.isEmpty()) {
                    staff = staffs.get(0);
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return staff;
    }

    /**
     * 根据账号获取小员工
     *
     * @param jid 小员工账号
     * @return 成功返回小员工bean, 失败返回null
     */
    public static final SmallStaffBean getSmallStaff(String jid) {
        // No transaction; a single lookup through getSmallStaffImpl.
        SQLiteDatabase db = DatabaseManager.getDatabase();
        return getSmallStaffImpl(db, jid);
    }

    /**
     * Loads every column for the jid and returns the first row, or null; a null jid is bound as
     * the text "null".
     */
    private static final StaffBean getStaffImpl(SQLiteDatabase db, String jid) {
        StaffBean staff = null;
        Cursor c = null;
        try {
            String selection = String.format("%s=?", "jid");
            c = StaffTable.query(db, null, selection, new String[] { String.valueOf(jid) },
                    null, null, null);
            ArrayList<StaffBean> staffs = getStaffsByCursor(c);
            if ((staffs != null) && !staffs.isEmpty()) {
                staff = staffs.get(0);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return staff;
    }

    /**
     * 根据账号获取员工
     *
     * @param jid 员工账号
     * @return 成功返回员工bean, 失败返回null
     */
    public static final StaffBean getStaff(String jid) {
        // The empty-jid guard sits here because getStaffImpl itself has none.
        if (TextUtils.isEmpty(jid)) {
            return null;
        }
        SQLiteDatabase db = DatabaseManager.getDatabase();
        return getStaffImpl(db, jid);
    }

    /**
     * 根据账号判断是否是联系人
     *
     * @param jid 员工账号
     * @return true:是联系人；false:非联系人
     */
    public static final boolean isContact(String jid) {
        // A contact is a staff row with a non-empty groupId; an unknown jid or a detached row
        // gives false.
        SmallStaffBean smallStaff = getSmallStaff(jid);
        if (smallStaff != null) {
            String groupId = smallStaff.getGroupId();
            return !TextUtils.isEmpty(groupId);
        }
        return false;
    }

    /**
     * Returns null, not an empty list, for a null cursor or zero rows, which is why callers test
     * both null and isEmpty. Every caller in this class passes StaffTable.SMALL_STAFF_COLUMNS as
     * the projection. The cursor is left after its last row and is not closed here; the caller
     * owns it.
     */
    public static final ArrayList<SmallStaffBean> getSmallStaffsByCursor(Cursor c) {
        ArrayList<SmallStaffBean> staffs = null;
        if ((c != null) && (c.getCount() > 0)) {
            // Column indexes are resolved once before the loop instead of on every row.
            int columnJidIndex = c.getColumnIndex("jid");
            int columnNameIndex = c.getColumnIndex("name");
            int columnEmployCodeIndex = c.getColumnIndex("employeeCode");
            int columnGroupIdIndex = c.getColumnIndex("groupId");
            int columnPortraitIdIndex = c.getColumnIndex("portraitId");
            int columnSignatureIndex = c.getColumnIndex("signature");
            int columnNickIndex = c.getColumnIndex("nick");
            int columnEmployeeStatusIndex = c
                    .getColumnIndex("employeeStatus");
            int columnVersionIndex = c.getColumnIndex("version");
            int columnCompareGroupKeyIndex = c
                    .getColumnIndex("compareGroupKey");
            int columnCompareKeyIndex = c.getColumnIndex("compareKey");
            staffs = new ArrayList<SmallStaffBean>();
            // Rewinds to the first row whatever the cursor's current position.
            c.moveToFirst();
            SmallStaffBean smallStaffBean = null;
            while (!c.isAfterLast()) {
                smallStaffBean = new SmallStaffBean();
                smallStaffBean.setJid(c.getString(columnJidIndex));
                smallStaffBean.setName(c.getString(columnNameIndex));
                smallStaffBean
                        .setEmployeeCode(c.getString(columnEmployCodeIndex));
                smallStaffBean.setGroupId(c.getString(columnGroupIdIndex));
                smallStaffBean.setPortraitId(c.getString(columnPortraitIdIndex));
                smallStaffBean.setSignature(c.getString(columnSignatureIndex));
                smallStaffBean.setNick(c.getString(columnNickIndex));
                // employeeStatus is read as an int and version as a long, matching the bean
                // setters.
                smallStaffBean.setEmployeeStatus(c.getInt(columnEmployeeStatusIndex));
                smallStaffBean.setVersion(c.getLong(columnVersionIndex));
                smallStaffBean.setCompareKey(c.getString(columnCompareKeyIndex));
                smallStaffBean.setCompareGroupKey(c.getString(columnCompareGroupKeyIndex));
                staffs.add(smallStaffBean);
                c.moveToNext();
            }
        }
        return staffs;
    }

    /**
     * Same null-on-empty and caller-closes contract as getSmallStaffsByCursor, for the full bean;
     * the callers in this class pass a null projection so every column is present.
     */
    public static final ArrayList<StaffBean> getStaffsByCursor(Cursor c) {
        ArrayList<StaffBean> staffs = null;
        if ((c != null) && (c.getCount() > 0)) {
            int columnCompanyCodeIndex = c
                    .getColumnIndex("companyCode");
            int columnJidIndex = c.getColumnIndex("jid");
            int columnNameIndex = c.getColumnIndex("name");
            int columnSexIndex = c.getColumnIndex("sex");
            int columnEmployCodeIndex = c
                    .getColumnIndex("employeeCode");
            int columnGroupIdIndex = c.getColumnIndex("groupId");
            int columnCompareKey = c.getColumnIndex("compareKey");
            int columnPortraitIdIndex = c
                    .getColumnIndex("portraitId");
            int columnSignatureIndex = c
                    .getColumnIndex("signature");
            int columnAreaIndex = c.getColumnIndex("area");
            int columnDepartIndex = c
                    .getColumnIndex("department");
            int columnEmailIndex = c.getColumnIndex("email");
            int columnBusinessPhoneIndex = c
                    .getColumnIndex("businessPhone");
            int columnPersonalINdex = c
                    .getColumnIndex("personalPhone");
            int columnExtensionPhoneIndex = c
                    .getColumnIndex("extensionPhone");
            int columnJobIndex = c.getColumnIndex("job");
            int columnOficeIndex = c.getColumnIndex("office");
            int columnNickIndex = c.getColumnIndex("nick");
            int columnCompareGroupKeyIndex = c
                    .getColumnIndex("compareGroupKey");
            int columnLeaderNameIndex = c
                    .getColumnIndex("leaderName");
            int columnLeaderJidIndex = c
                    .getColumnIndex("leaderJid");
            int columnEmployeeStatusIndex = c
                    .getColumnIndex("employeeStatus");
            int columnVersionIndex = c.getColumnIndex("version");
            int columnFullVersionIndex = c
                    .getColumnIndex("fullVersion");
            staffs = new ArrayList<StaffBean>();
            c.moveToFirst();
            StaffBean staff = null;
            while (!c.isAfterLast()) {
                staff = new StaffBean();
                staff.setCompanyCode(c.getString(columnCompanyCodeIndex));
                staff.setJid(c.getString(columnJidIndex));
                staff.setName(c.getString(columnNameIndex));
                staff.setSex(c.getInt(columnSexIndex));
                staff.setEmployeeCode(c.getString(columnEmployCodeIndex));
                staff.setGroupId(c.getString(columnGroupIdIndex));
                staff.setCompareKey(c.getString(columnCompareKey));
                staff.setPortraitId(c.getString(columnPortraitIdIndex));
                staff.setSignature(c.getString(columnSignatureIndex));
                staff.setArea(c.getString(columnAreaIndex));
                staff.setDepartment(c.getString(columnDepartIndex));
                staff.setEmail(c.getString(columnEmailIndex));
                // The businessPhone column feeds setBusinessTelephone, so the column and setter
                // names differ.
                staff.setBusinessTelephone(c
                        .getString(columnBusinessPhoneIndex));
                staff.setPersonalPhone(c.getString(columnPersonalINdex));
                staff.setExtensionPhone(c
                        .getString(columnExtensionPhoneIndex));
                staff.setJob(c.getString(columnJobIndex));
                staff.setOffice(c.getString(columnOficeIndex));
                staff.setNick(c.getString(columnNickIndex));
                staff.setCompareGroupKey(c.getString(columnCompareGroupKeyIndex));
                staff.setLeaderName(c.getString(columnLeaderNameIndex));
                staff.setLeaderJid(c.getString(columnLeaderJidIndex));
                staff.setEmployeeStatus(c
                        .getInt(columnEmployeeStatusIndex));
                staff.setVersion(c.getLong(columnVersionIndex));
                staff.setFullVersion(c.getLong(columnFullVersionIndex));
                staffs.add(staff);
                c.moveToNext();
            }
        }
        return staffs;
    }

    /**
     * 搜索联系人
     *
     * @param keywords 关键字
     * @return 部分或全部联系人列表
     */
    public static final ArrayList<StaffBean> searchContacts(String keywords) {
        // Empty or null keywords return null without a query.
        ArrayList<StaffBean> results = null;
        if (!TextUtils.isEmpty(keywords)) {
            SQLiteDatabase db = DatabaseManager.getDatabase();
            Cursor cursor = null;
            // Surrounding the keyword with % makes each LIKE a substring match, e.g. "li" becomes
            // "%li%"; SQLite's LIKE ignores case for ASCII letters by default.
            String searchKey = "%" + keywords + "%";
            try {
                // Nine columns are ORed together and the groupId IS NOT NULL clause limits results
                // to contacts. Adding a searched column needs one more placeholder here and one
                // more searchKey entry below, or the bind count no longer matches.
                String selection = String.format("(%s LIKE ? OR %s LIKE ? OR %s LIKE ?"
                                + " OR %s LIKE ? OR %s LIKE ? OR %s LIKE ? OR %s LIKE ?"
                                + " OR %s LIKE ? OR %s LIKE ?) AND %s IS NOT NULL",
                        "jid", "businessPhone",
                        "department",
                        "employeeCode",
                        "extensionPhone",
                        "name", "compareKey",
                        "nick",
                        "personalPhone",
                        "groupId");
                // 关键字作为参数绑定，避免引号等字符破坏查询语句
                String[] selectionArgs = new String[] {
                        searchKey, searchKey, searchKey, searchKey, searchKey,
                        searchKey, searchKey, searchKey, searchKey
                };
                // A null projection returns all columns for getStaffsByCursor, and compareKey
                // ordering matches the contact lists above.
                cursor = StaffTable.query(db, null, selection, selectionArgs, null, null,
                        "compareKey");
                results = getStaffsByCursor(cursor);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return results;
    }
}
