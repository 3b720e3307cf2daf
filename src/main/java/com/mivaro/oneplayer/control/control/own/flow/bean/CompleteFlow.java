package com.mivaro.oneplayer.control.control.own.flow.bean;

/** Flow step COMPLETE ("播放完成"). */
public class CompleteFlow extends BaseFlow {
    public CompleteFlow() {
        super(BaseFlow.COMPLETE, "播放完成");
    }
}
