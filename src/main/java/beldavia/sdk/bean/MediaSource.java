package beldavia.sdk.bean;

/**
 * AudioSource 类型
 */

public enum MediaSource {

    //通用呼叫
    DEFAULT_AUDIO_SOURCE,

    //直播推流传输场景
    LIVE_AUDIO_SOURCE
}
