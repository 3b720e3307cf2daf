package com.mivaro.oneplayer.utils.deepGlint;

import android.content.Context;
import com.mivaro.oneplayer.utils.log.LogUtils;

/**
 * Finds the optional DeepGlint module ({@link #IMPL_CLASS}, no-argument constructor). One wrapper
 * is kept per process; null when the module is not in the app.
 */
public final class DeepGlintHelper {
    public static final String IMPL_CLASS = "com.mivaro.oneplayer.deepglint.DeepGlintWrapper";
    private static AbsDeepGlintWrapper wrapper;
    private static boolean looked;

    private DeepGlintHelper() {
    }

    public static synchronized AbsDeepGlintWrapper getDeepGlintWrapper(Context context) {
        if (wrapper == null && !looked) {
            looked = true;
            try {
                wrapper = (AbsDeepGlintWrapper) Class.forName(IMPL_CLASS).newInstance();
            } catch (Throwable e) {
                LogUtils.warn("deepglint module not present: " + e);
            }
        }
        return wrapper;
    }
}
