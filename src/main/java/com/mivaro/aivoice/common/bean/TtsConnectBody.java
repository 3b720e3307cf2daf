/*
 * Carries the settings of one speech-synthesis connection request as public fields with getters
 * and setters. The int fields start at the values SpeechParams uses as TTS defaults: voice 1;
 * speed, volume and pitch 50; mood, dialect, language type and scene 1; real flag 0. An unset
 * field and an unset parameter therefore agree. Sample rate, bit depth and audio format are
 * strings with no initial value, so they stay null until set.
 */
package com.mivaro.aivoice.common.bean;

/**
 * No setter checks its range, so a speed of 150 or a dialect of 2 is stored as given.
 */
public class TtsConnectBody {

    public String taskId;// 唯一标识一次回话请求（可以对应一句话、多句话或者指定EOS）
    public String appId;// 用户申请的appid
    public int voiceMode=1;//合成的音色：1-男低音（默认）；10-女高音。
    public int speed=50;// 语速：取值范围 0-100（默认50）
    public int volume=50;// 音量：取值范围 0-100（默认50）
    public int pitch=50;// 音调：取值范围 0-100（默认50）
    public int mood=1;// 情感：1-普通（默认）；2-温柔
    public int dialect=1;// 方言：1-普通话（默认）；4-粤语；5-台普；6-川渝
    public int langType=1;// 语言翻译：1-中文（默认）
    public int scene=1;// 场景选择：1-普通（默认）；5-导航；6-中英文混合；7-朗读
    public int isReal=0;// 是否电子围栏：0-非电子围栏用户（默认）；1-电子围栏用户
    public String sample;// 语音音频采样率：8000表示8KHz采样率；16000表示16KHz采样率
    public String rate;// 语音音频比特率：16表示16bit
    public String format;// 语音音频格式：pcm/wav/mp3格式

    public String getAppId() {
        return appId;
    }

    public int getDialect() {
        return dialect;
    }

    public String getFormat() {
        return format;
    }

    public int getIsReal() {
        return isReal;
    }

    public int getLangType() {
        return langType;
    }

    public int getMood() {
        return mood;
    }

    public int getPitch() {
        return pitch;
    }

    /**
     * Returns the bit depth, per the field comment 16 for 16-bit; the sample rate comes from
     * getSample.
     */
    public String getRate() {
        return rate;
    }

    public String getSample() {
        return sample;
    }

    public int getScene() {
        return scene;
    }

    public int getSpeed() {
        return speed;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getVoiceMode() {
        return voiceMode;
    }

    public int getVolume() {
        return volume;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDialect(int dialect) {
        this.dialect = dialect;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setIsReal(int isReal) {
        this.isReal = isReal;
    }

    public void setLangType(int langType) {
        this.langType = langType;
    }

    public void setMood(int mood) {
        this.mood = mood;
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setSample(String sample) {
        this.sample = sample;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Per the field comment, 1 and 10 are the listed voices; any other int is stored unchecked.
     */
    public void setVoiceMode(int voiceMode) {
        this.voiceMode = voiceMode;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
