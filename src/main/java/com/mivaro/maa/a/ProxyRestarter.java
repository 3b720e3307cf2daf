package com.mivaro.maa.a;

import com.mivaro.maa.GlobalContext;
import com.mivaro.maa.ProxyState;
import com.mivaro.maa.log.Logger;
import com.mivaro.maa.utils.HookUtils;

/**
 * Restarts the native local proxy after the native side reported that its listener stopped.
 */
public final class ProxyRestarter {
    public static String localhost = "127.0.0.1";

    public static void restart() {
        if (GlobalContext.getContext() == null) {
            return;
        }
        int result;
        try {
            result = HookUtils.proxyStart(localhost);
        } catch (Throwable t) {
            result = -1;
        }
        ProxyState.started = result == 0;
        Logger.info("maa", "proxy restart result=%d", result);
    }

    private ProxyRestarter() {
    }
}
