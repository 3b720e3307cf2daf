/*
 * Carries the settings for one player instance as public fields with getters and setters that
 * apply no checks. Most fields start at Java defaults: zero, false or null. playerPrepareTimeout,
 * ppType and useNewPlay start at -1 and bipSend at true, so an unset value there reads differently
 * from the zero default. The getters that take a Context return the field as is.
 */
package com.mivaro.oneplayer.commonutils.localconfig;

import android.content.Context;

public class PlayerConfig {
    // 视频比例类型
    public int fitType;
    /**
     * Defaults to false until setLogoEnable is called.
     */
    public boolean logoEnable;
    // 画面视图格式
    public int viewType;
    // 播放器类型
    public int playerType;
    // 解码类型（软、硬）
    public int decodeType;
    // 超时时间
    public long netOvertime;
    // 网络切换后是否快速响应
    public boolean netChangeResponse;
    // 重试次数
    public int retryNum;
    /**
     * A plain int passed through unchanged; no range is enforced.
     */
    public int parallelProcessing;
    // 场景值
    public String scene;
    /**
     * source and utm default to null and are stored exactly as given.
     */
    public String source;
    public String utm;
    /**
     * Starts at -1 instead of 0, and getPlayerPrepareTimeout returns it unchanged, so callers
     * decide what -1 means.
     */
    public long playerPrepareTimeout = -1;

    /**
     * Off unless setEnableAsyncDNSResolver(true) is called.
     */
    public boolean enableAsyncDNSResolver = false;
    /**
     * Starts at -1, like useNewPlay below, so an unset value reads as -1 rather than 0.
     */
    public int ppType = -1;
    public int useNewPlay = -1;//是否使用新播放器
    //是否强制按照播放器出的第一帧宽高进行显示，默认false
    public boolean forceDisplayFirstFrame ;

    /**
     * The only flag that starts true; isBipSend returns true until setBipSend(false) is called.
     */
    public boolean bipSend = true;

    public int getDecodeType(Context context) {
        return decodeType;
    }

    public int getFitType(Context context) {
        return fitType;
    }

    public long getNetOvertime() {
        return netOvertime;
    }

    public int getParallelProcessing() {
        return parallelProcessing;
    }

    public long getPlayerPrepareTimeout() {
        return playerPrepareTimeout;
    }

    public int getPlayerType(Context context) {
        return playerType;
    }

    public int getPpType() {
        return ppType;
    }

    public int getRetryNum() {
        return retryNum;
    }

    public String getScene() {
        return scene;
    }

    public String getSource() {
        return source;
    }

    public int getUseNewPlay() {
        return useNewPlay;
    }

    public String getUtm() {
        return utm;
    }

    public int getViewType(Context context) {
        return viewType;
    }

    public boolean isBipSend() {
        return bipSend;
    }

    public boolean isEnableAsyncDNSResolver() {
        return enableAsyncDNSResolver;
    }

    public boolean isForceDisplayFirstFrame() {
        return forceDisplayFirstFrame;
    }

    public boolean isLogoEnable() {
        return logoEnable;
    }

    public boolean isNetChangeResponse() {
        return netChangeResponse;
    }

    public void setBipSend(boolean bipSend) {
        this.bipSend = bipSend;
    }

    public void setDecodeType(int decodeType) {
        this.decodeType = decodeType;
    }

    public void setEnableAsyncDNSResolver(boolean enableAsyncDNSResolver) {
        this.enableAsyncDNSResolver = enableAsyncDNSResolver;
    }

    public void setFitType(int fitType) {
        this.fitType = fitType;
    }

    /**
     * 强制按照第一帧的宽高进行播放画面显示
     */
    public void setForceDisplayFirstFrame(boolean forceDisplayFirstFrame) {
        this.forceDisplayFirstFrame = forceDisplayFirstFrame;
    }

    public void setLogoEnable(boolean logoEnable) {
        this.logoEnable = logoEnable;
    }

    public void setNetChangeResponse(boolean netChangeResponse) {
        this.netChangeResponse = netChangeResponse;
    }

    /**
     * Stored as given with no lower bound; the default is 0.
     */
    public void setNetOvertime(long netOvertime) {
        this.netOvertime = netOvertime;
    }

    public void setParallelProcessing(int parallelProcessing) {
        this.parallelProcessing = parallelProcessing;
    }

    public void setPlayerPrepareTimeout(long playerPrepareTimeout) {
        this.playerPrepareTimeout = playerPrepareTimeout;
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public void setPpType(int ppType) {
        this.ppType = ppType;
    }

    /**
     * Any int is accepted, including negative values; the default is 0.
     */
    public void setRetryNum(int retryNum) {
        this.retryNum = retryNum;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUseNewPlay(int useNewPlay) {
        this.useNewPlay = useNewPlay;
    }

    public void setUtm(String utm) {
        this.utm = utm;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

}
