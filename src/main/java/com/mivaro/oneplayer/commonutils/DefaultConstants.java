package com.mivaro.oneplayer.commonutils;

/** Defaults of the player SDK. */
public final class DefaultConstants {
    /** Server environment: "prd" (production), "sit" (test) or "xg" (pre-release). */
    public static final String DEF_ENVIRONMENT = "prd";

    private DefaultConstants() {
    }
}
