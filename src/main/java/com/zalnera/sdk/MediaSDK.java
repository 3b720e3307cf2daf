package com.zalnera.sdk;

import com.zalnera.sdk.base.utils.LogUtils;
import com.zalnera.unionsdk.P2PSdkWrapper;
import com.zalnera.unionsdk.p2psdk.PeerLogCallback;

/**
 * Static access to the P2P engine (PPBox) for the player: local proxy port, last error,
 * statistics and buffer hints. Every call is safe when the engine cannot be loaded: it then
 * answers with neutral values (0, "", -1 port).
 */
public final class MediaSDK {

    /** Per-stream statistics. */
    public static class Play_StatisticEx {
        /** Download speed, KB/s. */
        public int speed;
        /** Buffered time, ms. */
        public int bufferTime;
    }

    /** Carrier (Unicom free-data) rewrite of a CDN host. */
    public static class Play_UnicomInfo {
        public String cdn_host;
    }

    private MediaSDK() {
    }

    private static P2PSdkWrapper p2p() {
        try {
            return P2PSdkWrapper.getInstance();
        } catch (Throwable e) {
            LogUtils.error("p2p engine unavailable: " + e);
            return null;
        }
    }

    public static int getPPBoxLastError() {
        P2PSdkWrapper w = p2p();
        return w == null ? 0 : w.getPPBoxLastError();
    }

    public static String getPPBoxLastErrorMsg() {
        P2PSdkWrapper w = p2p();
        String s = w == null ? null : w.getPPBoxLastErrorMsg();
        return s == null ? "" : s;
    }

    public static String getPPBoxVersion() {
        P2PSdkWrapper w = p2p();
        String s = w == null ? null : w.getVersion();
        return s == null ? "" : s;
    }

    /** Port of the local "http" or "rtsp" proxy, -1 when the engine is not running. */
    public static int getPort(String type) {
        P2PSdkWrapper w = p2p();
        return w == null ? -1 : w.getPort(type);
    }

    public static void setPlayInfo(String playUrl, String ppType, String playInfo) {
        P2PSdkWrapper w = p2p();
        if (w != null) {
            w.setPlayInfo(playUrl, ppType, playInfo);
        }
    }

    public static void setPlayerBufferTime(String serialNum, int bufferTime) {
        P2PSdkWrapper w = p2p();
        if (w != null) {
            w.setPlayerBufferTime(serialNum, bufferTime);
        }
    }

    /** Sets (or, with null, clears) callback number which; 0 is the peer log callback. */
    public static void setCallback(int which, PeerLogCallback callback) {
        P2PSdkWrapper w = p2p();
        if (w != null) {
            w.setCallback(which, callback);
        }
    }

    /** Fills info for the stream of playerStr (a play URL with its serial number). */
    public static void getPlayInfoEx(String playerStr, Play_StatisticEx info) {
        P2PSdkWrapper w = p2p();
        if (w == null || info == null || playerStr == null) {
            return;
        }
        String serial = android.net.Uri.parse(playerStr).getQueryParameter("serialnum");
        if (serial != null) {
            info.speed = w.getDownLoadSpeed(serial);
            com.zalnera.unionsdk.interfaces.BufferInfo b = w.getPlayerBufferInfo(serial);
            if (b != null) {
                info.bufferTime = b.bufferTime;
            }
        }
    }

    /** The host stays the same unless a carrier rewrite is configured. */
    public static void getUnicomInfo(String host, Play_UnicomInfo info) {
        if (info != null) {
            info.cdn_host = host;
        }
    }
}
