/*
 * Marks a seek stage with code SEEK and a seek type, VOD_SEEK or LIVE_SEEK, that is fixed at
 * construction.
 */
package com.mivaro.oneplayer.control.control.own.flow.bean;

public class SeekFlow extends BaseFlow {
    /**
     * 新模型点播seek
     */
    public static final int VOD_SEEK = 1;
    /**
     * 新模型直播seek
     */
    public static final int LIVE_SEEK = 2;
    public final int seekType;

    /**
     * The type is stored without a range check, so any int becomes the final seek type.
     */
    public SeekFlow(int seekType) {
        super(BaseFlow.SEEK, "seek操作");
        this.seekType = seekType;
    }

    public int getSeekType() {
        return seekType;
    }

    @Override
    public String toString() {
        return "SeekFlow{" +
                "mSeekType=" + seekType +
                ", flowCode=" + flowCode +
                ", flowMsg='" + flowMsg + '\'' +
                '}';
    }
}
