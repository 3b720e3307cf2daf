/*
 * Describes members added to a group room: room id and subject, the inviter's id and nickname, the
 * added SmallStaffBean list, and a sequence number and timestamp. Setters fill it, and
 * writeToParcel flattens it as four strings, the list, then two longs. CREATOR rebuilds it through
 * the private constructor, which must read those seven values in exactly that order. The two
 * public constants give result codes for adding members, -1 for a duplicate and 1 for success.
 */
package com.mivaro.imengine.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.SmallStaffBean;

import java.util.ArrayList;

/**
 * Description: 群新成员实体
 */

@SuppressWarnings("unused")
public class MucAddRoomMemberEntity extends ProtocolEntity {

    // 添加群成员重复
    public static final int ADD_MEMBER_RESULT_DUPLICATE = -1;
    // 添加群成员成功
    public static final int ADD_MEMBER_RESULT_SUCCESS = 1;

    private String mSubject;
    private String mRoomId;
    private String mInviterJid;
    private String mInviterNickname;
    private ArrayList<SmallStaffBean> mStaffs;
    private long mSeq;
    private long mTimestamp;

    public MucAddRoomMemberEntity() {
    }

    /**
     * Reads four strings, the list, then two longs. This order is the wire format and must match
     * writeToParcel field for field.
     */
    private MucAddRoomMemberEntity(Parcel in) {
        this.mSubject = in.readString();
        this.mRoomId = in.readString();
        this.mInviterJid = in.readString();
        this.mInviterNickname = in.readString();
        // The list sits between the strings and the longs in the parcel. Reading it anywhere else
        // would shift mSeq and mTimestamp onto the list's bytes.
        this.mStaffs = in.readArrayList(SmallStaffBean.class.getClassLoader());
        this.mSeq = in.readLong();
        this.mTimestamp = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mSubject);
        dest.writeString(this.mRoomId);
        dest.writeString(this.mInviterJid);
        dest.writeString(this.mInviterNickname);
        // A null staff list is written as a marker and comes back as null, not as an empty list.
        dest.writeList(this.mStaffs);
        dest.writeLong(this.mSeq);
        dest.writeLong(this.mTimestamp);
    }

    public String getSubject() {
        return mSubject;
    }

    public void setSubject(String subject) {
        mSubject = subject;
    }

    public String getRoomId() {
        return mRoomId;
    }

    public void setRoomId(String roomId) {
        mRoomId = roomId;
    }

    public String getInviterJid() {
        return mInviterJid;
    }

    public void setInviterJid(String inviterJid) {
        mInviterJid = inviterJid;
    }

    public String getInviterNickname() {
        return mInviterNickname;
    }

    public void setInviterNickname(String inviterNickname) {
        mInviterNickname = inviterNickname;
    }

    public ArrayList<SmallStaffBean> getStaffs() {
        return mStaffs;
    }

    public void setStaffs(ArrayList<SmallStaffBean> staffs) {
        mStaffs = staffs;
    }

    public long getSeq() {
        return mSeq;
    }

    public void setSeq(long seq) {
        mSeq = seq;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    @Override
    public String toString() {
        // The two longs go through %d and the rest through %s, so null strings or a null list
        // print as "null".
        return String.format("mSubject=%s, mRoomId=%s, mInviterJid=%s, mInviterNickname=%s, mStaffs=%s, mSeq=%d, mTimestamp=%d", mSubject, mRoomId, mInviterJid, mInviterNickname, mStaffs, mSeq, mTimestamp);
    }

    public static final Parcelable.Creator<MucAddRoomMemberEntity> CREATOR = new Parcelable.Creator<MucAddRoomMemberEntity>() {
        @Override
        public MucAddRoomMemberEntity[] newArray(int size) {
            return new MucAddRoomMemberEntity[size];
        }

        @Override
        public MucAddRoomMemberEntity createFromParcel(Parcel in) {
            return new MucAddRoomMemberEntity(in);
        }
    };
}
