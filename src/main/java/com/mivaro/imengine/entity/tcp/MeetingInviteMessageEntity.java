/*
 * Carries a meeting invitation between Android components as a Parcelable: the meeting session,
 * the sender's JID and nickname, a timestamp, and a list of staff entries. writeToParcel and the
 * Parcel constructor form a pair, and the constructor reads back exactly the sequence the writer
 * emits, so the two must change together. CREATOR is the hook the framework uses to rebuild
 * instances from a Parcel. The getters and setters read and write the same public fields with no
 * checks.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.SmallStaffBean;

import java.util.ArrayList;

/**
 * 邀请入会协议实体
 */
public class MeetingInviteMessageEntity extends ProtocolEntity implements Parcelable {

    /**
     * Needed by the Parcelable contract. createFromParcel hands the Parcel to the Parcel
     * constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<MeetingInviteMessageEntity> CREATOR = new Creator<MeetingInviteMessageEntity>() {
        @Override
        public MeetingInviteMessageEntity createFromParcel(Parcel source) {
            return new MeetingInviteMessageEntity(source);
        }

        @Override
        public MeetingInviteMessageEntity[] newArray(int size) {
            return new MeetingInviteMessageEntity[size];
        }
    };
    public String sessionId; // 群会话ID，会议ID
    public String senderJid; // 发送者JID
    public String senderNick; // 发送者昵称
    public long timestamp; // 时间戳
    public ArrayList<SmallStaffBean> staffs; // 员工列表

    public MeetingInviteMessageEntity() {
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the format: string, string, string, long, list. A new field has to be
     * added at the same position in the Parcel constructor, or every later read shifts by one
     * value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sessionId);
        dest.writeString(this.senderJid);
        dest.writeString(this.senderNick);
        dest.writeLong(this.timestamp);
        // writeList stores each element together with its type. A null list is written as a
        // marker, so it reads back as null rather than as an empty list.
        dest.writeList(this.staffs);
    }

    public MeetingInviteMessageEntity(Parcel in) {
        this.sessionId = in.readString();
        this.senderJid = in.readString();
        this.senderNick = in.readString();
        this.timestamp = in.readLong();
        // The class loader lets the Parcel resolve the SmallStaffBean elements. The list comes
        // back as a raw ArrayList and is assigned without checking its elements.
        this.staffs = in.readArrayList(SmallStaffBean.class.getClassLoader());
    }

    public String getSenderJid() {
        return senderJid;
    }

    public void setSenderJid(String senderJid) {
        this.senderJid = senderJid;
    }

    public String getSenderNick() {
        return senderNick;
    }

    public void setSenderNick(String senderNick) {
        this.senderNick = senderNick;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public ArrayList<SmallStaffBean> getStaffs() {
        return staffs;
    }

    public void setStaffs(ArrayList<SmallStaffBean> staffs) {
        this.staffs = staffs;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "MeetingInviteMessageEntity{" + "mSessionId='" + sessionId + '\'' + ", mSenderJid='" + senderJid + '\'' + ", mSenderNick='" + senderNick + '\'' + ", mTimestamp=" + timestamp + ", mStaffs=" + staffs + '}';
    }
}
