/*
 * Carries a notice that a customer service session has been taken up. It holds the sender,
 * sequence, message id and timestamp of the notice, the agent session id, the user and agent as
 * nested beans, a reopen flag and a work group id. writeToParcel flattens these in a fixed order,
 * writing the two beans as nested parcelables and the flag as an int. The Parcel constructor,
 * reached through CREATOR, reads them back in the same order.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;

import com.mivaro.imengine.model.AgentBean;
import com.mivaro.imengine.model.SmallStaffBean;

/**
 * 功能描述:会话接待通知
 */
public class AgentSessionInvitedMessageEntity extends ProtocolEntity {


	/**
	 * Simple name of this class, for use as a log tag.
	 */
	public static final String TAG = AgentSessionInvitedMessageEntity.class.getSimpleName();
	
    public String sessionId;
    public String senderJid;
    public String senderNick;
    public long seq;
    public String msgId;
    public long timestamp;
    public String agentSessionId;
    public SmallStaffBean user;
    public AgentBean agent;
    /**
     * Starts false, so a default-constructed entity reports no reopen, as does one read from a
     * parcel whose int is anything other than 1.
     */
    public boolean agentReopen = false;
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

    public boolean isAgentReopen() {
        return agentReopen;
    }

    public void setAgent(AgentBean agent) {
        this.agent = agent;
    }

    public void setAgentReopen(boolean agentReopen) {
        this.agentReopen = agentReopen;
    }

    public void setAgentSessionId(String agentSessionId) {
        this.agentSessionId = agentSessionId;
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

    public void setUser(SmallStaffBean user) {
        this.user = user;
    }

    public void setWorkGroupId(String workGroupId) {
        this.workGroupId = workGroupId;
    }

    @Override
    public String toString() {
        // Debug text only; the nested user and agent are rendered through their own toString.
        return "AgentSessionInvitedMessageEntity{" +
                "mSessionId='" + sessionId + '\'' +
                ", mSenderJid='" + senderJid + '\'' +
                ", mSenderNick='" + senderNick + '\'' +
                ", mSeq=" + seq +
                ", mMsgId='" + msgId + '\'' +
                ", mTimestamp=" + timestamp +
                ", mAgentSessionId='" + agentSessionId + '\'' +
                ", mUser=" + user +
                ", mAgent=" + agent +
                ", mAgentReopen=" + agentReopen +
                ", mWorkGroupId=" + workGroupId +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The parcel layout is sessionId, senderJid, senderNick, seq, msgId, timestamp,
        // agentSessionId, user, agent, the reopen flag, workGroupId. The constructor must read in
        // this same order.
        out.writeString(sessionId);
        out.writeString(senderJid);
        out.writeString(senderNick);
        out.writeLong(seq);
        out.writeString(msgId);
        out.writeLong(timestamp);
        out.writeString(agentSessionId);
        // writeParcelable records each bean's class name ahead of its contents. A null user or
        // agent is written as a null marker and comes back as null.
        out.writeParcelable(user, flags);
        out.writeParcelable(agent,flags);
        // The flag is written as an int: 1 for true, 0 for false. The constructor treats only 1 as
        // true.
        out.writeInt(agentReopen?1:0);
        out.writeString(workGroupId);
    }

    public AgentSessionInvitedMessageEntity(){

    }

    public AgentSessionInvitedMessageEntity(Parcel in) {
        sessionId = in.readString();
        senderJid = in.readString();
        senderNick = in.readString();
        seq = in.readLong();
        msgId = in.readString();
        timestamp = in.readLong();
        agentSessionId = in.readString();
        // The loader of each bean's own class is passed so readParcelable can resolve the class
        // name stored in the parcel. user must be read before agent to match the write order.
        user = in.readParcelable(SmallStaffBean.class.getClassLoader());
        agent = in.readParcelable(AgentBean.class.getClassLoader());
        agentReopen = in.readInt() == 1;
        workGroupId = in.readString();
    }

    /**
     * Android uses this to rebuild instances; it delegates to the Parcel constructor.
     */
    public static final Creator<AgentSessionInvitedMessageEntity> CREATOR = new Creator<AgentSessionInvitedMessageEntity>() {

        @Override
        public AgentSessionInvitedMessageEntity createFromParcel(Parcel source) {
            return new AgentSessionInvitedMessageEntity(source);
        }

        @Override
        public AgentSessionInvitedMessageEntity[] newArray(int size) {
            return new AgentSessionInvitedMessageEntity[size];
        }
    };
}
