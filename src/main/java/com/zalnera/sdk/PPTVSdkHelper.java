package com.zalnera.sdk;

import com.zalnera.unionsdk.P2PSdkWrapper;

/** Extra P2P engine statistics. */
public final class PPTVSdkHelper {
    private PPTVSdkHelper() {
    }

    /** Peer start-up timing of stream index, "" when unknown. */
    public static String getPPBoxPeerStartTimeStatic(int index) {
        try {
            String s = P2PSdkWrapper.getInstance().getPPBoxPeerStartTimeStatic(index);
            return s == null ? "" : s;
        } catch (Throwable e) {
            return "";
        }
    }
}
