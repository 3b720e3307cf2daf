/*
 * Carries five readiness flags that are consulted before the pre-start stage may advance,
 * alongside the code and message inherited through PreStartFlow. Every flag starts false and
 * changes only when a caller writes the public field or calls its setter. Nothing here combines
 * the flags, so the decision to advance rests entirely with whatever code reads them.
 */
package com.mivaro.oneplayer.control.control.own.flow.bean;

/**
 * 主片播放前，需要先判断播放串是否到了 setDataSource 和 主片prepare 以及 广告资源和广告loading是否完成，才能切换到下一个阶段
 *
 */
public class ParallelPreStartFlow extends PreStartFlow {
    /**
     * 是否获取到了pp播放串
     */
    public boolean gotPlayStr;
    /**
     * 当前广告是否有内容
     */
    public boolean adIsOk;
    /**
     * 主片是否正在prepare
     */
    public boolean mainVideoPreparing;
    /**
     * 是否需要继续播放广告
     */
    public boolean continueAd;
    /**
     * 广告是否 onCompletion
     */
    public boolean adIsFinish;

    public boolean isAdIsFinish() {
        return adIsFinish;
    }

    public boolean isAdIsOk() {
        return adIsOk;
    }

    public boolean isContinueAd() {
        return continueAd;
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

    public void setAdIsOk(boolean adIsOk) {
        this.adIsOk = adIsOk;
    }

    public void setContinueAd(boolean continueAd) {
        this.continueAd = continueAd;
    }

    public void setGotPlayStr(boolean gotPlayStr) {
        this.gotPlayStr = gotPlayStr;
    }

    public void setMainVideoPreparing(boolean mainVideoPreparing) {
        this.mainVideoPreparing = mainVideoPreparing;
    }

    /**
     * Lists the five flags followed by the inherited code and message; mainVideoPreparing is
     * printed under the label isMainVideoPreparing.
     */
    @Override
    public String toString() {
        return "ParallelPreStartFlow{" +
                "gotPlayStr=" + gotPlayStr +
                ", adIsOk=" + adIsOk +
                ", isMainVideoPreparing=" + mainVideoPreparing +
                ", continueAd=" + continueAd +
                ", adIsFinish=" + adIsFinish +
                ", flowCode=" + flowCode +
                ", flowMsg='" + flowMsg + '\'' +
                '}';
    }
}
