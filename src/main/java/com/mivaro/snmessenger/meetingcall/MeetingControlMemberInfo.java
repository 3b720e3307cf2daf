/*
 * Describes one meeting participant for member control: account, display name, online status,
 * whether joined, external user, speaking right, SDK-joined, owner and joint-host. It has only
 * getters, setters and a logging string, and no field is checked against another.
 */
package com.mivaro.snmessenger.meetingcall;

/**
 * 参会成员,成员控制
 */
public class MeetingControlMemberInfo {

    private String mJid;

    //在线、离线状态
    private int mStatus = 0;

    //是否已入会
    private boolean mIsActive;

    //显示名称
    private String mDisplayName;

    //是否是外网用户
    private boolean mIsOutUser;

    //是否有发言权
    private boolean mSpeakEnable;

    /**
     * 是否已加入sdk信令方
     */
    private boolean mSdkJoined = true;

    /**
     * Owner and joint-host both default to false until setIsOwner or setIsJointHost changes them.
     */
    private boolean mIsOwner;

    private boolean mIsJointHost;


    public String getDisplayName() {
        return mDisplayName;
    }

    public String getJid() {
        return mJid;
    }

    /**
     * Defaults to 0.
     */
    public int getStatus() {
        return mStatus;
    }

    public boolean isActive() {
        return mIsActive;
    }

    public boolean isJointHost() {
        return mIsJointHost;
    }

    public boolean isOutUser() {
        return mIsOutUser;
    }

    public boolean isOwner() {
        return mIsOwner;
    }

    /**
     * Defaults to true, unlike the other flags, so a member counts as SDK-joined until
     * setSdkJoined(false) is called.
     */
    public boolean isSdkJoined() {
        return mSdkJoined;
    }

    public boolean isSpeakEnable() {
        return mSpeakEnable;
    }

    public void setActive(boolean active) {
        mIsActive = active;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    public void setIsJointHost(boolean isJointHost) {
        mIsJointHost = isJointHost;
    }

    public void setIsOutUser(boolean isOutUser) {
        mIsOutUser = isOutUser;
    }

    public void setIsOwner(boolean owner) {
        mIsOwner = owner;
    }

    public void setJid(String jid) {
        mJid = jid;
    }

    public void setSdkJoined(boolean sdkJoined) {
        mSdkJoined = sdkJoined;
    }

    public void setSpeakEnable(boolean speakEnable) {
        mSpeakEnable = speakEnable;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    @Override
    public String toString() {
        // The output labels mIsOwner as mOwner.
        return "MeetingControlMemberInfo{" +
                "mJid='" + mJid + '\'' +
                ", mStatus=" + mStatus +
                ", mIsActive=" + mIsActive +
                ", mDisplayName='" + mDisplayName + '\'' +
                ", mIsOutUser=" + mIsOutUser +
                ", mSpeakEnable=" + mSpeakEnable +
                ", mSdkJoined=" + mSdkJoined +
                ", mOwner=" + mIsOwner +
                ", mIsJointHost=" + mIsJointHost +
                '}';
    }
}
