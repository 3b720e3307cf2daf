package com.mivaro.oneplayer.utils.playerkernel;

import android.content.Context;
import com.mivaro.oneplayer.utils.log.LogUtils;
import com.mivaro.oneplayer.utils.playerkernel.sdk.PlayerKernelWrapper;

/**
 * Creates the player kernel. The kernel module's wrapper class is {@link #IMPL_CLASS} with a
 * (Context) constructor; without it, null is returned and the player view stays empty.
 */
public final class PlayerKernelHelper {
    public static final String IMPL_CLASS = "com.mivaro.oneplayer.baseplayer.PlayerKernelManager";

    private PlayerKernelHelper() {
    }

    public static PlayerKernelWrapper getPlayerKernelWrapper(Context context) {
        try {
            Class<?> c = Class.forName(IMPL_CLASS);
            return (PlayerKernelWrapper) c.getConstructor(Context.class).newInstance(context);
        } catch (Throwable e) {
            LogUtils.error("player kernel not available", e);
            return null;
        }
    }
}
