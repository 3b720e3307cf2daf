package com.mivaro.mobile.epa.permission.ui;

/**
 * Texts of the refusal explanation (string resources; 0 hides the tip) and whether a tap outside
 * closes it.
 */
public class UIConfig {
    private boolean outsideCancelable = true;
    private int rejectExplainTip;
    private int rejectExplain;
    private int rejectExplainCompletely;

    public UIConfig setOutsideCancelable(boolean cancelable) {
        this.outsideCancelable = cancelable;
        return this;
    }

    public UIConfig withRejectExplainTip(int resId) {
        this.rejectExplainTip = resId;
        return this;
    }

    public UIConfig withRejectExplain(int resId) {
        this.rejectExplain = resId;
        return this;
    }

    public UIConfig withRejectExplainCompletely(int resId) {
        this.rejectExplainCompletely = resId;
        return this;
    }

    public boolean isOutsideCancelable() {
        return outsideCancelable;
    }

    public int getRejectExplainTip() {
        return rejectExplainTip;
    }

    public int getRejectExplain() {
        return rejectExplain;
    }

    public int getRejectExplainCompletely() {
        return rejectExplainCompletely;
    }
}
