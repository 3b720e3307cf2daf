/*
 * Records a group-room member-add event: room subject and ID, the inviter's JID and nickname, the
 * list of added staff, sequence number, timestamp, message ID and an inner-group flag. It also
 * declares four result codes: 1 success, 0 other failure, -1 duplicate member and -2 member limit
 * exceeded. None of these codes is read by this class's own methods. All nine fields pass through
 * a Parcel in one fixed order, shared by writeToParcel and the Parcel constructor.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.SmallStaffBean;

import java.util.ArrayList;

/**
 * 群聊天室中增加成员
 */
public class MucAddRoomMemberEntity extends ProtocolEntity {
    /** 增加群成员其他错误 */
    public static final int ADD_MEMBER_RESULT_OTHER_FAILURE = 0;
    /** 增加群成员成功 */
    public static final int ADD_MEMBER_RESULT_SUCCESS = 1;
    /** 增加群成员群成员重复 */
    public static final int ADD_MEMBER_RESULT_DUPLICATE = -1;
    /** 增加成员超出最大上限 */
    public static final int ADD_MEMBER_RESULT_EXCEED_MAX = -2;
    /** 聊天室主题 */
    public String subject;

    /** 聊天室ID */
    public String roomId;

    /** 邀请者的JID */
    public String inviterJid;

    /** 邀请者的昵称 */
    public String inviterNickname;

    /** 小员工集合 */
    public ArrayList<SmallStaffBean> staffs;

    /** 序列号 */
    public long seq;

    /** 时间戳 */
    public long timestamp;

    /** 消息ID */
    public String msgId;

    /** 是否为内部群 */
    public boolean innerGroup;

    public String getInviterJid() {
        return inviterJid;
    }

    public String getInviterNickname() {
        return inviterNickname;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getRoomId() {
        return roomId;
    }

    public long getSeq() {
        return seq;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it also appear in this entity.
     */
    public ArrayList<SmallStaffBean> getStaffs() {
        return staffs;
    }

    public String getSubject() {
        return subject;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isInnerGroup() {
        return innerGroup;
    }

    public void setInnerGroup(boolean innerGroup) {
        this.innerGroup = innerGroup;
    }

    public void setInviterJid(String inviterJid) {
        this.inviterJid = inviterJid;
    }

    public void setInviterNickname(String inviterNickname) {
        this.inviterNickname = inviterNickname;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public void setStaffs(ArrayList<SmallStaffBean> staffs) {
        this.staffs = staffs;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // Log text listing every field. The staff list is printed through its own toString.
        return "MucAddRoomMemberEntity{" + "mSubject='" + subject + '\'' + ", mRoomId='" + roomId
                + '\'' + ", mInviterJid='" + inviterJid + '\'' + ", mInviterNickname='"
                + inviterNickname + '\'' + ", mStaffs=" + staffs + ", mSeq=" + seq + ", mTimestamp="
                + timestamp + ", mMsgId='" + msgId + '\'' + ", mIsInnerGroup=" + innerGroup + '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Layout: four strings, the staff list, two longs, a string, then an int for the flag. The
        // Parcel constructor mirrors this order exactly.
        dest.writeString(this.subject);
        dest.writeString(this.roomId);
        dest.writeString(this.inviterJid);
        dest.writeString(this.inviterNickname);
        // Writes the size, then each SmallStaffBean through writeValue with a type tag.
        dest.writeList(this.staffs);
        dest.writeLong(this.seq);
        dest.writeLong(this.timestamp);
        dest.writeString(this.msgId);
        // The flag is written as an int: 1 for true and 0 for false.
        dest.writeInt(innerGroup ? 1 : 0);
    }

    public MucAddRoomMemberEntity() {
    }

    public MucAddRoomMemberEntity(Parcel in) {
        this.subject = in.readString();
        this.roomId = in.readString();
        this.inviterJid = in.readString();
        this.inviterNickname = in.readString();
        // The SmallStaffBean class loader resolves the element classes written with the list. The
        // untyped ArrayList that comes back is assigned to the typed field without a check.
        this.staffs = in.readArrayList(SmallStaffBean.class.getClassLoader());
        this.seq = in.readLong();
        this.timestamp = in.readLong();
        this.msgId = in.readString();
        // Only exactly 1 reads as true. Any other int, such as 0, 2 or -1, gives false, which is
        // stricter than a nonzero test.
        this.innerGroup = in.readInt() == 1;
    }

    /**
     * Parcelable requires this static field to rebuild instances and typed arrays.
     */
    public static final Parcelable.Creator<MucAddRoomMemberEntity> CREATOR = new Parcelable.Creator<MucAddRoomMemberEntity>() {
        @Override
        public MucAddRoomMemberEntity createFromParcel(Parcel source) {
            return new MucAddRoomMemberEntity(source);
        }

        @Override
        public MucAddRoomMemberEntity[] newArray(int size) {
            return new MucAddRoomMemberEntity[size];
        }
    };
}
