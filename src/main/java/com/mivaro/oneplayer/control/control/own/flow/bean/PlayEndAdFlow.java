package com.mivaro.oneplayer.control.control.own.flow.bean;

/** Flow step PLAY_END_AD ("播放后贴"). */
public class PlayEndAdFlow extends BaseFlow {
    public PlayEndAdFlow() {
        super(BaseFlow.PLAY_END_AD, "播放后贴");
    }
}
