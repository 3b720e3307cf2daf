package com.zalnera.unionsdk.consts;

import com.zalnera.sdk.base.utils.LogUtils;
import com.zalnera.unionsdk.interfaces.P2PSDK;

/** Loads the native P2P engine module ({@link #P2P_CLASS}, no-argument constructor). */
public final class UnionModuleLoader {
    public static final String P2P_CLASS = "com.zalnera.p2pengine.P2PEngine";

    private UnionModuleLoader() {
    }

    public static P2PSDK loadP2P() {
        try {
            return (P2PSDK) Class.forName(P2P_CLASS).newInstance();
        } catch (Throwable e) {
            LogUtils.error("p2p module not loaded: " + e);
            throw new IllegalStateException("P2P engine module missing: " + P2P_CLASS, e);
        }
    }
}
