/*
 * Marks a stream-quality switch with code SWITCH_FT. It records a switch type fixed at
 * construction and the quality values before and after the switch.
 */
package com.mivaro.oneplayer.control.control.own.flow.bean;

public class SwitchFtFlow extends BaseFlow {
    /**
     * 切换码流
     */
    public static final int SWITCH_QUALITY = 1;
    /**
     * 无缝切换码流
     */
    public static final int SEAMLESS_SWITCH_QUALITY = 2;
    /**
     * Set once from the constructor as SWITCH_QUALITY or SEAMLESS_SWITCH_QUALITY, with no range
     * check.
     */
    public final int switchFtType;
    /**
     * lastFt and newFt both start at 0 and must be filled in through the setters or fields after
     * construction, since the constructor takes only the type.
     */
    public int lastFt;
    public int newFt;

    public SwitchFtFlow(int switchFtType) {
        super(BaseFlow.SWITCH_FT, "切换码流");
        this.switchFtType = switchFtType;
    }

    public int getLastFt() {
        return lastFt;
    }

    public int getNewFt() {
        return newFt;
    }

    public int getSwitchFtType() {
        return switchFtType;
    }

    public void setLastFt(int lastFt) {
        this.lastFt = lastFt;
    }

    public void setNewFt(int newFt) {
        this.newFt = newFt;
    }

    @Override
    public String toString() {
        return "SwitchFtFlow{" +
                "mSwitchFtType=" + switchFtType +
                ", lastFt=" + lastFt +
                ", newFt=" + newFt +
                ", flowCode=" + flowCode +
                ", flowMsg='" + flowMsg + '\'' +
                '}';
    }
}
