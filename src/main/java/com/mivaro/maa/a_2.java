package com.mivaro.maa;

import android.content.Context;

/**
 * The application context the SDK was started with.
 */
public final class a_2 {
    public static Context a() {
        return GlobalContext.getContext();
    }

    private a_2() {
    }
}
