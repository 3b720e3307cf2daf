package com.sensetime.liveness.motion.type;

/**
 * One motion step of the liveness check and how far it has got.
 */
public class StepBean {

    public enum StepState {
        STEP_UNDO,
        STEP_CURRENT,
        STEP_COMPLETED
    }

    private final int stepType;
    private StepState stepState;

    public StepBean(int stepType, StepState stepState) {
        this.stepType = stepType;
        this.stepState = stepState;
    }

    public int getStepType() {
        return stepType;
    }

    public StepState getStepState() {
        return stepState;
    }

    public void setStepState(StepState stepState) {
        this.stepState = stepState;
    }
}
