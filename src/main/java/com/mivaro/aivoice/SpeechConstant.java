/*
 * Defines the string keys and fixed values of the SDK's parameter map. AbstractSpeech.setParameter
 * and getParameter take these keys. SpeechParams gives every key here except DEVICE_KEY and PARAMS
 * a default, so a key that is read without being set yields that default. All values are strings,
 * even numeric ones, because the map holds strings only.
 */
package com.mivaro.aivoice;

public class SpeechConstant {

    /**
     * 私有存储空间的key
     */
    public static final String DEVICE_KEY = "com.mivaro.aivoice.deviceId";

    /**
     * Special key: setParameter treats its value as a whole comma-separated list of key=value
     * pairs to merge in, or clears every set value when it is empty. getParameter returns the
     * current set values serialized in that same form.
     */
    public static final String PARAMS = "params";

    // 以下为应用配置参数
    public static final String APPID = "appid";
    public static final String APPSERCETKEY = "appsercetkey";

    // 以下为请求参数
    public static final String AUDIO_SAMPLE_RATE = "audio_sample_rate";
    /**
     * Defaults to SAMPLE_DIGIT_16BIT, while AUDIO_SAMPLE_RATE defaults to SAMPLE_RATE_8KHZ.
     */
    public static final String AUDIO_SAMPLE_DIGIT = "audio_sample_digit";
    /**
     * Defaults to AUDIO_FORMAT_PCM; the three AUDIO_FORMAT_ constants below are its named values.
     */
    public static final String AUDIO_FORMAT = "audio_format";

    /**
     * Sample-rate values are text labels such as "16KHz", not numbers.
     */
    public static final String SAMPLE_RATE_8KHZ = "8KHz";
    public static final String SAMPLE_RATE_16KHZ = "16KHz";

    public static final String SAMPLE_DIGIT_16BIT = "16bits";

    public static final String AUDIO_FORMAT_PCM = "pcm";
    public static final String AUDIO_FORMAT_MP3 = "mp3";
    public static final String AUDIO_FORMAT_WAV = "wav";


    /**
     * 语音音频声道个数：1-单声道（默认）；2-双声道。
     */
    public static final String AUDIO_CHANNEL = "audio_channel";

    /**
     * 音源，目前仅asr模块使用
     */
    public static final String ASR_AUDIO_SOURCE = "asr_audio_source";
    /**
     * Values for ASR_AUDIO_SOURCE, held as digit strings; AUDIO_SOURCE_LOCAL is the default.
     */
    public static final String AUDIO_SOURCE_LOCAL = "1";
    public static final String AUDIO_SOURCE_WRITER = "2";
    public static final String AUDIO_SOURCE_FILE = "3";

    /**
     * Defaults to "0", the same default that TTS_OPEN_REAL has.
     */
    public static final String ASR_OPEN_REAL = "asr_open_real";

    /**
     * 语音转写结果返回方式：0-全量（默认）；1-增量
     */
    public static final String ASR_RETURN_MODE = "asr_return_mode";
    /**
     * VAD尾点断句模式配置项（尾点①②）：0-全句结束必须同时满足①②；1-句中满足②+全句结束满足①②（默认）；2-全句结束必须满足①才断句。
     */
    public static final String ASR_VAD_MODE = "asr_vad_mode";
    /**
     * 标点符号等级：0-无标点（默认）；1-有标点。
     */
    public static final String ASR_PUNCTUATE = "asr_punctuate";
    public static final String ASR_SOURCE_PATH = "asr_source_path";


    // 以下为请求参数--设置云端发音人
    public static final String TTS_OPEN_REAL = "tts_open_real";
    /**
     * SpeechParams gives these TTS keys default values: "1" for voice name, mood, language type,
     * dialect and scene, and "50" for speed, volume and pitch.
     */
    public static final String TTS_VOICE_NAME = "tts_voice_name";
    public static final String TTS_VOICE_SPEED = "tts_voice_speed";
    public static final String TTS_VOICE_VOLUME = "tts_voice_volume";
    public static final String TTS_VOICE_PITCH = "tts_voice_pitch";
    public static final String TTS_VOICE_MOOD = "tts_voice_mood";
    public static final String TTS_LANG_TYPE = "tts_langType";
    public static final String TTS_DIALECT = "tts_dialect";
    public static final String TTS_SCENE = "tts_scene";
}
