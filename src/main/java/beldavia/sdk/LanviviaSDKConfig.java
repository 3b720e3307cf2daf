/*
 * Holds SDK-wide settings as plain fields with getters and setters: the bitrate adaptation
 * strategy, hardware codec use, external audio input with its sample rate and stereo flag, and a
 * cloud configuration URL. Defaults are strategy 0, hardware acceleration on, external audio off
 * at 44100 Hz with stereo off, and no URL.
 */
package beldavia.sdk;

import beldavia.sdk.widget.SurfaceViewRendererPool;

public class LanviviaSDKConfig {
    //用于自适应码率计算的策略
    public int biterateAdjustStrategy = 0;

    //是否打开硬解硬编功能
    public boolean enableHardwareAcceleration = true;

    //是否使用第三方的声音源
    public boolean enableExternalAudioSource = false;
    //音频采样率
    public int externalSampleRate = 44100;
    //声道
    public boolean enableExternalStereoInput = false;
    //动态云控url
    public String cloudConfigUrl;

    public int getBiterateAdjustStrategy() {
        return biterateAdjustStrategy;
    }

    public String getCloudConfigUrl() {
        return cloudConfigUrl;
    }

    public int getExternalSampleRate() {
        return externalSampleRate;
    }

    public boolean isEnableExternalAudioSource() {
        return enableExternalAudioSource;
    }

    public boolean isEnableExternalStereoInput() {
        return enableExternalStereoInput;
    }

    public boolean isEnableHardwareAcceleration() {
        return enableHardwareAcceleration;
    }

    public void setBiterateAdjustStrategy(int biterateAdjustStrategy) {
        this.biterateAdjustStrategy = biterateAdjustStrategy;
    }

    public void setCloudConfigUrl(String cloudConfigUrl) {
        this.cloudConfigUrl = cloudConfigUrl;
    }

    public void setEnableExternalAudioSource(boolean enableExternalAudioSource) {
        this.enableExternalAudioSource = enableExternalAudioSource;
    }

    public void setEnableExternalStereoInput(boolean enableExternalStereoInput) {
        this.enableExternalStereoInput = enableExternalStereoInput;
    }

    public void setEnableHardwareAcceleration(boolean enableHardwareAcceleration) {
        this.enableHardwareAcceleration = enableHardwareAcceleration;
    }

    public void setExternalSampleRate(int externalSampleRate) {
        this.externalSampleRate = externalSampleRate;
    }

    /**
     * Writes the static SurfaceViewRendererPool.poolSize, so it changes the pool for the whole
     * process rather than for this config object. Counts below 1, including 0 and negatives, are
     * ignored and the current size is kept.
     */
    public void setMaxSurfaceViewCount(int count) {
        if (count < 1) return;
        SurfaceViewRendererPool.poolSize = count;
    }
}
