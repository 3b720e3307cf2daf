/*
 * Defines the payload objects that carry changes to contacts, friend and contact groups, the SaaS
 * staff blacklist, the session blacklist and large-room staff lists. Every nested class implements
 * IBaseEvent, either directly or, for UpdateStaffEvent, through UpdateSmallStaffEvent.
 * Constructors store the caller's references in public, mutable fields without copying them, and
 * getters return those same references. UpdateStaffEvent continues UpdateSmallStaffEvent's
 * update-type numbering past 1000 so the two sets of codes can share one updateType field. The
 * only shared state is the static per-class name constants, which some toString methods use as a
 * log prefix.
 */
package com.mivaro.logic.events;

import com.mivaro.imengine.model.LargeRoomSmallStaffBean;
import com.mivaro.imengine.model.SessionBlackListBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.model.ext.FriendGroupBx;
import com.mivaro.imengine.model.ext.RosterGroupBx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts only as a namespace: ContactEvents has no fields or methods of its own, so code refers to
 * the nested static classes directly, for example ContactEvents.RemoveContactEvent.
 */
public class ContactEvents {

    //BEGIN 通讯录相关事件

    //通讯录添加或修改联系人
    public static class AddOrUpdateContactEvent implements IBaseEvent {
        /**
         * Resolved once when the class loads, through getSimpleName, and used as the toString
         * prefix, giving output such as "Event Class=AddOrUpdateContactEvent SmallStaff=...".
         */
        public final static String eventClassName = AddOrUpdateContactEvent.class.getSimpleName();
        /**
         * Stored as passed rather than copied, so changes made to the bean after the event is
         * built are visible through the event.
         */
        public SmallStaffBean staff;

        public AddOrUpdateContactEvent(SmallStaffBean staff) {
            this.staff = staff;
        }

        public SmallStaffBean getStaff() {
            return staff;
        }

        @Override
        public String toString() {
            // Precondition: staff must be non-null, because staff.toString() is called directly
            // rather than letting format print the reference.
            return String.format("Event Class=%s SmallStaff=%s", eventClassName, staff.toString());
        }
    }

    //通讯录删除联系人
    public static class RemoveContactEvent implements IBaseEvent {
        public static final String eventClassName = RemoveContactEvent.class.getSimpleName();
        public SmallStaffBean staff;

        public RemoveContactEvent(SmallStaffBean staff) {
            this.staff = staff;
        }

        public SmallStaffBean getStaff() {
            return staff;
        }

        @Override
        public String toString() {
            return String.format("Event Class=%s Staff=%s", eventClassName, staff.toString());
        }
    }

    //通讯录添加或修改一组联系人
    public static class AddOrUpdateSmallStaffsEvent implements IBaseEvent {
        public final static String eventClassName = AddOrUpdateSmallStaffsEvent.class.getSimpleName();
        /**
         * Held as passed and may be null or empty; toString below handles both cases.
         */
        public List<SmallStaffBean> staffs;

        public AddOrUpdateSmallStaffsEvent(List<SmallStaffBean> staffs) {
            this.staffs = staffs;
        }

        public List<SmallStaffBean> getStaffs() {
            return staffs;
        }

        @Override
        public String toString() {
            // Joins the staff jids with commas. The first flag skips the separator before the
            // first item, so jids a, b and c give "a,b,c" with no leading comma. A null or empty
            // list leaves the buffer empty, and the output ends in "Jids=".
            StringBuffer jids = new StringBuffer();

            if (null != staffs && !staffs.isEmpty()) {
                boolean first = true;

                for (final SmallStaffBean staff : staffs) {
                    if (first) {
                        first = false;
                    } else {
                        jids.append(",");
                    }

                    // The list elements are not null-checked, so each staff in the list must be
                    // non-null.
                    jids.append(staff.getJid());
                }
            }

            return String.format("Event Class=%s Jids=%s", eventClassName, jids.toString());
        }
    }

    //通讯录中有关联系人Staff详细信息更新
    public static class UpdateSmallStaffEvent implements IBaseEvent {
        public static final String eventClassName = UpdateSmallStaffEvent.class.getSimpleName();

        /**
         * Codes 1 to 6 name which SmallStaffBean detail changed. UPDATE_TYPE_ALL (1) is also the
         * value UpdateStaffEvent's one-argument constructor supplies.
         */
        public static final int UPDATE_TYPE_ALL       = 1;
        public static final int UPDATE_TYPE_PORTRAIT  = 2;
        public static final int UPDATE_TYPE_SIGNATURE = 3;
        public static final int UPDATE_TYPE_NICK      = 4;
        public static final int UPDATE_TYPE_AREA      = 5;
        public static final int UPDATE_TYPE_NAME      = 6;

        /**
         * Boundary between the small-staff codes and UpdateStaffEvent's codes. The staff codes
         * start after it, so the ranges 1–6 and 1001–1004 never collide in updateType.
         */
        public static final int SMLLA_STAFF_UPDATE_TYPE_END = 1000;

        /**
         * Not validated: any int is stored, and no range check ties it to the constants above.
         */
        public int updateType;
        public SmallStaffBean staff;

        public UpdateSmallStaffEvent(SmallStaffBean staff, int updateType) {
            this.staff = staff;
            this.updateType = updateType;
        }

        public SmallStaffBean getStaff() {
            return staff;
        }

        public int getUpdateType() {
            return updateType;
        }

        @Override
        public String toString() {
            // Prints only the staff and omits updateType; staff must be non-null.
            return String.format("Event Class=%s SmallStaff=%s", eventClassName, staff.toString());
        }
    }


    //通讯录中有关联系人Staff详细信息更新
    public static class UpdateStaffEvent extends UpdateSmallStaffEvent {
        /**
         * Uses a separate name because a field called eventClassName here would hide the parent's.
         * toString below reads this one, so logs show UpdateStaffEvent rather than
         * UpdateSmallStaffEvent.
         */
        public final static String eventClassName2 = UpdateStaffEvent.class.getSimpleName();

        public static final int STAFF_UPDATE_TYPE_BEGIN          = SMLLA_STAFF_UPDATE_TYPE_END;
        /**
         * Worked values: STAFF_UPDATE_TYPE_BEGIN is 1000, so business phone is 1001, personal
         * phone 1002, office 1003 and user medal id 1004.
         */
        public static final int UPDATE_TYPE_BUSINESS_PHONE       = STAFF_UPDATE_TYPE_BEGIN + 1;
        public static final int UPDATE_TYPE_PERSONAL_PHONE       = STAFF_UPDATE_TYPE_BEGIN + 2;
        public static final int UPDATE_TYPE_OFFICE               = STAFF_UPDATE_TYPE_BEGIN + 3;
        public static final int UPDATE_TYPE_USER_MEDAL_ID        = STAFF_UPDATE_TYPE_BEGIN + 4;

        public UpdateStaffEvent(StaffBean staff) {
            super(staff, UpdateSmallStaffEvent.UPDATE_TYPE_ALL);
        }

        public UpdateStaffEvent(StaffBean staff, int updateType) {
            super(staff, updateType);
        }

        /**
         * Narrows the return type covariantly. The cast holds because both constructors accept
         * only a StaffBean, as long as the public staff field is not later set to a plain
         * SmallStaffBean.
         */
        @Override
        public StaffBean getStaff() {
            return (StaffBean) staff;
        }

        @Override
        public String toString() {
            return String.format("Event Class=%s Staff=%s", eventClassName2, staff.toString());
        }
    }

    //从Saas员工黑名单中移除
    public static class RemoveSaasStaffBlacklistEvent implements IBaseEvent {
        public final static String eventClassName = RemoveSaasStaffBlacklistEvent.class.getSimpleName();
        public String mJid;

        public RemoveSaasStaffBlacklistEvent(String jid) {
            mJid = jid;
        }

        public String getJid() {
            return mJid;
        }

        @Override
        public String toString() {
            return String.format("Event Class=%s mJid=%s", eventClassName, mJid);
        }
    }

    //添加全部Saas员工黑名单
    public static class AddAllSaasStaffBlacklistEvent implements IBaseEvent {
        public final static String eventClassName = AddAllSaasStaffBlacklistEvent.class.getSimpleName();
        /**
         * Passed through unchanged. toString relies on the list's own toString, so a null list
         * prints as "null".
         */
        public List<String> mBlacklist;

        public AddAllSaasStaffBlacklistEvent(List<String> blacklist) {
            mBlacklist = blacklist;
        }

        public List<String> getBlacklist() {
            return mBlacklist;
        }

        @Override
        public String toString() {
            return String.format("Event Class=%s mBlacklist=%s", eventClassName, mBlacklist);
        }
    }

    //添加到Saas员工黑名单
    public static class AddSaasStaffBlacklistEvent implements IBaseEvent {
        public final static String eventClassName = AddSaasStaffBlacklistEvent.class.getSimpleName();
        public String mJid;

        public AddSaasStaffBlacklistEvent(String jid) {
            mJid = jid;
        }

        public String getJid() {
            return mJid;
        }

        @Override
        public String toString() {
            return String.format("Event Class=%s mJid=%s", eventClassName, mJid);
        }
    }

    public static class AddAllContactGroupsEvent implements IBaseEvent {
        public final static String eventClassName = AddAllContactGroupsEvent.class.getSimpleName();
        public ArrayList<RosterGroupBx> contactGroups;

        public AddAllContactGroupsEvent(ArrayList<RosterGroupBx> contactGroups) {
            this.contactGroups = contactGroups;
        }

        public ArrayList<RosterGroupBx> getContactGroups() {
            return contactGroups;
        }

        @Override
        public String toString() {
            // Reports only the group count; contactGroups must be non-null, since size() is called
            // on it.
            return String.format("Event Class=%s GroupCount=%d", eventClassName, contactGroups.size());
        }
    }

    /**
     * From here on, most classes have no eventClassName constant, and their toString builds a
     * fixed prefix by string concatenation instead.
     */
    public static class AddContactGroupEvent implements IBaseEvent {
        public RosterGroupBx contactGroup;

        public AddContactGroupEvent(RosterGroupBx contactGroup) {
            this.contactGroup = contactGroup;
        }

        public RosterGroupBx getContactGroup() {
            return contactGroup;
        }

        @Override
        public String toString() {
            // String concatenation prints a null contactGroup as "null", so unlike the
            // format-based toStrings above, this one has no non-null precondition.
            return "AddContactGroupEvent{" +
                    "mContactGroup=" + contactGroup +
                    '}';
        }
    }

    public static class AddAllFriendGroupsEvent implements IBaseEvent {
        public ArrayList<FriendGroupBx> friendGroups;

        public AddAllFriendGroupsEvent(ArrayList<FriendGroupBx> friendGroups) {
            this.friendGroups = friendGroups;
        }

        public ArrayList<FriendGroupBx> getFriendGroups() {
            return friendGroups;
        }

        @Override
        public String toString() {
            return "AddAllFriendGroupsEvent{" +
                    "mFriendGroups=" + friendGroups +
                    '}';
        }
    }

    public static class AddFriendGroupEvent implements IBaseEvent {
        public FriendGroupBx friendGroup;

        public AddFriendGroupEvent(FriendGroupBx friendGroup) {
            this.friendGroup = friendGroup;
        }

        public FriendGroupBx getFriendGroup() {
            return friendGroup;
        }

        @Override
        public String toString() {
            return "AddFriendGroupEvent{" +
                    "mFriendGroup=" + friendGroup +
                    '}';
        }
    }

    public static class AddOrUpdateFriendEvent implements IBaseEvent {
        public SmallStaffBean staff;

        public AddOrUpdateFriendEvent(SmallStaffBean staff) {
            this.staff = staff;
        }

        public SmallStaffBean getStaff() {
            return staff;
        }

        @Override
        public String toString() {
            return "AddOrUpdateFriendEvent{" +
                    "mStaff=" + staff +
                    '}';
        }
    }

    public static class RemoveFriendEvent implements IBaseEvent {
        public SmallStaffBean staff;

        public RemoveFriendEvent(SmallStaffBean staff) {
            this.staff = staff;
        }

        public SmallStaffBean getStaff() {
            return staff;
        }

        @Override
        public String toString() {
            return "RemoveFriendEvent{" +
                    "mStaff=" + staff +
                    '}';
        }
    }

    public static class AddOrUpdateSaasStaffBlacklistEvent implements IBaseEvent {
        /**
         * Maps String keys to Boolean flags. The caller's HashMap instance is kept, so later edits
         * to it by the caller show up here.
         */
        public HashMap<String, Boolean> mPermissionMap;

        public AddOrUpdateSaasStaffBlacklistEvent(HashMap<String, Boolean> permissionMap) {
            mPermissionMap = permissionMap;
        }

        public HashMap<String, Boolean> getPermissionMap() {
            return mPermissionMap;
        }

        @Override
        public String toString() {
            return "AddOrUpdateSaasStaffBlacklistEvent{" +
                    "mPermissionMap=" + mPermissionMap +
                    '}';
        }
    }

    //END 通讯录相关事件

    public static class AddAllSessionBlackListEvent implements IBaseEvent {
        public List<SessionBlackListBean> mSessionBlacklist;

        public AddAllSessionBlackListEvent(List<SessionBlackListBean> sessionBlacklist) {
            mSessionBlacklist = sessionBlacklist;
        }

        public List<SessionBlackListBean> getSessionBlacklist() {
            return mSessionBlacklist;
        }

        @Override
        public String toString() {
            // Same output shape as the concatenating toStrings, but built with a StringBuffer;
            // appending a null list writes "null".
            final StringBuffer sb = new StringBuffer("AddAllSessionBlackListEvent{");
            sb.append("mSessionBlacklist=").append(mSessionBlacklist);
            sb.append('}');
            return sb.toString();
        }
    }

    public static class AddSessionBlackListEvent implements IBaseEvent {
        public SessionBlackListBean mBean;

        public AddSessionBlackListEvent(SessionBlackListBean bean) {
            mBean = bean;
        }

        public SessionBlackListBean getBean() {
            return mBean;
        }

        @Override
        public String toString() {
            return "AddSessionBlackListEvent{" +
                    "mBean=" + mBean +
                    '}';
        }
    }

    public static class DelSessionBlackListEvent implements IBaseEvent {
        public String mJid;

        public DelSessionBlackListEvent(String jid) {
            mJid = jid;
        }

        public String getJid() {
            return mJid;
        }

        @Override
        public String toString() {
            return "DelSessionBlackListEvent{" +
                    "mJid='" + mJid + '\'' +
                    '}';
        }
    }

    /**
     * Same shape as AddOrUpdateSmallStaffsEvent, but for a list of LargeRoomSmallStaffBean.
     */
    public static class AddOrUpdateLargeRoomSmallStaffsEvent implements IBaseEvent{
        public List<LargeRoomSmallStaffBean> staffs;
        public final static String eventClassName = AddOrUpdateLargeRoomSmallStaffsEvent.class.getSimpleName();

        public AddOrUpdateLargeRoomSmallStaffsEvent(List<LargeRoomSmallStaffBean> staffs) {
            this.staffs = staffs;
        }

        public List<LargeRoomSmallStaffBean> getStaffs() {
            return staffs;
        }

        @Override
        public String toString() {
            StringBuffer jids = new StringBuffer();

            if (null != staffs && !staffs.isEmpty()) {
                boolean first = true;

                // Iterating the elements as SmallStaffBean compiles because
                // LargeRoomSmallStaffBean is assignable to it, and getJid comes from that type.
                // The join works as in AddOrUpdateSmallStaffsEvent: no separator before the first
                // jid, and empty output for a null or empty list.
                for (final SmallStaffBean staff : staffs) {
                    if (first) {
                        first = false;
                    } else {
                        jids.append(",");
                    }

                    jids.append(staff.getJid());
                }
            }

            return String.format("Event Class=%s Jids=%s", eventClassName, jids.toString());
        }
    }
}
