/*
 * Carries the launch parameters of the member selection screen. It adds single-select mode,
 * forwarding data, organisation position, contact choice mode and group fields to the inherited
 * base parameters. Instances come from the Builder, from getFromBaseEntity (which copies only the
 * base fields), or from a Parcel through CREATOR. writeToParcel and the Parcel constructor first
 * delegate to the base class, then write and read this class's own fields in one fixed order, so
 * the two must always change together.
 */
package com.mivaro.snmessenger.memberselect;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.entity.http.UserOrganizeEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.logic.entity.BaseSelectParamsEntity;

import java.util.ArrayList;

/**
 * 用于多选界面的入参
 *
 */
public class SelectParamsEntity extends BaseSelectParamsEntity {

    /**
     * Parcelable factory the platform uses to rebuild instances; createFromParcel defers to the
     * Parcel constructor and newArray returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<SelectParamsEntity> CREATOR = new Parcelable.Creator<SelectParamsEntity>() {
        @Override
        public SelectParamsEntity createFromParcel(Parcel source) {
            return new SelectParamsEntity(source);
        }

        @Override
        public SelectParamsEntity[] newArray(int size) {
            return new SelectParamsEntity[size];
        }
    };
    /**
     * Integer encoding for the boolean forward flag in the parcel, also used as the default for
     * int-typed mode fields such as mSingleSelectMode and mSelectFrom.
     */
    private static final int TRUE = 1;
    private static final int FALSE = 0;
    /**
     * Kept as an int rather than a boolean; it defaults to FALSE (0) and is parcelled with
     * writeInt.
     */
    private int mSingleSelectMode = FALSE;
    private boolean mForwardForJs = false;
    private Bundle mForwardMsg = null;
    /**
     * The default of 3 matches the Builder's orgMode default, so an entity from getFromBaseEntity
     * and one from a fresh Builder agree on it.
     */
    private int mOrgMode = 3;
    private UserOrganizeEntity mCurrentOrgEntity = null;
    /**
     * 定位到某个组织
     */
    private String mLocateType = null;
    /**
     * 选择联系人的模式
     */
    private int mChoiceContactMode;
    private int mSelectFrom = FALSE;
    private int mRoomMemberSelectMode = 0;
    /**
     * 群jid
     */
    private String mRoomJid;

    /**
     * Private, so outside callers go through the Builder, getFromBaseEntity or a Parcel; any field
     * left unset keeps the default declared above.
     */
    private SelectParamsEntity() {

    }

    /**
     * Reads the base class's fields first, then this class's fields in exactly the order
     * writeToParcel writes them; reordering either side shifts every later value.
     */
    public SelectParamsEntity(Parcel source) {
        super(source);
        mSingleSelectMode = source.readInt();
        // Any int other than TRUE (1) reads back as false.
        mForwardForJs = source.readInt() == TRUE;
        // The bundle is rebuilt with this class's loader so parcelable values inside it can be
        // resolved; a null written by writeBundle reads back as null.
        mForwardMsg = source.readBundle(getClass().getClassLoader());
        mOrgMode = source.readInt();
        // Uses UserOrganizeEntity's loader to locate its CREATOR; a null entity written by
        // writeParcelable reads back as null.
        mCurrentOrgEntity = source.readParcelable(UserOrganizeEntity.class.getClassLoader());
        mLocateType = source.readString();
        mChoiceContactMode = source.readInt();
        mSelectFrom = source.readInt();
        mRoomMemberSelectMode = source.readInt();
        mRoomJid = source.readString();
    }

    /**
     * 由基础参数复制出一个新的实体
     */
    public static SelectParamsEntity getFromBaseEntity(BaseSelectParamsEntity baseSelectParamsEntity) {
        // Null input yields null rather than an entity with defaults, so callers must check the
        // result.
        if (baseSelectParamsEntity == null) {
            return null;
        }
        // Only the base fields are copied below. The subclass fields keep their declared defaults,
        // for example mOrgMode stays 3, mSingleSelectMode stays FALSE and mRoomJid stays null.
        SelectParamsEntity selectParamsEntity = new SelectParamsEntity();
        selectParamsEntity.mMemberSelectType = baseSelectParamsEntity.getMemberSelectType();
        selectParamsEntity.mTitle = baseSelectParamsEntity.getTitle();
        selectParamsEntity.mMaxCount = (baseSelectParamsEntity.getMaxCount());
        selectParamsEntity.mExceptJids = (baseSelectParamsEntity.getExceptJids());
        selectParamsEntity.mRoomCompanyCode = (baseSelectParamsEntity.getRoomCompanyCode());
        selectParamsEntity.mAllowShowViewHistory = (baseSelectParamsEntity.isAllowShowViewHistory());
        selectParamsEntity.mShowMemberSelectBar = (baseSelectParamsEntity.isShowMemberSelectBar());
        selectParamsEntity.mShowSelectRoom = (baseSelectParamsEntity.isShowSelectRoom());
        selectParamsEntity.mSelectRoomMembersForJs = (baseSelectParamsEntity.isSelectRoomMembersForJs());
        selectParamsEntity.mSessionId = (baseSelectParamsEntity.getSessionId());
        selectParamsEntity.mSelectedStaffs = (baseSelectParamsEntity.getSelectedStaffs());
        selectParamsEntity.mShowChooseGroupChatView = baseSelectParamsEntity.isShowChooseGroupChatView();
        return selectParamsEntity;
    }

    public int getChoiceContactMode() {
        return mChoiceContactMode;
    }

    public UserOrganizeEntity getCurrentOrgEntity() {
        return mCurrentOrgEntity;
    }

    public Bundle getForwardMsg() {
        return mForwardMsg;
    }

    public String getLocateType() {
        return mLocateType;
    }

    public int getOrgMode() {
        return mOrgMode;
    }

    public String getRoomJid() {
        return mRoomJid;
    }

    public int getRoomMemberSelectMode() {
        return mRoomMemberSelectMode;
    }

    public int getSelectFrom() {
        return mSelectFrom;
    }

    public int getSingleSelectMode() {
        return mSingleSelectMode;
    }

    public boolean isForwardForJs() {
        return mForwardForJs;
    }

    /**
     * Prints only this class's own fields; inherited values such as the title or max count are
     * left out.
     */
    @Override
    public String toString() {
        return "SelectParamsEntity{" +
                "mSingleSelectMode=" + mSingleSelectMode +
                ", mForwardForJs=" + mForwardForJs +
                ", mForwardMsg=" + mForwardMsg +
                ", mOrgMode=" + mOrgMode +
                ", mCurrentOrgEntity=" + mCurrentOrgEntity +
                ", mLocateType='" + mLocateType + '\'' +
                ", mChoiceContactMode=" + mChoiceContactMode +
                ", mSelectFrom=" + mSelectFrom +
                ", mRoomMemberSelectMode=" + mRoomMemberSelectMode +
                ", mRoomJid='" + mRoomJid + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the base fields, then this class's fields in the order the Parcel constructor reads
     * them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mSingleSelectMode);
        // The boolean goes out as TRUE (1) or FALSE (0), matching the == TRUE test on read.
        dest.writeInt(mForwardForJs ? TRUE : FALSE);
        dest.writeBundle(mForwardMsg);
        dest.writeInt(mOrgMode);
        // The flags are passed on to the nested entity's own writeToParcel.
        dest.writeParcelable(mCurrentOrgEntity, flags);
        dest.writeString(mLocateType);
        dest.writeInt(mChoiceContactMode);
        dest.writeInt(mSelectFrom);
        dest.writeInt(mRoomMemberSelectMode);
        dest.writeString(mRoomJid);
    }

    /**
     * Collects both base and subclass parameters, with defaults matching the entity's field
     * initialisers. Each setter returns the builder for chaining, and create() can be called more
     * than once, yielding a fresh entity each time.
     */
    public static class Builder {

        private int mMemberSelectType = 0;
        private int mSingleSelectMode = FALSE;
        private boolean mForwardForJs = false;
        private Bundle mForwardMsg = null;
        private int orgMode = 3;
        private UserOrganizeEntity mCurrentOrgEntity = null;
        /**
         * 定位到某个组织
         */
        private String mLocateType = null;
        private String mTitle = null; // 界面标题
        private int mMaxCount = -1;// 最多可选个数
        private int mChoiceContactMode = 0;
        /**
         * 是否显示查看聊天记录按钮
         */
        private boolean mAllowShowViewHistory = false;
        /**
         * 显示多选状态栏
         */
        private boolean mShowMemberSelectBar = true;
        /**
         * 显示选择已有会话视图
         */
        private boolean mShowSelectRoom = false;
        private boolean mSelectRoomMembersForJs = false;
        private String mSessionId;
        private ArrayList<String> mExceptJids;
        private String mRoomCompanyCode;
        private ArrayList<SmallStaffBean> selectedStaffs;
        private int mSelectFrom = FALSE;
        private boolean mShowChooseGroupChatView = false;
        private int mRoomMemberSelectMode = 0;
        /**
         * 群jid
         */
        private String mRoomJid;

        public Builder() {
        }

        /**
         * Copies each builder field into a new entity by direct assignment. The forward Bundle,
         * the except list and the selected staff list are therefore the same objects the builder
         * holds, and later changes to them show through both.
         */
        public SelectParamsEntity create() {
            SelectParamsEntity selectParamsEntity = new SelectParamsEntity();
            selectParamsEntity.mMemberSelectType = mMemberSelectType;
            selectParamsEntity.mSingleSelectMode = mSingleSelectMode;
            selectParamsEntity.mForwardForJs = mForwardForJs;
            selectParamsEntity.mForwardMsg = mForwardMsg;
            selectParamsEntity.mOrgMode = orgMode;
            selectParamsEntity.mCurrentOrgEntity = mCurrentOrgEntity;
            selectParamsEntity.mLocateType = mLocateType;
            selectParamsEntity.mTitle = mTitle;
            selectParamsEntity.mMaxCount = mMaxCount;
            selectParamsEntity.mExceptJids = mExceptJids;
            selectParamsEntity.mChoiceContactMode = mChoiceContactMode;
            selectParamsEntity.mRoomCompanyCode = mRoomCompanyCode;
            selectParamsEntity.mAllowShowViewHistory = mAllowShowViewHistory;
            selectParamsEntity.mShowMemberSelectBar = mShowMemberSelectBar;
            selectParamsEntity.mShowSelectRoom = mShowSelectRoom;
            selectParamsEntity.mSelectRoomMembersForJs = mSelectRoomMembersForJs;
            selectParamsEntity.mSessionId = mSessionId;
            selectParamsEntity.mSelectedStaffs = selectedStaffs;
            selectParamsEntity.mSelectFrom = mSelectFrom;
            selectParamsEntity.mShowChooseGroupChatView = mShowChooseGroupChatView;
            selectParamsEntity.mRoomMemberSelectMode = mRoomMemberSelectMode;
            selectParamsEntity.mRoomJid = mRoomJid;
            return selectParamsEntity;
        }

        public Builder setAllowShowViewHistory(boolean allowShowViewHistory) {
            mAllowShowViewHistory = allowShowViewHistory;
            return this;
        }

        public Builder setChoiceContactMode(int choiceContactMode) {
            mChoiceContactMode = choiceContactMode;
            return this;
        }

        public Builder setCurrentOrgEntity(UserOrganizeEntity currentOrgEntity) {
            mCurrentOrgEntity = currentOrgEntity;
            return this;
        }

        public Builder setExceptJids(ArrayList<String> exceptJids) {
            mExceptJids = exceptJids;
            return this;
        }

        public Builder setForwardForJs(boolean forwardForJs) {
            mForwardForJs = forwardForJs;
            return this;
        }

        public Builder setForwardMsg(Bundle forwardMsg) {
            mForwardMsg = forwardMsg;
            return this;
        }

        public Builder setLocateType(String locateType) {
            mLocateType = locateType;
            return this;
        }

        /**
         * No bounds check; the value is stored as given, with -1 as the unset default.
         */
        public Builder setMaxCount(int maxCount) {
            mMaxCount = maxCount;
            return this;
        }

        public Builder setMemberSelectType(int memberSelectType) {
            mMemberSelectType = memberSelectType;
            return this;
        }

        public Builder setOrgMode(int orgMode) {
            this.orgMode = orgMode;
            return this;
        }

        public Builder setRoomCompanyCode(String roomCompanyCode) {
            mRoomCompanyCode = roomCompanyCode;
            return this;
        }

        public Builder setRoomJid(String roomJid) {
            mRoomJid = roomJid;
            return this;
        }

        public Builder setRoomMemberSelectMode(int roomMemberSelectMode) {
            mRoomMemberSelectMode = roomMemberSelectMode;
            return this;
        }

        public Builder setSelectFrom(int selectFrom) {
            mSelectFrom = selectFrom;
            return this;
        }

        public Builder setSelectRoomMembersForJs(boolean selectRoomMembersForJs) {
            mSelectRoomMembersForJs = selectRoomMembersForJs;
            return this;
        }

        public Builder setSelectedStaffs(ArrayList<SmallStaffBean> selectedStaffs) {
            this.selectedStaffs = selectedStaffs;
            return this;
        }

        public Builder setSessionId(String sessionId) {
            mSessionId = sessionId;
            return this;
        }

        public Builder setShowChooseGroupChatView(boolean showChooseGroupChatView) {
            mShowChooseGroupChatView = showChooseGroupChatView;
            return this;
        }

        public Builder setShowMemberSelectBar(boolean showMemberSelectBar) {
            mShowMemberSelectBar = showMemberSelectBar;
            return this;
        }

        public Builder setShowSelectRoom(boolean showSelectRoom) {
            mShowSelectRoom = showSelectRoom;
            return this;
        }

        /**
         * Takes a raw int; TRUE and FALSE are private, so callers pass 1 or 0 themselves.
         */
        public Builder setSingleSelectMode(int singleSelectMode) {
            mSingleSelectMode = singleSelectMode;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }
    }
}
