package com.mivaro.oneplayer.control.control.own.flow.bean;

/** Flow step DESTROY ("销毁"). */
public class DestroyFlow extends BaseFlow {
    public DestroyFlow() {
        super(BaseFlow.DESTROY, "销毁");
    }
}
