// Stand-in for the native PP streaming library (com.zalnera.streamingsdk.PPStreamingSDK), which is not in this build: it resolves no play addresses; every open answers with an error through the callback.
package com.zalnera.streamingsdk;

/**
 * The streaming SDK that turns a play request into a play address (and the p2p "bip" info).
 */
public class PPStreamingSDK {

    public static final long ERROR_NOT_AVAILABLE = -1;

    public static String libPath;
    public static String logPath;
    public static boolean logOn;
    private static String config;

    public interface Streaming_Callback {
        void invoke(long handle, long error, ResponseInfo response, Object userdata);
    }

    public static class ResponseInfo {
        public String playUrl;
        public String playInfo;
        public String bipInfo;
        public String errorMessage;
    }

    public static class NextStreamingInfo {
        public int reasonType;
        public String param;
    }

    public static class CloseInfo {
        public int closeType;
        public String param;
    }

    public static class DecodeInfo {
        public String dst;
    }

    public static long setConfig(String json) {
        config = json;
        return 0;
    }

    public static String getStreamingVersion() {
        return "stand-in";
    }

    /**
     * Without the native library no address can be resolved: the callback hears the error.
     */
    public static long openStreaming(String request, Streaming_Callback callback, Object userdata) {
        ResponseInfo info = new ResponseInfo();
        info.errorMessage = "streaming library not available";
        if (callback != null) {
            callback.invoke(0, ERROR_NOT_AVAILABLE, info, userdata);
        }
        return 0;
    }

    public static long getNextStreaming(long handle, NextStreamingInfo next, Streaming_Callback callback, Object userdata) {
        ResponseInfo info = new ResponseInfo();
        info.errorMessage = "streaming library not available";
        if (callback != null) {
            callback.invoke(handle, ERROR_NOT_AVAILABLE, info, userdata);
        }
        return 0;
    }

    public static long closeStreaming(long handle, CloseInfo info) {
        return 0;
    }

    /**
     * Decodes an encrypted video id; without the library the id is left as it is.
     */
    public static long decode(String src, DecodeInfo info) {
        if (info != null) {
            info.dst = src;
        }
        return 0;
    }
}
