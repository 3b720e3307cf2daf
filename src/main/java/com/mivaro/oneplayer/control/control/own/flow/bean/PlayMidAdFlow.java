package com.mivaro.oneplayer.control.control.own.flow.bean;

/** Flow step PLAY_MID_AD ("播放中贴"). */
public class PlayMidAdFlow extends BaseFlow {
    public PlayMidAdFlow() {
        super(BaseFlow.PLAY_MID_AD, "播放中贴");
    }
}
