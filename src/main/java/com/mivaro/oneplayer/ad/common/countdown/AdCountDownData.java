/*
 * Plain data carrier for the countdown shown over an ad: total, left and trueView times, the
 * trueView flag, type, play mode, UI and web view type, mute, and whether the countdown is
 * visible. The fields are public, so the getters and setters add no checks and can be bypassed.
 */
package com.mivaro.oneplayer.ad.common.countdown;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/***
 * 倒计时数据结构
 * */
public class AdCountDownData {
    /***
     * ad动态UI字段
     *
     * */
    public int adUi;
    /**
     * 当前广告总的时长
     */
    public int adTotalTime;
    /**
     * 当前广告剩余的时长
     */
    public int leftTime;
    /**
     * 当前广告可跳转的时长
     */
    public int trueViewLeftTime;
    /**
     * 当前广告是否跳转
     */
    public boolean trueView;
    /**
     * 倒计时类型
     */
    public int type;
    /**
     * 倒计时播放模式
     *
     * */
    public int playMode;

    /**
     * These defaults give an unmuted ad whose countdown is visible until a setter says otherwise.
     */
    public boolean mute = false;
    /**
     * 是否显示倒计时
     */
    public boolean canShowCountDown = true;


    public String webViewType;

    /***
     * 倒计时类型
     *
     * */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CountDownTypeEnum {

    }

    public int getAdUi() {
        return adUi;
    }

    public void setAdUi(int adUi) {
        this.adUi = adUi;
    }

    public String getWebViewType() {
        return webViewType;
    }

    public void setWebViewType(String webViewType) {
        this.webViewType = webViewType;
    }

    public int getAdTotalTime() {
        return adTotalTime;
    }

    public void setAdTotalTime(int adTotalTime) {
        this.adTotalTime = adTotalTime;
    }

    public int getLeftTime() {
        return leftTime;
    }

    /**
     * trueViewLeftTime is independent of leftTime; nothing here keeps one below the other.
     */
    public int getTrueViewLeftTime() {
        return trueViewLeftTime;
    }

    public void setTrueViewLeftTime(int trueViewLeftTime) {
        this.trueViewLeftTime = trueViewLeftTime;
    }

    public void setLeftTime(int leftTime) {
        this.leftTime = leftTime;
    }

    public boolean isTrueView() {
        return trueView;
    }

    public void setTrueView(boolean trueView) {
        this.trueView = trueView;
    }

    /**
     * This reads the same field as isShowCountDown, and setCanShowCountDown and setShowCountDown
     * both write it, so either pair can be used.
     */
    public boolean isCanShowCountDown() {
        return canShowCountDown;
    }

    public void setCanShowCountDown(boolean canShowCountDown) {
        this.canShowCountDown = canShowCountDown;
    }

    /**
     * CountDownTypeEnum has source retention and declares no values, so marking type with it
     * constrains nothing at compile time or run time, and any int is accepted.
     */
    public@CountDownTypeEnum
    int getType() {
        return type;
    }

    public void setType(@CountDownTypeEnum int type) {
        this.type = type;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    /**
     * 获取是否显示倒计时
     *
     * @return 是否显示倒计时
     */
    public boolean isShowCountDown() {
        return canShowCountDown;
    }

    public void setShowCountDown(boolean canShowCountDown) {
        this.canShowCountDown = canShowCountDown;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }
}
