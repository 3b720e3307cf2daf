/*
 * Carries the state of an ad's countdown display: time left, total time, ad type and UI, play
 * mode, true-view state and mute. It has public fields plus getter and setter pairs. Two accessor
 * pairs, isShowCountDown/setShowCountDown and isCanShowCountDown/setCanShowCountDown, read and
 * write the same canShowCountDown field, so either pair sees the other's writes.
 */
package com.mivaro.oneplayer.commonutils.control.model;

public class AdCountDownData {

    public int leftTime;
    public int adTotalTime;
    public int adType;
    /**
     * Defaults to true, so the countdown shows unless a caller turns it off.
     */
    public boolean canShowCountDown = true;
    public boolean trueView;
    /**
     * Kept separately from leftTime, so the true-view countdown and the overall countdown can
     * differ.
     */
    public int trueViewLeftTime;
    public int adUi;
    public int playMode;
    public int type;
    public String webViewType;
    /**
     * Not muted unless a caller sets it.
     */
    public boolean mute = false;

    public boolean isTrueView() {
        return trueView;
    }

    public void setTrueView(boolean trueView) {
        this.trueView = trueView;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public int getTrueViewLeftTime() {
        return trueViewLeftTime;
    }

    public void setTrueViewLeftTime(int trueViewLeftTime) {
        this.trueViewLeftTime = trueViewLeftTime;
    }

    public int getLeftTime() {
        return leftTime;
    }

    public void setLeftTime(int leftTime) {
        this.leftTime = leftTime;
    }

    public int getAdTotalTime() {
        return adTotalTime;
    }

    public void setAdTotalTime(int adTotalTime) {
        this.adTotalTime = adTotalTime;
    }

    /**
     * Alias of isCanShowCountDown; both return canShowCountDown.
     */
    public boolean isShowCountDown() {
        return canShowCountDown;
    }

    /**
     * Writes the same field as setCanShowCountDown.
     */
    public void setShowCountDown(boolean showCountDown) {
        this.canShowCountDown = showCountDown;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getAdUi() {
        return adUi;
    }

    public void setAdUi(int adUi) {
        this.adUi = adUi;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isCanShowCountDown() {
        return canShowCountDown;
    }

    public void setCanShowCountDown(boolean canShowCountDown) {
        this.canShowCountDown = canShowCountDown;
    }

    public String getWebViewType() {
        return webViewType;
    }

    public void setWebViewType(String webViewType) {
        this.webViewType = webViewType;
    }
}
