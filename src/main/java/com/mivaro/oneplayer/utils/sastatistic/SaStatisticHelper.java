package com.mivaro.oneplayer.utils.sastatistic;

/** Holds the analytics hook; never returns null. */
public final class SaStatisticHelper {
    private static volatile SaStatisticWrapper wrapper = new SaStatisticWrapper();

    private SaStatisticHelper() {
    }

    public static SaStatisticWrapper getSaStatisticWrapper() {
        return wrapper;
    }

    public static void setSaStatisticWrapper(SaStatisticWrapper w) {
        wrapper = w == null ? new SaStatisticWrapper() : w;
    }
}
