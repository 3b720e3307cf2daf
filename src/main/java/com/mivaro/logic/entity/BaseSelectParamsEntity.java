/*
 * Carries a fixed set of settings (two ints, three strings, two lists and five boolean flags) as
 * one Parcelable object. Callers either set the public fields directly or fill the nested Builder
 * and call create(), which copies each Builder field onto a new entity. To cross a Parcel,
 * writeToParcel writes the twelve values in a fixed order. The Parcel constructor, reached through
 * CREATOR, reads them back in that same order, so the two sequences must always change together.
 */
package com.mivaro.logic.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.SmallStaffBean;

import java.util.ArrayList;

public class BaseSelectParamsEntity implements Parcelable {
    /**
     * These are the codes intended for mMemberSelectType. Nothing in this class checks that a
     * stored or parceled value is one of these four, so any int passes through unchanged.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_SINGLE_SELECT_ROOM = 1;
    public static final int TYPE_MULTI_CHOICE_CONTACT = 2;
    public static final int TYPE_ORGANIZATION = 3;

    /**
     * Booleans cross the Parcel as these ints. On reading, only a value equal to TRUE gives true,
     * so any other int, such as 2, reads back as false.
     */
    private static final int TRUE = 1;
    private static final int FALSE = 0;

    /**
     * These defaults match the Builder's defaults, so the no-argument constructor gives the same
     * values as create() on an untouched Builder.
     */
    public int mMemberSelectType = TYPE_ALL;

    public String mTitle = null;

    /**
     * The default is -1. No code here checks or limits the value; it is only stored, parceled and
     * returned.
     */
    public int mMaxCount = -1;

    /**
     * This list stays null unless set. Parcel.writeList writes null as a marker and readArrayList
     * returns null for it, so null survives a round trip.
     */
    public ArrayList<String> mExceptJids;

    public boolean mAllowShowViewHistory = false;

    /**
     * This is the only flag whose default is true, so leaving it unset still turns it on.
     */
    public boolean mShowMemberSelectBar = true;

    /**
     * This list is written with writeList, which writes each element as a generic value. Every
     * SmallStaffBean must therefore be a type Parcel can write, or writeToParcel fails at runtime.
     */
    public ArrayList<SmallStaffBean> mSelectedStaffs;

    public boolean mShowChooseGroupChatView = false;

    public String mRoomCompanyCode;

    public boolean mShowSelectRoom = false;
    //查看会话成员提供给js接口使用，需要返回到js界面
    public boolean mSelectRoomMembersForJs = false;

    public String mSessionId;

    /**
     * The getters return the stored references directly, so changing a returned list changes this
     * entity too.
     */
    public ArrayList<String> getExceptJids() {
        return mExceptJids;
    }

    public int getMaxCount() {
        return mMaxCount;
    }

    public int getMemberSelectType() {
        return mMemberSelectType;
    }

    public String getRoomCompanyCode() {
        return mRoomCompanyCode;
    }

    public ArrayList<SmallStaffBean> getSelectedStaffs() {
        return mSelectedStaffs;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isAllowShowViewHistory() {
        return mAllowShowViewHistory;
    }

    public boolean isSelectRoomMembersForJs() {
        return mSelectRoomMembersForJs;
    }

    public boolean isShowChooseGroupChatView() {
        return mShowChooseGroupChatView;
    }

    public boolean isShowMemberSelectBar() {
        return mShowMemberSelectBar;
    }

    public boolean isShowSelectRoom() {
        return mShowSelectRoom;
    }

    /**
     * Each setter stores one value and returns this, so calls can be chained before create(). The
     * fields are also public and can be set without the setters.
     */
    public static class Builder {
        public int memberSelectType = TYPE_ALL;
        public String title = null;
        public int maxCount = -1;
        public ArrayList<String> exceptJids;
        public boolean allowShowViewHistory = false;
        public boolean showMemberSelectBar = true;
        public ArrayList<SmallStaffBean> selectedStaffs;
        public boolean showChooseGroupChatView = false;
        public String roomCompanyCode;
        public boolean showSelectRoom = false;
        public String sessionId;
        public boolean selectRoomMembersForJs = false;

        /**
         * Each call builds a fresh entity, but both lists are handed over by reference, so the
         * Builder and every entity it creates share them. A new field needs a copy line here and
         * matching lines in writeToParcel, the Parcel constructor and toString.
         */
        public BaseSelectParamsEntity create() {
            BaseSelectParamsEntity selectParamsEntity = new BaseSelectParamsEntity();
            selectParamsEntity.mMemberSelectType = this.memberSelectType;
            selectParamsEntity.mTitle = this.title;
            selectParamsEntity.mMaxCount = this.maxCount;
            selectParamsEntity.mExceptJids = this.exceptJids;
            selectParamsEntity.mAllowShowViewHistory = this.allowShowViewHistory;
            selectParamsEntity.mShowMemberSelectBar = this.showMemberSelectBar;
            selectParamsEntity.mSelectedStaffs = this.selectedStaffs;
            selectParamsEntity.mShowChooseGroupChatView = this.showChooseGroupChatView;
            selectParamsEntity.mRoomCompanyCode = this.roomCompanyCode;
            selectParamsEntity.mShowSelectRoom = this.showSelectRoom;
            selectParamsEntity.mSelectRoomMembersForJs = this.selectRoomMembersForJs;
            selectParamsEntity.mSessionId = this.sessionId;
            return selectParamsEntity;
        }

        public Builder setAllowShowViewHistory(boolean allowShowViewHistory) {
            this.allowShowViewHistory = allowShowViewHistory;
            return this;
        }

        public Builder setExceptJids(ArrayList<String> exceptJids) {
            this.exceptJids = exceptJids;
            return this;
        }

        public Builder setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public Builder setMemberSelectType(int memberSelectType) {
            this.memberSelectType = memberSelectType;
            return this;
        }

        public Builder setRoomCompanyCode(String roomCompanyCode) {
            this.roomCompanyCode = roomCompanyCode;
            return this;
        }

        public Builder setSelectRoomMembersForJs(boolean selectRoomMembersForJs) {
            this.selectRoomMembersForJs = selectRoomMembersForJs;
            return this;
        }

        public Builder setSelectedStaffs(ArrayList<SmallStaffBean> selectedStaffs) {
            this.selectedStaffs = selectedStaffs;
            return this;
        }

        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder setShowChooseGroupChatView(boolean showChooseGroupChatView) {
            this.showChooseGroupChatView = showChooseGroupChatView;
            return this;
        }

        public Builder setShowMemberSelectBar(boolean showMemberSelectBar) {
            this.showMemberSelectBar = showMemberSelectBar;
            return this;
        }

        public Builder setShowSelectRoom(boolean showSelectRoom) {
            this.showSelectRoom = showSelectRoom;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "BaseSelectParamsEntity{" + "mMemberSelectType=" + mMemberSelectType + ", mTitle='" + mTitle + '\''
                + ", mMaxCount=" + mMaxCount + ", mExceptJids=" + mExceptJids + ", mAllowShowViewHistory="
                + mAllowShowViewHistory + ", mShowMemberSelectBar=" + mShowMemberSelectBar + ", mSelectedStaffs="
                + mSelectedStaffs + ", mShowChooseGroupChatView=" + mShowChooseGroupChatView + ", mRoomCompanyCode='"
                + mRoomCompanyCode + '\'' + ", mShowSelectRoom=" + mShowSelectRoom + ", mSelectRoomMembersForJs="
                + mSelectRoomMembersForJs + ", mSessionId='" + mSessionId + '\'' + '}';
    }

    /**
     * The write order is int, String, int, list, int, int, list, int, String, int, int, String.
     * Reading is positional, so moving mTitle after mMaxCount without changing the reader would
     * make readInt consume the title's bytes and shift every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mMemberSelectType);
        dest.writeString(this.mTitle);
        dest.writeInt(this.mMaxCount);
        dest.writeList(this.mExceptJids);
        dest.writeInt(this.mAllowShowViewHistory ? TRUE : FALSE);
        dest.writeInt(this.mShowMemberSelectBar ? TRUE : FALSE);
        dest.writeList(this.mSelectedStaffs);
        dest.writeInt(this.mShowChooseGroupChatView ? TRUE : FALSE);
        dest.writeString(this.mRoomCompanyCode);
        dest.writeInt(this.mShowSelectRoom ? TRUE : FALSE);
        dest.writeInt(this.mSelectRoomMembersForJs ? TRUE : FALSE);
        dest.writeString(this.mSessionId);
    }

    public BaseSelectParamsEntity() {
    }

    /**
     * This constructor mirrors writeToParcel step for step, so it only gives correct values for a
     * Parcel written by that method.
     */
    public BaseSelectParamsEntity(Parcel in) {
        this.mMemberSelectType = in.readInt();
        this.mTitle = in.readString();
        this.mMaxCount = in.readInt();
        // The given class loader resolves the classes of list elements. The staff list gets
        // SmallStaffBean's own loader so its elements can be rebuilt.
        this.mExceptJids = in.readArrayList(String.class.getClassLoader());
        // This compares with TRUE rather than testing for nonzero, matching the 1/0 encoding in
        // writeToParcel.
        this.mAllowShowViewHistory = in.readInt() == TRUE;
        this.mShowMemberSelectBar = in.readInt() == TRUE;
        this.mSelectedStaffs = in.readArrayList(SmallStaffBean.class.getClassLoader());
        this.mShowChooseGroupChatView = in.readInt() == TRUE;
        this.mRoomCompanyCode = in.readString();
        this.mShowSelectRoom = in.readInt() == TRUE;
        this.mSelectRoomMembersForJs = in.readInt() == TRUE;
        this.mSessionId = in.readString();
    }

    /**
     * Android's Parcelable mechanism looks up this static field to rebuild entities. newArray only
     * allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<BaseSelectParamsEntity> CREATOR = new Parcelable
            .Creator<BaseSelectParamsEntity>() {
        @Override
        public BaseSelectParamsEntity createFromParcel(Parcel source) {
            return new BaseSelectParamsEntity(source);
        }

        @Override
        public BaseSelectParamsEntity[] newArray(int size) {
            return new BaseSelectParamsEntity[size];
        }
    };
}
