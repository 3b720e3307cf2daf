/*
 * Carries the settings of one speech-recognition connection request as public fields with getters
 * and setters. The int fields start at the defaults SpeechParams gives AUDIO_CHANNEL,
 * ASR_RETURN_MODE, ASR_VAD_MODE, ASR_PUNCTUATE and ASR_OPEN_REAL: 1, 0, 1, 0 and 0. Sample, rate
 * and format are strings and stay null until set.
 */
package com.mivaro.aivoice.common.bean;

/**
 * A plain mutable holder; nothing here checks that values fall inside the ranges the field
 * comments list.
 */
public class AsrConnectBody {
    // 用户申请的appid.
    public String appId;
    // 语音音频采样率：8000表示8KHz采样率；16000表示16KHz采样率。
    public String sample;
    // 语音音频比特率：16表示16bit；
    public String rate;
    // 语音音频格式：pcm/wav/mp3格式。
    public String format;
    // 语音音频声道个数：1-单声道（默认）；2-双声道。
    public int channel=1;
    // 语音转写结果返回方式：0-全量（默认）；1-增量。
    public int asrMode=0;
    // VAD尾点断句模式配置项（尾点①②）：0-全句结束必须同时满足①②；1-句中满足②+全句结束满足①②（默认）；2-全句结束必须满足①才断句。
    public int vadMode=1;
    // 标点符号等级：0-无标点（默认）；1-有标点。
    public int punctuate=0;
    // 唯一标识一次录音请求
    public String taskId;
    // 仅电子围栏使用：0-非电子围栏用户（默认）；1-电子围栏用户。
    public int isReal=0;

    public String getAppId() {
        return appId;
    }

    public int getAsrMode() {
        return asrMode;
    }

    public int getChannel() {
        return channel;
    }

    public String getFormat() {
        return format;
    }

    public int getIsReal() {
        return isReal;
    }

    public int getPunctuate() {
        return punctuate;
    }

    /**
     * Returns the bit depth, per the field comment 16 for 16-bit, and not the sample rate, which
     * getSample returns.
     */
    public String getRate() {
        return rate;
    }

    public String getSample() {
        return sample;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getVadMode() {
        return vadMode;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAsrMode(int asrMode) {
        this.asrMode = asrMode;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setIsReal(int isReal) {
        this.isReal = isReal;
    }

    public void setPunctuate(int punctuate) {
        this.punctuate = punctuate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setSample(String sample) {
        this.sample = sample;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setVadMode(int vadMode) {
        this.vadMode = vadMode;
    }
}
