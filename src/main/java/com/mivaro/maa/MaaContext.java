package com.mivaro.maa;

import android.content.Context;

/**
 * The application context the SDK was started with.
 */
public final class MaaContext {
    public static Context get() {
        return GlobalContext.getContext();
    }

    private MaaContext() {
    }
}
