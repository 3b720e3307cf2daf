/*
 * Collects the callbacks and player settings a caller supplies and turns them into one PlayerParam
 * through a Builder. Callers chain the Builder setters, then call build(). build() rejects a
 * missing appId, hands appId to GlobalConfig, copies every setting into a new PlayerConfig and
 * logs them all. It then passes the Builder to the private constructor, which copies the
 * callbacks, that PlayerConfig and the two stat flags through the Builder's static accessors.
 * Settings such as fitType or scene are not fields of PlayerParam; they reach it only inside
 * playerConfig.
 */
package com.mivaro.oneplayer.control.bridge;

import android.text.TextUtils;

import com.mivaro.oneplayer.commonutils.localconfig.GlobalConfig;
import com.mivaro.oneplayer.commonutils.localconfig.PlayerConfig;
import com.mivaro.oneplayer.utils.log.LogUtils;

/**
 * All fields are public and not final, so any holder can reassign them after build(). The getters
 * return whatever the fields hold at that moment.
 */
public class PlayerParam {

    public IAdStatusCallback preAdStatusCallback;
    public IAdStatusCallback midAdStatusCallback;
    public IAdStatusCallback pauseAdStatusCallback;
    public IAdStatusCallback endAdStatusCallback;
    public IPlayingCallback playingCallback;
    public ICarrierSdkCallBack carrierCallBack;
    public IAppInfoProvider outerAppProvider;
    public PlayerConfig playerConfig;

    /**
     * Taken from the Builder, where it defaults to true. noStats defaults to false there, and per
     * the Builder's note false means self-counted statistics.
     */
    public boolean needSendStat;
    public boolean noStats;

    public ICarrierSdkCallBack getCarrierCallBack() {
        return carrierCallBack;
    }

    public IAdStatusCallback getEndAdStatusCallback() {
        return endAdStatusCallback;
    }

    public IAdStatusCallback getMidAdStatusCallback() {
        return midAdStatusCallback;
    }

    public IAppInfoProvider getOuterAppProvider() {
        return outerAppProvider;
    }

    public IAdStatusCallback getPauseAdStatusCallback() {
        return pauseAdStatusCallback;
    }

    public PlayerConfig getPlayerConfig() {
        return playerConfig;
    }

    public IPlayingCallback getPlayingCallback() {
        return playingCallback;
    }

    public IAdStatusCallback getPreAdStatusCallback() {
        return preAdStatusCallback;
    }

    public boolean isNeedSendStat() {
        return needSendStat;
    }

    public boolean isNoStats() {
        return noStats;
    }

    /**
     * Private, so build() is the only way to create a PlayerParam. Callback references are copied
     * as they are, so null stays null for any callback the caller never set.
     */
    private PlayerParam(Builder b) {
        this.preAdStatusCallback = Builder.getPreAd(b);
        this.endAdStatusCallback = Builder.getEndAd(b);
        this.midAdStatusCallback = Builder.getMidAd(b);
        this.pauseAdStatusCallback = Builder.getPauseAd(b);
        this.playingCallback = Builder.getPlayingCallback2(b);
        this.carrierCallBack = Builder.getCarrierCallBack2(b);
        this.outerAppProvider = Builder.getOuterInfoProvider(b);
        this.playerConfig = Builder.getPlayerConfig2(b);
        this.needSendStat = Builder.isNeedSendStat2(b);
        this.noStats = Builder.isNoStats2(b);
    }

    /**
     * Every setter returns this for chaining except setPpType, which returns void. Fields are also
     * public, so they can be assigned directly without the setters.
     */
    public static class Builder {
        public IAdStatusCallback preAd;
        public IAdStatusCallback midAd;
        public IAdStatusCallback pauseAd;
        public IAdStatusCallback endAd;
        public IPlayingCallback playingCallback;
        public ICarrierSdkCallBack carrierCallBack;
        public IAppInfoProvider outerInfoProvider;
        public boolean needSendStat = true;
        /**
         * The -1 defaults here and in fitType, codec, viewType, playerType and ppType are passed
         * to PlayerConfig unchanged; build() does not replace them.
         */
        public int parallelProcessing = -1;
        public boolean netChangeResponse = true;
        public int fitType = -1;   //不设置则采用默认值
        public int codec = -1;   //不设置则采用默认值
        public int viewType = -1;   //不设置则采用默认值
        public int playerType = -1;   //不设置则采用默认值
        public String source;//呈现来源标识
        public String utm;
        public boolean logoEnable = true;
        public String appId;
        public boolean noStats;//false为自统计，true为不自统计
        public String scene;//不传时采用默认的，即场景名称
        /**
         * An unset long or int field such as this one or retryNum stays at Java's 0 and is passed
         * to PlayerConfig as 0.
         */
        public long netOvertime;  //不设置时采用默认值
        public int retryNum;//不设置时，采用默认值
        public long playerPrepareTimeout = -1;    //当设置为<0时，采用默认值
        public boolean enableAsyncDNSResolver = false;
        public int ppType = -1;
        public boolean bipSend;
        public boolean forceDisplayFirstFrame = true;

        /**
         * Any value assigned here before build() is lost, because build() overwrites it with a new
         * PlayerConfig.
         */
        public PlayerConfig playerConfig;

        /**
         * These static accessors take the Builder as an argument and exist for the private
         * PlayerParam constructor. Only callbacks, playerConfig, needSendStat and noStats have
         * one, which is why the other settings reach PlayerParam only through playerConfig.
         */
        public static IAdStatusCallback getPreAd(Builder b) {
            return b.preAd;
        }

        public static IAdStatusCallback getEndAd(Builder b) {
            return b.endAd;
        }

        public static IAdStatusCallback getMidAd(Builder b) {
            return b.midAd;
        }

        public static IAdStatusCallback getPauseAd(Builder b) {
            return b.pauseAd;
        }

        public static IPlayingCallback getPlayingCallback2(Builder b) {
            return b.playingCallback;
        }

        public static IAppInfoProvider getOuterInfoProvider(Builder b) {
            return b.outerInfoProvider;
        }

        public static PlayerConfig getPlayerConfig2(Builder b) {
            return b.playerConfig;
        }

        public static boolean isNeedSendStat2(Builder b) {
            return b.needSendStat;
        }

        public static boolean isNoStats2(Builder b) {
            return b.noStats;
        }

        public static ICarrierSdkCallBack getCarrierCallBack2(Builder b) {
            return b.carrierCallBack;
        }

        public Builder preAd(IAdStatusCallback preAd) {
            this.preAd = preAd;
            return this;
        }

        public Builder midAd(IAdStatusCallback midAd) {
            this.midAd = midAd;
            return this;
        }

        public Builder pauseAd(IAdStatusCallback pauseAd) {
            this.pauseAd = pauseAd;
            return this;
        }

        public Builder endAd(IAdStatusCallback endAd) {
            this.endAd = endAd;
            return this;
        }

        public Builder carrierCallBack(ICarrierSdkCallBack carrierCallBack) {
            this.carrierCallBack = carrierCallBack;
            return this;
        }

        public Builder outerInfoProvider(IAppInfoProvider outerInfoProvider) {
            this.outerInfoProvider = outerInfoProvider;
            return this;
        }

        public Builder playingCallback(IPlayingCallback playingCallback) {
            this.playingCallback = playingCallback;
            return this;
        }

        public Builder isNeedSendStat(boolean needSendStat) {
            this.needSendStat = needSendStat;
            return this;
        }

        public Builder setParallelProcessing(int parallelProcessing) {
            this.parallelProcessing = parallelProcessing;
            return this;
        }

        public Builder setNetChangeResponse(boolean netChangeResponse) {
            this.netChangeResponse = netChangeResponse;
            return this;
        }

        public Builder fitType(int fitType) {
            this.fitType = fitType;
            return this;
        }

        public Builder codec(int codec) {
            this.codec = codec;
            return this;
        }

        public Builder viewType(int viewType) {
            this.viewType = viewType;
            return this;
        }

        public Builder playerType(int playerType) {
            this.playerType = playerType;
            return this;
        }

        public Builder setSource(String source) {
            this.source = source;
            return this;
        }

        public Builder setUtm(String utm) {
            this.utm = utm;
            return this;
        }

        public Builder setLogoEnable(boolean logoEnable) {
            this.logoEnable = logoEnable;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder noStats(boolean noStats) {
            this.noStats = noStats;
            return this;
        }

        public Builder setScene(String scene) {
            this.scene = scene;
            return this;
        }

        /**
         * The int argument is widened into the long field, so the builder cannot set a value
         * beyond the int range.
         */
        public Builder netOvertime(int netOvertime) {
            this.netOvertime = netOvertime;
            return this;
        }

        public Builder retryNum(int retryNum) {
            this.retryNum = retryNum;
            return this;
        }

        /**
         * 设置播放器prepare的超时时间
         *
         * @param time 超时时间
         * @return builder
         */
        public Builder setPlayerPrepareTimeout(long time) {
            // Stored as given. Per the field's note, any negative value means the default, and -1
            // is also the initial value.
            this.playerPrepareTimeout = time;
            return this;
        }

        /**
         * 设置是否开启异步视频域名解析
         *
         * @param enabled true：表示开启异步视频域名解析，默认false
         * @return Builder
         */
        public Builder enableAsyncDNSResolver(boolean enabled) {
            this.enableAsyncDNSResolver = enabled;
            return this;
        }

        /**
         * Returns void, so it must be called as a separate statement and cannot appear inside a
         * setter chain.
         */
        public void setPpType(int ppType) {
            this.ppType = ppType;
        }

        public int getPpType() {
            return this.ppType;
        }

        public Builder bipSend(boolean bipSend) {
            this.bipSend = bipSend;
            return this;
        }

        public Builder forceDisplayFirstFrame(boolean forceDisplayFirstFrame) {
            this.forceDisplayFirstFrame = forceDisplayFirstFrame;
            return this;
        }

        /**
         * Builds a PlayerParam from the current field values. Calling it twice on one Builder
         * yields two PlayerParams with distinct PlayerConfig objects, and the Builder's
         * playerConfig field ends up pointing at the second one.
         */
        public PlayerParam build() {
            // TextUtils.isEmpty is true for both null and "". The check runs before GlobalConfig
            // is touched, so a failing build() leaves GlobalConfig and playerConfig unchanged.
            if (TextUtils.isEmpty(appId)) {
                throw new IllegalArgumentException("appId empty");
            }

            // appId is not kept in PlayerParam or in PlayerConfig. Apart from the log line,
            // GlobalConfig is the only place it goes.
            GlobalConfig.setAppId(appId);
            // Every build() call creates a fresh PlayerConfig, so a PlayerParam never shares its
            // config object with one built earlier.
            playerConfig = new PlayerConfig();
            playerConfig.setNetChangeResponse(netChangeResponse);
            playerConfig.setParallelProcessing(parallelProcessing);
            playerConfig.setFitType(fitType);
            playerConfig.setViewType(viewType);
            // The Builder's codec value is stored in PlayerConfig as its decode type.
            playerConfig.setDecodeType(codec);
            playerConfig.setPlayerType(playerType);
            playerConfig.setSource(source);
            playerConfig.setUtm(utm);
            playerConfig.setLogoEnable(logoEnable);
            playerConfig.setScene(scene);
            playerConfig.setNetOvertime(netOvertime);
            playerConfig.setRetryNum(retryNum);
            playerConfig.setPlayerPrepareTimeout(playerPrepareTimeout);
            playerConfig.setEnableAsyncDNSResolver(enableAsyncDNSResolver);
            playerConfig.setPpType(ppType);
            playerConfig.setBipSend(bipSend);
            playerConfig.setForceDisplayFirstFrame(forceDisplayFirstFrame);

            // Logs at error level with every setting, including appId. fitType appears under the
            // label screenFitType, and codec appears under its own name rather than as decode
            // type.
            LogUtils.error(" PlayerParam:  appId: " + appId + " netChangeResponse: "
                    + netChangeResponse + " parallelProcessing: " + parallelProcessing
                    + " screenFitType: " + fitType + " viewType: " + viewType + " codec: " + codec
                    + " playerType: " + playerType
                    + " source: " + source + " utm: " + utm + " logoEnable: "
                    + logoEnable + " scene: " + scene
                    + ",netOvertime:" + netOvertime + ",retryNum:" + retryNum
                    + ",playerPrepareTimeout:" + playerPrepareTimeout
                    + ",enableAsyncDNSResolver:" + enableAsyncDNSResolver
                    + " ppType:" + ppType
                    + " bipSend: " + bipSend
                    + " isForceDisplayFirstFrame:" + forceDisplayFirstFrame);
            // The constructor reads this Builder's fields at this moment, after playerConfig was
            // assigned just above.
            return new PlayerParam(this);
        }
    }
}
