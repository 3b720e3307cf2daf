/*
 * Models a chat room as public fields covering identity, names, sort keys, member counts,
 * administrators and many on/off settings. It can travel through a Parcel and be copied with
 * clone. Two getters derive values instead of returning a field: getCompareGroupKey forces pinned
 * rooms into the '*' group, and getDisplayName prefers the room notes over the room name.
 * writeToParcel and the Parcel constructor must list the fields in identical order with identical
 * encodings, and clone copies the sub-admin list so a copy can change it without touching the
 * source.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.imengine.util.LogX;

import java.util.ArrayList;

/**
 * 群组房间实体
 */
public class RoomBean extends BaseBean implements Cloneable {

	/**
	 * Named values for roomLevel; nothing in this class checks roomLevel against them.
	 */
	public static final int ROOM_LEVEL_NORMAL = 0;
	public static final int ROOM_LEVEL_LARGE = 1;
	public static final int ROOM_LEVEL_SUPER_LARGE = 2;

    /** 解散 **/
	public static final int ROOM_TYPE_DISMISS = -1;
    /** 退出 **/
	public static final int ROOM_TYPE_QUIT = -2;
    /** 普通 **/
	public static final int ROOM_TYPE_NORMAL = 0;
    /** 花名册 **/
	public static final int ROOM_TYPE_ROSTER = 1;
    /** 置顶 **/
	public static final int ROOM_TYPE_SET_TOP = 2;

    public String roomJid;
    public String roomName;
    public String portraitId;
    public int maxUsers;
    public int membersNum;
    public String adminJid;
    public String compareKey;
    public String compareGroupKey;
    /**
     * Starts as ROOM_TYPE_NORMAL for beans built with the no-arg constructor; the Parcel
     * constructor overwrites it with whatever value was written.
     */
    public int roomType = ROOM_TYPE_NORMAL;
    public String noticeId;
    public boolean qrEnable;
    public boolean validateEnable;
    public boolean autoDismissed;
    public String companyCode;
    public boolean openWatermark;
    public boolean innerGroup;
    public boolean groupCardEnable;
    public boolean chatDisable;
    public boolean atAllDisable;
    /**
     * Can be null; writeToParcel and clone both handle a null list.
     */
    public ArrayList<String> subAdminJidList;
    public boolean roomNoEnableSearch;
    public String roomNo; // 群号
    public int roomLevel;
    public String roomNotes; // 群备注名
    public long signatureVersion; // 群签名版本号
    public boolean copyForwardEnable; // 复制转发群消息开关

    public String getAdminJid() {
		return adminJid;
	}

    public String getCompanyCode() {
        return companyCode;
    }

	/**
	 * Pinned rooms sort under '*' whatever key is stored: with roomType 2 and compareGroupKey "A"
	 * this returns "*", with roomType 0 it returns "A". The stored key is left unchanged and is
	 * still parceled and shown by toString.
	 */
	public String getCompareGroupKey() {
        // 置顶群通讯录展示在'*'组
        if (roomType == ROOM_TYPE_SET_TOP) {
            return "*";
        }
		return compareGroupKey;
	}

	public String getCompareKey() {
		return compareKey;
	}

	/**
	 * 优先显示群备注名
	 */
	public String getDisplayName() {
		// TextUtils.isEmpty treats null and "" alike, so roomNotes of null or "" both fall back to
		// roomName, which may itself be null.
		return TextUtils.isEmpty(roomNotes) ? roomName : roomNotes;
	}

	public int getMaxUsers() {
		return maxUsers;
	}

	public int getMembersNum() {
		return membersNum;
	}

    public String getNoticeId() {
        return noticeId;
    }

	public String getPortraitId() {
		return portraitId;
	}

	public String getRoomJid() {
		return roomJid;
	}

	public int getRoomLevel() {
		return roomLevel;
	}

	public String getRoomName() {
		return roomName;
	}

	public String getRoomNo() {
		return roomNo;
	}

	public String getRoomNotes() {
		return roomNotes;
	}

	public int getRoomType() {
        return roomType;
    }

	public long getSignatureVersion() {
		return signatureVersion;
	}

	/**
	 * Returns the bean's own list rather than a copy, so edits by the caller change this room.
	 */
	public ArrayList<String> getSubAdminJidList() {
		return subAdminJidList;
	}

	public boolean isAtAllDisable() {
		return atAllDisable;
	}

    public boolean isAutoDismissed() {
        return autoDismissed;
    }

    public boolean isChatDisable() {
        return chatDisable;
    }

	public boolean isCopyForwardEnable() {
		return copyForwardEnable;
	}

    public boolean isGroupCardEnable() {
        return groupCardEnable;
    }

    public boolean isInnerGroup() {
        return innerGroup;
    }

    public boolean isOpenWatermark() {
        return openWatermark;
    }

    public boolean isQrEnable() {
        return qrEnable;
    }

	public boolean isRoomNoEnableSearch() {
		return roomNoEnableSearch;
	}

    public boolean isValidateEnable() {
        return validateEnable;
    }

    public void setAdminJid(String adminJid) {
        this.adminJid = adminJid;
    }

    public void setAtAllDisable(boolean atAllDisable) {
		this.atAllDisable = atAllDisable;
	}

	public void setAutoDismissed(boolean autoDismissed) {
        this.autoDismissed = autoDismissed;
    }

    public void setChatDisable(boolean chatDisable) {
        this.chatDisable = chatDisable;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public void setCompareGroupKey(String compareGroupKey) {
        this.compareGroupKey = compareGroupKey;
    }

    public void setCompareKey(String compareKey) {
        this.compareKey = compareKey;
    }

	public void setCopyForwardEnable(boolean copyForwardEnable) {
		this.copyForwardEnable = copyForwardEnable;
	}

    public void setGroupCardEnable(boolean groupCardEnable) {
        this.groupCardEnable = groupCardEnable;
    }

    public void setInnerGroup(boolean innerGroup) {
        this.innerGroup = innerGroup;
    }

    public void setIsRoomNoEnableSearch(boolean roomNoEnableSearch) {
		this.roomNoEnableSearch = roomNoEnableSearch;
	}

    public void setMaxUsers(int maxUsers) {
        this.maxUsers = maxUsers;
    }

	public void setMembersNum(int membersNum) {
		this.membersNum = membersNum;
	}

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public void setOpenWatermark(boolean openWatermark) {
        this.openWatermark = openWatermark;
    }

    public void setPortraitId(String portraitId) {
        this.portraitId = portraitId;
    }

    public void setQrEnable(boolean qrEnable) {
        this.qrEnable = qrEnable;
    }

    public void setRoomJid(String roomJid) {
        this.roomJid = roomJid;
    }

	public void setRoomLevel(int roomLevel) {
		this.roomLevel = roomLevel;
	}

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

	public void setRoomNo(String roomNo) {
		this.roomNo = roomNo;
	}

	public void setRoomNotes(String roomNotes) {
		this.roomNotes = roomNotes;
	}

	public void setRoomType(int roomType) {
		this.roomType = roomType;
	}

	public void setSignatureVersion(long signatureVersion) {
		this.signatureVersion = signatureVersion;
	}

	public void setSubAdminJidList(ArrayList<String> subAdminJidList) {
		this.subAdminJidList = subAdminJidList;
	}

	public void setValidateEnable(boolean validateEnable) {
        this.validateEnable = validateEnable;
    }

    @Override
    public String toString() {
        return "RoomBean{" +
                "mRoomJid='" + roomJid + '\'' +
                ", mRoomName='" + roomName + '\'' +
                ", mPortraitId='" + portraitId + '\'' +
                ", mMaxUsers=" + maxUsers +
                ", mMembersNum=" + membersNum +
                ", mAdminJid='" + adminJid + '\'' +
                ", mCompareKey='" + compareKey + '\'' +
                ", mCompareGroupKey='" + compareGroupKey + '\'' +
                ", mRoomType=" + roomType +
                ", mNoticeId='" + noticeId + '\'' +
                ", mQrEnable=" + qrEnable +
                ", mValidateEnable=" + validateEnable +
                ", mAutoDismissed=" + autoDismissed +
                ", mCompanyCode='" + companyCode + '\'' +
                ", mOpenWatermark=" + openWatermark +
                ", mIsInnerGroup=" + innerGroup +
                ", mGroupCardEnable=" + groupCardEnable +
                ", mChatDisable=" + chatDisable +
                ", mAtAllDisable=" + atAllDisable +
                ", mSubAdminJidList=" + subAdminJidList +
				", mIsRoomNoEnableSearch=" + roomNoEnableSearch +
				", mRoomNo='" + roomNo + '\'' +
				", mRoomLevel=" + roomLevel +
                ", mRoomNotes='" + roomNotes + '\'' +
                ", mSignatureVersion='" + signatureVersion + '\'' +
				", mCopyForwardEnable=" + copyForwardEnable +
				'}';
    }

    public static final Parcelable.Creator<RoomBean> CREATOR = new Parcelable.Creator<RoomBean>() {
        @Override
        public RoomBean createFromParcel(Parcel in) {
            return new RoomBean(in);
        }

        @Override
        public RoomBean[] newArray(int size) {
            return new RoomBean[size];
        }
    };

    public RoomBean() {
        super();
        // Sets the same default as the field initializer.
        roomType = ROOM_TYPE_NORMAL;
    }

    /**
     * Reads in the exact sequence writeToParcel writes: strings, ints, one long and booleans
     * stored as single bytes. Any mismatch in order or width misreads every later field.
     */
    public RoomBean(Parcel in) {
        roomJid = in.readString();
        roomName = in.readString();
        portraitId = in.readString();
        maxUsers = in.readInt();
        membersNum = in.readInt();
        adminJid = in.readString();
        compareKey = in.readString();
        compareGroupKey = in.readString();
        roomType = in.readInt();
        noticeId = in.readString();
        // Booleans come back from bytes, so any non-zero byte means true.
        qrEnable = (in.readByte() != 0);
        validateEnable = (in.readByte() != 0);
        autoDismissed = (in.readByte() != 0);
        companyCode = in.readString();
        openWatermark = (in.readByte() != 0);
        innerGroup = (in.readByte() != 0);
        groupCardEnable = (in.readByte() != 0);
        chatDisable = (in.readByte() != 0);
        atAllDisable = (in.readByte() != 0);
        // Pairs with writeStringList; a null list written there comes back as null here rather
        // than an empty list.
        subAdminJidList = in.createStringArrayList();
        roomNoEnableSearch = (in.readByte() != 0);
        roomNo = in.readString();
        roomLevel = in.readInt();
        roomNotes = in.readString();
        signatureVersion = in.readLong();
		// Last field read; a new field must be appended here and at the end of writeToParcel
		// together.
		copyForwardEnable = (in.readByte() != 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
		// Layout must mirror the Parcel constructor field for field.
		dest.writeString(roomJid);
        dest.writeString(roomName);
        dest.writeString(portraitId);
		dest.writeInt(maxUsers);
		dest.writeInt(membersNum);
        dest.writeString(adminJid);
		dest.writeString(compareKey);
		dest.writeString(compareGroupKey);
        dest.writeInt(roomType);
        dest.writeString(noticeId);
		// Each boolean is written as one byte, 1 or 0, which the reader turns back with a non-zero
		// test.
		dest.writeByte((byte) (qrEnable ? 1 : 0));
        dest.writeByte((byte) (validateEnable ? 1 : 0));
        dest.writeByte((byte) (autoDismissed ? 1 : 0));
        dest.writeString(companyCode);
        dest.writeByte((byte) (openWatermark ? 1 : 0));
        dest.writeByte((byte) (innerGroup ? 1 : 0));
        dest.writeByte((byte) (groupCardEnable ? 1 : 0));
        dest.writeByte((byte) (chatDisable ? 1 : 0));
        dest.writeByte((byte) (atAllDisable ? 1 : 0));
        dest.writeStringList(subAdminJidList);
        dest.writeByte((byte) (roomNoEnableSearch ? 1 : 0));
        dest.writeString(roomNo);
        dest.writeInt(roomLevel);
        dest.writeString(roomNotes);
        dest.writeLong(signatureVersion);
		dest.writeByte((byte) (copyForwardEnable ? 1 : 0));
    }

    /**
     * super.clone gives a shallow copy, so String fields are shared, which is harmless because
     * Strings are immutable; the sub-admin list is then replaced by its own ArrayList copy. That
     * copy still holds the same String elements, but adding to or removing from it leaves the
     * source room's list alone.
     */
    @Override
    public RoomBean clone() {
        try {
            RoomBean cloneBean = (RoomBean) super.clone();
            // Skips the copy when the list is null, since calling clone on it would throw.
            if (cloneBean.subAdminJidList != null) {
                cloneBean.subAdminJidList = (ArrayList<String>) getSubAdminJidList().clone();
            }
            return cloneBean;
        } catch (CloneNotSupportedException e) {
            LogX.d("RoomBean", e.getStackTrace().toString());
            return null;
        }
    }

}
