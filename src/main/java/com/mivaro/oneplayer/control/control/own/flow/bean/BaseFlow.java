/*
 * Holds one playback stage as an integer code plus a text message, with the stage codes defined as
 * constants that subclasses pass to this constructor. Both fields are public and mutable, so the
 * stage can change after construction through either a field or a setter.
 */
package com.mivaro.oneplayer.control.control.own.flow.bean;

public class BaseFlow {
    public static final int EMPTY = 0;
    public static final int INITIALIZE = 1;
    public static final int PRE_START = 2;
    /**
     * 播放前贴
     */
    public static final int PLAY_PRE_AD = 3;
    /**
     * 主片
     */
    public static final int PLAY_MAIN_VIDEO = 4;
    /**
     * 播放中贴暂停资源
     */
    public static final int PLAY_MID_AD = 5;
    /**
     * 播放后贴
     */
    public static final int PLAY_END_AD = 6;
    /**
     * The codes do not follow stage order: PAUSED is 12 while STOPED is 7 and ERROR is -1, so
     * comparing codes numerically says nothing about sequence.
     */
    public static final int PAUSED = 12;
    public static final int STOPED = 7;
    public static final int DESTROY = 8;
    public static final int COMPLETE = 9;
    /**
     * 切换码流
     */
    public static final int SWITCH_FT = 10;
    public static final int SEEK = 11;
    public static final int ERROR = -1;
    public int flowCode;
    public String flowMsg;

    /**
     * Neither argument is checked, so any int and a null message are both accepted.
     */
    public BaseFlow(int flowCode, String flowMsg) {
        this.flowCode = flowCode;
        this.flowMsg = flowMsg;
    }

    public int getFlowCode() {
        return flowCode;
    }

    public String getFlowMsg() {
        return flowMsg;
    }

    public void setFlowCode(int flowCode) {
        this.flowCode = flowCode;
    }

    public void setFlowMsg(String flowMsg) {
        this.flowMsg = flowMsg;
    }

    @Override
    public String toString() {
        return "BaseFlow{" +
                "flowCode=" + flowCode +
                ", flowMsg='" + flowMsg + '\'' +
                '}';
    }
}
