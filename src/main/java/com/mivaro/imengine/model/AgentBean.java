/*
 * Holds one agent record as public fields with matching accessors, and copies it into an Android
 * Parcel and back. writeToParcel and the Parcel constructor must walk the eight fields in the same
 * order and with the same types, because a Parcel carries no field names, only values in sequence.
 * CREATOR calls the Parcel constructor when a parcel is read back into an object. The status
 * constants name three values for mStatus.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AgentBean extends BaseBean {

    public String mUserId;
    public String mAgentCode;
    public String mNickName;
    public String mPhotoName;
    public int mStatus;
    public int mMaxChats;
    public String mChannelId;
    public long mVersion;

    /**
     * The status values are -1 for deleted, 0 for disabled and 1 for enabled. setStatus accepts
     * any int and nothing in this class checks the value against these constants. A bean built
     * with the no-argument constructor and never set holds 0.
     */
    public static final int STATUS_DELETED = -1;

    public static final int STATUS_DISABLE = 0;

    public static final int STATUS_ENABLE = 1;

    public String getAgentCode() {
        return mAgentCode;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public int getMaxChats() {
        return mMaxChats;
    }

    public String getNickName() {
        return mNickName;
    }

    public String getPhotoName() {
        return mPhotoName;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getUserId() {
        return mUserId;
    }

    public long getVersion() {
        return mVersion;
    }

    public void setAgentCode(String agentCode) {
        this.mAgentCode = agentCode;
    }

    public void setChannelId(String channelId) {
        this.mChannelId = channelId;
    }

    public void setMaxChats(int maxChats) {
        this.mMaxChats = maxChats;
    }

    public void setNickName(String nickName) {
        this.mNickName = nickName;
    }

    public void setPhotoName(String photoName) {
        this.mPhotoName = photoName;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public void setVersion(long version) {
        this.mVersion = version;
    }

    @Override
    public String toString() {
        // Builds the debug text with string fields in quotes. A null string field prints as the
        // word null inside the quotes, for example mNickName='null'.
        final StringBuffer sb = new StringBuffer("AgentBean{");
        sb.append("mUserId='").append(mUserId).append('\'');
        sb.append(", mAgentCode='").append(mAgentCode).append('\'');
        sb.append(", mNickName='").append(mNickName).append('\'');
        sb.append(", mPhotoName='").append(mPhotoName).append('\'');
        sb.append(", mStatus=").append(mStatus);
        sb.append(", mMaxChats=").append(mMaxChats);
        sb.append(", mChannelId='").append(mChannelId).append('\'');
        sb.append(", mVersion=").append(mVersion);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        // Zero says the copied data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout: mUserId, mAgentCode, mNickName, mPhotoName, mStatus,
        // mMaxChats, mChannelId, mVersion. A new field must be added at the same position in the
        // Parcel constructor.
        dest.writeString(mUserId);
        dest.writeString(mAgentCode);
        dest.writeString(mNickName);
        dest.writeString(mPhotoName);
        dest.writeInt(mStatus);
        dest.writeInt(mMaxChats);
        dest.writeString(mChannelId);
        dest.writeLong(mVersion);
    }

    public AgentBean() {
    }

    /**
     * Reads the values back in exactly the order writeToParcel wrote them. If two readString calls
     * were swapped, each field would silently get the other's value. If a readInt were placed
     * where a long was written, every later read would be out of step.
     */
    public AgentBean(Parcel in) {
        mUserId = in.readString();
        mAgentCode = in.readString();
        mNickName = in.readString();
        mPhotoName = in.readString();
        mStatus = in.readInt();
        mMaxChats = in.readInt();
        mChannelId = in.readString();
        mVersion = in.readLong();
    }

    /**
     * Lets Android create AgentBean objects and arrays when a parcel is read. newArray returns an
     * array of nulls, which the caller fills.
     */
    public static final Parcelable.Creator<AgentBean> CREATOR = new Parcelable.Creator<AgentBean>() {
        @Override
        public AgentBean createFromParcel(Parcel source) {
            return new AgentBean(source);
        }

        @Override
        public AgentBean[] newArray(int size) {
            return new AgentBean[size];
        }
    };
}
