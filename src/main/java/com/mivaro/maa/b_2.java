package com.mivaro.maa;

/**
 * Whether the native proxy was started, so that a lost listener may be restarted.
 */
public final class b_2 {
    public static volatile boolean a;

    private b_2() {
    }
}
