/*
 * Marks the pause stage with code PAUSED and a fixed message, plus two ad flags that both start
 * false.
 */
package com.mivaro.oneplayer.control.control.own.flow.bean;

/**
 * 暂停行为
 */

public class PauseFlow extends BaseFlow {
    public boolean adIsOk;
    public boolean adIsFinish;

    /**
     * The code and message are fixed here, so a PauseFlow cannot be built for any other stage.
     */
    public PauseFlow() {
        super(BaseFlow.PAUSED, "暂停");
    }

    public boolean isAdIsFinish() {
        return adIsFinish;
    }

    public boolean isAdIsOk() {
        return adIsOk;
    }

    public void setAdIsFinish(boolean adIsFinish) {
        this.adIsFinish = adIsFinish;
    }

    public void setAdIsOk(boolean adIsOk) {
        this.adIsOk = adIsOk;
    }

    @Override
    public String toString() {
        return "PauseFlow{" +
                "adIsOk=" + adIsOk +
                ", adIsFinish=" + adIsFinish +
                ", flowCode=" + flowCode +
                ", flowMsg='" + flowMsg + '\'' +
                '}';
    }
}
