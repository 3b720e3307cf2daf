/*
 * Represents the pre-roll ad stage, built with code PLAY_PRE_AD. It tracks whether the ad has
 * finished, whether the play string has arrived and whether the main video is preparing. These are
 * three of the five flags ParallelPreStartFlow keeps, and all of them start false.
 */
package com.mivaro.oneplayer.control.control.own.flow.bean;

/**
 * 前贴广告播放
 */

public class PlayPreAdFlow extends BaseFlow {
    public boolean adIsFinish;
    /**
     * 是否获取到了PP播放串
     */
    public boolean gotPlayStr;
    /**
     * 主片是否正在prepare
     */
    public boolean mainVideoPreparing;

    public PlayPreAdFlow() {
        super(BaseFlow.PLAY_PRE_AD, "播放前贴广告");
    }

    public boolean isAdIsFinish() {
        return adIsFinish;
    }

    public boolean isGotPlayStr() {
        return gotPlayStr;
    }

    public boolean isMainVideoPreparing() {
        return mainVideoPreparing;
    }

    public void setAdIsFinish(boolean adIsFinish) {
        this.adIsFinish = adIsFinish;
    }

    public void setGotPlayStr(boolean gotPlayStr) {
        this.gotPlayStr = gotPlayStr;
    }

    public void setMainVideoPreparing(boolean mainVideoPreparing) {
        this.mainVideoPreparing = mainVideoPreparing;
    }

    /**
     * Uses the same field labels as ParallelPreStartFlow, including isMainVideoPreparing, so log
     * lines from the two stages read alike.
     */
    @Override
    public String toString() {
        return "PlayPreAdFlow{" +
                "adIsFinish=" + adIsFinish +
                ", gotPlayStr=" + gotPlayStr +
                ", isMainVideoPreparing=" + mainVideoPreparing +
                ", flowCode=" + flowCode +
                ", flowMsg='" + flowMsg + '\'' +
                '}';
    }
}
