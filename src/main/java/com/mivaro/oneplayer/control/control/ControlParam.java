/*
 * Bundles what a player controller needs at setup: a host ViewGroup, a player callback, four ad
 * callbacks, a carrier callback, an app info provider, a player config and two statistics flags.
 * Values are collected on the nested Builder through chained setters. build then copies them once
 * into a new ControlParam through its private constructor.
 */
package com.mivaro.oneplayer.control.control;

import android.view.ViewGroup;

import com.mivaro.oneplayer.carrier.ICarrierCallBack;
import com.mivaro.oneplayer.commonutils.control.callback.IAdCallBack;
import com.mivaro.oneplayer.commonutils.control.callback.IPlayerCallBack;
import com.mivaro.oneplayer.commonutils.localconfig.PlayerConfig;
import com.mivaro.oneplayer.control.bridge.IAppInfoProvider;
import com.mivaro.oneplayer.utils.log.LogUtils;

/**
 * 配置参数
 */

public class ControlParam {
    /**
     * Defaults to true through the Builder, while isNoStats defaults to false. The two are
     * independent flags, and build does not check them against each other.
     */
    public boolean needSendStat;

    public ICarrierCallBack getCarrierCallBack() {
        return carrierCallBack;
    }

    /**
     * Every field is public and non-final, so code holding a ControlParam can still reassign any
     * field after build.
     */
    public ICarrierCallBack carrierCallBack;
    public IAdCallBack getEndAdCallBack() {
        return endAdCallBack;
    }

    public IAdCallBack endAdCallBack;

    public IAppInfoProvider getOuterInfoProvider() {
        return outerInfoProvider;
    }

    public IAppInfoProvider outerInfoProvider;

    public boolean isNeedSendStat() {
        return needSendStat;
    }

    public PlayerConfig getPlayerConfig() {
        return playerConfig;
    }

    /**
     * The constructor always overwrites this initializer with Builder.noStats, so the Builder's
     * default is the one that counts.
     */
    public boolean isNoStats = false;

    public PlayerConfig playerConfig;

    public boolean isNoStats() {
        return isNoStats;
    }

    public IAdCallBack getMidCallBack() {
        return midCallBack;
    }

    public IAdCallBack midCallBack;

    public IAdCallBack getPauseCallBack() {
        return pauseCallBack;
    }

    public IAdCallBack pauseCallBack;


    public IPlayerCallBack getPlayerCallBack() {
        return playerCallBack;
    }

    public IPlayerCallBack playerCallBack;
    public ViewGroup getContainer() {
        return container;
    }

    public ViewGroup container;
    public IAdCallBack getPreAdCallBack() {
        return preAdCallBack;
    }


    public IAdCallBack preAdCallBack;

    /**
     * Private, so instances come only from Builder.build. It copies each Builder field as is, and
     * appInfoProvider lands in outerInfoProvider under a different name.
     */
    private ControlParam(Builder builder) {
        preAdCallBack = builder.preAdCallBack;
        endAdCallBack = builder.endAdCallBack;
        midCallBack = builder.midCallBack;
        pauseCallBack = builder.pauseCallBack;
        playerCallBack = builder.playerCallBack;
        container = builder.container;
        carrierCallBack = builder.carrierCallBack;
        outerInfoProvider = builder.appInfoProvider;
        playerConfig = builder.playerConfig;
        needSendStat = builder.needSendStat;
        isNoStats = builder.noStats;
    }


    /**
     * Each setter returns this for chaining. Calling build twice gives two separate instances that
     * share the same callback, container and config objects.
     */
    public static class Builder {

        public IAdCallBack preAdCallBack;
        public IAdCallBack endAdCallBack;
        public IAdCallBack midCallBack;
        public IAdCallBack pauseCallBack;
        public ICarrierCallBack carrierCallBack;
        public IPlayerCallBack playerCallBack;
        public ViewGroup container;
        /**
         * Statistics sending is on unless isNeedSendStat(false) is called, while noStats starts
         * off.
         */
        public boolean needSendStat = true;
        public IAppInfoProvider appInfoProvider;
        public boolean noStats = false;

        public PlayerConfig playerConfig;

        public Builder playerConfig(PlayerConfig playerConfig) {
            this.playerConfig = playerConfig;
            return this;
        }

        public Builder preAdCallBack(IAdCallBack preAdCallBack) {
            this.preAdCallBack = preAdCallBack;
            return this;
        }

        public Builder endAdCallBack(IAdCallBack endAdCallBack) {
            this.endAdCallBack = endAdCallBack;
            return this;
        }
        public Builder midCallBack(IAdCallBack midCallBack) {
            this.midCallBack = midCallBack;
            return this;
        }
        public Builder pauseCallBack(IAdCallBack pauseCallBack) {
            this.pauseCallBack = pauseCallBack;
            return this;
        }
        public  Builder carrierCallBack(ICarrierCallBack iCarrierCallBack) {
            this.carrierCallBack = iCarrierCallBack;
            return this;
        }
        public Builder playerCallBack(IPlayerCallBack playerCallBack) {
            this.playerCallBack = playerCallBack;
            return this;
        }
        public Builder container(ViewGroup container) {
            this.container = container;
            return this;
        }
        /**
         * Despite its name, this method writes needSendStat and returns the Builder; it reads
         * nothing.
         */
        public Builder isNeedSendStat(boolean needSendStat) {
            this.needSendStat = needSendStat;
            return this;
        }
        public Builder appInfoProvider(IAppInfoProvider appInfoProvider) {
            this.appInfoProvider = appInfoProvider;
            return this;
        }
        public Builder noStats(boolean noStats) {
            this.noStats = noStats;
            return this;
        }

        /**
         * Only the container is checked. A null container logs an error and an instance is still
         * returned, while a null callback, provider or config passes with no message.
         */
        public ControlParam build() {
            if (container == null) {
                LogUtils.error("Builder build() container必传");
            }
            return new ControlParam(this);
        }
    }
}
