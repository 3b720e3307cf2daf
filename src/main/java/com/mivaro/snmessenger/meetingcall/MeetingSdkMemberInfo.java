/*
 * Holds one meeting member's media state as plain fields, each with a getter and a setter. It
 * covers identity, camera and screen-share stream objects with their ids and VideoContainer render
 * targets, and flags for local stream, audio, video, weak network, subscription, reconnection and
 * speaking, plus an int signal status. It has no logic and no locking, so values change only when
 * a caller sets them.
 */
package com.mivaro.snmessenger.meetingcall;

import beldavia.sdk.widget.VideoContainer;

public class MeetingSdkMemberInfo {
    /**
     * Read and written only through getJid and setJid; VideoMeetingMemberUIInfo keeps its own jid,
     * and nothing shown copies one into the other.
     */
    private String mJid;
    // 视频-流
    private Object mCamera;
    // 共享-流
    private Object mWindowShare;
    // 麦克风是否打开
    private boolean mOpenMicroPhone;
    // 视频-流ID
    private String mCameraStreamId;
    // 视频-渲染窗口
    private VideoContainer mCameraContainer;
    // 共享-流ID
    private String mWindowShareStreamId;
    // 共享-渲染窗口
    private VideoContainer mWindowShareContainer;

    // 是否本端流
    private boolean mIsLocalStream;
    // 声音是否启用
    private boolean mAudioEnable;
    // 视频是否启用
    private boolean mVideoEnable;
    // 网络是否不佳
    private boolean mNetworkWeak;
    /**
     * Camera and share have separate subscription and reconnection flags, so a member's two
     * streams can be in different states. Every boolean starts false until it is set.
     */
    private boolean mCameraSubscribed;
    private boolean mSharedSubscribed;
    private boolean mCameraReconnecting;
    private boolean mSharedReconnecting;
    private boolean mSpeaking;
    /**
     * Starts at 0 and is stored exactly as given, with no range check.
     */
    private int mSignalStatus;

    /**
     * The stream objects are typed as Object, so a caller must cast back to whatever type it
     * stored; nothing here checks it.
     */
    public Object getCamera() {
        return mCamera;
    }

    public VideoContainer getCameraContainer() {
        return mCameraContainer;
    }

    public String getCameraStreamId() {
        return mCameraStreamId;
    }

    public String getJid() {
        return mJid;
    }

    public int getSignalStatus() {
        return mSignalStatus;
    }

    public Object getWindowShare() {
        return mWindowShare;
    }

    public VideoContainer getWindowShareContainer() {
        return mWindowShareContainer;
    }

    public String getWindowShareStreamId() {
        return mWindowShareStreamId;
    }

    /**
     * mAudioEnable and mOpenMicroPhone are separate flags, and nothing here keeps them in step;
     * the same holds for mVideoEnable and mCameraSubscribed.
     */
    public boolean isAudioEnable() {
        return mAudioEnable;
    }

    public boolean isCameraReconnecting() {
        return mCameraReconnecting;
    }

    public boolean isCameraSubscribed() {
        return mCameraSubscribed;
    }

    public boolean isLocalStream() {
        return mIsLocalStream;
    }

    public boolean isNetworkWeak() {
        return mNetworkWeak;
    }

    public boolean isOpenMicroPhone() {
        return mOpenMicroPhone;
    }

    public boolean isSharedReconnecting() {
        return mSharedReconnecting;
    }

    public boolean isSharedSubscribed() {
        return mSharedSubscribed;
    }

    public boolean isSpeaking() {
        return mSpeaking;
    }

    public boolean isVideoEnable() {
        return mVideoEnable;
    }

    public void setAudioEnable(boolean audioEnable) {
        this.mAudioEnable = audioEnable;
    }

    public void setCamera(Object camera) {
        this.mCamera = camera;
    }

    public void setCameraContainer(VideoContainer cameraContainer) {
        this.mCameraContainer = cameraContainer;
    }

    public void setCameraReconnecting(boolean cameraReconnecting) {
        this.mCameraReconnecting = cameraReconnecting;
    }

    public void setCameraStreamId(String cameraStreamId) {
        this.mCameraStreamId = cameraStreamId;
    }

    public void setCameraSubscribed(boolean cameraSubscribed) {
        this.mCameraSubscribed = cameraSubscribed;
    }

    /**
     * The setter's name differs from the getter isLocalStream, but both use mIsLocalStream.
     */
    public void setIsLocalStream(boolean localStream) {
        mIsLocalStream = localStream;
    }

    public void setJid(String jid) {
        this.mJid = jid;
    }

    public void setNetworkWeak(boolean networkWeak) {
        this.mNetworkWeak = networkWeak;
    }

    public void setOpenMicroPhone(boolean openMicroPhone) {
        this.mOpenMicroPhone = openMicroPhone;
    }

    public void setSharedReconnecting(boolean sharedReconnecting) {
        this.mSharedReconnecting = sharedReconnecting;
    }

    public void setSharedSubscribed(boolean sharedSubscribed) {
        this.mSharedSubscribed = sharedSubscribed;
    }

    public void setSignalStatus(int signalStatus) {
        this.mSignalStatus = signalStatus;
    }

    public void setSpeaking(boolean speaking) {
        this.mSpeaking = speaking;
    }

    public void setVideoEnable(boolean videoEnable) {
        this.mVideoEnable = videoEnable;
    }

    public void setWindowShare(Object windowShare) {
        this.mWindowShare = windowShare;
    }

    public void setWindowShareContainer(VideoContainer windowShareContainer) {
        this.mWindowShareContainer = windowShareContainer;
    }

    public void setWindowShareStreamId(String windowShareStreamId) {
        this.mWindowShareStreamId = windowShareStreamId;
    }

    /**
     * Concatenates every field, so stream objects and containers print through their own toString,
     * and null ones print as "null".
     */
    @Override
    public String toString() {
        return "MeetingSdkMemberInfo{" +
                "mJid='" + mJid + '\'' +
                ", mCamera=" + mCamera +
                ", mWindowShare=" + mWindowShare +
                ", mOpenMicroPhone=" + mOpenMicroPhone +
                ", mCameraStreamId='" + mCameraStreamId + '\'' +
                ", mCameraContainer=" + mCameraContainer +
                ", mWindowShareStreamId='" + mWindowShareStreamId + '\'' +
                ", mWindowShareContainer=" + mWindowShareContainer +
                ", mIsLocalStream=" + mIsLocalStream +
                ", mAudioEnable=" + mAudioEnable +
                ", mVideoEnable=" + mVideoEnable +
                ", mNetworkWeak=" + mNetworkWeak +
                ", mCameraSubscribed=" + mCameraSubscribed +
                ", mSharedSubscribed=" + mSharedSubscribed +
                ", mCameraReconnecting=" + mCameraReconnecting +
                ", mSharedReconnecting=" + mSharedReconnecting +
                ", mSpeaking=" + mSpeaking +
                ", mSignalStatus=" + mSignalStatus +
                '}';
    }

}
