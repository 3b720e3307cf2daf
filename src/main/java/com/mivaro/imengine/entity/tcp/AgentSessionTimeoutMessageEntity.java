/*
 * Carries a reminder that a customer service session is nearing timeout. It holds the sender,
 * sequence, message id and timestamp of the notice, the agent session id, and two int values named
 * countdown and idleTime. Data comes in through the setters or the public fields. writeToParcel
 * and the Parcel constructor, reached through CREATOR, move the nine fields in one shared fixed
 * order.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;

/**
 * 功能描述:会话超时提醒通知数据实体定义类 <br>
 */
public class AgentSessionTimeoutMessageEntity extends ProtocolEntity {


	/**
	 * Simple name of this class, for use as a log tag.
	 */
	public static final String TAG = AgentSessionTimeoutMessageEntity.class.getSimpleName();
	
    public String sessionId;
    public String senderJid;
    public String senderNick;
    public long seq;
    public String msgId;
    public long timestamp;
    public String agentSessionId;
    /**
     * countdown and idleTime pass through unchanged, with no unit conversion or range check here;
     * both are 0 until set.
     */
    public int countdown;
    public int idleTime;


    public String getAgentSessionId() {
        return agentSessionId;
    }

    public int getCountdown() {
        return countdown;
    }

    public int getIdleTime() {
        return idleTime;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getSenderJid() {
        return senderJid;
    }

    public String getSenderNick() {
        return senderNick;
    }

    public long getSeq() {
        return seq;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getTimestamp() {
        return timestamp;
    }


    public void setAgentSessionId(String agentSessionId) {
        this.agentSessionId = agentSessionId;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public void setIdleTime(int idleTime) {
        this.idleTime = idleTime;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setSenderJid(String senderJid) {
        this.senderJid = senderJid;
    }

    public void setSenderNick(String senderNick) {
        this.senderNick = senderNick;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }


    @Override
    public String toString() {
        // Debug text only; countdown and idleTime are printed as bare numbers.
        return "AgentSessionTimeoutMessageEntity{" +
                "mSessionId='" + sessionId + '\'' +
                ", mSenderJid='" + senderJid + '\'' +
                ", mSenderNick='" + senderNick + '\'' +
                ", mSeq=" + seq +
                ", mMsgId='" + msgId + '\'' +
                ", mTimestamp=" + timestamp +
                ", mAgentSessionId='" + agentSessionId + '\'' +
                ", mCountdown=" + countdown +
                ", mIdleTime=" + idleTime +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The parcel layout is sessionId, senderJid, senderNick, seq, msgId, timestamp,
        // agentSessionId, countdown, idleTime.
        out.writeString(sessionId);
        out.writeString(senderJid);
        out.writeString(senderNick);
        out.writeLong(seq);
        out.writeString(msgId);
        out.writeLong(timestamp);
        out.writeString(agentSessionId);
        // countdown goes before idleTime. Because both are ints, swapping the order on only one
        // side would silently exchange the two values instead of failing.
        out.writeInt(countdown);
        out.writeInt(idleTime);
    }

    public AgentSessionTimeoutMessageEntity(){

    }

    /**
     * Reads back in exactly the order writeToParcel wrote.
     */
    public AgentSessionTimeoutMessageEntity(Parcel in) {
        sessionId = in.readString();
        senderJid = in.readString();
        senderNick = in.readString();
        seq = in.readLong();
        msgId = in.readString();
        timestamp = in.readLong();
        agentSessionId = in.readString();
        countdown = in.readInt();
        idleTime = in.readInt();

    }

    /**
     * Android uses this to rebuild instances from a Parcel; newArray returns an array of nulls.
     */
    public static final Creator<AgentSessionTimeoutMessageEntity> CREATOR = new Creator<AgentSessionTimeoutMessageEntity>() {

        @Override
        public AgentSessionTimeoutMessageEntity createFromParcel(Parcel source) {
            return new AgentSessionTimeoutMessageEntity(source);
        }

        @Override
        public AgentSessionTimeoutMessageEntity[] newArray(int size) {
            return new AgentSessionTimeoutMessageEntity[size];
        }
    };

}
