/*
 * Records one invited member of a session: the confirm and reply flags with their times, the way
 * the member was invited, and the invite result. It offers public fields with accessors and a
 * Parcel round trip of nine fields, in which booleans travel as single bytes. status is meant to
 * hold STATUS_SUCCESS or STATUS_FAILED, but setStatus accepts any int.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @描述 叮的成员实体
 */
public class DuuMemberBean extends BaseBean {

    public static final int STATUS_SUCCESS = 0;
    /**
     * The two invite results are 0 for success and 1 for failure; any other int passes through
     * unchecked.
     */
    public static final int STATUS_FAILED = 1;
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
     * 此用户由何种方式被邀请的
     */
    public int method;
    /**
     * 此用户被邀请结果，0:成功，1：失败
     */
    public int status;

    /**
     * Every int starts at 0, so status equals STATUS_SUCCESS and a bean built here reads as
     * successfully invited until setStatus changes it. The strings start null and the flags false.
     */
    public DuuMemberBean() {
    }

    public long getConfirmTime() {
        return confirmTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getJid() {
        return jid;
    }

    /**
     * Returns the raw method int; this class defines no constants for it.
     */
    public int getMethod() {
        return method;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getStatus() {
        return status;
    }

    public boolean isConfirm() {
        return confirm;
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

    public void setMethod(int method) {
        this.method = method;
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

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // The nine fields print in parcel order, ending with method and status.
        return "DuuMemberBean{" +
                "mSessionId='" + sessionId + '\'' +
                ", mJid='" + jid + '\'' +
                ", mConfirm=" + confirm +
                ", mConfirmTime=" + confirmTime +
                ", mNickName='" + nickName + '\'' +
                ", mCreateTime=" + createTime +
                ", mReplied=" + replied +
                ", mMethod=" + method +
                ", mStatus=" + status +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are among the contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // Layout: sessionId, jid, confirm, confirmTime, nickName, createTime, replied, method,
        // status. The last two come after replied, and the Parcel constructor reads them in the
        // same place.
        parcel.writeString(sessionId);
        parcel.writeString(jid);
        // true is written as byte 1 and false as 0.
        parcel.writeByte((byte) (confirm ? 1 : 0));
        parcel.writeLong(confirmTime);
        parcel.writeString(nickName);
        parcel.writeLong(createTime);
        parcel.writeByte((byte) (replied ? 1 : 0));
        parcel.writeInt(method);
        parcel.writeInt(status);
    }

    /**
     * Rebuilds members through the Parcel constructor; newArray only allocates.
     */
    public static final Parcelable.Creator<DuuMemberBean> CREATOR
            = new Parcelable.Creator<DuuMemberBean>() {
        public DuuMemberBean createFromParcel(Parcel parcel) {
            return new DuuMemberBean(parcel);
        }

        public DuuMemberBean[] newArray(int i) {
            return new DuuMemberBean[i];
        }
    };

    /**
     * Must follow writeToParcel step for step; reading method before replied would take the wrong
     * bytes for both.
     */
    public DuuMemberBean(Parcel parcel) {
        sessionId = parcel.readString();
        jid = parcel.readString();
        // Any nonzero byte yields true, not only 1.
        confirm = parcel.readByte() != 0;
        confirmTime = parcel.readLong();
        nickName = parcel.readString();
        createTime = parcel.readLong();
        // Same nonzero test as confirm, so 1 gives true and 0 gives false.
        replied = parcel.readByte() != 0;
        method = parcel.readInt();
        status = parcel.readInt();
    }
}
