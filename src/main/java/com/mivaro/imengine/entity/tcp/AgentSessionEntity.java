/*
 * Describes one customer service session record. The record ties together a channel, a work group,
 * a user and an agent, and holds a range of message sequence numbers, start and end times, a
 * service status and an agent type. Callers fill it through setters or the public fields.
 * writeToParcel and the Parcel constructor move the twelve fields across process boundaries in one
 * shared fixed order, and CREATOR lets Android rebuild instances.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能描述:客服会话的数据实体定义类   <br>
 */
public class AgentSessionEntity extends ProtocolEntity {

    public String agentSessionId;
    public String channelId;
    public String workgroupId;
    public String sessionId;
    /**
     * minSeq and maxSeq are stored exactly as given; this class never checks that minSeq is not
     * above maxSeq.
     */
    public long minSeq;
    public long maxSeq;
    public long startTime;
    public long endTime;
    /**
     * Compared against the STATUS_SERVICE_ constants below. Because 0 means enabled, a freshly
     * constructed entity counts as in force until status is set.
     */
    public int status;
    public String userId;
    public String agentId;
    public int agentType;

    //服务状态：0为生效，1为失效
    public static final int STATUS_SERVICE_ENABLE = 0;
    /**
     * setStatus accepts any int; 0 and 1 are the only values this class names.
     */
    public static final int STATUS_SERVICE_DISABLE = 1;

    public String getAgentId() {
        return agentId;
    }

    public String getAgentSessionId() {
        return agentSessionId;
    }

    public int getAgentType() {
        return agentType;
    }

    public String getChannelId() {
        return channelId;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getMaxSeq() {
        return maxSeq;
    }

    public long getMinSeq() {
        return minSeq;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    public String getWorkgroupId() {
        return workgroupId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public void setAgentSessionId(String agentSessionId) {
        this.agentSessionId = agentSessionId;
    }

    public void setAgentType(int agentType) {
        this.agentType = agentType;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setMaxSeq(long maxSeq) {
        this.maxSeq = maxSeq;
    }

    public void setMinSeq(long minSeq) {
        this.minSeq = minSeq;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWorkgroupId(String workgroupId) {
        this.workgroupId = workgroupId;
    }

    @Override
    public String toString() {
        // Debug text only; every field is printed, with string fields quoted and numbers bare.
        return "AgentSessionEntity{" +
                "mAgentSessionId='" + agentSessionId + '\'' +
                ", mChannelId='" + channelId + '\'' +
                ", mWorkgroupId='" + workgroupId + '\'' +
                ", mSessionId='" + sessionId + '\'' +
                ", mMinSeq=" + minSeq +
                ", mMaxSeq=" + maxSeq +
                ", mStartTime=" + startTime +
                ", mEndTime=" + endTime +
                ", mStatus=" + status +
                ", mUserId='" + userId + '\'' +
                ", mAgentId='" + agentId + '\'' +
                ", mAgentType=" + agentType +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The parcel layout is agentSessionId, channelId, workgroupId, sessionId, minSeq, maxSeq,
        // startTime, endTime, status, userId, agentId, agentType. The four longs sit together, so
        // swapping two of them here without doing the same in the constructor would silently
        // exchange values rather than fail.
        out.writeString(agentSessionId);
        out.writeString(channelId);
        out.writeString(workgroupId);
        out.writeString(sessionId);
        out.writeLong(minSeq);
        out.writeLong(maxSeq);
        out.writeLong(startTime);
        out.writeLong(endTime);
        out.writeInt(status);
        out.writeString(userId);
        out.writeString(agentId);
        out.writeInt(agentType);
    }

    /**
     * Leaves strings null and numbers 0, so status reads as STATUS_SERVICE_ENABLE.
     */
    public AgentSessionEntity(){

    }

    /**
     * Mirrors writeToParcel read for read; any change to one side must be made to the other.
     */
    public AgentSessionEntity(Parcel in) {
        agentSessionId = in.readString();
        channelId = in.readString();
        workgroupId = in.readString();
        sessionId = in.readString();
        minSeq = in.readLong();
        maxSeq = in.readLong();
        startTime = in.readLong();
        endTime = in.readLong();
        status = in.readInt();
        userId = in.readString();
        agentId = in.readString();
        agentType = in.readInt();
    }

    /**
     * createFromParcel delegates to the Parcel constructor; newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<AgentSessionEntity> CREATOR = new Parcelable.Creator<AgentSessionEntity>() {

        @Override
        public AgentSessionEntity createFromParcel(Parcel source) {
            return new AgentSessionEntity(source);
        }

        @Override
        public AgentSessionEntity[] newArray(int size) {
            return new AgentSessionEntity[size];
        }
    };

}
