/*
 * Describes one pre-roll ad's display state: whether to hide all UI, the ad's index, UI variant,
 * creative flag, duration, current position, play mode, the huYu flag, total time, mute, video
 * mode and web-view type. It is a plain holder with public fields and accessors.
 */
package com.mivaro.oneplayer.commonutils.control.model;

public class OutAdInfo {

    /**
     * When true, all ad UI is hidden, per the field's note.
     */
    public boolean hideAll; // 是否隐藏所有ui
    /**
     * Position of this ad among the pre-roll ads.
     */
    public int adIndex; // 指的是第几个贴片广告
    public int adUi;
    public boolean creative;
    public int duration;
    public int curPos;
    public int playMode;
    public boolean huYu;
    /**
     * Total time of all the ads, kept apart from duration and curPos.
     */
    public int totalTime; // 广告总时长
    public boolean mute; // 是否静音
    /**
     * Whether the video itself is shown.
     */
    public boolean videoMode; // 是否显示视频
    public String webViewType;

    public int getCurPos() {
        return curPos;
    }

    public void setCurPos(int curPos) {
        this.curPos = curPos;
    }

    /**
     * The boolean getter is named getCreative rather than isCreative.
     */
    public boolean getCreative() {
        return creative;
    }

    public void setCreative(boolean creative) {
        this.creative = creative;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public boolean isHideAll() {
        return hideAll;
    }

    public void setHideAll(boolean hideAll) {
        this.hideAll = hideAll;
    }

    public int getAdIndex() {
        return adIndex;
    }

    public void setAdIndex(int adIndex) {
        this.adIndex = adIndex;
    }

    /**
     * Returns the single stored adUi field.
     */
    public int getAdUi(int position) {
        return adUi;
    }

    public void setAdUi(int adUi) {
        this.adUi = adUi;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public boolean isHuYu() {
        return huYu;
    }

    public void setHuYu(boolean huYu) {
        this.huYu = huYu;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isVideoMode() {
        return videoMode;
    }

    public void setVideoMode(boolean videoMode) {
        this.videoMode = videoMode;
    }

    public String getWebViewType() {
        return webViewType;
    }

    public void setWebViewType(String webViewType) {
        this.webViewType = webViewType;
    }
}
