package com.mivaro.oneplayer.control.control.own.flow.bean;

/** Flow step PLAY_MAIN_VIDEO ("播放主片"). */
public class PlayMainVideoFlow extends BaseFlow {
    public PlayMainVideoFlow() {
        super(BaseFlow.PLAY_MAIN_VIDEO, "播放主片");
    }
}
