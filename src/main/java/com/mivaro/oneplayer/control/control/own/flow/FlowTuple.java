/*
 * Holds the previous, current and next flow slots as plain references without any logic.
 * FlowManage does all shifting between them, and toString prints all three slots for its log
 * output.
 */
package com.mivaro.oneplayer.control.control.own.flow;

import com.mivaro.oneplayer.control.control.own.flow.bean.BaseFlow;

/**
 * title：记录播放流程
 */
public class FlowTuple {

    public BaseFlow preFlow;
    public BaseFlow currentFlow;
    public BaseFlow nextFlow;

    public BaseFlow getCurrentFlow() {
        return currentFlow;
    }

    public BaseFlow getNextFlow() {
        return nextFlow;
    }

    public BaseFlow getPreFlow() {
        return preFlow;
    }

    public void setCurrentFlow(BaseFlow currentFlow) {
        this.currentFlow = currentFlow;
    }

    public void setNextFlow(BaseFlow nextFlow) {
        this.nextFlow = nextFlow;
    }

    public void setPreFlow(BaseFlow preFlow) {
        this.preFlow = preFlow;
    }

    @Override
    public String toString() {
        // Ends with a newline so that consecutive log dumps stay on separate lines.
        return "FlowTuple{" +
                "preFlow=" + preFlow + ", currentFlow=" + currentFlow +
                ", nextFlow=" + nextFlow
                + '}' + "\n";
    }
}
