package com.mivaro.oneplayer.control.control.own.flow.bean;

/** Flow step INITIALIZE ("初始化"). */
public class InitializeFlow extends BaseFlow {
    public InitializeFlow() {
        super(BaseFlow.INITIALIZE, "初始化");
    }
}
