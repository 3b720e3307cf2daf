/*
 * Carries a notice that a customer service session is being transferred. It holds the sender,
 * sequence, message id and timestamp of the notice, the agent session id, a work group name, the
 * user and agent as nested beans, a reason text and a work group id. writeToParcel flattens the
 * twelve fields in a fixed order, writing the two beans as nested parcelables. The Parcel
 * constructor, reached through CREATOR, reads them back in that order.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;

import com.mivaro.imengine.model.AgentBean;
import com.mivaro.imengine.model.SmallStaffBean;

/**
 * 功能描述:客服转接通知的数据实体定义类
 */
public class AgentSessionTransferMessageEntity extends ProtocolEntity {


	/**
	 * Simple name of this class, for use as a log tag.
	 */
	public static final String TAG = AgentSessionTransferMessageEntity.class.getSimpleName();
	
    public String sessionId;
    public String senderJid;
    public String senderNick;
    public long seq;
    public String msgId;
    public long timestamp;
    public String agentSessionId;
    /**
     * workgroupName and workGroupId, differing in case, are two separate fields with separate
     * accessors. getWorkgroupName returns the name, getWorkGroupId returns the id.
     */
    public String workgroupName;
    public SmallStaffBean user;
    public AgentBean agent;
    /**
     * Free text, stored and parcelled as given; null is kept as null.
     */
    public String reason;
  //工作组ID
    public String workGroupId;

    public AgentBean getAgent() {
        return agent;
    }

    public String getAgentSessionId() {
        return agentSessionId;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getReason() {
        return reason;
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

    public SmallStaffBean getUser() {
        return user;
    }

    public String getWorkGroupId() {
        return workGroupId;
    }

    public String getWorkgroupName() {
        return workgroupName;
    }

    public void setAgent(AgentBean agent) {
        this.agent = agent;
    }

    public void setAgentSessionId(String agentSessionId) {
        this.agentSessionId = agentSessionId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setReason(String reason) {
        this.reason = reason;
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

    public void setUser(SmallStaffBean user) {
        this.user = user;
    }

    public void setWorkGroupId(String workGroupId) {
        this.workGroupId = workGroupId;
    }

    public void setWorkgroupName(String workgroupName) {
        this.workgroupName = workgroupName;
    }

    @Override
    public String toString() {
        // Debug text only; nested beans appear through their own toString.
        return "AgentSessionTransferMessageEntity{" +
                "mSessionId='" + sessionId + '\'' +
                ", mSenderJid='" + senderJid + '\'' +
                ", mSenderNick='" + senderNick + '\'' +
                ", mSeq=" + seq +
                ", mMsgId='" + msgId + '\'' +
                ", mTimestamp=" + timestamp +
                ", mAgentSessionId='" + agentSessionId + '\'' +
                ", mWorkgroupName='" + workgroupName + '\'' +
                ", mUser=" + user +
                ", mAgent=" + agent +
                ", mReason='" + reason + '\'' +
                ", mWorkGroupId='" + workGroupId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The parcel layout is sessionId, senderJid, senderNick, seq, msgId, timestamp,
        // agentSessionId, workgroupName, user, agent, reason, workGroupId. workgroupName sits
        // between agentSessionId and user, and workGroupId comes last.
        out.writeString(sessionId);
        out.writeString(senderJid);
        out.writeString(senderNick);
        out.writeLong(seq);
        out.writeString(msgId);
        out.writeLong(timestamp);
        out.writeString(agentSessionId);
        out.writeString(workgroupName);
        // Each bean is written with its class name first. A null user or agent comes back as null
        // rather than failing.
        out.writeParcelable(user, flags);
        out.writeParcelable(agent, flags);
        out.writeString(reason);
        out.writeString(workGroupId);
    }

    public AgentSessionTransferMessageEntity(){

    }

    /**
     * Reads in the same order as writeToParcel. Each bean is resolved with the loader of its own
     * class, so the class name stored in the parcel can be found.
     */
    public AgentSessionTransferMessageEntity(Parcel in) {
        sessionId = in.readString();
        senderJid = in.readString();
        senderNick = in.readString();
        seq = in.readLong();
        msgId = in.readString();
        timestamp = in.readLong();
        agentSessionId = in.readString();
        workgroupName = in.readString();
        user = in.readParcelable(SmallStaffBean.class.getClassLoader());
        agent = in.readParcelable(AgentBean.class.getClassLoader());
        reason = in.readString();
        workGroupId = in.readString();

    }

    /**
     * Android uses this to rebuild instances; it delegates to the Parcel constructor.
     */
    public static final Creator<AgentSessionTransferMessageEntity> CREATOR = new Creator<AgentSessionTransferMessageEntity>() {

        @Override
        public AgentSessionTransferMessageEntity createFromParcel(Parcel source) {
            return new AgentSessionTransferMessageEntity(source);
        }

        @Override
        public AgentSessionTransferMessageEntity[] newArray(int size) {
            return new AgentSessionTransferMessageEntity[size];
        }
    };

}
