/*
 * Holds a channel's settings: identity, display text and picture, status, version, several session
 * and robot flags, and two compare keys. The values are public fields with accessors. They are
 * copied through an Android Parcel in a fixed order that mixes strings, one int, one long and four
 * booleans. Each boolean is written as the int 1 or 0 and read back as true only when it equals 1.
 * The status constants name three values mStatus can hold.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChannelBean extends BaseBean {

    public String mChannelId;
    public String mName;
    public String mWelcome;
    public String mPic;
    public int mStatus;
    public long mVersion;
    public boolean mAgentCloseSession;
    public boolean mAgentOpenSession;
    public String mCompareKey;
    public String mCompareGroupKey;
    public boolean mAgentForm;
    public boolean mEnableRobot;
    public String mRobotNickName;
    public String mRobotIcon;

    /**
     * The status values are 0 for disabled, 1 for normal and -1 for deleted. A bean built with the
     * no-argument constructor and never given a status holds 0, the same as the disabled value.
     */
    public static final int STATUS_DISABLED = 0;

    public static final int STATUS_NORMAL = 1;

    public static final int STATUS_DELETED = -1;


    public String getChannelId() {
        return mChannelId;
    }


    public String getCompareGroupKey() {
        return mCompareGroupKey;
    }

    public String getCompareKey() {
        return mCompareKey;
    }

    public String getName() {
        return mName;
    }

    public String getPic() {
        return mPic;
    }

    public String getRobotIcon() {
        return mRobotIcon;
    }

    public String getRobotNickName() {
        return mRobotNickName;
    }

    public int getStatus() {
        return mStatus;
    }

    public long getVersion() {
        return mVersion;
    }

    public String getWelcome() {
        return mWelcome;
    }

    public boolean isAgentCloseSession() {
        return mAgentCloseSession;
    }

    public boolean isAgentForm() {
        return mAgentForm;
    }

    public boolean isAgentOpenSession() {
        return mAgentOpenSession;
    }

    public boolean isEnableRobot() {
        return mEnableRobot;
    }

    public void setAgentCloseSession(boolean agentCloseSession) {
        this.mAgentCloseSession = agentCloseSession;
    }

    public void setAgentForm(boolean agentForm) {
        this.mAgentForm = agentForm;
    }

    public void setAgentOpenSession(boolean agentOpenSession) {
        this.mAgentOpenSession = agentOpenSession;
    }

    public void setChannelId(String channelId) {
        this.mChannelId = channelId;
    }

    public void setCompareGroupKey(String compareGroupKey) {
        this.mCompareGroupKey = compareGroupKey;
    }

    public void setCompareKey(String compareKey) {
        this.mCompareKey = compareKey;
    }

    public void setEnableRobot(boolean enableRobot) {
        this.mEnableRobot = enableRobot;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setPic(String pic) {
        this.mPic = pic;
    }

    public void setRobotIcon(String robotIcon) {
        this.mRobotIcon = robotIcon;
    }

    public void setRobotNickName(String robotNickName) {
        this.mRobotNickName = robotNickName;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public void setVersion(long version) {
        this.mVersion = version;
    }

    public void setWelcome(String welcome) {
        this.mWelcome = welcome;
    }

    @Override
    public String toString() {
        // String fields print in quotes and other values print as they are, for example mStatus=1
        // or mAgentForm=false.
        final StringBuffer sb = new StringBuffer("ChannelBean{");
        sb.append("mChannelId='").append(mChannelId).append('\'');
        sb.append(", mName='").append(mName).append('\'');
        sb.append(", mWelcome='").append(mWelcome).append('\'');
        sb.append(", mPic='").append(mPic).append('\'');
        sb.append(", mStatus=").append(mStatus);
        sb.append(", mVersion=").append(mVersion);
        sb.append(", mAgentCloseSession=").append(mAgentCloseSession);
        sb.append(", mAgentOpenSession=").append(mAgentOpenSession);
        sb.append(", mCompareKey='").append(mCompareKey).append('\'');
        sb.append(", mCompareGroupKey='").append(mCompareGroupKey).append('\'');
        sb.append(", mAgentForm=").append(mAgentForm);
        sb.append(", mEnableRobot=").append(mEnableRobot);
        sb.append(", mRobotNickName='").append(mRobotNickName).append('\'');
        sb.append(", mRobotIcon='").append(mRobotIcon).append('\'');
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
        // The parcel layout is mChannelId, mName, mWelcome, mPic, mStatus, mVersion,
        // mAgentCloseSession, mAgentOpenSession, mCompareKey, mCompareGroupKey, mAgentForm,
        // mEnableRobot, mRobotNickName, mRobotIcon. A new field must go in at the same position in
        // both writeToParcel and the Parcel constructor.
        dest.writeString(this.mChannelId);
        dest.writeString(this.mName);
        dest.writeString(this.mWelcome);
        dest.writeString(this.mPic);
        dest.writeInt(this.mStatus);
        // mVersion is written as a long, so the reader must use readLong. Reading it as an int
        // would leave every later value out of step.
        dest.writeLong(this.mVersion);
        // The booleans are stored as ints: true is 1 and false is 0.
        dest.writeInt(this.mAgentCloseSession ? 1 : 0);
        dest.writeInt(this.mAgentOpenSession ? 1 : 0);
        dest.writeString(this.mCompareKey);
        dest.writeString(this.mCompareGroupKey);
        dest.writeInt(this.mAgentForm ? 1 : 0);
        dest.writeInt(this.mEnableRobot ? 1 : 0);
        dest.writeString(this.mRobotNickName);
        dest.writeString(this.mRobotIcon);
    }

    public ChannelBean() {
    }

    /**
     * Reads the values in the same order writeToParcel wrote them. For example, if mAgentForm was
     * written as 1 and mEnableRobot as 0, the reads at those positions give true and false.
     */
    public ChannelBean(Parcel in) {
        this.mChannelId = in.readString();
        this.mName = in.readString();
        this.mWelcome = in.readString();
        this.mPic = in.readString();
        this.mStatus = in.readInt();
        this.mVersion = in.readLong();
        // The comparison with 1 makes only the value 1 true. Any other int, including 0, becomes
        // false.
        this.mAgentCloseSession = in.readInt() == 1;
        this.mAgentOpenSession = in.readInt() == 1;
        this.mCompareKey = in.readString();
        this.mCompareGroupKey = in.readString();
        this.mAgentForm = in.readInt() == 1;
        this.mEnableRobot = in.readInt() == 1;
        this.mRobotNickName = in.readString();
        this.mRobotIcon = in.readString();
    }

    /**
     * Android calls this to create ChannelBean objects and typed arrays from a Parcel.
     */
    public static final Parcelable.Creator<ChannelBean> CREATOR = new Parcelable.Creator<ChannelBean>() {
        @Override
        public ChannelBean createFromParcel(Parcel source) {
            return new ChannelBean(source);
        }

        @Override
        public ChannelBean[] newArray(int size) {
            return new ChannelBean[size];
        }
    };
}
