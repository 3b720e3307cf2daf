package com.mivaro.oneplayer.ad.common.vast.model;

/**
 * The life of an ad, in order; getWhat() is its rank (and the message code).
 */
public enum AdStatusEnums {
    IDLE(0),
    REQUESTING(1),
    REQUESTED(2),
    INITED(3),
    PREPAREING(4),
    PREPARED(5),
    PLAYING(6),
    PAUSE(7),
    STOP(8),
    ADFINISH(9),
    ADERROR(10),
    ERROR(11);

    private final int what;

    AdStatusEnums(int what) {
        this.what = what;
    }

    public int getWhat() {
        return what;
    }
}
