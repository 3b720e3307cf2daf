package com.mivaro.oneplayer.control.control.own.flow.bean;

/** Flow step PRE_START ("开始前准备"). */
public class PreStartFlow extends BaseFlow {
    public PreStartFlow() {
        super(BaseFlow.PRE_START, "开始前准备");
    }
}
