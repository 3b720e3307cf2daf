package com.mivaro.oneplayer.utils.unionsdk;

import com.mivaro.oneplayer.utils.log.LogUtils;
import com.mivaro.oneplayer.utils.unionsdk.sdk.UnionSdkWrapper;

/**
 * Finds the union streaming module. The module's {@link UnionSdkWrapper} subclass is named
 * {@link #IMPL_CLASS}; when it is not in the app, {@link #getUnionSdkWrapper()} returns null and
 * the player reports error 91026. A host may also {@link #setUnionSdkWrapper register} one.
 */
public final class UnionSdkHelper {
    public static final String IMPL_CLASS = "com.mivaro.oneplayer.unionsdk.UnionSdkWrapperImpl";
    private static volatile UnionSdkWrapper wrapper;
    private static volatile boolean looked;

    private UnionSdkHelper() {
    }

    public static UnionSdkWrapper getUnionSdkWrapper() {
        if (wrapper == null && !looked) {
            synchronized (UnionSdkHelper.class) {
                if (wrapper == null && !looked) {
                    looked = true;
                    try {
                        wrapper = (UnionSdkWrapper) Class.forName(IMPL_CLASS).newInstance();
                    } catch (Throwable e) {
                        LogUtils.warn("union sdk module not present: " + e);
                    }
                }
            }
        }
        return wrapper;
    }

    public static void setUnionSdkWrapper(UnionSdkWrapper w) {
        wrapper = w;
    }
}
