package com.mivaro.aivoice.network;

public class UrlConfig {
    public static  String ttsInfoUrl = "http://info.voice.example/sdk/ttsInfo";
    public static  String ttsUrl = "ws://tts.voice.example/ws/v1?";
    public static  String asrUrl = "ws://asr.voice.example/ws/v1?";

    /**
     * Setting (system property) naming the host:port of the speech server to use instead of the
     * environment's, e.g. -Daivoice.server=localhost:8090.
     */
    public static final String SERVER_PROPERTY = "aivoice.server";

    static {
        useServerSetting();
    }

    /**
     * Points the three URLs at the server named by the setting, when it is set.
     */
    public static void useServerSetting() {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null && server.length() > 0) {
            asrUrl = "ws://" + server + "/asr/ws/v1?";
            ttsUrl = "ws://" + server + "/tts/ws/v1?";
            ttsInfoUrl = "http://" + server + "/sdk/ttsInfo";
        }
    }
}
