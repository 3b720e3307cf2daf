/*
 * Carries a notice that a customer service session was closed: who sent it, its sequence and
 * message ids, a timestamp, the agent session being ended, a close reason code and a work group
 * name. Values arrive through the setters or the public fields. The entity crosses process
 * boundaries as a Parcel. writeToParcel flattens the fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;

/**
 * 功能描述:会话关闭的消息的数据实体定义类  <br>
 */
public class AgentSessionCloseMessageEntity extends ProtocolEntity {

    /**
     * Simple name of this class, for use as a log tag.
     */
    public static final String TAG = AgentSessionCloseMessageEntity.class.getSimpleName();
    //用户主动关闭会话
    public static final int CLOSE_TYPE_USER_CLOSE = 0;
    //客服主动关闭会话
    public static final int CLOSE_TYPE_AGENT_CLOSE = 1;
    //用户超时系统主动关闭会话
    public static final int CLOSE_TYPE_USER_TIMEOUT = 2;
    //客服超时关闭会话
    public static final int CLOSE_TYPE_AGENT_TIMEOUT = 3;
    //客服转接关闭会话
    public static final int CLOSE_TYPE_AGENT_CHAT_TRANSFER = 4;

    public String sessionId;
    public String senderJid;
    public String senderNick;
    public long seq;
    public String msgId;
    public long timestamp;
    public String agentSessionId;
    /**
     * Meant to hold one of the CLOSE_TYPE_ codes 0 through 4, but nothing here checks the range.
     * An entity from the no-argument constructor reports 0, which matches CLOSE_TYPE_USER_CLOSE
     * until setCloseType is called.
     */
    public int closeType;
    //工作组名字
    public String workGroupName;


    public String getAgentSessionId() {
        return agentSessionId;
    }

    public int getCloseType() {
        return closeType;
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

    public String getWorkGroupName() {
        return workGroupName;
    }

    public void setAgentSessionId(String agentSessionId) {
        this.agentSessionId = agentSessionId;
    }

    public void setCloseType(int closeType) {
        this.closeType = closeType;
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

    public void setWorkGroupName(String workGroupName) {
        this.workGroupName = workGroupName;
    }

    @Override
    public String toString() {
        // Debug text only; its labels carry an m prefix the fields do not have. workGroupName is
        // printed without quotes, so a null shows as null rather than 'null'.
        return "AgentSessionCloseMessageEntity{" +
                "mSessionId='" + sessionId + '\'' +
                ", mSenderJid='" + senderJid + '\'' +
                ", mSenderNick='" + senderNick + '\'' +
                ", mSeq=" + seq +
                ", mMsgId='" + msgId + '\'' +
                ", mTimestamp=" + timestamp +
                ", mAgentSessionId='" + agentSessionId + '\'' +
                ", mCloseType=" + closeType +
                ", mWorkGroupName=" + workGroupName +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This write order is the parcel layout: sessionId, senderJid, senderNick, seq, msgId,
        // timestamp, agentSessionId, closeType, workGroupName. Adding or moving a field means
        // changing the Parcel constructor the same way, or every later read takes the wrong bytes.
        out.writeString(sessionId);
        out.writeString(senderJid);
        out.writeString(senderNick);
        out.writeLong(seq);
        out.writeString(msgId);
        out.writeLong(timestamp);
        out.writeString(agentSessionId);
        out.writeInt(closeType);
        out.writeString(workGroupName);
    }

    /**
     * Used by code that fills the entity field by field; all strings start null and all numbers
     * start at 0.
     */
    public AgentSessionCloseMessageEntity(){

    }

    /**
     * Reads in exactly the order writeToParcel wrote; a string written as null by writeString
     * comes back as null.
     */
    public AgentSessionCloseMessageEntity(Parcel in) {
        sessionId = in.readString();
        senderJid = in.readString();
        senderNick = in.readString();
        seq = in.readLong();
        msgId = in.readString();
        timestamp = in.readLong();
        agentSessionId = in.readString();
        closeType = in.readInt();
        workGroupName = in.readString();
    }

    /**
     * Android uses this to rebuild instances from a Parcel. createFromParcel delegates to the
     * Parcel constructor, and newArray only allocates an array whose slots are null.
     */
    public static final Creator<AgentSessionCloseMessageEntity> CREATOR = new Creator<AgentSessionCloseMessageEntity>() {

        @Override
        public AgentSessionCloseMessageEntity createFromParcel(Parcel source) {
            return new AgentSessionCloseMessageEntity(source);
        }

        @Override
        public AgentSessionCloseMessageEntity[] newArray(int size) {
            return new AgentSessionCloseMessageEntity[size];
        }
    };

}
