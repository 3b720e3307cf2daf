/*
 * Carries the countdown state of an ad display: total and remaining times, the skip countdown,
 * mute and several display flags. Most values are plain getter and setter pairs. adUi, playMode
 * and webViewType are read only through predicates that compare them with VastAdInfo constants or
 * a fixed string.
 */
package com.mivaro.oneplayer.control.bridge.adModel;

import android.text.TextUtils;

import com.mivaro.oneplayer.ad.common.vast.model.VastAdInfo;

public class AdCountDownMsg {
    public int adType;           //广告类型
    public int adTotalTime;        //总时长
    public int trueViewLeftTime;    //跳过剩余时间
    public int leftTime;           //剩余时间
    public int type;
    /**
     * Defaults to true. isCanShowCountDown and isShowCountDown both read it, and
     * setCanShowCountDown and setShowCountDown both write it, so the two pairs are
     * interchangeable.
     */
    public boolean showCountDown = true;
    public boolean trueView;
    public String webViewType;    //富媒体广告类型
    public int playMode;      //播放方式
    public boolean mute = false;   //是否静音

    /**
     * Zero until setAdUi is called; only isHideAll reads it.
     */
    public int adUi;   //广告UI

    public int getAdTotalTime() {
        return adTotalTime;
    }

    public int getAdType() {
        return adType;
    }

    public int getLeftTime() {
        return leftTime;
    }

    public int getTrueViewLeftTime() {
        return trueViewLeftTime;
    }

    public int getType() {
        return type;
    }

    /*是否可以显示countdown*/
    public boolean isCanShowCountDown() {
        return showCountDown;
    }

    /*是否全部隐藏*/
    public boolean isHideAll() {
        return adUi == VastAdInfo.AdUIMode.HIDEALL;
    }

    /*是否为虎鱼广告*/
    public boolean isHuYu() {
        // TextUtils.equals handles null, so an unset webViewType gives false; only the exact
        // lowercase "vas" gives true.
        return TextUtils.equals("vas", webViewType);
    }

    public boolean isMute() {
        return mute;
    }

    public boolean isShowCountDown() {
        return showCountDown;
    }

    public boolean isTrueView() {
        return trueView;
    }

    public boolean isVideoModel() {
        // playMode stays 0 until setPlayMode is called, so before that the result depends only on
        // whether VastAdInfo.PlayMode.VIDEO equals 0.
        return playMode == VastAdInfo.PlayMode.VIDEO;
    }

    public void setAdTotalTime(int totalTime) {
        this.adTotalTime = totalTime;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setAdUi(int adUi) {
        this.adUi = adUi;
    }

    public void setCanShowCountDown(boolean canShowCountDown) {
        this.showCountDown = canShowCountDown;
    }

    public void setLeftTime(int leftTime) {
        this.leftTime = leftTime;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public void setShowCountDown(boolean showCountDown) {
        this.showCountDown = showCountDown;
    }

    public void setTrueView(boolean trueView) {
        this.trueView = trueView;
    }

    public void setTrueViewLeftTime(int trueViewLeftTime) {
        this.trueViewLeftTime = trueViewLeftTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWebViewType(String rmType) {
        this.webViewType = rmType;
    }


}
