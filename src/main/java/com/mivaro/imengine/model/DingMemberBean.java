/*
 * Records one member of a session, with a nickname and two flags: whether the member confirmed and
 * whether the member was replied to. The data sits in public fields with accessors and crosses
 * processes through writeToParcel and the Parcel constructor, which share one fixed order.
 * Booleans cross the parcel as single bytes. Nothing here ties confirm to confirmTime or checks
 * any value, so callers must keep those consistent themselves.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @描述 叮的成员实体
 */
public class DingMemberBean extends BaseBean {
    /**
     * 所在会话编号
     */
    public String sessionId;
    /**
     * 成员标识
     */
    public String jid;
    /**
     * 以提交成员信息，即回复该叮
     */
    public boolean confirm;
    /**
     * 确认时间
     */
    public long confirmTime;
    /**
     * 用户昵称
     */
    public String nickName;
    /**
     * 创建时间
     */
    public long createTime;
    /**
     * 该成员是否被回复
     */
    public boolean replied;

    /**
     * Starts with null strings, both flags false and both times 0, until the setters fill them.
     */
    public DingMemberBean() {
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getJid() {
        return jid;
    }

    public boolean isConfirm() {
        return confirm;
    }

    public long getConfirmTime() {
        return confirmTime;
    }

    public String getNickName() {
        return nickName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public boolean isReplied() {
        return replied;
    }

    public void setConfirm(boolean confirm) {
        this.confirm = confirm;
    }

    public void setConfirmTime(long confirmTime) {
        this.confirmTime = confirmTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setReplied(boolean replied) {
        this.replied = replied;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String toString() {
        // Prints every field, the nickname and both flags included, in the same order the parcel
        // uses.
        return "DingMemberBean{" +
                "mSessionId='" + sessionId + '\'' +
                ", mJid='" + jid + '\'' +
                ", mConfirm=" + confirm +
                ", mConfirmTime=" + confirmTime +
                ", mNickName='" + nickName + '\'' +
                ", mCreateTime=" + createTime +
                ", mReplied=" + replied +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are among the written contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // Fixed layout: sessionId, jid, confirm, confirmTime, nickName, createTime, replied. The
        // Parcel constructor depends on this exact sequence.
        parcel.writeString(sessionId);
        parcel.writeString(jid);
        // Parcel gets no boolean here, so the flag goes out as a byte: true becomes 1 and false
        // becomes 0.
        parcel.writeByte((byte) (confirm ? 1 : 0));
        parcel.writeLong(confirmTime);
        parcel.writeString(nickName);
        parcel.writeLong(createTime);
        parcel.writeByte((byte) (replied ? 1 : 0));
    }

    /**
     * Rebuilds members through the Parcel constructor; newArray returns an array of nulls of
     * length i.
     */
    public static final Parcelable.Creator<DingMemberBean> CREATOR
            = new Parcelable.Creator<DingMemberBean>() {
        public DingMemberBean createFromParcel(Parcel parcel) {
            return new DingMemberBean(parcel);
        }

        public DingMemberBean[] newArray(int i) {
            return new DingMemberBean[i];
        }
    };

    /**
     * Must mirror writeToParcel step for step, because a swapped string and long would shift every
     * later field.
     */
    public DingMemberBean(Parcel parcel) {
        sessionId = parcel.readString();
        jid = parcel.readString();
        // Tests for nonzero rather than for 1, so any nonzero byte reads as true: 1 gives true and
        // 0 gives false.
        confirm = parcel.readByte() != 0;
        confirmTime = parcel.readLong();
        nickName = parcel.readString();
        createTime = parcel.readLong();
        replied = parcel.readByte() != 0;
    }
}
