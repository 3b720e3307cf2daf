package com.mivaro.imengine.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Parcelable conversation state: last message, sequence markers, unread count, group details and
 * notify flag. mDelete, mRead, mRecall and mArchSeq are public fields, so they can change without
 * going through their setters.
 */
public class Session implements Parcelable {

    /**
     * Reads in writeToParcel order, which is not the declaration order. Delete comes before recall
     * and read, and the sequence fields are spread through the list. Any change must be made in
     * both methods at once.
     */
    public Session(Parcel source) {
        mLastActiveTime = source.readString();
        // The nested message is read with MessageWrapper's class loader so its class can be found.
        // A null last message written by writeParcelable reads back as null.
        mLastMessage = source.readParcelable(MessageWrapper.class.getClassLoader());
        mMaxSequence = source.readLong();
        mDelete = source.readString();
        mRecall = source.readString();
        mRead = source.readString();
        mArchSeq = source.readLong();
        mUnreadMessageCount = source.readInt();
        mSessionID = source.readString();
        mStartSequence = source.readLong();
        mEndSequence = source.readLong();
        quickID = source.readString();
        quickName = source.readString();
        subject = source.readString();
        transferId = source.readString();
        transNick = source.readString();
        // Elements are read with SmallVcard's class loader. A null list written by writeList reads
        // back as null, not as an empty list.
        invitees = source.readArrayList(SmallVcard.class.getClassLoader());
        type = source.readInt();
        operatorID = source.readString();
        operatorNick = source.readString();
        // Stored as 1 or 0, and only 1 reads back as true.
        mNotify = source.readInt() == 1 ? true : false;

    }

    private static final String TAG = Session.class.getSimpleName();

    /** last active time */
    private String mLastActiveTime;

    /** last message */
    private MessageWrapper mLastMessage;

    /** max sequence number */
    private long mMaxSequence;

    /** unread message cnt */
    private int mUnreadMessageCount;

    /** session id */
    private String mSessionID;

    /** delete map */
    public String mDelete;

    /** read map */
    public String mRead;

    /** recall map */
    public String mRecall;

    /** 会话开始序列号 */
    private long mStartSequence;

    /** 会话结束序列号 */
    private long mEndSequence;

    /** archive sequence */
    public long mArchSeq;

    /** 群转用户-quickID */
    private String quickID;

    /** 群转用户-quickName */
    private String quickName;

    /** 群会话subject */
    private String subject;
    /** 群会话成员
     * 当session.getType() 为 0,1时， invitees这个字段非空
     * when type is 0,1,invitees can't be null
     */
    private List<SmallVcard> invitees;

    /** 1:one user;0: more */
    private int type;

    /** Transfer nickname */
    private String transNick;

    /** Receiving transfer id */
    private String transferId;

    /** The initiator nickname */
    private String operatorNick;

    /** The initiator id */
    private String operatorID;

    /**
     * True for a new Session(). A parceled one takes the written value.
     */
    private boolean mNotify = true;

    /**
     * Gets the last active time
     * @return last active time
     */
    public String getLastActiveTime() {
        return mLastActiveTime;
    }

    /**
     * Set the last active time
     * @param t last active time
     */
    public void setLastActiveTime(String t) {
        mLastActiveTime = t;
    }

    /**
     * Get last message
     * @return last message
     */
    public MessageWrapper getLastMessage() {
        return mLastMessage;
    }

    /**
     * Set the last message
     * @param m last message
     */
    public void setLastMessage(MessageWrapper m) {
        mLastMessage = m;
    }

    /**
     * Get max sequence
     * @return max sequence
     */
    public long getMaxSequence() {
        return mMaxSequence;
    }

    /**
     * Set max sequence
     * @param s max sequence
     */
    public void setMaxSequence(long s) {
        mMaxSequence = s;
    }

    /**
     * Get unread message count
     * @return unread message count
     */
    public int getUnreadMessageCount() {
        return mUnreadMessageCount;
    }

    /**
     * Set unread message count
     * @param c unread message count
     */
    public void setUnreadMessageCount(int c) {
        mUnreadMessageCount = c;
    }

    /**
     * Get session id
     * @return session id
     */
    public String getSessionID() {
        return mSessionID;
    }

    /**
     * Set session id
     * @param id session id
     */
    public void setSessionID(String id) {
        mSessionID = id;
    }

    /**
     * Get the read sequence region
     * @return read sequence region
     */
    public String getReadSequenceRegion() {
        return mRead;
    }

    /**
     * Set the read sequence region
     * @param region read sequence region
     */
    public void setReadSequenceRegion(String region) {
        mRead = region;
    }

    /**
     * get the archive sequence
     * @return archive sequence
     */
    public long getArchSeq() {
        return mArchSeq;
    }

    /**
     * Set the archive sequence
     * @param archSeq archive sequence
     */
    public void setArchSeq(long archSeq) {
        mArchSeq = archSeq;
    }

    /**
     * Get the delete sequence region
     * @return delete sequence region
     */
    public String getDeleteSequenceRegion() {
        return mDelete;
    }

    /**
     * Set the delete sequence region
     * @param region delete sequence region
     */
    public void setDeleteSequenceRegion(String region) {
        mDelete = region;
    }

    /**
     * Get the recall sequence region
     * @return recall sequence region
     */
    public String getRecallSequenceRegion() {
        return mRecall;
    }

    /**
     * Set the recall sequence region
     * @param region recall sequence region
     */
    public void setRecallSequenceRegion(String region) {
        mRecall = region;
    }

    /** 获取当前会话开始序列号 */
    public long getStartSequence() {
        return mStartSequence;
    }

    /** 设置当前会话开始序列号 */
    public void setStartSequence(long s) {
        mStartSequence = s;
    }

    /** 获取当前会话结束序列号 */
    public long getEndSequence() {
        return mEndSequence;
    }

    public boolean getNotify() {
        return mNotify;
    }

    /** 设置当前会话结束序列号 */
    public void setEndSequence(long e) {
        mEndSequence = e;
    }

    /** quickID */
    public String getQuickID() {
        return quickID;
    }

    /** quickID */
    public void setQuickID(String quickID) {
        this.quickID = quickID;
    }

    /** quickName */
    public String getQuickName() {
        return quickName;
    }

    /** quickName */
    public void setQuickName(String quickName) {
        this.quickName = quickName;
    }

    /** 获取群会话subject */
    public String getSubject() {
        return subject;
    }

    /** 设置群会话subject */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    /** 获取transfer id */
    public String getTransferId() {
        return transferId;
    }

    /** 设置transfer id */
    public void setTransferId(String transferId) {
        this.transferId = transferId;
    }

    /** 获取transfer nickname */
    public String getTransNickname() {
        return transNick;
    }

    /** 设置 transfer nickname */
    public void setTransNickname(String transNick) {
        this.transNick = transNick;
    }

    /** 获取群会话成员 */
    public List<SmallVcard> getInvitees() {
        return invitees;
    }

    /** 设置群会话成员 */
    public void setInvitees(List<SmallVcard> invitees) {
        this.invitees = invitees;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** Get the initiator nickname */
    public String getOperatorNick() {
        return operatorNick;
    }

    /** setting the initiator nickname */
    public void setOperatorNick(String n) {
        operatorNick = n;
    }

    /** Get the initiator id */
    public String getOperatorID() {
        return operatorID;
    }

    /** Set the initiator id */
    public void setOperatorID(String id) {
        operatorID = id;
    }

    /**
     * Fields start at Java defaults (null, 0, false), except mNotify, which starts true.
     */
    public Session() {

    }

    /** Set whether the system tips */
    public void setNotify(boolean notify) {
        mNotify = notify;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Session [");
        builder.append("mLastActiveTime=");
        builder.append(mLastActiveTime);
        builder.append(", mLastMessage=");
        builder.append(mLastMessage);
        builder.append(", mMaxSequence=");
        builder.append(mMaxSequence);
        builder.append(", mUnreadMessageCount=");
        builder.append(mUnreadMessageCount);
        builder.append(", mSessionID=");
        builder.append(mSessionID);
        builder.append(", mDeleteMap=");
        builder.append(mDelete);
        builder.append(", mReadMap=");
        builder.append(mRead);
        builder.append(", mRecallMap=");
        builder.append(mRecall);
        builder.append(",mArchSeq=");
        builder.append(mArchSeq);
        builder.append(", mStartSequence=");
        builder.append(mStartSequence);
        builder.append(", invitee=");
        // Prints only the invitee count, or an empty value when the list is null.
        builder.append(invitees == null ? "" : invitees.size());
        builder.append(", transNick=");
        builder.append(transNick);
        builder.append(", transferId=");
        builder.append(transferId);
        builder.append(", subject=");
        builder.append(subject);
        builder.append(", quickName=");
        builder.append(quickName);
        builder.append(", quickID=");
        builder.append(quickID);
        builder.append(", type=");
        builder.append(type);
        builder.append(", operatorNick=");
        builder.append(operatorNick);
        builder.append(", operatorID=");
        builder.append(operatorID);
        builder.append(", mNotify=");
        builder.append(mNotify);

        builder.append("]");

        return builder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeString(mLastActiveTime);
        // The flags are passed through to the nested message.
        dest.writeParcelable(mLastMessage, flag);
        dest.writeLong(mMaxSequence);
        dest.writeString(mDelete);
        dest.writeString(mRecall);
        dest.writeString(mRead);
        dest.writeLong(mArchSeq);
        dest.writeInt(mUnreadMessageCount);
        dest.writeString(mSessionID);
        dest.writeLong(mStartSequence);
        dest.writeLong(mEndSequence);
        dest.writeString(quickID);
        dest.writeString(quickName);
        dest.writeString(subject);
        dest.writeString(transferId);
        dest.writeString(transNick);
        // writeList accepts null and writes each element with writeValue, so every element must be
        // of a type Parcel can write.
        dest.writeList(invitees);
        dest.writeInt(type);
        dest.writeString(operatorID);
        dest.writeString(operatorNick);
        dest.writeInt(mNotify ? 1 : 0);
    }

    /**
     * The name CREATOR is required by Android for unparceling.
     */
    public static final Creator<Session> CREATOR = new Creator<Session>() {

        @Override
        public Session createFromParcel(Parcel source) {
            return new Session(source);
        }

        @Override
        public Session[] newArray(int size) {
            return new Session[size];
        }
    };

    /**
     * Returns the same object as CREATOR.
     */
    public static Creator<Session> getCreator() {
        return CREATOR;
    }
}
