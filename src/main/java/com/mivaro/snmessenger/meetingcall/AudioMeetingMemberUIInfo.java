/*
 * Holds the UI-side state of one audio-meeting participant: the account, microphone, control and
 * signal status, whether it has joined, and the window-share stream with its view container and
 * its subscription and connecting flags. There is no logic beyond getters, setters and a logging
 * string, so callers keep the flags consistent with each other. mControlStatus starts at 0 and
 * mSdkJoined at false; the other fields take the Java defaults of false, 0 or null.
 */
package com.mivaro.snmessenger.meetingcall;

import beldavia.sdk.widget.VideoContainer;

/**
 * 语音会议的参会成员信息，主要是UI相关
 */
public class AudioMeetingMemberUIInfo {
    /**
     * 参会成员账号
     */
    private String mJid;

    /**
     * 成员当前的声音打开状态，这个是sdk中的声音状态
     */
    private boolean mSdkOpenMicrophone;

    /**
     * 成员当前的自身音频控制状态
     */
    private int mControlStatus = 0;

    /**
     * 成员是否已入会
     */
    private boolean mSdkJoined = false;

    /**
     * 成员当前信号状态
     */
    private int mSignalStatus;

    /**
     * 参会成员窗口流Id
     */
    private String mWindowShareStreamId;

    /**
     * 窗口流承载窗口视图
     */
    private VideoContainer mWindowShareContainer;

    /**
     * 窗口流是否已订阅
     */
    private boolean mWindowShareStreamSubscribed;

    /**
     * 窗口流是否连接中
     */
    private boolean mWindowShareConnecting;

    public int getControlStatus() {
        return mControlStatus;
    }

    public String getJid() {
        return mJid;
    }

    public int getSignalStatus() {
        return mSignalStatus;
    }

    /**
     * Returns the stored container reference itself, not a copy, so callers work on the same view.
     */
    public VideoContainer getWindowShareContainer() {
        return mWindowShareContainer;
    }

    public String getWindowShareStreamId() {
        return mWindowShareStreamId;
    }

    public boolean isSdkJoined() {
        return mSdkJoined;
    }

    public boolean isSdkOpenMicrophone() {
        return mSdkOpenMicrophone;
    }

    public boolean isWindowShareConnecting() {
        return mWindowShareConnecting;
    }

    public boolean isWindowShareStreamSubscribed() {
        return mWindowShareStreamSubscribed;
    }

    public void setControlStatus(int controlStatus) {
        mControlStatus = controlStatus;
    }

    public void setJid(String jid) {
        mJid = jid;
    }

    public void setSdkJoined(boolean sdkJoined) {
        mSdkJoined = sdkJoined;
    }

    public void setSdkOpenMicrophone(boolean sdkOpenMicrophone) {
        mSdkOpenMicrophone = sdkOpenMicrophone;
    }

    public void setSignalStatus(int signalStatus) {
        mSignalStatus = signalStatus;
    }

    public void setWindowShareConnecting(boolean windowShareConnecting) {
        mWindowShareConnecting = windowShareConnecting;
    }

    public void setWindowShareContainer(VideoContainer windowShareContainer) {
        mWindowShareContainer = windowShareContainer;
    }

    public void setWindowShareStreamId(String windowShareStreamId) {
        mWindowShareStreamId = windowShareStreamId;
    }

    public void setWindowShareStreamSubscribed(boolean windowShareStreamSubscribed) {
        mWindowShareStreamSubscribed = windowShareStreamSubscribed;
    }

    /**
     * Lists every field for logging; the container appears through its own toString.
     */
    @Override
    public String toString() {
        return "AudioMeetingMemberUIInfo{" +
                "mJid='" + mJid + '\'' +
                ", mSdkOpenMicrophone=" + mSdkOpenMicrophone +
                ", mControlStatus=" + mControlStatus +
                ", mSdkJoined=" + mSdkJoined +
                ", mSignalStatus=" + mSignalStatus +
                ", mWindowShareStreamId='" + mWindowShareStreamId + '\'' +
                ", mWindowShareContainer=" + mWindowShareContainer +
                ", mWindowShareStreamSubscribed=" + mWindowShareStreamSubscribed +
                ", mWindowShareConnecting=" + mWindowShareConnecting +
                '}';
    }
}
