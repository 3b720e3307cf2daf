package com.mivaro.maa;

/**
 * Whether the native proxy was started, so that a lost listener may be restarted.
 */
public final class ProxyState {
    public static volatile boolean started;

    private ProxyState() {
    }
}
