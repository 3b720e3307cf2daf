/*
 * Keeps the app's local copy of contacts, friends, large-room members and two blacklists in
 * SQLite, and gives the rest of the app typed read and write calls over those tables. A staff row
 * holds one person's profile; its groupId and friendGroupId columns say which roster group and
 * which friend group hold that person. The RosterGroups and FriendGroups tables keep their own
 * member counters, and the code moves those counters by hand whenever a membership changes.
 * Writers fetch the database from DatabaseManager, do their work inside one transaction through
 * helpers that take the SQLiteDatabase, and then post a ContactEvents event through
 * DbUtils.postDbEvent once the transaction has ended. Readers turn cursors into beans with
 * parseSmallStaffBeans, for the small column set, or getStaffsByCursor, for every column. The sort
 * fields compareKey, compareGroupKey and firstChars come from a display name: the nick when one is
 * set, otherwise the name.
 */
package com.mivaro.logic.db.manager.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mivaro.imengine.model.FriendGroupBean;
import com.mivaro.imengine.model.LargeRoomSmallStaffBean;
import com.mivaro.imengine.model.RosterGroupBean;
import com.mivaro.imengine.model.SessionBlackListBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.model.ext.FriendGroupBx;
import com.mivaro.imengine.model.ext.RosterGroupBx;
import com.mivaro.imengine.util.ChineseToPinyinTool;
import com.mivaro.imengine.util.SortKey;
import com.mivaro.logic.db.manager.DatabaseManager;
import com.mivaro.logic.db.manager.DbUtils;
import com.mivaro.logic.db.table.FriendGroupTable;
import com.mivaro.logic.db.table.LargeRoomStaffTable;
import com.mivaro.logic.db.table.RosterGroupTable;
import com.mivaro.logic.db.table.SaasStaffBlacklistTable;
import com.mivaro.logic.db.table.SessionBlackListTable;
import com.mivaro.logic.db.table.StaffTable;
import com.mivaro.logic.events.ContactEvents;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds no state; every member is static. Methods that take a SQLiteDatabase are the building
 * blocks and run inside whatever transaction their caller opened, as every caller in this class
 * does. Methods without that parameter fetch the shared database themselves and own the
 * transaction and the event.
 */
public class ContactStorage {

    /**
     * Writes one roster group row and then merges each member into the staff table. Members with
     * no stored row are inserted whole. Members that already exist keep their stored profile; only
     * nick, the three sort fields and groupId change. This helper never changes itemCount, so the
     * group row keeps whatever count the RosterGroupBean carried.
     */
    public static final void insertRosterGroup(SQLiteDatabase db, RosterGroupBx rosterGroupBx) {
        final RosterGroupBean mRosterGroup = rosterGroupBx.getRosterGroup();
        // The group row, including its itemCount, is built entirely from the bean's fields.
        final ContentValues rosterGroupValues = BeanDbUtils.generateContentValues(mRosterGroup);
        RosterGroupTable.insert(db, null, rosterGroupValues);

        final ArrayList<SmallStaffBean> groupMembers = rosterGroupBx.getGroupMembers();
        if (groupMembers != null && !groupMembers.isEmpty()) {
            final String groupId = mRosterGroup.getGroupId();
            // The group row above is already inserted when this check fails, so a group with an
            // empty id is still stored, but none of its members are linked to it.
            if (TextUtils.isEmpty(groupId)) {
                return;
            }
            for (final SmallStaffBean smallStaffBean : groupMembers) {
                final String jid = smallStaffBean.getJid();
                // querySmallStaff returns null for an empty jid, so a member without a jid always
                // falls into the insert branch.
                final SmallStaffBean s = querySmallStaff(db, jid);
                if (s == null) {
                    // A new member row takes its groupId from the member bean itself, not from
                    // mRosterGroup, so callers must fill that field on each member.
                    final ContentValues cv = BeanDbUtils.generateContentValues(smallStaffBean);
                    StaffTable.insert(db, null, cv);
                    // Reads the sort fields back out of the generated values so the caller's bean
                    // matches what was just stored.
                    smallStaffBean.setCompareKey(cv.getAsString("compareKey"));
                    smallStaffBean.setCompareGroupKey(cv.getAsString("compareGroupKey"));
                    smallStaffBean.setFirstChars(cv.getAsString(
                            "firstChars"));
                } else {
                    final String nick = smallStaffBean.getNick();
                    // The display name prefers the incoming nick and falls back to the stored
                    // name. For example, an empty nick and a stored name of "Li Lei" give keys
                    // built from "Li Lei".
                    final String displayName = TextUtils.isEmpty(nick) ? s.getName() : nick;
                    final String compareKey = SortKey.getSortKeyByName(displayName);
                    final String compareGroupKey = SortKey.getCompareGroupKey(compareKey);
                    // The stored record s is updated in memory first, so the clone call below sees
                    // the merged values rather than the raw incoming ones.
                    s.setGroupId(groupId);
                    s.setCompareKey(compareKey);
                    s.setCompareGroupKey(compareGroupKey);
                    s.setNick(nick);
                    final String sf = ChineseToPinyinTool.getFirstCharsFromChinese(displayName);
                    s.setFirstChars(sf);
                    // Runs only after every field on s has been set, so the bean handed back to
                    // the caller carries the final merged state.
                    smallStaffBean.clone(s);
                    final ContentValues cv = new ContentValues();
                    cv.put("nick", nick);
                    cv.put("compareKey", compareKey);
                    cv.put("compareGroupKey", compareGroupKey);
                    cv.put("firstChars", sf);
                    cv.put("groupId", groupId);
                    // Only these five columns are written, so stored profile fields such as name,
                    // portrait and signature survive a group sync.
                    StaffTable.update(db, cv, "jid=?", new String[] { jid });
                }
            }
        }
    }

    /**
     * Replaces every roster group and every contact membership with the given list. A null list
     * does nothing and posts nothing. An empty list clears all groups and all memberships and
     * still posts the event. Friend groups and staff profiles are left untouched.
     */
    public static final void addAllContactGroups(ArrayList<RosterGroupBx> rosterGroupBxs) {

        if (rosterGroupBxs == null) {
            return;
        }
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            // The delete, the membership reset and the reinserts share one transaction, so an
            // exception rolls back to the previous groups. The exception then escapes before the
            // event line, so nothing is posted.
            RosterGroupTable.delete(db, null, null);
            final ContentValues cv = new ContentValues();
            cv.putNull("groupId");
            // Clears groupId instead of deleting staff rows, so profiles and friend links survive.
            // Anyone missing from the new list stops being a contact, and isContact returns false
            // for them.
            StaffTable.update(db, cv, "groupId IS NOT NULL", null);
            for (final RosterGroupBx bag : rosterGroupBxs) {
                if (bag == null) {
                    // Null entries in the list are skipped without failing the whole sync.
                    continue;
                }
                insertRosterGroup(db, bag);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Posted only after endTransaction, and only if no exception was thrown. Listeners
        // therefore read committed data.
        DbUtils.postDbEvent(new ContactEvents.AddAllContactGroupsEvent(rosterGroupBxs));
    }

    /**
     * Friend-group twin of addAllContactGroups. It clears every FriendGroups row and every
     * friendGroupId, then reinserts the given groups. A null list is ignored, and an empty list
     * wipes all friend memberships and still posts the event.
     */
    public static final void addAllFriendGroups(ArrayList<FriendGroupBx> friendGroups) {

        if (friendGroups == null) {
            return;
        }
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            // insertFriendGroup also removes each friend from the SaaS staff blacklist, so a full
            // friend sync drops those jids from the blacklist too.
            FriendGroupTable.delete(db, null, null);
            final ContentValues cv = new ContentValues();
            cv.putNull("friendGroupId");
            StaffTable.update(db, cv, "friendGroupId IS NOT NULL", null);
            for (final FriendGroupBx bag : friendGroups) {
                if (bag == null) {
                    continue;
                }
                insertFriendGroup(db, bag);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        DbUtils.postDbEvent(new ContactEvents.AddAllFriendGroupsEvent(friendGroups));
    }

    /**
     * Replaces the whole SaaS staff blacklist with jids. Null returns false and changes nothing.
     * An empty list clears the table, posts the event and returns true. Empty jids are skipped by
     * insertSaasStaffBlacklist rather than stored.
     */
    public static final boolean addAllSaasStaffBlacklist(List<String> jids) {

        if (jids == null) {
            return false;
        }
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            SaasStaffBlacklistTable.delete(db, null, null);
            for (final String jid : jids) {
                insertSaasStaffBlacklist(db, jid);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        DbUtils.postDbEvent(new ContactEvents.AddAllSaasStaffBlacklistEvent(jids));
        return true;
    }

    /**
     * Replaces the session blacklist. Unlike the SaaS variant, an empty list returns false and
     * leaves the table as it is; delAllSessionBlackList is the call that empties it.
     */
    public static final boolean addAllSessionBlackList(List<SessionBlackListBean> sbss) {

        if (sbss == null || sbss.isEmpty()) {
            return false;
        }
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            SessionBlackListTable.delete(db, null, null);
            for (final SessionBlackListBean sbs : sbss) {
                insertSessionBlackList(db, sbs);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        DbUtils.postDbEvent(new ContactEvents.AddAllSessionBlackListEvent(sbss));
        return true;
    }

    /**
     * Adds one roster group and its members without clearing anything first. Members already
     * stored are moved into this group through insertRosterGroup's update branch, but no itemCount
     * is adjusted here.
     */
    public static final void addContactGroup(RosterGroupBx rosterGroupBx) {

        if (rosterGroupBx == null) {
            return;
        }
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            insertRosterGroup(db, rosterGroupBx);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        DbUtils.postDbEvent(new ContactEvents.AddContactGroupEvent(rosterGroupBx));
    }

    /**
     * Adds one friend group and its friends. insertFriendGroup also takes those friends off the
     * SaaS staff blacklist in the same transaction.
     */
    public static final void addFriendGroup(FriendGroupBx friendGroupBx) {

        if (friendGroupBx == null) {
            return;
        }
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            insertFriendGroup(db, friendGroupBx);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        DbUtils.postDbEvent(new ContactEvents.AddFriendGroupEvent(friendGroupBx));
    }

    /**
     * Add or update contact
     *
     * @param smallStaffBean contact info
     * @return if add or update success
     */
    public static final boolean addOrUpdateContact(SmallStaffBean smallStaffBean) {

        // A null bean or an empty groupId returns false before any database access, and no event
        // is posted.
        if (smallStaffBean == null) {
            return false;
        }
        final String groupId = smallStaffBean.getGroupId();
        if (TextUtils.isEmpty(groupId)) {
            return false;
        }
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            final String jid = smallStaffBean.getJid();
            // The stored row decides the path. A new jid is inserted and its group's itemCount
            // rises by one. A known jid goes through updateContactGroupMembership, which moves the
            // counters only if the group actually changes.
            final SmallStaffBean s = querySmallStaff(db, jid);
            if (s == null) {
                insertContact(db, groupId, smallStaffBean);
            } else {
                updateContactGroupMembership(db, groupId, smallStaffBean, s);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // The posted bean has already been brought in line with the database, either by
        // insertContact's key copy or by the clone inside updateContactGroupMembership.
        DbUtils.postDbEvent(new ContactEvents.AddOrUpdateContactEvent(smallStaffBean));
        return true;
    }

    /**
     * Add or update friend
     *
     * @param smallStaffBean friend info
     * @return if add or update success
     */
    public static final boolean addOrUpdateFriend(SmallStaffBean smallStaffBean) {

        if (smallStaffBean == null) {
            return false;
        }
        // A friend must name a friend group; an empty friendGroupId returns false with no write
        // and no event.
        final String friendGroupId = smallStaffBean.getFriendGroupId();
        if (TextUtils.isEmpty(friendGroupId)) {
            return false;
        }
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            final String jid = smallStaffBean.getJid();
            // Chooses between a fresh insert, which adds one to the target's friendCount, and a
            // membership update, which moves the counter between friend groups only when the group
            // changes.
            final SmallStaffBean s = querySmallStaff(db, jid);
            if (s == null) {
                insertFriend(db, friendGroupId, smallStaffBean);
            } else {
                updateFriendGroupMembership(db, friendGroupId, smallStaffBean, s);
            }
            // Adding someone as a friend always removes their jid from the SaaS staff blacklist,
            // inside the same transaction as the friend write.
            SaasStaffBlacklistTable.delete(db, String.format("%s=?", "jid"), new String[] { jid });
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        DbUtils.postDbEvent(new ContactEvents.AddOrUpdateFriendEvent(smallStaffBean));
        return true;
    }

    /**
     * Upserts every large-room member in one transaction and posts a single event for the whole
     * batch. A null or empty list returns false. The table is not trimmed here;
     * resizeLargeRoomStaffs does that separately.
     */
    public static boolean addOrUpdateLargeRoomSmallStaffs(List<LargeRoomSmallStaffBean> smallStaffs) {
        if (smallStaffs == null || smallStaffs.isEmpty()) {
            return false;
        }
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            for (final LargeRoomSmallStaffBean s : smallStaffs) {
                upsertLargeRoomSmallStaff(db, s);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        DbUtils.postDbEvent(new ContactEvents.AddOrUpdateLargeRoomSmallStaffsEvent(smallStaffs));
        return true;
    }

    /**
     * The map value means "is currently blacklisted". True entries are removed and false entries
     * are added, so each entry flips that jid's state. For example, {a=true, b=false} deletes a
     * and inserts b. The event is posted only when at least one row actually changed.
     */
    public static final void addOrUpdateSaasStaffBlacklist(HashMap<String, Boolean> jidIsInes) {

        if (jidIsInes == null || jidIsInes.isEmpty()) {
            return;
        }
        final List<String> insertJids = new ArrayList<String>();
        final List<String> deleteJids = new ArrayList<String>();
        final Set<Map.Entry<String, Boolean>> entrySet = jidIsInes.entrySet();
        for (final Map.Entry<String, Boolean> entry : entrySet) {
            final String jid = entry.getKey();
            // The map values are unboxed here, so every value must be non-null.
            final boolean isIn = entry.getValue().booleanValue();
            if (isIn) {
                deleteJids.add(jid);
            } else {
                insertJids.add(jid);
            }
        }
        boolean hasChanged = false;
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            if (!insertJids.isEmpty()) {
                for (final String jid : insertJids) {
                    final ContentValues cv = new ContentValues();
                    cv.put("jid", jid);
                    // A row counts as a change whenever the insert does not report -1.
                    if (SaasStaffBlacklistTable.insert(db, null, cv) != -1) {
                        hasChanged = true;
                    }
                }
            }
            if (!deleteJids.isEmpty()) {
                // All removals go into one IN clause built from quoted literals by joinQuoted. The
                // delete count tells whether anything was actually removed.
                final int deleteCount = SaasStaffBlacklistTable.delete(db, String.format("%s IN (%s)",
                        "jid", joinQuoted(deleteJids)), null);
                if (deleteCount > 0) {
                    hasChanged = true;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (hasChanged) {
            // The event carries the whole input map, not only the jids whose state changed.
            DbUtils.postDbEvent(new ContactEvents.AddOrUpdateSaasStaffBlacklistEvent(jidIsInes));
        }
    }

    /**
     * Upserts one staff row in its own transaction. Local fields already stored (group, friend
     * group, nick) are kept over the incoming values. An UpdateSmallStaffEvent tagged with code 1
     * is posted.
     */
    public static final boolean addOrUpdateSmallStaff(SmallStaffBean smallStaffBean) {

        if (smallStaffBean == null) {
            return false;
        }
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            upsertSmallStaff(db, smallStaffBean);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        DbUtils.postDbEvent(new ContactEvents.UpdateSmallStaffEvent(smallStaffBean, 1));
        return true;
    }

    /**
     * Batch form of addOrUpdateSmallStaff: one transaction for the whole list and one
     * AddOrUpdateSmallStaffsEvent. A null or empty list returns false.
     */
    public static final boolean addOrUpdateSmallStaffs(List<SmallStaffBean> smallStaffs) {

        if (smallStaffs == null || smallStaffs.isEmpty()) {
            return false;
        }
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            for (final SmallStaffBean s : smallStaffs) {
                upsertSmallStaff(db, s);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        DbUtils.postDbEvent(new ContactEvents.AddOrUpdateSmallStaffsEvent(smallStaffs));
        return true;
    }

    /**
     * Writes the full staff profile and mirrors it onto that jid's large-room row, if one exists,
     * inside one transaction. The large-room step only updates and never inserts.
     */
    public static final boolean addOrUpdateStaff(StaffBean staffBean) {

        if (staffBean == null) {
            return false;
        }
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            upsertStaff(db, staffBean);
            updateLargeRoomStaff(db, staffBean);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        DbUtils.postDbEvent(new ContactEvents.UpdateStaffEvent(staffBean));
        return true;
    }

    /**
     * Runs without a transaction. The event and the true result depend only on
     * insertSaasStaffBlacklist, which returns true for any non-empty jid and does not check what
     * the insert reports.
     */
    public static final boolean addSaasStaffBlacklist(String jid) {
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        final boolean res = insertSaasStaffBlacklist(db, jid);
        if (res) {
            DbUtils.postDbEvent(new ContactEvents.AddSaasStaffBlacklistEvent(jid));
        }
        return res;
    }

    /**
     * Adds one session blacklist entry built from the whole bean, then posts the event. A null
     * bean returns false.
     */
    public static final boolean addSessionBlackList(SessionBlackListBean sbs) {
        if (sbs == null) {
            return false;
        }
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            insertSessionBlackList(db, sbs);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        DbUtils.postDbEvent(new ContactEvents.AddSessionBlackListEvent(sbs));
        return true;
    }

    /**
     * Inserts every bean without first looking for an existing row, unlike addOrUpdateSmallStaffs,
     * yet it posts the same event type.
     */
    public static final boolean addSmallStaffs(List<SmallStaffBean> smallStaffs) {

        if (smallStaffs == null || smallStaffs.isEmpty()) {
            return false;
        }
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            for (final SmallStaffBean s : smallStaffs) {
                insertSmallStaff(db, s);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        DbUtils.postDbEvent(new ContactEvents.AddOrUpdateSmallStaffsEvent(smallStaffs));
        return true;
    }

    /**
     * Inserts a brand-new contact and adds one to its group's itemCount. The row's groupId column
     * comes from the bean as it was when the values were generated. The groupId argument only
     * updates the bean afterwards and picks which counter rises; addOrUpdateContact passes the
     * bean's own groupId, so the two agree there.
     */
    public static final void insertContact(SQLiteDatabase db, String groupId,
            SmallStaffBean smallStaffBean) {
        final ContentValues cv = BeanDbUtils.generateContentValues(smallStaffBean);
        smallStaffBean.setCompareKey(cv.getAsString("compareKey"));
        smallStaffBean.setCompareGroupKey(cv.getAsString("compareGroupKey"));
        smallStaffBean.setFirstChars(cv.getAsString(
                "firstChars"));
        smallStaffBean.setGroupId(groupId);
        StaffTable.insert(db, null, cv);
        // The count is raised in SQL as itemCount+1, so concurrent in-memory copies of the group
        // bean are not consulted. If no group has this id, no row changes.
        db.execSQL(String.format("UPDATE %s SET %s=%s+1 WHERE %s=?",
                "RosterGroups", "itemCount", "itemCount",
                "groupId"), new Object[] { groupId });
    }

    /**
     * Stores a friend group and merges each friend into the staff table the same way
     * insertRosterGroup does for contacts, but writing friendGroupId. At the end, every listed jid
     * is removed from the SaaS staff blacklist. friendCount is taken from the bean and is not
     * recounted here.
     */
    public static void insertFriendGroup(SQLiteDatabase db, FriendGroupBx friendGroupBx) {
        final FriendGroupBean mFriendBean = friendGroupBx.getFriendGroup();
        final ContentValues friendGroupValues = BeanDbUtils.generateContentValues(mFriendBean);
        FriendGroupTable.insert(db, null, friendGroupValues);

        final ArrayList<SmallStaffBean> friends = friendGroupBx.getFriends();
        if (friends != null && !friends.isEmpty()) {
            final String groupId = mFriendBean.getGroupId();
            // As in insertRosterGroup, the group row stays inserted even when its id is empty;
            // only the member work is skipped.
            if (TextUtils.isEmpty(groupId)) {
                return;
            }
            final ArrayList<String> jids = new ArrayList<String>();
            ContentValues cv;
            for (final SmallStaffBean ss : friends) {
                final String jid = ss.getJid();
                final SmallStaffBean s = querySmallStaff(db, jid);
                if (s == null) {
                    cv = BeanDbUtils.generateContentValues(ss);
                    StaffTable.insert(db, null, cv);
                    ss.setCompareKey(cv.getAsString("compareKey"));
                    ss.setCompareGroupKey(cv.getAsString("compareGroupKey"));
                    ss.setFirstChars(cv.getAsString("firstChars"));
                } else {
                    final String nick = ss.getNick();
                    // The nick wins when it is non-empty; otherwise the stored name drives
                    // compareKey, compareGroupKey and firstChars.
                    final String displayName = TextUtils.isEmpty(nick) ? s.getName() : nick;
                    final String compareKey = SortKey.getSortKeyByName(displayName);
                    final String compareGroupKey = SortKey.getCompareGroupKey(compareKey);
                    final String sf = ChineseToPinyinTool.getFirstCharsFromChinese(displayName);
                    s.setFriendGroupId(groupId);
                    s.setCompareKey(compareKey);
                    s.setCompareGroupKey(compareGroupKey);
                    s.setFirstChars(sf);
                    s.setNick(nick);
                    ss.clone(s);
                    cv = new ContentValues();
                    cv.put("nick", nick);
                    cv.put("compareKey", compareKey);
                    cv.put("compareGroupKey", compareGroupKey);
                    cv.put("friendGroupId", groupId);
                    cv.put("firstChars", sf);
                    // Only nick, the sort fields and friendGroupId are rewritten; the rest of the
                    // stored profile stays as it was.
                    StaffTable.update(db, cv, "jid=?", new String[] { jid });
                }
                // Every processed jid is collected, whether it was inserted or updated, so each
                // one is considered for removal from the blacklist.
                jids.add(jid);
            }
            // Builds one ? placeholder per jid and binds the values, unlike the quoted-literal
            // lists elsewhere. Three friends give "jid IN (?,?,?)".
            SaasStaffBlacklistTable.delete(db, String.format("%s IN (%s)", "jid",
                    TextUtils.join(",", Collections.nCopies(jids.size(), "?"))), jids.toArray(new String[0]));
        }
    }

    /**
     * Friend counterpart of insertContact. The stored row takes friendGroupId from the bean's
     * generated values, the bean is then given the argument's id, and that friend group's
     * friendCount rises by one.
     */
    public static final void insertFriend(SQLiteDatabase db, String friendGroupId,
            SmallStaffBean smallStaffBean) {
        final ContentValues cv = BeanDbUtils.generateContentValues(smallStaffBean);
        smallStaffBean.setCompareKey(cv.getAsString("compareKey"));
        smallStaffBean.setCompareGroupKey(cv.getAsString("compareGroupKey"));
        smallStaffBean.setFirstChars(cv.getAsString(
                "firstChars"));
        smallStaffBean.setFriendGroupId(friendGroupId);
        StaffTable.insert(db, null, cv);
        db.execSQL(String.format("UPDATE %s SET %s=%s+1 WHERE %s=?",
                "FriendGroups", "friendCount", "friendCount",
                "groupId"), new Object[] { friendGroupId });
    }

    /**
     * Delete all blacklist entries
     *
     * @return always true
     */
    public static final boolean delAllSessionBlackList() {
        // Clears the table with no transaction and posts no event, unlike delSessionBlackList.
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        SessionBlackListTable.delete(db, null, null);
        return true;
    }

    /**
     * Delete blacklist entry
     *
     * @param jid Specifies the blacklist entry to delete
     * @return Returns false if jid is empty
     */
    public static final boolean delSessionBlackList(String jid) {
        // An empty jid returns false; otherwise the result is true whether or not a row matched.
        if (TextUtils.isEmpty(jid)) {
            return false;
        }
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        final String where = String.format("%s=?", "jid");
        SessionBlackListTable.delete(db, where, new String[] { jid });
        // Posted even when no row was deleted, whereas removeSaasStaffBlacklist posts only after
        // an actual delete.
        DbUtils.postDbEvent(new ContactEvents.DelSessionBlackListEvent(jid));
        return true;
    }

    /**
     * Inserts or refreshes one row in the large-room table. On refresh, the stored groupId,
     * friendGroupId and nick are copied onto the incoming bean before the values are generated, so
     * a server update never clears them. Both branches then copy the generated sort fields back
     * onto the bean.
     */
    public static void upsertLargeRoomSmallStaff(SQLiteDatabase db,
            LargeRoomSmallStaffBean smallStaffBean) {
        final String jid = smallStaffBean.getJid();
        final LargeRoomSmallStaffBean s = queryLargeRoomSmallStaff(db, jid);
        ContentValues cv;
        if (s == null) {
            cv = BeanDbUtils.generateContentValues(smallStaffBean);
            LargeRoomStaffTable.insert(db, null, cv);
        } else {
            // Must run before generateContentValues; the stored local fields only reach the
            // database if they are on the bean when the values are built.
            copyLocalFields(s, smallStaffBean);
            cv = BeanDbUtils.generateContentValues(smallStaffBean);
            LargeRoomStaffTable.update(db, cv, "jid=?", new String[] { jid });
        }
        smallStaffBean.setCompareKey(cv.getAsString("compareKey"));
        smallStaffBean.setCompareGroupKey(cv.getAsString("compareGroupKey"));
        smallStaffBean.setFirstChars(cv.getAsString("firstChars"));
    }

    /**
     * Inserts or refreshes one staff row from a small bean. For a stored row with groupId "g1", an
     * incoming bean with groupId null or "g2" ends up as "g1" again. Membership therefore only
     * changes through the group and membership methods, never through this upsert.
     */
    public static final void upsertSmallStaff(SQLiteDatabase db, SmallStaffBean smallStaffBean) {
        final String jid = smallStaffBean.getJid();
        final SmallStaffBean s = querySmallStaff(db, jid);
        ContentValues cv;
        if (s == null) {
            cv = BeanDbUtils.generateContentValues(smallStaffBean);
            StaffTable.insert(db, null, cv);
        } else {
            copyLocalFields(s, smallStaffBean);
            cv = BeanDbUtils.generateContentValues(smallStaffBean);
            StaffTable.update(db, cv, "jid=?", new String[] { jid });
        }
        smallStaffBean.setCompareKey(cv.getAsString("compareKey"));
        smallStaffBean.setCompareGroupKey(cv.getAsString("compareGroupKey"));
        smallStaffBean.setFirstChars(cv.getAsString("firstChars"));
    }

    /**
     * Full-profile version of upsertSmallStaff. It reads the stored row with every column through
     * queryStaff, keeps the stored local fields, and writes all generated columns back.
     */
    public static final void upsertStaff(SQLiteDatabase db, StaffBean staffBean) {
        final String jid = staffBean.getJid();
        final StaffBean s = queryStaff(db, jid);
        ContentValues cv;
        if (s == null) {
            cv = BeanDbUtils.generateContentValues(staffBean);
            StaffTable.insert(db, null, cv);
        } else {
            // StaffBean is accepted where copyLocalFields expects a SmallStaffBean, so the same
            // local-field rule covers both bean types.
            copyLocalFields(s, staffBean);
            cv = BeanDbUtils.generateContentValues(staffBean);
            StaffTable.update(db, cv, "jid=?", new String[] { jid });
        }
        staffBean.setCompareKey(cv.getAsString("compareKey"));
        staffBean.setCompareGroupKey(cv.getAsString("compareGroupKey"));
        staffBean.setFirstChars(cv.getAsString("firstChars"));
    }

    public static final HashMap<String, SmallStaffBean> getAllContactMap() {
        // A null company code means no company filter: every row with a non-null groupId is
        // included.
        return getAllContactMap(null);
    }

    public static final ArrayList<SmallStaffBean> getAllContacts() {
        return getAllContacts(null);
    }

    /**
     * Returns the jids of every staff row linked to a friend group. The set is empty, never null,
     * when there are none.
     */
    public static final HashSet<String> getAllFriendJids() {
        final HashSet<String> jids = new HashSet<String>();
        Cursor cursor = null;
        final String selection = String.format("%s IS NOT NULL", "friendGroupId");
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        try {
            cursor = StaffTable.query(db, new String[] { "jid" }, selection, null, null,
                    null, null);
            if (cursor != null && cursor.getCount() > 0) {
                final int jidColumnId = cursor.getColumnIndex("jid");
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    jids.add(cursor.getString(jidColumnId));
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return jids;
    }

    public static final ArrayList<SmallStaffBean> getAllFriends() {
        return getAllFriends(null);
    }

    /**
     * Reads every column but keeps only jid; the set is empty when the table has no rows.
     */
    public static final HashSet<String> getAllSaasStaffBlacklist() {
        final HashSet<String> jids = new HashSet<String>();
        Cursor cursor = null;
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        try {
            cursor = SaasStaffBlacklistTable.query(db, null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                final int jidColumnId = cursor.getColumnIndex("jid");
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    jids.add(cursor.getString(jidColumnId));
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return jids;
    }

    /**
     * Same shape as getAllSaasStaffBlacklist, over the session blacklist table.
     */
    public static final HashSet<String> getAllSessionBlacklist() {

        final HashSet<String> jids = new HashSet<String>();
        Cursor cursor = null;
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        try {
            cursor = SessionBlackListTable.query(db, null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                final int jidColumnId = cursor.getColumnIndex("jid");
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    jids.add(cursor.getString(jidColumnId));
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return jids;
    }

    /**
     * Plain read with no transaction; returns null when no group has this id.
     */
    public static final RosterGroupBean getContactGroup(String groupId) {

        final SQLiteDatabase db = DatabaseManager.getDatabase();
        return queryRosterGroup(db, groupId);
    }

    /**
     * Builds each roster group with its member list. Returns null, not an empty list, when the
     * RosterGroups table has no rows.
     */
    public static final ArrayList<RosterGroupBx> getContactGroups() {

        HashMap<String, RosterGroupBx> rosterGroups = null;
        ArrayList<RosterGroupBx> groups = null;
        Cursor rosterGroupCursor = null;
        Cursor cursor = null;
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        // Both queries run inside one transaction so that the group list and the member list are
        // read together.
        db.beginTransaction();
        try {
            rosterGroupCursor = RosterGroupTable.query(db, null, null, null, null, null, null);
            if (rosterGroupCursor != null && rosterGroupCursor.getCount() > 0) {
                rosterGroups = new HashMap<String, RosterGroupBx>();
                groups = new ArrayList<RosterGroupBx>();
                final int groupIdColumnId = rosterGroupCursor
                        .getColumnIndex("groupId");
                final int groupNameColumnId = rosterGroupCursor
                        .getColumnIndex("groupName");
                final int countColumnId = rosterGroupCursor
                        .getColumnIndex("itemCount");
                rosterGroupCursor.moveToFirst();
                while (!rosterGroupCursor.isAfterLast()) {
                    final RosterGroupBean bean = new RosterGroupBean();
                    final String groupId = rosterGroupCursor.getString(groupIdColumnId);
                    bean.setGroupId(groupId);
                    bean.setGroupName(rosterGroupCursor.getString(groupNameColumnId));
                    final int count = rosterGroupCursor.getInt(countColumnId);
                    bean.setItemCount(count);
                    final RosterGroupBx bxs = new RosterGroupBx();
                    bxs.setRosterGroup(bean);
                    // A group whose stored itemCount is above zero always gets a member list.
                    if (count > 0) {
                        bxs.setGroupMembers(new ArrayList<SmallStaffBean>());
                    }
                    rosterGroups.put(groupId, bxs);
                    groups.add(bxs);
                    rosterGroupCursor.moveToNext();
                }
                // Members come back ordered by compareKey and are appended in that order, so each
                // group's list ends up sorted without a second pass.
                cursor = StaffTable.query(db, StaffTable.SMALL_STAFF_COLUMNS, "groupId IS NOT NULL",
                        null, null, null, "compareKey");
                final ArrayList<SmallStaffBean> staffs = parseSmallStaffs(cursor);
                if (staffs != null && !staffs.isEmpty()) {
                    for (final SmallStaffBean staff : staffs) {
                        // A staff row whose groupId matches no stored group is skipped rather than
                        // given a placeholder group.
                        final RosterGroupBx rg = rosterGroups.get(staff.getGroupId());
                        if (rg == null) {
                            continue;
                        }
                        // Covers a group whose stored itemCount is zero while members still point
                        // at it; its list is created on the first member found.
                        if (rg.getGroupMembers() == null) {
                            rg.setGroupMembers(new ArrayList<SmallStaffBean>());
                        }
                        rg.getGroupMembers().add(staff);
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            // The transaction ends before the cursors are closed, but all rows have already been
            // copied into beans by then.
            db.endTransaction();
            if (rosterGroupCursor != null) {
                rosterGroupCursor.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return groups;
    }

    public static final FriendGroupBean getFriendGroup(String groupId) {

        final SQLiteDatabase db = DatabaseManager.getDatabase();
        return queryFriendGroup(db, groupId);
    }

    /**
     * Friend-group counterpart of getContactGroups. Each group's friends are filled from staff
     * rows with a non-null friendGroupId, in compareKey order. The result is null when there are
     * no friend groups.
     */
    public static final ArrayList<FriendGroupBx> getFriendGroups() {

        HashMap<String, FriendGroupBx> friendGroups = null;
        ArrayList<FriendGroupBx> groups = null;
        Cursor friendGroupCursor = null;
        Cursor cursor = null;
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            friendGroupCursor = FriendGroupTable.query(db, null, null, null, null, null, null);
            if (friendGroupCursor != null && friendGroupCursor.getCount() > 0) {
                friendGroups = new HashMap<String, FriendGroupBx>();
                groups = new ArrayList<FriendGroupBx>();
                final int groupIdColumnId = friendGroupCursor
                        .getColumnIndex("groupId");
                final int groupNameColumnId = friendGroupCursor
                        .getColumnIndex("groupName");
                final int countColumnId = friendGroupCursor
                        .getColumnIndex("friendCount");
                friendGroupCursor.moveToFirst();
                while (!friendGroupCursor.isAfterLast()) {
                    final FriendGroupBean bean = new FriendGroupBean();
                    final String groupId = friendGroupCursor.getString(groupIdColumnId);
                    bean.setGroupId(groupId);
                    bean.setGroupName(friendGroupCursor.getString(groupNameColumnId));
                    final int count = friendGroupCursor.getInt(countColumnId);
                    bean.setFriendCount(count);
                    final FriendGroupBx bxs = new FriendGroupBx();
                    bxs.setFriendGroup(bean);
                    if (count > 0) {
                        bxs.setFriends(new ArrayList<SmallStaffBean>());
                    }
                    friendGroups.put(groupId, bxs);
                    groups.add(bxs);
                    friendGroupCursor.moveToNext();
                }
                // Sorting by compareKey here is what gives each group's friend list its order.
                cursor = StaffTable.query(db, StaffTable.SMALL_STAFF_COLUMNS, "friendGroupId IS NOT NULL",
                        null, null, null, "compareKey");
                final ArrayList<SmallStaffBean> staffs = parseSmallStaffs(cursor);
                if (staffs != null && !staffs.isEmpty()) {
                    for (final SmallStaffBean staff : staffs) {
                        final FriendGroupBx fg = friendGroups.get(staff.getFriendGroupId());
                        fg.getFriends().add(staff);
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            if (friendGroupCursor != null) {
                friendGroupCursor.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return groups;
    }

    /**
     * Reads one large-room member inside a short transaction. An empty jid or a missing row
     * returns null.
     */
    public static LargeRoomSmallStaffBean getLargeRoomSmallStaff(String jid) {
        if (TextUtils.isEmpty(jid)) {
            return null;
        }
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        LargeRoomSmallStaffBean staff;
        try {
            staff = queryLargeRoomSmallStaff(db, jid);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return staff;
    }

    public static HashMap<String, LargeRoomSmallStaffBean> getLargeRoomSmallStaffMapInJids(
            Collection<String> jids) {
        // Returns null for null or empty input, whereas getSmallStaffMapInJids returns an empty
        // map in the same case.
        if (jids == null || jids.isEmpty()) {
            return null;
        }
        return queryLargeRoomSmallStaffMap(DatabaseManager.getDatabase(), joinQuoted(jids));
    }

    /**
     * Lists contacts, meaning rows with a groupId, whose employeeStatus is 0, sorted by
     * compareKey. Passing a jid leaves that one row out. For example, excludeJid "a" adds "jid NOT
     * IN (?)" with "a" bound. The result is null when no rows match.
     */
    public static final ArrayList<SmallStaffBean> getNormalContactsExcept(String excludeJid) {
        String selection;
        String[] selectionArg = null;
        if (TextUtils.isEmpty(excludeJid)) {
            selection = String.format("%s=%d AND %s IS NOT NULL", "employeeStatus", 0,
                    "groupId");
        } else {
            selection = String.format("%s NOT IN (?) AND %s=%d AND %s IS NOT NULL", "jid",
                    "employeeStatus", 0, "groupId");
            selectionArg = new String[] { excludeJid };
        }
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        Cursor cursor = null;
        try {
            cursor = StaffTable.query(db, StaffTable.SMALL_STAFF_COLUMNS, selection, selectionArg,
                    null, null, "compareKey");
            return parseSmallStaffs(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reads the small column set for one jid inside a short transaction; an empty jid or a missing
     * row returns null.
     */
    public static final SmallStaffBean getSmallStaff(String jid) {
        if (TextUtils.isEmpty(jid)) {
            return null;
        }
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        SmallStaffBean staff;
        try {
            staff = querySmallStaff(db, jid);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return staff;
    }

    /**
     * Looks up several jids at once and sorts them by compareKey. Jids with no row are simply
     * absent. The result is null both for empty input and when none are found.
     */
    public static final ArrayList<SmallStaffBean> getSmallStaffBeans(ArrayList<String> jids) {
        if (jids == null || jids.isEmpty()) {
            return null;
        }
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        Cursor cursor = null;
        try {
            final String selection = String.format("jid IN (%s)",
                    joinQuoted(jids));
            cursor = StaffTable.query(db, StaffTable.SMALL_STAFF_COLUMNS, selection, null, null,
                    null, "compareKey");
            return parseSmallStaffs(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Keyed by jid; the map is empty, never null, for empty input or when nothing matches.
     */
    public static final HashMap<String, SmallStaffBean> getSmallStaffMapInJids(
            Collection<String> jids) {
        if (jids == null || jids.isEmpty()) {
            return new HashMap<String, SmallStaffBean>();
        }
        return querySmallStaffMap(DatabaseManager.getDatabase(), joinQuoted(jids));
    }

    /**
     * Returns rows whose companyCode is set, non-empty and different from the argument. With "A",
     * rows coded "B" come back, while rows coded "A", '' or NULL do not. An empty argument returns
     * null without querying.
     */
    public static final ArrayList<SmallStaffBean> getSmallStaffsNotInCompany(String companyCode) {
        if (TextUtils.isEmpty(companyCode)) {
            return null;
        }
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        Cursor cursor = null;
        try {
            final String selection = String.format("%s IS NOT NULL AND %s<>'' AND %s<>?",
                    "companyCode", "companyCode", "companyCode");
            cursor = StaffTable.query(db, StaffTable.SMALL_STAFF_COLUMNS, selection,
                    new String[] { companyCode }, null, null,
                    "compareKey");
            return parseSmallStaffs(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Get big contact information based on jid
     *
     * @param jid specifies the staff jid
     * @return staff info
     */
    public static final StaffBean getStaff(String jid) {

        // An empty jid returns null before any transaction is opened.
        if (TextUtils.isEmpty(jid)) {
            return null;
        }
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        StaffBean staffBean;
        db.beginTransaction();
        try {
            staffBean = queryStaff(db, jid);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return staffBean;
    }

    /**
     * Turns every row of a full-column cursor into a StaffBean. A null or empty cursor gives null,
     * not an empty list. The cursor is rewound to its first row and left after the last one;
     * closing it is the caller's job.
     */
    public static final ArrayList<StaffBean> getStaffsByCursor(Cursor cursor) {

        if (cursor == null || cursor.getCount() <= 0) {
            return null;
        }
        // Column indexes are looked up once by name, so the cursor has to include every one of
        // these columns, as the null-projection queries here do.
        final int codeColumnId = cursor.getColumnIndex("companyCode");
        final int companyNameColumnId = cursor.getColumnIndex("companyName");
        final int jidColumnId = cursor.getColumnIndex("jid");
        final int nameColumnId = cursor.getColumnIndex("name");
        final int sexColumnId = cursor.getColumnIndex("sex");
        final int employeeCodeColumnId = cursor.getColumnIndex("employeeCode");
        final int groupIdColumnId = cursor.getColumnIndex("groupId");
        final int friendGroupIdColumnId = cursor.getColumnIndex("friendGroupId");
        final int compareKeyColumnId = cursor.getColumnIndex("compareKey");
        final int portraitIdColumnId = cursor.getColumnIndex("portraitId");
        final int signatureColumnId = cursor.getColumnIndex("signature");
        final int areaColumnId = cursor.getColumnIndex("area");
        final int departmentColumnId = cursor.getColumnIndex("department");
        final int emailColumnId = cursor.getColumnIndex("email");
        final int businessTelephoneColumnId = cursor.getColumnIndex("businessPhone");
        final int personalPhoneColumnId = cursor.getColumnIndex("personalPhone");
        final int extensionPhoneColumnId = cursor.getColumnIndex("extensionPhone");
        final int jobColumnId = cursor.getColumnIndex("job");
        final int officeColumnId = cursor.getColumnIndex("office");
        final int nickColumnId = cursor.getColumnIndex("nick");
        final int compareGroupKeyColumnId = cursor.getColumnIndex("compareGroupKey");
        final int leaderNameColumnId = cursor.getColumnIndex("leaderName");
        final int leaderIdColumnId = cursor.getColumnIndex("leaderId");
        final int leaderJidColumnId = cursor.getColumnIndex("leaderJid");
        final int employeeStatusColumnId = cursor.getColumnIndex("employeeStatus");
        final int versionColumnId = cursor.getColumnIndex("version");
        final int fullVersionColumnId = cursor.getColumnIndex("fullVersion");
        final int authTypeColumnId = cursor.getColumnIndex("authType");
        final int shopNameColumnId = cursor.getColumnIndex("shopName");
        final int labelObjectIdColumnId = cursor.getColumnIndex("labelObjectId");
        final int firstCharsColumnId = cursor.getColumnIndex("firstChars");
        final int honorLevelColumnId = cursor.getColumnIndex("honorLevel");
        final int userMedalIdColumnId = cursor.getColumnIndex("userMedalId");
        final ArrayList<StaffBean> staffs = new ArrayList<StaffBean>();
        // Always starts from the first row, whatever position the caller left the cursor in.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            final StaffBean staffBean = new StaffBean();
            staffBean.setCompanyCode(cursor.getString(codeColumnId));
            staffBean.setCompanyName(cursor.getString(companyNameColumnId));
            staffBean.setJid(cursor.getString(jidColumnId));
            staffBean.setName(cursor.getString(nameColumnId));
            staffBean.setSex(cursor.getInt(sexColumnId));
            staffBean.setEmployeeCode(cursor.getString(employeeCodeColumnId));
            staffBean.setGroupId(cursor.getString(groupIdColumnId));
            staffBean.setFriendGroupId(cursor.getString(friendGroupIdColumnId));
            staffBean.setCompareKey(cursor.getString(compareKeyColumnId));
            staffBean.setPortraitId(cursor.getString(portraitIdColumnId));
            staffBean.setSignature(cursor.getString(signatureColumnId));
            staffBean.setArea(cursor.getString(areaColumnId));
            staffBean.setDepartment(cursor.getString(departmentColumnId));
            staffBean.setEmail(cursor.getString(emailColumnId));
            staffBean.setBusinessTelephone(cursor.getString(businessTelephoneColumnId));
            staffBean.setPersonalPhone(cursor.getString(personalPhoneColumnId));
            staffBean.setExtensionPhone(cursor.getString(extensionPhoneColumnId));
            staffBean.setJob(cursor.getString(jobColumnId));
            staffBean.setOffice(cursor.getString(officeColumnId));
            staffBean.setNick(cursor.getString(nickColumnId));
            staffBean.setCompareGroupKey(cursor.getString(compareGroupKeyColumnId));
            staffBean.setLeaderName(cursor.getString(leaderNameColumnId));
            staffBean.setLeaderId(cursor.getString(leaderIdColumnId));
            staffBean.setLeaderJid(cursor.getString(leaderJidColumnId));
            staffBean.setEmployeeStatus(cursor.getInt(employeeStatusColumnId));
            staffBean.setVersion(cursor.getLong(versionColumnId));
            staffBean.setFullVersion(cursor.getLong(fullVersionColumnId));
            staffBean.setAuthType(cursor.getInt(authTypeColumnId));
            staffBean.setShopName(cursor.getString(shopNameColumnId));
            staffBean.setLabelObjectId(cursor.getString(labelObjectIdColumnId));
            staffBean.setFirstChars(cursor.getString(firstCharsColumnId));
            staffBean.setHonorLevel(cursor.getInt(honorLevelColumnId));
            staffBean.setUserMedalId(cursor.getString(userMedalIdColumnId));
            staffs.add(staffBean);
            cursor.moveToNext();
        }
        return staffs;
    }

    /**
     * Get staff small contacts according to groupId
     */
    public static final ArrayList<SmallStaffBean> getStaffsByGroupId(String groupId) {
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        Cursor cursor = null;
        try {
            // String.valueOf turns a null groupId into the text "null" instead of passing a null
            // bind argument, so the query runs and matches only a group literally named that.
            cursor = StaffTable.query(db, StaffTable.SMALL_STAFF_COLUMNS,
                    "groupId=?", new String[] { String.valueOf(groupId) }, null, null,
                    "compareKey");
            return parseSmallStaffs(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns true for any non-empty jid, whatever the insert reports. Callers that need to know
     * whether a row was actually added must look elsewhere.
     */
    public static final boolean insertSaasStaffBlacklist(SQLiteDatabase db, String jid) {
        if (TextUtils.isEmpty(jid)) {
            return false;
        }
        final ContentValues cv = new ContentValues();
        cv.put("jid", jid);
        SaasStaffBlacklistTable.insert(db, null, cv);
        return true;
    }

    /**
     * Stores whatever columns BeanDbUtils generates from the bean; only a null bean is refused.
     */
    public static boolean insertSessionBlackList(SQLiteDatabase db, SessionBlackListBean bean) {
        if (bean == null) {
            return false;
        }
        final ContentValues cv = BeanDbUtils.generateContentValues(bean);
        SessionBlackListTable.insert(db, null, cv);
        return true;
    }

    /**
     * Returns the subset of jids currently on the SaaS staff blacklist. The set is empty for null
     * or empty input and when none match.
     */
    public static final HashSet<String> inSaasStaffBlacklist(List<String> jids) {
        final HashSet<String> staffs = new HashSet<String>();
        if (jids == null || jids.isEmpty()) {
            return staffs;
        }
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        Cursor cursor = null;
        try {
            final String selection = String.format("jid IN (%s)", joinQuoted(jids));
            cursor = db.query("SaasStaffBlacklist", new String[] { "jid" },
                    selection, null, null, null, null);
            if (cursor != null && cursor.getCount() >= 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    staffs.add(cursor.getString(cursor.getColumnIndex("jid")));
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return staffs;
    }

    public static final boolean isContact(String jid) {
        // A person counts as a contact only when a staff row exists and its groupId is non-empty;
        // a friend-only row gives false.
        final SmallStaffBean smallStaffBean = getSmallStaff(jid);
        if (smallStaffBean == null) {
            return false;
        } else {
            return !TextUtils.isEmpty(smallStaffBean.getGroupId());
        }
    }

    /**
     * True when at least one blacklist row has this jid; an empty jid is false without a query.
     */
    public static final boolean isInSaasStaffBlacklist(String jid) {
        if (TextUtils.isEmpty(jid)) {
            return false;
        }
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        Cursor cursor = null;
        boolean res = false;
        try {
            final String selection = String.format("%s=?", "jid");
            cursor = SaasStaffBlacklistTable.query(db, null, selection, new String[] { jid }, null,
                    null, null);
            if (cursor != null && cursor.getCount() > 0) {
                res = true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return res;
    }

    public static final boolean isInSessionBlackList(String jid) {

        if (TextUtils.isEmpty(jid)) {
            return false;
        }
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        // The existence check is delegated to SessionBlackListTable.exist after the empty-jid
        // guard.
        return SessionBlackListTable.exist(db, jid);
    }

    /**
     * Inserts a full row with no existence check, then copies the generated sort fields back onto
     * the bean. Callers that may meet existing jids use upsertSmallStaff instead.
     */
    public static final void insertSmallStaff(SQLiteDatabase db,
            SmallStaffBean smallStaffBean) {
        final ContentValues cv = BeanDbUtils.generateContentValues(smallStaffBean);
        StaffTable.insert(db, null, cv);
        smallStaffBean.setCompareKey(cv.getAsString("compareKey"));
        smallStaffBean.setCompareGroupKey(cv.getAsString("compareGroupKey"));
        smallStaffBean.setFirstChars(cv.getAsString(
                "firstChars"));
    }

    /**
     * Trims the large-room table once it reaches maxSqlCount by deleting the stepCount rows with
     * the smallest _id. With max 1000, step 200 and 1000 rows, 200 go and 800 remain; at 999 rows
     * nothing is removed. Only one batch is deleted per call, so 1500 rows become 1300 and stay
     * above the limit.
     */
    public static void resizeLargeRoomStaffs(long maxSqlCount, long stepCount) {
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            final long count = countLargeRoomStaffs(db);
            if (count >= maxSqlCount) {
                // drop the oldest stepCount rows
                final String whereClass = "_id in (SELECT _id FROM LargeRoomStaffs order by _id limit "
                        + stepCount + ")";
                LargeRoomStaffTable.delete(db, whereClass, null);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Shorthand for parsing plain SmallStaffBean rows.
     */
    public static ArrayList<SmallStaffBean> parseSmallStaffs(Cursor cursor) {
        return parseSmallStaffBeans(cursor, SmallStaffBean.class);
    }

    /**
     * Builds beans of the requested class from a small-column cursor, so the same parser serves
     * the large-room table; callers cast the results to that class. A null or empty cursor gives
     * null. The cursor is rewound but not closed.
     */
    public static ArrayList<SmallStaffBean> parseSmallStaffBeans(Cursor cursor,
            Class<? extends SmallStaffBean> clazz) {

        ArrayList<SmallStaffBean> result = null;
        if (cursor == null || cursor.getCount() <= 0) {
            return result;
        }
        final int jidColumnId = cursor.getColumnIndex("jid");
        final int nameColumnId = cursor.getColumnIndex("name");
        final int employeeCodeColumnId = cursor.getColumnIndex("employeeCode");
        final int groupIdColumnId = cursor.getColumnIndex("groupId");
        final int friendGroupIdColumnId = cursor.getColumnIndex("friendGroupId");
        final int portraitIdColumnId = cursor.getColumnIndex("portraitId");
        final int signatureColumnId = cursor.getColumnIndex("signature");
        final int nickColumnId = cursor.getColumnIndex("nick");
        final int employeeStatusColumnId = cursor.getColumnIndex("employeeStatus");
        final int versionColumnId = cursor.getColumnIndex("version");
        final int compareGroupKeyColumnId = cursor.getColumnIndex("compareGroupKey");
        final int compareKeyColumnId = cursor.getColumnIndex("compareKey");
        final int companyCodeColumnId = cursor.getColumnIndex("companyCode");
        final int labelObjectIdColumnId = cursor.getColumnIndex("labelObjectId");
        final int firstCharsColumnId = cursor.getColumnIndex("firstChars");
        final int honorLevelColumnId = cursor.getColumnIndex("honorLevel");
        result = new ArrayList<SmallStaffBean>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            try {
                // Reflection needs an accessible no-argument constructor on clazz.
                final SmallStaffBean staff = clazz.newInstance();
                staff.setJid(cursor.getString(jidColumnId));
                staff.setName(cursor.getString(nameColumnId));
                staff.setEmployeeCode(cursor.getString(employeeCodeColumnId));
                staff.setGroupId(cursor.getString(groupIdColumnId));
                staff.setFriendGroupId(cursor.getString(friendGroupIdColumnId));
                staff.setPortraitId(cursor.getString(portraitIdColumnId));
                staff.setSignature(cursor.getString(signatureColumnId));
                staff.setNick(cursor.getString(nickColumnId));
                staff.setEmployeeStatus(cursor.getInt(employeeStatusColumnId));
                staff.setVersion(cursor.getLong(versionColumnId));
                staff.setCompanyCode(cursor.getString(companyCodeColumnId));
                staff.setCompareKey(cursor.getString(compareKeyColumnId));
                staff.setCompareGroupKey(cursor.getString(compareGroupKeyColumnId));
                staff.setLabelObjectId(cursor.getString(labelObjectIdColumnId));
                staff.setFirstChars(cursor.getString(firstCharsColumnId));
                staff.setHonorLevel(cursor.getInt(honorLevelColumnId));
                result.add(staff);
            } catch (final InstantiationException e) {

                e.printStackTrace();
                // If instantiation fails, parsing stops and the rows built so far are returned, so
                // the list can be shorter than the cursor.
                break;
            } catch (final IllegalAccessException e) {

                e.printStackTrace();
                break;
            }
            cursor.moveToNext();
        }
        return result;
    }

    /**
     * Substring search over nine columns, including firstChars, limited to contacts, friends and
     * the given jids. The given jids are ranked first, in their given order. Returns full
     * StaffBeans, or null for an empty key or no match.
     */
    public static ArrayList<StaffBean> searchCommonContacts(String key, ArrayList<String> giveInfo) {
        String orderBy;
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        // The key, passed through DbUtils.getSqlEscapeString, is wrapped in % for a substring
        // match; every LIKE below declares '/' as its escape character.
        final String searchKey = "%" + DbUtils.getSqlEscapeString(key) + "%";
        Cursor cursor = null;
        final ArrayList<String> arrayList = new ArrayList<String>();
        final StringBuilder caseSql = new StringBuilder();
        int index = 0;
        String inWhere = null;
        if (giveInfo == null || giveInfo.isEmpty()) {
            // With no given jids, inWhere stays null and String.format writes the text "null",
            // giving "jid in (null)". That matches nothing in SQL, so only the groupId and
            // friendGroupId conditions select rows.
            orderBy = "compareKey";
        } else {
            // order the given jids first, in their given order
            caseSql.append("case");
            for (index = 0; index < giveInfo.size(); index++) {
                // sqlEscapeString quotes the value and doubles any inner quotes, so each jid can
                // go straight into both the ORDER BY and the IN list.
                final String quotedJid = DatabaseUtils.sqlEscapeString(String.valueOf(giveInfo.get(index)));
                arrayList.add(quotedJid);
                caseSql.append(" when ");
                caseSql.append("jid");
                caseSql.append(" = ");
                caseSql.append(quotedJid);
                caseSql.append(" then ");
                caseSql.append(index);
            }
            inWhere = TextUtils.join(",", arrayList);
            caseSql.append(" else ");
            // index now equals giveInfo.size(), so unlisted rows sort after all given ones. For
            // ["b","a"] the order is "case when jid = 'b' then 0 when jid = 'a' then 1 else 2 end,
            // compareKey".
            caseSql.append(index);
            caseSql.append(" end");
            caseSql.append(", ");
            caseSql.append("compareKey");
            orderBy = caseSql.toString();
        }
        try {
            final String where = String.format("(%s LIKE ? ESCAPE '/' OR %s" + " LIKE ?"
                    + " ESCAPE '/' OR %s LIKE ? ESCAPE '/' OR %s LIKE ? ESCAPE '/' OR"
                    + " %s LIKE ? ESCAPE '/' OR %s LIKE ? ESCAPE '/' OR %s LIKE ? ESCAPE '/' OR"
                    + " %s LIKE ? ESCAPE '/' OR %s LIKE ? ESCAPE '/') AND ( %s IS NOT NULL OR %s"
                    + " IS NOT NULL OR %s in (%s))", "businessPhone",
                    "department", "employeeCode", "extensionPhone",
                    "name", "compareKey", "nick",
                    "personalPhone", "firstChars", "groupId",
                    "friendGroupId", "jid", inWhere);
            // Nine placeholders, one per LIKE, each bound to the same pattern.
            cursor = StaffTable.query(db, null, where, new String[] { searchKey, searchKey,
                    searchKey, searchKey, searchKey, searchKey, searchKey, searchKey, searchKey },
                    null, null, orderBy);
            return getStaffsByCursor(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static final ArrayList<StaffBean> searchContacts(String key) {
        // Searches contacts from every company.
        return searchContacts(key, null);
    }

    /**
     * Substring search over eight columns (firstChars is not included), limited to rows with a
     * friend group and sorted by compareKey. Every column is queried, but only the small set is
     * parsed. An empty key returns null.
     */
    public static final ArrayList<SmallStaffBean> searchFriends(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        final String searchKey = "%" + DbUtils.getSqlEscapeString(key) + "%";
        Cursor cursor = null;
        try {
            final String p = String.format("(%s LIKE ? ESCAPE '/' OR %s LIKE ?"
                    + " ESCAPE '/' OR %s LIKE ? ESCAPE '/' OR"
                    + " %s LIKE ? ESCAPE '/' OR %s LIKE ? ESCAPE '/'"
                    + " OR %s LIKE ? ESCAPE '/' OR %s LIKE ? ESCAPE '/' OR %s LIKE ? ESCAPE '/')",
                    "businessPhone", "department", "employeeCode",
                    "extensionPhone", "name", "compareKey",
                    "nick", "personalPhone");
            final String selection = String.format("%s AND %s IS NOT NULL", p,
                    "friendGroupId");
            cursor = StaffTable.query(db, null, selection, new String[] { searchKey, searchKey,
                    searchKey, searchKey, searchKey, searchKey, searchKey, searchKey }, null, null,
                    "compareKey");
            return parseSmallStaffs(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static final ArrayList<SmallStaffBean> searchSmallStaffContacts(String key) {
        // Searches contacts from every company; an empty key returns them all.
        return searchSmallStaffContacts(key, null);
    }

    /**
     * Like searchFriends, but an empty key returns every friend instead of null, and only the
     * small column set is queried.
     */
    public static final ArrayList<SmallStaffBean> searchSmallStaffFriends(String key) {
        if (TextUtils.isEmpty(key)) {
            return getAllFriends();
        }
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        final String searchKey = "%" + DbUtils.getSqlEscapeString(key) + "%";
        Cursor cursor = null;
        try {
            final String p = String.format("(%s LIKE ? ESCAPE '/' OR %s LIKE ?"
                    + " ESCAPE '/' OR %s LIKE ? ESCAPE '/' OR"
                    + " %s LIKE ? ESCAPE '/' OR %s LIKE ? ESCAPE '/'"
                    + " OR %s LIKE ? ESCAPE '/' OR %s LIKE ? ESCAPE '/' OR %s LIKE ? ESCAPE '/')",
                    "businessPhone", "department", "employeeCode",
                    "extensionPhone", "name", "compareKey",
                    "nick", "personalPhone");
            final String selection = String.format("%s AND %s IS NOT NULL", p,
                    "friendGroupId");
            cursor = StaffTable.query(db, StaffTable.SMALL_STAFF_COLUMNS, selection, new String[] {
                    searchKey,
                    searchKey, searchKey, searchKey, searchKey, searchKey, searchKey, searchKey
            }, null,
                    null, "compareKey");
            return parseSmallStaffs(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * check if staff exist
     */
    public static final boolean staffExist(String jid) {
        // An empty jid is false; otherwise StaffTable.exist decides.
        if (TextUtils.isEmpty(jid)) {
            return false;
        }
        return StaffTable.exist(DatabaseManager.getDatabase(), jid);
    }

    /**
     * Removes a person from their roster group while keeping the staff row. An explicit groupId
     * names which group's itemCount falls. For example, a stored groupId of "g2" with "g1" passed
     * still clears the row's groupId but decrements g1. Dynamic states for the jid are deleted in
     * the same transaction.
     */
    public static final boolean removeContact(String jid, String groupId) {
        if (TextUtils.isEmpty(jid)) {
            return false;
        }
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        SmallStaffBean staff;
        db.beginTransaction();
        try {
            // 1.判断是否存在
            staff = querySmallStaff(db, jid);
            if (staff == null) {
                // Returning here leaves the transaction without setTransactionSuccessful, so
                // endTransaction rolls back; nothing has been written yet and no event is posted.
                return false;
            }
            // 2.校验groupId参数
            if (TextUtils.isEmpty(groupId)) {
                groupId = staff.getGroupId();
            }
            if (TextUtils.isEmpty(groupId)) {
                return false;
            }
            // 3.更新分组
            ContentValues cv = new ContentValues();
            // 如果friendGroupId不存在，需要将nick置空
            if (TextUtils.isEmpty(staff.getFriendGroupId())) {
                // The nick column is shared by both memberships, so it is cleared only when no
                // friend link still uses it.
                cv.putNull("nick");
                staff.setNick(null);
            }
            cv.putNull("groupId");
            final String where = "jid=?";
            final int updateRow = StaffTable.update(db, cv, where, new String[] { jid });
            // The counter drops only when the staff row was really updated, which keeps itemCount
            // tied to an actual change of membership.
            if (updateRow > 0) {
                final String sql_update = String.format("UPDATE %s SET %s=%s-1 WHERE %s=?",
                        "RosterGroups", "itemCount",
                        "itemCount", "groupId");
                db.execSQL(sql_update, new Object[] { groupId });
            }
            // The bean posted in the event already shows the removal.
            staff.setGroupId(null);

            // Runs in the same transaction, so the contact unlink and the deletion of that jid's
            // dynamic states commit or roll back together.
            DynamicStateStorage.deleteDynamicStatesByUid(db, jid);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        DbUtils.postDbEvent(new ContactEvents.RemoveContactEvent(staff));
        return true;
    }

    /**
     * Friend-group mirror of removeContact. It clears friendGroupId, decrements the named or
     * stored friend group's friendCount, and clears the nick only when no roster group still holds
     * the person. Unlike removeContact, it leaves dynamic states alone.
     */
    public static final boolean removeFriend(String jid, String friendGroupId) {
        if (TextUtils.isEmpty(jid)) {
            return false;
        }
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        SmallStaffBean staff;
        db.beginTransaction();
        try {
            // 1.判断是否存在
            staff = querySmallStaff(db, jid);
            if (staff == null) {
                return false;
            }
            // 2.校验groupId参数
            if (TextUtils.isEmpty(friendGroupId)) {
                friendGroupId = staff.getFriendGroupId();
            }
            if (TextUtils.isEmpty(friendGroupId)) {
                return false;
            }
            // 3.更新分组
            ContentValues cv = new ContentValues();
            // 如果groupId不存在，需要将nick置空
            if (TextUtils.isEmpty(staff.getGroupId())) {
                cv.putNull("nick");
                staff.setNick(null);
            }
            cv.putNull("friendGroupId");
            final String where = "jid=?";
            final int updateRow = StaffTable.update(db, cv, where, new String[] { jid });
            if (updateRow > 0) {
                final String sql_update = String.format("UPDATE %s SET %s=%s-1 WHERE %s=?",
                        "FriendGroups", "friendCount",
                        "friendCount", "groupId");
                db.execSQL(sql_update, new Object[] { friendGroupId });
            }
            staff.setFriendGroupId(null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        DbUtils.postDbEvent(new ContactEvents.RemoveFriendEvent(staff));
        return true;
    }

    /**
     * Remove staff from Saas staff blacklist
     *
     * @return Returns false if jid is empty
     */
    public static final boolean removeSaasStaffBlacklist(String jid) {
        // The result is true for any non-empty jid, even when nothing was deleted; the event is
        // posted only after an actual delete.
        if (TextUtils.isEmpty(jid)) {
            return false;
        }
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        final String where = String.format("%s=?", "jid");
        final int deleteRow = SaasStaffBlacklistTable.delete(db, where, new String[] { jid });
        if (deleteRow > 0) {
            DbUtils.postDbEvent(new ContactEvents.RemoveSaasStaffBlacklistEvent(jid));
        }
        return true;
    }

    /**
     * Removes several jids in one statement with no transaction and no event; only null or empty
     * input returns false.
     */
    public static final boolean removeSaasStaffBlacklist(List<String> jids) {
        if (jids == null || jids.isEmpty()) {
            return false;
        }
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        final String where = String.format("%s IN (%s)", "jid", joinQuoted(jids));
        SaasStaffBlacklistTable.delete(db, where, null);
        return true;
    }

    /**
     * Returns the first group row with this id, or null. A null id is bound as the text "null"
     * through String.valueOf.
     */
    public static final RosterGroupBean queryRosterGroup(SQLiteDatabase db, String groupId) {

        RosterGroupBean group = null;
        Cursor cursor = null;
        try {
            cursor = RosterGroupTable.query(db, null,
                    "groupId=?", new String[] { String.valueOf(groupId) }, null, null, null);
            if (cursor != null) {
                final int groupIdColumnId = cursor.getColumnIndex("groupId");
                final int groupNameColumnId = cursor.getColumnIndex("groupName");
                final int countColumnId = cursor.getColumnIndex("itemCount");
                if (cursor.moveToFirst()) {
                    group = new RosterGroupBean();
                    group.setGroupName(cursor.getString(groupNameColumnId));
                    group.setGroupId(cursor.getString(groupIdColumnId));
                    group.setItemCount(cursor.getInt(countColumnId));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return group;
    }

    /**
     * Friend-group twin of queryRosterGroup, reading friendCount instead of itemCount.
     */
    public static final FriendGroupBean queryFriendGroup(SQLiteDatabase db, String groupId) {

        FriendGroupBean group = null;
        Cursor cursor = null;
        try {
            cursor = FriendGroupTable.query(db, null,
                    "groupId=?", new String[] { String.valueOf(groupId) }, null, null, null);
            if (cursor != null) {
                final int groupIdColumnId = cursor.getColumnIndex("groupId");
                final int groupNameColumnId = cursor.getColumnIndex("groupName");
                final int countColumnId = cursor.getColumnIndex("friendCount");
                if (cursor.moveToFirst()) {
                    group = new FriendGroupBean();
                    group.setGroupName(cursor.getString(groupNameColumnId));
                    group.setGroupId(cursor.getString(groupIdColumnId));
                    group.setFriendCount(cursor.getInt(countColumnId));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return group;
    }

    /**
     * Reads one large-room row using the staff table's small column list, which the two tables
     * share. Each result is built as a LargeRoomSmallStaffBean, so the cast is sound.
     */
    public static LargeRoomSmallStaffBean queryLargeRoomSmallStaff(SQLiteDatabase db, String jid) {
        if (TextUtils.isEmpty(jid)) {
            return null;
        }
        LargeRoomSmallStaffBean s = null;
        Cursor c = null;
        try {
            c = LargeRoomStaffTable.query(db, StaffTable.SMALL_STAFF_COLUMNS,
                    "jid=?", new String[] { jid }, null, null, null);
            final ArrayList<SmallStaffBean> ss = parseSmallStaffBeans(c,
                    LargeRoomSmallStaffBean.class);
            if (ss != null && !ss.isEmpty()) {
                s = (LargeRoomSmallStaffBean) ss.get(0);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return s;
    }

    /**
     * joinJids is placed into the SQL text as is, so it has to be an already-quoted,
     * comma-separated list such as joinQuoted produces. The map is empty, not null, when nothing
     * matches.
     */
    public static HashMap<String, LargeRoomSmallStaffBean> queryLargeRoomSmallStaffMap(
            SQLiteDatabase db, String joinJids) {
        final HashMap<String, LargeRoomSmallStaffBean> smallStaffs = new HashMap<String, LargeRoomSmallStaffBean>();
        Cursor c = null;
        try {
            c = LargeRoomStaffTable.query(db, StaffTable.SMALL_STAFF_COLUMNS, String.format(
                    "jid IN (%s)", joinJids), null, null,
                    null, null);
            final ArrayList<SmallStaffBean> smallStaffBeans = parseSmallStaffBeans(c,
                    LargeRoomSmallStaffBean.class);
            if (smallStaffBeans != null) {
                for (final SmallStaffBean bean : smallStaffBeans) {
                    smallStaffs.put(bean.getJid(), (LargeRoomSmallStaffBean) bean);
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return smallStaffs;
    }

    /**
     * The existence probe that most writers here use to choose between insert and update. An empty
     * jid returns null without a query, and only the first matching row is used.
     */
    public static final SmallStaffBean querySmallStaff(SQLiteDatabase db, String jid) {
        if (TextUtils.isEmpty(jid)) {
            return null;
        }
        SmallStaffBean s = null;
        Cursor c = null;
        try {
            c = StaffTable.query(db, StaffTable.SMALL_STAFF_COLUMNS, "jid=?", new String[] { jid }, null, null, null);
            final ArrayList<SmallStaffBean> ss = parseSmallStaffs(c);
            if (ss != null && !ss.isEmpty()) {
                s = ss.get(0);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return s;
    }

    /**
     * Same input rule as queryLargeRoomSmallStaffMap: joinJids must be already-quoted SQL
     * literals. Rows are keyed by jid.
     */
    public static final HashMap<String, SmallStaffBean> querySmallStaffMap(SQLiteDatabase db,
            String joinJids) {

        final HashMap<String, SmallStaffBean> smallStaffs = new HashMap<String, SmallStaffBean>();
        Cursor c = null;
        try {
            c = StaffTable.query(db, StaffTable.SMALL_STAFF_COLUMNS, String.format(
                    "jid IN (%s)", joinJids), null, null,
                    null, null);
            final ArrayList<SmallStaffBean> smallStaffBeans = parseSmallStaffs(c);
            if (smallStaffBeans != null) {
                for (final SmallStaffBean bean : smallStaffBeans) {
                    smallStaffs.put(bean.getJid(), bean);
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return smallStaffs;
    }

    /**
     * Full-column read of one staff row, or null for an empty jid or no match.
     */
    public static final StaffBean queryStaff(SQLiteDatabase db, String jid) {

        if (TextUtils.isEmpty(jid)) {
            return null;
        }
        StaffBean s = null;
        Cursor c = null;
        try {
            c = StaffTable
                    .query(db, null, "jid=?", new String[] { jid }, null, null, null);
            final ArrayList<StaffBean> ss = getStaffsByCursor(c);
            if (ss != null && !ss.isEmpty()) {
                s = ss.get(0);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return s;
    }

    /**
     * Recomputes firstChars from each row's display name for every staff row. compareKey and
     * compareGroupKey are left as they are. Uses the database the caller supplies and posts no
     * event. Returns false for a null database or an empty table, without writing anything.
     */
    public static final boolean updateAllFirstChars(SQLiteDatabase db) {
        if (db == null) {
            return false;
        }
        boolean result = false;
        db.beginTransaction();
        Cursor cursor = null;
        try {
            cursor = StaffTable.query(db, StaffTable.SMALL_STAFF_COLUMNS, null, null, null, null,
                    null);
            final ArrayList<SmallStaffBean> staffs = parseSmallStaffs(cursor);
            if (staffs == null || staffs.isEmpty()) {
                // Leaves the try before setTransactionSuccessful, so endTransaction rolls back; no
                // rows have been written at this point.
                return false;
            }
            for (final SmallStaffBean staffBean : staffs) {
                final String displayName = staffBean.getDisplayName();
                final String firstChars = ChineseToPinyinTool.getFirstCharsFromChinese(displayName);
                final ContentValues cv = new ContentValues();
                cv.put("firstChars", firstChars);
                final String where = "jid=?";
                StaffTable.update(db, cv, where, new String[] { String.valueOf(staffBean.getJid()) });
                staffBean.setFirstChars(firstChars);
            }
            db.setTransactionSuccessful();
            result = true;
        } finally {
            db.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Shows the pattern of the single-field updaters below. They read the full row, return false
     * with nothing written when it is missing, write one column, copy the value onto the bean, and
     * post an UpdateStaffEvent carrying a code that differs per field. A null value stores NULL.
     */
    public static final boolean updateArea(String jid, String area) {

        if (TextUtils.isEmpty(jid)) {
            return false;
        }
        StaffBean staffBean;
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            staffBean = queryStaff(db, jid);
            if (staffBean == null) {
                return false;
            }
            final ContentValues cv = new ContentValues();
            cv.put("area", area);
            final String where = "jid=?";
            StaffTable.update(db, cv, where, new String[] { jid });
            staffBean.setArea(area);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        DbUtils.postDbEvent(new ContactEvents.UpdateStaffEvent(staffBean, 5));
        return true;
    }

    /**
     * Updates the businessPhone column through the same read, write, mirror and post pattern as
     * updateArea, with this field's own event code.
     */
    public static final boolean updateBusinessTelephone(String jid, String businessTelephone) {

        if (TextUtils.isEmpty(jid)) {
            return false;
        }
        StaffBean staffBean;
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            staffBean = queryStaff(db, jid);
            if (staffBean == null) {
                return false;
            }
            final ContentValues cv = new ContentValues();
            cv.put("businessPhone", businessTelephone);
            final String where = "jid=?";
            StaffTable.update(db, cv, where, new String[] { jid });
            staffBean.setBusinessTelephone(businessTelephone);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        DbUtils.postDbEvent(new ContactEvents.UpdateStaffEvent(staffBean,
                1001));
        return true;
    }

    /**
     * Same single-column pattern as updateArea, for the office column.
     */
    public static final boolean updateOffice(String jid, String office) {

        if (TextUtils.isEmpty(jid)) {
            return false;
        }
        StaffBean staffBean;
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            staffBean = queryStaff(db, jid);
            if (staffBean == null) {
                return false;
            }
            final ContentValues cv = new ContentValues();
            cv.put("office", office);
            final String where = "jid=?";
            StaffTable.update(db, cv, where, new String[] { jid });
            staffBean.setOffice(office);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        DbUtils.postDbEvent(new ContactEvents.UpdateStaffEvent(staffBean, 1003));
        return true;
    }

    /**
     * Same single-column pattern as updateArea, for the personalPhone column.
     */
    public static final boolean updatePersonalPhone(String jid, String personalPhone) {

        if (TextUtils.isEmpty(jid)) {
            return false;
        }
        StaffBean staffBean;
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            staffBean = queryStaff(db, jid);
            if (staffBean == null) {
                return false;
            }
            final ContentValues cv = new ContentValues();
            cv.put("personalPhone", personalPhone);
            final String where = "jid=?";
            StaffTable.update(db, cv, where, new String[] { jid });
            staffBean.setPersonalPhone(personalPhone);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        DbUtils.postDbEvent(new ContactEvents.UpdateStaffEvent(staffBean, 1002));
        return true;
    }

    /**
     * Reads the full StaffBean but handles it as a SmallStaffBean and posts an
     * UpdateSmallStaffEvent rather than an UpdateStaffEvent.
     */
    public static final boolean updatePortrait(String jid, String portraitId) {
        if (TextUtils.isEmpty(jid)) {
            return false;
        }
        SmallStaffBean staffBean;
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            staffBean = queryStaff(db, jid);
            if (staffBean == null) {
                return false;
            }
            final ContentValues cv = new ContentValues();
            cv.put("portraitId", portraitId);
            final String where = "jid=?";
            StaffTable.update(db, cv, where, new String[] { jid });
            staffBean.setPortraitId(portraitId);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        DbUtils.postDbEvent(new ContactEvents.UpdateSmallStaffEvent(staffBean, 2));
        return true;
    }

    /**
     * Reads only the small column set before updating signature, and posts an
     * UpdateSmallStaffEvent with the bean's signature already replaced.
     */
    public static final boolean updateSignature(String jid, String signature) {

        if (TextUtils.isEmpty(jid)) {
            return false;
        }
        SmallStaffBean staffBean;
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            staffBean = querySmallStaff(db, jid);
            if (staffBean == null) {
                return false;
            }
            final ContentValues cv = new ContentValues();
            cv.put("signature", signature);
            final String where = "jid=?";
            StaffTable.update(db, cv, where, new String[] { jid });
            staffBean.setSignature(signature);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        DbUtils.postDbEvent(new ContactEvents.UpdateSmallStaffEvent(staffBean, 3));
        return true;
    }

    /**
     * Changes the stored name. The sort fields are rebuilt only when no nick is set, because a
     * nick takes precedence as the display name. With nick "Boss", renaming leaves compareKey
     * unchanged.
     */
    public static final boolean updateStaffName(String jid, String name) {

        if (TextUtils.isEmpty(jid)) {
            return false;
        }
        SmallStaffBean staffBean;
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            staffBean = querySmallStaff(db, jid);
            if (staffBean == null) {
                return false;
            }
            final ContentValues cv = new ContentValues();
            cv.put("name", name);
            if (TextUtils.isEmpty(staffBean.getNick())) {
                final String compareKey = SortKey.getSortKeyByName(name);
                final String compareGroupKey = SortKey.getCompareGroupKey(compareKey);
                final String firstChars = ChineseToPinyinTool.getFirstCharsFromChinese(name);
                cv.put("compareKey", compareKey);
                cv.put("compareGroupKey", compareGroupKey);
                cv.put("firstChars", firstChars);
                staffBean.setCompareKey(compareKey);
                staffBean.setCompareGroupKey(compareGroupKey);
                staffBean.setFirstChars(firstChars);
            }
            final String where = "jid=?";
            final int updateCount = StaffTable.update(db, cv, where, new String[] { jid });
            // The transaction is marked successful before the count is checked, so the finally
            // block commits either way. A zero count still returns false, and the bean's name and
            // the event are skipped.
            db.setTransactionSuccessful();
            if (updateCount <= 0) {
                return false;
            }
            staffBean.setName(name);
        } finally {
            db.endTransaction();
        }
        DbUtils.postDbEvent(new ContactEvents.UpdateSmallStaffEvent(staffBean, 6));
        return true;
    }

    /**
     * Sets the nick and always rebuilds the three sort fields. An empty or null nick falls back to
     * the stored name for the keys, while the nick column still stores the value as given.
     */
    public static final boolean updateStaffNick(String jid, String nick) {
        if (TextUtils.isEmpty(jid)) {
            return false;
        }
        SmallStaffBean staffBean;
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            staffBean = querySmallStaff(db, jid);
            if (staffBean == null) {
                return false;
            }
            final ContentValues cv = new ContentValues();
            cv.put("nick", nick);
            String displayName = nick;
            if (TextUtils.isEmpty(displayName)) {
                displayName = staffBean.getName();
            }
            final String compareKey = SortKey.getSortKeyByName(displayName);
            final String compareGroupKey = SortKey.getCompareGroupKey(compareKey);
            cv.put("compareKey", compareKey);
            cv.put("compareGroupKey", compareGroupKey);
            final String fistChar = ChineseToPinyinTool.getFirstCharsFromChinese(displayName);
            cv.put("firstChars", fistChar);
            final String where = "jid=?";
            StaffTable.update(db, cv, where, new String[] { jid });
            staffBean.setNick(nick);
            staffBean.setCompareKey(compareKey);
            staffBean.setCompareGroupKey(compareGroupKey);
            staffBean.setFirstChars(fistChar);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        DbUtils.postDbEvent(new ContactEvents.UpdateSmallStaffEvent(staffBean, 4));
        return true;
    }

    /**
     * Same single-column pattern as updateArea, for the userMedalId column.
     */
    public static final boolean updateUserMedalId(String jid, String userMedalId) {

        if (TextUtils.isEmpty(jid)) {
            return false;
        }
        StaffBean staffBean;
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try {
            staffBean = queryStaff(db, jid);
            if (staffBean == null) {
                return false;
            }
            final ContentValues cv = new ContentValues();
            cv.put("userMedalId", userMedalId);
            final String where = "jid=?";
            StaffTable.update(db, cv, where, new String[] { jid });
            staffBean.setUserMedalId(userMedalId);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        DbUtils.postDbEvent(new ContactEvents.UpdateStaffEvent(staffBean, 1004));
        return true;
    }

    /**
     * Applies an incoming contact to its stored row s. The nick and sort fields are always
     * refreshed. Only when the group differs is groupId written, the new group's itemCount
     * increased and the old one's decreased. Moving from "g1" to "g2" gives g2 +1 and g1 -1;
     * coming from no group gives only g2 +1.
     */
    public static final void updateContactGroupMembership(SQLiteDatabase db, String groupId,
            SmallStaffBean smallStaffBean, SmallStaffBean s) {

        final String jid = smallStaffBean.getJid();
        final ContentValues cv = new ContentValues();
        final String oldGroupId = s.getGroupId();
        final String nick = smallStaffBean.getNick();
        // The keys follow the incoming bean's display name rather than the stored name.
        final String displayName = smallStaffBean.getDisplayName();
        final String compactKey = SortKey.getSortKeyByName(displayName);
        final String compareGroupKey = SortKey.getCompareGroupKey(compactKey);
        final String firstChars = ChineseToPinyinTool.getFirstCharsFromChinese(displayName);
        cv.put("nick", nick);
        cv.put("compareKey", compactKey);
        cv.put("compareGroupKey", SortKey.getCompareGroupKey(compactKey));
        cv.put("firstChars", firstChars);
        s.setNick(nick);
        s.setCompareKey(compactKey);
        s.setCompareGroupKey(compareGroupKey);
        s.setFirstChars(firstChars);
        if (TextUtils.equals(oldGroupId, groupId)) {
            StaffTable.update(db, cv, "jid=?", new String[] { jid });
        } else {
            cv.put("groupId", groupId);
            s.setGroupId(groupId);
            StaffTable.update(db, cv, "jid=?", new String[] { jid });
            final String newGroupSQL = String.format(
                    "UPDATE %s SET %s=%s+1 WHERE %s=?", "RosterGroups",
                    "itemCount", "itemCount",
                    "groupId");
            db.execSQL(newGroupSQL, new Object[] { groupId });
            // A row that had no group before has no counter to decrement.
            if (!TextUtils.isEmpty(oldGroupId)) {
                final String oldGroupSQL = String.format(
                        "UPDATE %s SET %s=%s-1 WHERE %s=?", "RosterGroups",
                        "itemCount", "itemCount",
                        "groupId");
                db.execSQL(oldGroupSQL, new Object[] { oldGroupId });
            }
        }
        // Runs after every field on s is final, so the caller's bean and the posted event carry
        // the merged record.
        smallStaffBean.clone(s);
    }

    /**
     * Friend-group mirror of updateContactGroupMembership. It refreshes the nick and sort fields,
     * and when the friend group changes it writes friendGroupId and moves one unit of friendCount
     * from the old group to the new one.
     */
    public static final void updateFriendGroupMembership(SQLiteDatabase db,
            String friendGroupId, SmallStaffBean smallStaffBean, SmallStaffBean s) {

        final String jid = smallStaffBean.getJid();
        final ContentValues cv = new ContentValues();
        final String oldFriendGroupId = s.getFriendGroupId();
        final String nick = smallStaffBean.getNick();
        final String displayName = smallStaffBean.getDisplayName();
        final String compactKey = SortKey.getSortKeyByName(displayName);
        final String compareGroupKey = SortKey.getCompareGroupKey(compactKey);
        final String firstChars = ChineseToPinyinTool.getFirstCharsFromChinese(displayName);
        cv.put("nick", nick);
        cv.put("compareKey", compactKey);
        cv.put("compareGroupKey", compareGroupKey);
        cv.put("firstChars", firstChars);
        s.setNick(nick);
        s.setCompareKey(compactKey);
        s.setCompareGroupKey(compareGroupKey);
        s.setFirstChars(firstChars);
        if (TextUtils.equals(oldFriendGroupId, friendGroupId)) {
            StaffTable.update(db, cv, "jid=?", new String[] { jid });
        } else {
            cv.put("friendGroupId", friendGroupId);
            s.setFriendGroupId(friendGroupId);
            StaffTable.update(db, cv, "jid=?", new String[] { jid });
            final String newFriendGroupSql = String.format(
                    "UPDATE %s SET %s=%s+1 WHERE %s=?", "FriendGroups",
                    "friendCount", "friendCount",
                    "groupId");
            db.execSQL(newFriendGroupSql, new Object[] { friendGroupId });
            // Only an existing previous friend group loses a count.
            if (!TextUtils.isEmpty(oldFriendGroupId)) {
                final String oldFriendGroupSql = String.format(
                        "UPDATE %s SET %s=%s-1 WHERE %s=?", "FriendGroups",
                        "friendCount", "friendCount",
                        "groupId");
                db.execSQL(oldFriendGroupSql, new Object[] { oldFriendGroupId });
            }
        }
        smallStaffBean.clone(s);
    }

    /**
     * Copies a full staff profile onto the same jid's large-room row. When no such row exists,
     * nothing is inserted, but the bean's sort fields are still refreshed from the generated
     * values.
     */
    public static void updateLargeRoomStaff(SQLiteDatabase db, StaffBean oldStaffBean) {

        final ContentValues cv = BeanDbUtils.generateContentValues(oldStaffBean);
        LargeRoomStaffTable.update(db, cv,
                "jid=?", new String[] { String.valueOf(oldStaffBean.getJid()) });
        oldStaffBean.setCompareKey(cv.getAsString("compareKey"));
        oldStaffBean.setCompareGroupKey(cv.getAsString("compareGroupKey"));
        oldStaffBean.setFirstChars(cv.getAsString(
                "firstChars"));
    }

    /**
     * Defines the fields treated as local, which a server refresh must not overwrite: groupId,
     * friendGroupId and nick. They are copied from the stored bean (first argument) onto the
     * incoming one (second).
     */
    public static void copyLocalFields(SmallStaffBean oldStaffBean, SmallStaffBean staffBean) {
        staffBean.setGroupId(oldStaffBean.getGroupId());
        staffBean.setFriendGroupId(oldStaffBean.getFriendGroupId());
        staffBean.setNick(oldStaffBean.getNick());
    }

    /**
     * count(*) always yields exactly one row, so reading column 0 after moveToFirst gets the
     * total, which is 0 for an empty table.
     */
    public static long countLargeRoomStaffs(SQLiteDatabase db) {
        Cursor c = null;
        long count = 0;
        try {
            c = db.rawQuery("select count(*) from LargeRoomStaffs", null);
            c.moveToFirst();
            count = c.getLong(0);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return count;
    }

    /**
     * Keys every contact, meaning every row with a groupId, by jid, optionally limited to one
     * company. Returns null, not an empty map, when no rows match, because parseSmallStaffs gives
     * null then.
     */
    public static final HashMap<String, SmallStaffBean> getAllContactMap(String companyCode) {
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        HashMap<String, SmallStaffBean> staffMap = null;
        Cursor cursor = null;
        try {
            final String selection = TextUtils.isEmpty(companyCode)
                    ? String.format("%s IS NOT NULL", "groupId")
                    : String.format("%s IS NOT NULL AND %s=?", "groupId", "companyCode");
            final String[] selectionArgs = TextUtils.isEmpty(companyCode) ? null : new String[] { companyCode };
            cursor = StaffTable.query(db, StaffTable.SMALL_STAFF_COLUMNS, selection, selectionArgs, null, null, null);
            final ArrayList<SmallStaffBean> staffs = parseSmallStaffs(cursor);
            if (staffs != null) {
                staffMap = new HashMap<String, SmallStaffBean>();
                for (final SmallStaffBean staff : staffs) {
                    staffMap.put(staff.getJid(), staff);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return staffMap;
    }

    /**
     * Lists contacts sorted by compareKey. An empty company code drops the company filter. The
     * result is null when none match.
     */
    public static final ArrayList<SmallStaffBean> getAllContacts(String companyCode) {
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        Cursor cursor = null;
        try {
            final String selection = TextUtils.isEmpty(companyCode)
                    ? String.format("%s IS NOT NULL", "groupId")
                    : String.format("%s IS NOT NULL AND %s=?", "groupId", "companyCode");
            final String[] selectionArgs = TextUtils.isEmpty(companyCode) ? null : new String[] { companyCode };
            cursor = StaffTable.query(db, StaffTable.SMALL_STAFF_COLUMNS, selection, selectionArgs, null, null,
                    "compareKey");
            return parseSmallStaffs(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Lists rows with a friend group, sorted by compareKey and optionally limited to one company;
     * null when none match.
     */
    public static final ArrayList<SmallStaffBean> getAllFriends(String companyCode) {
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        Cursor cursor = null;
        try {
            final String selection = TextUtils.isEmpty(companyCode)
                    ? String.format("%s IS NOT NULL", "friendGroupId")
                    : String.format("%s IS NOT NULL AND %s=?", "friendGroupId", "companyCode");
            final String[] selectionArgs = TextUtils.isEmpty(companyCode) ? null : new String[] { companyCode };
            cursor = StaffTable.query(db, StaffTable.SMALL_STAFF_COLUMNS, selection, selectionArgs, null, null,
                    "compareKey");
            return parseSmallStaffs(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Substring search over eight columns among contacts, optionally limited to one company. It
     * returns full StaffBeans, unlike searchSmallStaffContacts.
     */
    public static final ArrayList<StaffBean> searchContacts(String key, String companyCode) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        final String searchKey = "%" + DbUtils.getSqlEscapeString(key) + "%";
        Cursor cursor = null;
        try {
            final String p = String.format("(%s LIKE ? ESCAPE '/' OR %s LIKE ?"
                    + " ESCAPE '/' OR %s LIKE ? ESCAPE '/' OR"
                    + " %s LIKE ? ESCAPE '/' OR %s LIKE ? ESCAPE '/'"
                    + " OR %s LIKE ? ESCAPE '/' OR %s LIKE ? ESCAPE '/' OR %s LIKE ? ESCAPE '/')",
                    "businessPhone", "department", "employeeCode",
                    "extensionPhone", "name", "compareKey",
                    "nick", "personalPhone");
            final String selection = TextUtils.isEmpty(companyCode)
                    ? String.format("%s AND %s IS NOT NULL", p, "groupId")
                    : String.format("%s AND %s IS NOT NULL AND %s=?", p, "groupId", "companyCode");
            // The company code is bound last, matching the extra "companyCode=?" placeholder at
            // the end of the selection.
            final String[] selectionArgs = TextUtils.isEmpty(companyCode)
                    ? new String[] { searchKey, searchKey, searchKey, searchKey, searchKey, searchKey,
                            searchKey, searchKey }
                    : new String[] { searchKey, searchKey, searchKey, searchKey, searchKey, searchKey,
                            searchKey, searchKey, companyCode };
            cursor = StaffTable.query(db, null, selection, selectionArgs, null, null,
                    "compareKey");
            return getStaffsByCursor(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Small-bean form of searchContacts; an empty key returns every contact for the company
     * instead of null.
     */
    public static final ArrayList<SmallStaffBean> searchSmallStaffContacts(String key, String companyCode) {
        if (TextUtils.isEmpty(key)) {
            return getAllContacts(companyCode);
        }
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        Cursor cursor = null;
        final String searchKey = "%" + DbUtils.getSqlEscapeString(key) + "%";
        try {
            final String p = String.format("(%s LIKE ? ESCAPE '/' OR %s LIKE ?"
                    + " ESCAPE '/' OR %s LIKE ? ESCAPE '/' OR"
                    + " %s LIKE ? ESCAPE '/' OR %s LIKE ? ESCAPE '/'"
                    + " OR %s LIKE ? ESCAPE '/' OR %s LIKE ? ESCAPE '/' OR %s LIKE ? ESCAPE '/')",
                    "businessPhone", "department", "employeeCode",
                    "extensionPhone", "name", "compareKey",
                    "nick", "personalPhone");
            final String selection = TextUtils.isEmpty(companyCode)
                    ? String.format("%s AND %s IS NOT NULL", p, "groupId")
                    : String.format("%s AND %s IS NOT NULL AND %s=?", p, "groupId", "companyCode");
            final String[] selectionArgs = TextUtils.isEmpty(companyCode)
                    ? new String[] { searchKey, searchKey, searchKey, searchKey, searchKey, searchKey,
                            searchKey, searchKey }
                    : new String[] { searchKey, searchKey, searchKey, searchKey, searchKey, searchKey,
                            searchKey, searchKey, companyCode };
            cursor = StaffTable.query(db, StaffTable.SMALL_STAFF_COLUMNS, selection, selectionArgs,
                    null, null, "compareKey");
            return parseSmallStaffs(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the subset of the given jids that have a staff row. The set is empty for null or
     * empty input and when none exist.
     */
    public static final HashSet<String> staffExist(ArrayList<String> jids) {
        final HashSet<String> staffs = new HashSet<String>();
        if (jids == null || jids.isEmpty()) {
            return staffs;
        }
        final SQLiteDatabase db = DatabaseManager.getDatabase();
        Cursor cursor = null;
        try {
            final String selection = String.format("jid IN (%s)", joinQuoted(jids));
            cursor = db.query("Staffs", new String[] { "jid" },
                    selection, null, null, null, null);
            if (cursor != null && cursor.getCount() >= 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    staffs.add(cursor.getString(cursor.getColumnIndex("jid")));
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return staffs;
    }

    /**
     * Joins values into comma-separated SQL string literals, each quoted with inner quotes
     * doubled. ["a","b'c"] gives 'a','b''c', and a null element becomes the literal 'null'. An
     * empty collection gives an empty string, so every caller here checks for emptiness before
     * building an IN clause.
     */
    private static String joinQuoted(Collection<String> values) {
        final StringBuilder sb = new StringBuilder();
        for (final String value : values) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            DatabaseUtils.appendEscapedSQLString(sb, String.valueOf(value));
        }
        return sb.toString();
    }
}
