/*
 * Defines every room-related event as a static nested class that implements IBaseEvent and holds
 * the room identifier together with the changed data. Code that raises an event passes the values
 * to the constructor. Code that handles it reads the same values back through the public fields or
 * the matching getters. Constructors keep the references they are given, so a list passed in stays
 * shared with the caller. Most types override toString to print their fields as Name{field=value}
 * for logging, but the two report events do not.
 */
package com.mivaro.logic.events;

import com.mivaro.imengine.entity.http.GetGroupReportInfoRspEntity;
import com.mivaro.imengine.entity.tcp.ext.CreateRoomReportMessageJex;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.RoomMemberBean;
import com.mivaro.imengine.model.RoomNoticeBean;
import com.mivaro.imengine.model.ext.RoomMemberBx;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个类里面包含所有群相关的事件类。
 */

public class RoomEvents {

    /**
     * 添加、更新群的事件类
     */
    public static class AddOrUpdateRoomsEvent implements IBaseEvent {
        /**
         * Keeps the caller's list itself rather than a copy, so later changes the caller makes to
         * that list show through this event. Nothing here checks for null or an empty list.
         */
        public List<RoomBean> mRooms;

        public AddOrUpdateRoomsEvent(List<RoomBean> mRooms) {
            this.mRooms = mRooms;
        }

        /**
         * Returns the same reference as the public field, so changing the list through either path
         * changes the one list the event holds.
         */
        public List<RoomBean> getRooms() {
            return mRooms;
        }

        @Override
        public String toString() {
            // Relies on the list's own toString. With two rooms this prints
            // AddOrUpdateRoomsEvent{mRooms=[a, b]}, where a and b are the RoomBean toString
            // outputs, and a null list prints mRooms=null.
            return "AddOrUpdateRoomsEvent{" +
                    "mRooms=" + mRooms +
                    '}';
        }
    }

    /**
     * 添加、更新群的事件类
     */
    public static class AddOrUpdateRoomEvent implements IBaseEvent {
        /**
         * This is the single-room counterpart of AddOrUpdateRoomsEvent and carries one RoomBean
         * instead of a list, although its Javadoc reads the same as that class's.
         */
        public RoomBean mRoom;

        public AddOrUpdateRoomEvent(RoomBean mRoom) {
            this.mRoom = mRoom;
        }

        public RoomBean getRoom() {
            return mRoom;
        }

        @Override
        public String toString() {
            // An object field is not quoted, so a null room prints as
            // AddOrUpdateRoomEvent{mRoom=null}.
            return "AddOrUpdateRoomEvent{" +
                    "mRoom=" + mRoom +
                    '}';
        }
    }


    /**
     * 删除群的事件类
     */
    public static class RemoveRoomEvent implements IBaseEvent {
        /**
         * Carries only the room's jid string and no RoomBean, so nothing else about the removed
         * room travels with the event.
         */
        public String mRoomJid;

        public RemoveRoomEvent(String mRoomJid) {
            this.mRoomJid = mRoomJid;
        }

        public String getRoomJid() {
            return mRoomJid;
        }

        @Override
        public String toString() {
            // String fields are wrapped in single quotes, so the jid r1 prints as
            // RemoveRoomEvent{mRoomJid='r1'} and a null jid prints as mRoomJid='null'.
            return "RemoveRoomEvent{" +
                    "mRoomJid='" + mRoomJid + '\'' +
                    '}';
        }
    }

    /**
     * 更新群成员昵称事件类
     */
    public static class UpdateRoomMemberNickEvent implements IBaseEvent {
        /**
         * Carries the whole RoomMemberBean instead of separate jid and nickname fields, and no
         * room jid is stored beside it.
         */
        public RoomMemberBean mMember;

        public UpdateRoomMemberNickEvent(RoomMemberBean mMember) {
            this.mMember = mMember;
        }

        public RoomMemberBean getMember() {
            return mMember;
        }

        @Override
        public String toString() {
            return "UpdateRoomMemberNickEvent{" +
                    "mMember=" + mMember +
                    '}';
        }
    }

    /**
     * 全量更新群成员昵称事件类
     */
    public static class UpdateAllRoomNickEvent implements IBaseEvent {
        public String mRoomJid;
        /**
         * Declared as ArrayList rather than List, so the constructor accepts only that concrete
         * class. The list is stored by reference.
         */
        public ArrayList<RoomMemberBean> mMembers;

        /**
         * Takes the room jid first and the members second, the same order as the other
         * room-plus-member events in this file.
         */
        public UpdateAllRoomNickEvent(String mRoomJid, ArrayList<RoomMemberBean> mMembers) {
            this.mRoomJid = mRoomJid;
            this.mMembers = mMembers;
        }

        public ArrayList<RoomMemberBean> getMembers() {
            return mMembers;
        }

        public String getRoomJid() {
            return mRoomJid;
        }

        @Override
        public String toString() {
            // Prints the jid quoted and the list unquoted, for example
            // UpdateAllRoomNickEvent{mRoomJid='r1', mMembers=[m1, m2]}.
            return "UpdateAllRoomNickEvent{" +
                    "mRoomJid='" + mRoomJid + '\'' +
                    ", mMembers=" + mMembers +
                    '}';
        }
    }

    /**
     * 删除群成员事件类
     */
    public static class RemoveRoomMemberEvent implements IBaseEvent {
        public String mRoomJid;
        /**
         * mRoomJid names the room and mJid names the one member removed. Both are Strings, so
         * swapping the constructor arguments still compiles but stores the ids in the wrong
         * fields.
         */
        public String mJid;

        public RemoveRoomMemberEvent(String mRoomJid, String mJid) {
            this.mRoomJid = mRoomJid;
            this.mJid = mJid;
        }

        public String getJid() {
            return mJid;
        }

        public String getRoomJid() {
            return mRoomJid;
        }

        @Override
        public String toString() {
            // For room r1 and member u2 this yields RemoveRoomMemberEvent{mRoomJid='r1',
            // mJid='u2'}.
            return "RemoveRoomMemberEvent{" +
                    "mRoomJid='" + mRoomJid + '\'' +
                    ", mJid='" + mJid + '\'' +
                    '}';
        }
    }

    /**
     * Batch form of RemoveRoomMemberEvent: one room jid with an ArrayList of member jids that are
     * removed together. The list is held by reference, and an empty or null list is stored as
     * given.
     */
    public static class RemoveRoomMembersEvent implements IBaseEvent {
        public String mRoomJid;
        public ArrayList<String> mJidList;

        public RemoveRoomMembersEvent(String mRoomJid, ArrayList<String> mJidList) {
            this.mRoomJid = mRoomJid;
            this.mJidList = mJidList;
        }

        public ArrayList<String> getJidList() {
            return mJidList;
        }

        public String getRoomJid() {
            return mRoomJid;
        }

        @Override
        public String toString() {
            // The jid list prints with the list's own brackets, for example mJidList=[u1, u2], and
            // a null list prints mJidList=null.
            return "RemoveRoomMembersEvent{" +
                    "mRoomJid='" + mRoomJid + '\'' +
                    ", mJidList=" + mJidList +
                    '}';
        }
    }

    /**
     * 全量更新群成员事件类
     */
    public static class UpdateAllRoomMembersEvent implements IBaseEvent {
        public String mRoomJid;
        /**
         * Holds List<RoomMemberBx>, while UpdateAllRoomNickEvent holds ArrayList<RoomMemberBean>.
         * Java generics are invariant, so one member list cannot be passed to both constructors
         * without building a second list.
         */
        public List<RoomMemberBx> mMembers;

        /**
         * The constructor parameters drop the m prefix but map one-to-one onto mRoomJid and
         * mMembers, in that order.
         */
        public UpdateAllRoomMembersEvent(String roomJid, List<RoomMemberBx> members) {
            this.mRoomJid = roomJid;
            this.mMembers = members;
        }

        public List<RoomMemberBx> getMembers() {
            return mMembers;
        }

        public String getRoomJid() {
            return mRoomJid;
        }

        @Override
        public String toString() {
            // Each RoomMemberBx is printed through its own toString, so the length of this line
            // grows with the number of members.
            return "UpdateAllRoomMembersEvent{" +
                    "mRoomJid='" + mRoomJid + '\'' +
                    ", mMembers=" + mMembers +
                    '}';
        }
    }

    /**
     * 追加群成员事件类
     */
    public static class AddRoomMembersEvent implements IBaseEvent {
        public String mRoomJid;
        /**
         * Carries only the members being appended, not the room's existing members, as an
         * ArrayList kept by reference.
         */
        public ArrayList<RoomMemberBean> mMembers;

        public AddRoomMembersEvent(String roomJid, ArrayList<RoomMemberBean> members) {
            this.mRoomJid = roomJid;
            this.mMembers = members;
        }

        public ArrayList<RoomMemberBean> getMembers() {
            return mMembers;
        }

        public String getRoomJid() {
            return mRoomJid;
        }

        @Override
        public String toString() {
            // For room r1 with one new member this prints AddRoomMembersEvent{mRoomJid='r1',
            // mMembers=[m]}.
            return "AddRoomMembersEvent{" +
                    "mRoomJid='" + mRoomJid + '\'' +
                    ", mMembers=" + mMembers +
                    '}';
        }
    }

    /**
     * 添加、替换全量群公告事件类
     */
    public static class UpdateAllRoomNoticesEvent implements IBaseEvent {
        /**
         * Unlike the notice removal and read-status events, this event stores no room jid of its
         * own, so any room association has to be read from the RoomNoticeBean entries.
         */
        public List<RoomNoticeBean> mNotices;

        public UpdateAllRoomNoticesEvent(List<RoomNoticeBean> mNotices) {
            this.mNotices = mNotices;
        }

        public List<RoomNoticeBean> getNotices() {
            return mNotices;
        }

        @Override
        public String toString() {
            return "UpdateAllRoomNoticesEvent{" +
                    "mNotices=" + mNotices +
                    '}';
        }
    }

    /**
     * 替换单条群公告事件类
     */
    public static class ReplaceRoomNoticeEvent implements IBaseEvent {
        /**
         * Holds one notice as a whole RoomNoticeBean, which replaces a single stored notice rather
         * than the full set sent by UpdateAllRoomNoticesEvent. No separate room jid or notice id
         * is kept here.
         */
        public RoomNoticeBean mNotice;

        public ReplaceRoomNoticeEvent(RoomNoticeBean mNotice) {
            this.mNotice = mNotice;
        }

        public RoomNoticeBean getNotice() {
            return mNotice;
        }

        @Override
        public String toString() {
            return "ReplaceRoomNoticeEvent{" +
                    "mNotice=" + mNotice +
                    '}';
        }
    }

    /**
     * 删除群公告事件类
     */
    public static class RemoveRoomNoticeEvent implements IBaseEvent {
        public String mRoomJid;
        /**
         * A notice is addressed by the room jid and the notice id together. Both are Strings, and
         * the constructor takes the room first.
         */
        public String mNoticeId;

        public RemoveRoomNoticeEvent(String mRoomJid, String mNoticeId) {
            this.mRoomJid = mRoomJid;
            this.mNoticeId = mNoticeId;
        }

        public String getNoticeId() {
            return mNoticeId;
        }

        public String getRoomJid() {
            return mRoomJid;
        }

        @Override
        public String toString() {
            // A notice n7 in room r1 prints as RemoveRoomNoticeEvent{mRoomJid='r1',
            // mNoticeId='n7'}.
            return "RemoveRoomNoticeEvent{" +
                    "mRoomJid='" + mRoomJid + '\'' +
                    ", mNoticeId='" + mNoticeId + '\'' +
                    '}';
        }
    }

    /**
     * 更新群公告已读状态事件类
     */
    public static class UpdateRoomNoticeReadStatusEvent implements IBaseEvent {
        public String mRoomJid;
        public String mNoticeId;
        /**
         * Both true and false pass through this one type, so the same event covers marking a
         * notice read and marking it unread.
         */
        public boolean mRead;


        public UpdateRoomNoticeReadStatusEvent(String mRoomJid, String mNoticeId, boolean mRead) {
            this.mRoomJid = mRoomJid;
            this.mNoticeId = mNoticeId;
            this.mRead = mRead;
        }

        public String getNoticeId() {
            return mNoticeId;
        }

        public String getRoomJid() {
            return mRoomJid;
        }

        public boolean isRead() {
            return mRead;
        }

        @Override
        public String toString() {
            // The boolean is printed unquoted, for example
            // UpdateRoomNoticeReadStatusEvent{mRoomJid='r1', mNoticeId='n7', mRead=true}.
            return "UpdateRoomNoticeReadStatusEvent{" +
                    "mRoomJid='" + mRoomJid + '\'' +
                    ", mNoticeId='" + mNoticeId + '\'' +
                    ", mRead=" + mRead +
                    '}';
        }
    }

    /**
     * 更新群头像或群名称事件类
     */
    public static class UpdateRoomPortraitOrSubjectEvent implements IBaseEvent {
        public String mRoomJid;
        /**
         * The constructor takes both the portrait id and the room name on every call, and the
         * class has no field saying which of the two changed. Receivers get both values as given,
         * including null.
         */
        public String mPortraitId;
        public String mRoomName;

        public UpdateRoomPortraitOrSubjectEvent(String mRoomJid, String mPortraitId, String mRoomName) {
            this.mRoomJid = mRoomJid;
            this.mPortraitId = mPortraitId;
            this.mRoomName = mRoomName;
        }

        public String getPortraitId() {
            return mPortraitId;
        }

        public String getRoomJid() {
            return mRoomJid;
        }

        public String getRoomName() {
            return mRoomName;
        }

        @Override
        public String toString() {
            // Both optional values are quoted, so a missing name prints as mRoomName='null', which
            // can be told apart from an empty name, printed as mRoomName=''.
            return "UpdateRoomPortraitOrSubjectEvent{" +
                    "mRoomJid='" + mRoomJid + '\'' +
                    ", mPortraitId='" + mPortraitId + '\'' +
                    ", mRoomName='" + mRoomName + '\'' +
                    '}';
        }
    }

    /**
     * 更新最新管理员事件类
     */
    public static class UpdateRoomAdminEvent implements IBaseEvent {
        public String mRoomJid;
        /**
         * Holds exactly one admin jid string, while UpdateRoomSubAdminEvent carries a list of
         * sub-admin jids.
         */
        public String mAdminJid;

        public UpdateRoomAdminEvent(String mRoomJid, String mAdminJid) {
            this.mRoomJid = mRoomJid;
            this.mAdminJid = mAdminJid;
        }

        public String getAdminJid() {
            return mAdminJid;
        }

        public String getRoomJid() {
            return mRoomJid;
        }

        @Override
        public String toString() {
            return "UpdateRoomAdminEvent{" +
                    "mRoomJid='" + mRoomJid + '\'' +
                    ", mAdminJid='" + mAdminJid + '\'' +
                    '}';
        }
    }

    /**
     * 更新副管理员的事件
     */
    public static class UpdateRoomSubAdminEvent implements IBaseEvent {
        public String mRoomJid;
        /**
         * The sub-admin jids that the operation applies to, kept by reference as an ArrayList.
         */
        public ArrayList<String> mSubAdmins;
        /**
         * A plain int stored unchanged. Its allowed values are set by the code that creates and
         * handles this event, and no range is checked here.
         */
        public int mOperation;

        public UpdateRoomSubAdminEvent(String mRoomJid, ArrayList<String> mSubAdmins, int mOperation) {
            this.mRoomJid = mRoomJid;
            this.mSubAdmins = mSubAdmins;
            this.mOperation = mOperation;
        }

        public int getOperation() {
            return mOperation;
        }

        public String getRoomJid() {
            return mRoomJid;
        }

        public ArrayList<String> getSubAdmins() {
            return mSubAdmins;
        }

        @Override
        public String toString() {
            // Prints the list and the operation code together, for example mSubAdmins=[u1, u2],
            // mOperation=1, which keeps the code visible next to the jids it applied to.
            return "UpdateRoomSubAdminEvent{" +
                    "mRoomJid='" + mRoomJid + '\'' +
                    ", mSubAdmins=" + mSubAdmins +
                    ", mOperation=" + mOperation +
                    '}';
        }
    }

    /**
     * 更新群类型事件类
     */
    public static class UpdateRoomTypeEvent implements IBaseEvent {
        public String mRoomJid;
        /**
         * An int code stored as given, with no range check and no mapping to names inside this
         * class.
         */
        public int mType;

        public UpdateRoomTypeEvent(String mRoomJid, int mType) {
            this.mRoomJid = mRoomJid;
            this.mType = mType;
        }

        public String getRoomJid() {
            return mRoomJid;
        }

        public int getType() {
            return mType;
        }

        @Override
        public String toString() {
            return "UpdateRoomTypeEvent{" +
                    "mRoomJid='" + mRoomJid + '\'' +
                    ", mType=" + mType +
                    '}';
        }
    }

    /**
     * 更新群备注事件类
     */
    public static class UpdateRoomNotesEvent implements IBaseEvent {
        public String mRoomJid;
        /**
         * Stored exactly as passed, so a null or empty note reaches receivers unchanged.
         */
        public String mRoomNotes;

        public UpdateRoomNotesEvent(String roomJid, String roomNotes) {
            this.mRoomJid = roomJid;
            this.mRoomNotes = roomNotes;
        }

        public String getRoomJid() {
            return mRoomJid;
        }

        public String getRoomNotes() {
            return mRoomNotes;
        }

        @Override
        public String toString() {
            // The log label is mNotes rather than the field name mRoomNotes, so search logs for
            // mNotes when tracing this event.
            return "UpdateRoomNotesEvent{" +
                    "mRoomJid='" + mRoomJid + '\'' +
                    ", mNotes='" + mRoomNotes + '\'' +
                    '}';
        }
    }

    /**
     * 更新群级别事件类
     */
    public static class UpdateRoomLevelEvent implements IBaseEvent {
        public String mRoomJid;
        public int mRoomLevel;

        /**
         * The user limit travels in the same event as the level, so both values arrive together.
         * Neither value is range-checked.
         */
        public int mMaxUsers;

        public UpdateRoomLevelEvent(String roomJid, int roomLevel, int maxUsers) {
            this.mRoomJid = roomJid;
            this.mRoomLevel = roomLevel;
            this.mMaxUsers = maxUsers;
        }

        public int getMaxUsers() {
            return mMaxUsers;
        }

        public String getRoomJid() {
            return mRoomJid;
        }

        public int getRoomLevel() {
            return mRoomLevel;
        }

        @Override
        public String toString() {
            // For level 2 with 500 users this prints UpdateRoomLevelEvent{mRoomJid='r1',
            // mRoomLevel=2, mMaxUsers=500}.
            return "UpdateRoomLevelEvent{" +
                    "mRoomJid='" + mRoomJid + '\'' +
                    ", mRoomLevel=" + mRoomLevel +
                    ", mMaxUsers=" + mMaxUsers +
                    '}';
        }
    }

    /**
     * Identifies the room through mRoomId and getRoomId rather than mRoomJid, and pairs the
     * inner-group flag with mCompanyCode. The code string is stored whatever value the flag has.
     */
    public static class UpdateRoomGroupTypeEvent implements IBaseEvent {
        public String mRoomId;
        public boolean mIsInnerGroup;
        public String mCompanyCode;

        public UpdateRoomGroupTypeEvent(String mRoomId, boolean mIsInnerGroup, String mCompanyCode) {
            this.mRoomId = mRoomId;
            this.mIsInnerGroup = mIsInnerGroup;
            this.mCompanyCode = mCompanyCode;
        }

        public String getCompanyCode() {
            return mCompanyCode;
        }

        public String getRoomId() {
            return mRoomId;
        }

        public boolean isInnerGroup() {
            return mIsInnerGroup;
        }

        @Override
        public String toString() {
            // The flag is printed unquoted and the code quoted, for example mIsInnerGroup=true,
            // mCompanyCode='c1'.
            return "UpdateRoomGroupTypeEvent{" +
                    "mRoomId='" + mRoomId + '\'' +
                    ", mIsInnerGroup=" + mIsInnerGroup +
                    ", mCompanyCode='" + mCompanyCode + '\'' +
                    '}';
        }
    }

    /**
     * 更新群二维码是否可用事件类
     */
    public static class UpdateRoomQrEnableEvent implements IBaseEvent {
        public String mRoomJid;
        /**
         * This and the flag events that follow share one shape: a room jid plus one boolean, with
         * an is-prefixed getter and no validation.
         */
        public boolean mQrEnable;

        public UpdateRoomQrEnableEvent(String roomJid, boolean qrEnable) {
            this.mRoomJid = roomJid;
            this.mQrEnable = qrEnable;
        }

        public String getRoomJid() {
            return mRoomJid;
        }

        public boolean isQrEnable() {
            return mQrEnable;
        }

        @Override
        public String toString() {
            // A room with the QR code switched off prints as
            // UpdateRoomQrEnableEvent{mRoomJid='r1', mQrEnable=false}.
            return "UpdateRoomQrEnableEvent{" +
                    "mRoomJid='" + mRoomJid + '\'' +
                    ", mQrEnable=" + mQrEnable +
                    '}';
        }
    }

    /**
     * 更新群验证是否可用事件类
     */
    public static class UpdateRoomValidateEnableEvent implements IBaseEvent {
        public String mRoomJid;
        /**
         * The boolean is carried exactly as passed. Which behaviour true selects is decided by
         * whatever handles the event, not by this class.
         */
        public boolean mValidateEnable;

        public UpdateRoomValidateEnableEvent(String roomJid, boolean validateEnable) {
            this.mRoomJid = roomJid;
            this.mValidateEnable = validateEnable;
        }

        public String getRoomJid() {
            return mRoomJid;
        }

        public boolean isValidateEnable() {
            return mValidateEnable;
        }

        @Override
        public String toString() {
            return "UpdateRoomValidateEnableEvent{" +
                    "mRoomJid='" + mRoomJid + '\'' +
                    ", mValidateEnable=" + mValidateEnable +
                    '}';
        }
    }

    /**
     * 更新开启水印事件类
     */
    public static class UpdateOpenWatermarkEvent implements IBaseEvent {
        public String mRoomJid;
        /**
         * Stored without checks, and any holder of the event instance can reassign this public,
         * non-final field.
         */
        public boolean mOpenWatermark;

        public UpdateOpenWatermarkEvent(String roomJid, boolean openWatermark) {
            this.mRoomJid = roomJid;
            this.mOpenWatermark = openWatermark;
        }

        public String getRoomJid() {
            return mRoomJid;
        }

        public boolean isOpenWatermark() {
            return mOpenWatermark;
        }

        @Override
        public String toString() {
            return "UpdateOpenWatermarkEvent{" +
                    "mRoomJid='" + mRoomJid + '\'' +
                    ", mOpenWatermark=" + mOpenWatermark +
                    '}';
        }
    }

    /**
     * 更新复制转发是否可用事件类
     */
    public static class UpdateCopyForwardEnableEvent implements IBaseEvent {
        public String mRoomJid;
        /**
         * One boolean covers copying and forwarding together, so both are switched by a single
         * value in this event.
         */
        public boolean mCopyForwardEnable;

        public UpdateCopyForwardEnableEvent(String roomJid, boolean copyForwardEnable) {
            this.mRoomJid = roomJid;
            this.mCopyForwardEnable = copyForwardEnable;
        }

        public String getRoomJid() {
            return mRoomJid;
        }

        public boolean isCopyForwardEnable() {
            return mCopyForwardEnable;
        }

        @Override
        public String toString() {
            return "UpdateCopyForwardEnableEvent{" +
                    "mRoomJid='" + mRoomJid + '\'' +
                    ", mCopyForwardEnable=" + mCopyForwardEnable +
                    '}';
        }
    }

    /**
     * 更新全员禁言是否可用事件类
     */
    public static class UpdateChatDisableEvent implements IBaseEvent {
        public String mRoomJid;
        /**
         * The field is named as a disable switch, unlike the enable flags around it, so compare
         * its value with that naming in mind.
         */
        public boolean mChatDisable;

        public UpdateChatDisableEvent(String roomJid, boolean chatDisable) {
            this.mRoomJid = roomJid;
            this.mChatDisable = chatDisable;
        }

        public String getRoomJid() {
            return mRoomJid;
        }

        public boolean isChatDisable() {
            return mChatDisable;
        }

        @Override
        public String toString() {
            return "UpdateChatDisableEvent{" +
                    "mRoomJid='" + mRoomJid + '\'' +
                    ", mChatDisable=" + mChatDisable +
                    '}';
        }
    }

    /**
     * 更新@all禁用是否可用事件类
     */
    public static class UpdateAtAllDisableEvent implements IBaseEvent {
        public String mRoomJid;
        /**
         * Also a disable-style switch. true and false are stored as passed, with no link to the
         * chat-disable event.
         */
        public boolean mAtAllDisable;

        public UpdateAtAllDisableEvent(String roomJid, boolean atAllDisable) {
            this.mRoomJid = roomJid;
            this.mAtAllDisable = atAllDisable;
        }

        public String getRoomJid() {
            return mRoomJid;
        }

        public boolean isAtAllDisable() {
            return mAtAllDisable;
        }

        @Override
        public String toString() {
            return "UpdateAtAllDisableEvent{" +
                    "mRoomJid='" + mRoomJid + '\'' +
                    ", mAtAllDisable=" + mAtAllDisable +
                    '}';
        }
    }

    /**
     * 更新群内支持查找开关
     */
    public static class UpdateRoomNumberEnableSearchEvent implements IBaseEvent {
        public String mRoomJid;
        /**
         * Same room-jid-plus-boolean shape as the other flag events, read back through
         * isSearchEnable.
         */
        public boolean mSearchEnable;

        public UpdateRoomNumberEnableSearchEvent(String roomJid, boolean searchEnable) {
            this.mRoomJid = roomJid;
            this.mSearchEnable = searchEnable;
        }

        public String getRoomJid() {
            return mRoomJid;
        }

        public boolean isSearchEnable() {
            return mSearchEnable;
        }

        @Override
        public String toString() {
            return "UpdateRoomNumberEnableSearchEvent{" +
                    "mRoomJid='" + mRoomJid + '\'' +
                    ", mSearchEnable=" + mSearchEnable +
                    '}';
        }
    }

    /**
     * 更新名片属性事件类
     */
    public static class UpdateGroupCardEnableEvent implements IBaseEvent {
        /**
         * Uses mRoomId and getRoomId like UpdateRoomGroupTypeEvent, not the mRoomJid naming most
         * events here use.
         */
        public String mRoomId;
        public boolean mEnable;

        public UpdateGroupCardEnableEvent(String mRoomId, boolean mEnable) {
            this.mRoomId = mRoomId;
            this.mEnable = mEnable;
        }

        public String getRoomId() {
            return mRoomId;
        }

        public boolean isEnable() {
            return mEnable;
        }

        @Override
        public String toString() {
            return "UpdateGroupCardEnableEvent{" +
                    "mRoomId='" + mRoomId + '\'' +
                    ", mEnable=" + mEnable +
                    '}';
        }
    }

    /**
     * 更新举报群基础信息事件类
     */
    public static class UpdateRoomGroupReportInfoEvent implements IBaseEvent {
        /**
         * The response entity is kept as given, not copied, so later changes to that entity show
         * through the event.
         */
        public GetGroupReportInfoRspEntity entity;
        public String mRoomId;

        /**
         * Takes the entity first and the room id second, the reverse of most events in this file,
         * which take the room identifier first.
         */
        public UpdateRoomGroupReportInfoEvent(GetGroupReportInfoRspEntity entity, String roomId) {
            this.entity = entity;
            mRoomId = roomId;
        }

        public GetGroupReportInfoRspEntity getEntity() {
            return entity;
        }

        /**
         * Returns mRoomId. This class does not override toString, so logging it prints only
         * Object's class-name-and-hash form, not the room id.
         */
        public String getmRoomId() {
            return mRoomId;
        }
    }

    /**
     * 创建举报群事件
     */
    public static class UpdateGroupReportCreateEvent implements IBaseEvent {
        public String roomId;
        public String type;
        /**
         * Unlike the other events here, type and jex have public setters, so this event can be
         * changed after it is built. roomId has no setter but is still a public field.
         */
        public CreateRoomReportMessageJex jex;

        public UpdateGroupReportCreateEvent(String roomId, String type, CreateRoomReportMessageJex jex) {
            this.roomId = roomId;
            this.type = type;
            this.jex = jex;
        }


        public CreateRoomReportMessageJex getJex() {
            return jex;
        }

        /**
         * Replaces the carried report message in place, and every holder of this same instance
         * sees the new value.
         */
        public void setJex(CreateRoomReportMessageJex jex) {
            this.jex = jex;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Returns the roomId field. The class has no toString override, so its logs show none of
         * these values.
         */
        public String getmRoomId() {
            return roomId;
        }

    }

}
