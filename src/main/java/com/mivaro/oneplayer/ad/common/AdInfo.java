/*
 * Holds the state of one ad while it is shown: UI mode, play mode, timing, index, mute flag and
 * web view kind, as public fields with plain getters and setters. isHideAll and isVideoMode
 * compare the int codes with VastAdInfo constants, so adUi and playMode must hold values from
 * VastAdInfo.AdUIMode and VastAdInfo.PlayMode for those checks to mean anything.
 */
package com.mivaro.oneplayer.ad.common;

import android.text.TextUtils;

import com.mivaro.oneplayer.ad.common.vast.model.VastAdInfo;

public class AdInfo {
    /***
     * 广告的uimode
     */
    public int adUi;
    /***
     * 广告的播放模式
     */
    public int playMode;
    /***
     * 广告的总时长
     */
    public int totalTime;
    /**
     * 当前播放到的位置
     */
    public int curPos;
    /***
     * 播放的第几个广告
     */
    public int adIndex;
    /***
     * 是否开启创可贴
     */
    public boolean creative;
    /***
     * 对应webview类型
     */
    public String webViewType;

    /**
     * Stored separately from totalTime and curPos; no method here derives any of them from the
     * others.
     */
    public int duration;

    public boolean mute;

    public int getAdIndex() {
        return adIndex;
    }

    public int getAdUi() {
        return adUi;
    }

    public boolean getCreative() {
        return creative;
    }

    public int getCurPos() {
        return curPos;
    }

    public int getDuration() {
        return duration;
    }

    public int getPlayMode() {
        return playMode;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public String getWebViewType() {
        return webViewType;
    }

    /**
     * 是否处于全屏隐藏模式
     */
    public boolean isHideAll() {
        return adUi == VastAdInfo.AdUIMode.HIDEALL;
    }

    public boolean isHuYu() {
        // TextUtils.equals makes a null webViewType return false instead of throwing. The match is
        // case-sensitive, so "VAS" does not count.
        return TextUtils.equals("vas", webViewType);
    }

    public boolean isMute() {
        return mute;
    }

    /**
     * 是否是视频类型的广告
     */
    public boolean isVideoMode() {
        return playMode == VastAdInfo.PlayMode.VIDEO;
    }

    public void setAdIndex(int adIndex) {
        this.adIndex = adIndex;
    }

    public void setAdUi(int adUi) {
        this.adUi = adUi;
    }

    public void setCreative(boolean creative) {
        this.creative = creative;
    }

    public void setCurPos(int curPos) {
        this.curPos = curPos;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public void setWebViewType(String webViewType) {
        this.webViewType = webViewType;
    }
}
