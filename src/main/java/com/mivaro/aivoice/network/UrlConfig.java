package com.mivaro.aivoice.network;

public class UrlConfig {
    public static  String ttsInfoUrl = "http://info.voice.example/sdk/ttsInfo";
    public static  String ttsUrl = "ws://tts.voice.example/ws/v1?";
    public static  String asrUrl = "ws://asr.voice.example/ws/v1?";
}
