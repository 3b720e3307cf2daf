package com.mivaro.oneplayer.utils.sastatistic;

/**
 * Hook into the host app's analytics SDK. The default one knows no visitor id; a host that has
 * one registers its own with {@link SaStatisticHelper#setSaStatisticWrapper}.
 */
public class SaStatisticWrapper {
    /** Visitor id of the analytics SDK, "" when unknown. */
    public String getVid() {
        return "";
    }
}
