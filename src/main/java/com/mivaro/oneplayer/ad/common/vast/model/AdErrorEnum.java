package com.mivaro.oneplayer.ad.common.vast.model;

/**
 * Why an ad stopped or was not shown; val() is the code sent in the statistics.
 */
public enum AdErrorEnum {
    UNDEFINED(0),
    SKIP_AD(1),
    OTHER_USER_CLOSE(2),
    PLAY_FAIL(3),
    EMPTY_AD(4),
    IMAGE_NOT_DOWNLOAD(5),
    REQ_JP_FAIL(6),
    REQ_THIRD_MONITOR_FAIL(7),
    VAST_REQ_IGNORE(8),
    AD_SINGLE_BLOCK(9),
    AD_TOTAL_BLOCK(10),
    AD_BLOCK_SKIP_ALL(11),
    MID_AD_PRE_COUNT_DOWN_BLOCK(12),
    SWITCH_CARRIER(13);

    private final int val;

    AdErrorEnum(int val) {
        this.val = val;
    }

    public int val() {
        return val;
    }
}
