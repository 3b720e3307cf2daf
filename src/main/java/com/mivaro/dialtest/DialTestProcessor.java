/*
 * Serves as the SDK entry point. init checks that the context is an Application and stores it in
 * the singleton's Builder. The Builder's chained setters turn logging on or off and choose the
 * environment before start. The static start creates and starts a PeriodicScheduler when none
 * exists, and stop halts and clears it; both change the shared mTimerServer under LOCK. getContext
 * hands the stored context to other SDK code, so it returns null until init has run.
 */
package com.mivaro.dialtest;

import android.app.Application;
import android.content.Context;

import com.mivaro.dialtest.annotations.EnvType;
import com.mivaro.dialtest.constant.UrlPath;
import com.mivaro.dialtest.e.PeriodicScheduler;
import com.mivaro.dialtest.g.LogUtil;

/**
 *文件说明：SDK入口
 */

public final class DialTestProcessor {
    /**
     * Created lazily by getInstance; the second null check inside the synchronized block keeps two
     * threads that both saw null from each making an instance.
     */
    public static DialTestProcessor sInstance;

    public Builder mBuilder;
    /**
     * Shared across the process; null means no schedule is running, which start and stop both rely
     * on.
     */
    public static PeriodicScheduler mTimerServer;

    public DialTestProcessor() {
        mBuilder = new Builder();
    }

    /**
     * A null context also fails the instanceof test and throws; the returned builder lets
     * setDebug, setEnv and start be chained.
     */
    public static Builder init(Context context) {
        if (!(context instanceof Application)) {
            throw new IllegalArgumentException("context需要在Application中配置，且不为空");
        }
        return getInstance().mBuilder.setContext(context);
    }

    /**
     * 仅供SDK内部使用
     */
    public static Context getContext() {
        return getInstance().mBuilder.getContext2();
    }

    public static void start() {
        // The null check runs before LOCK is taken; a call made while a scheduler exists only
        // logs.
        if (mTimerServer == null) {
            synchronized (LOCK) {
                mTimerServer = new PeriodicScheduler();
                mTimerServer.start();
                LogUtil.info("");
            }
        } else {
            LogUtil.debug("定时已经启动");
        }
    }

    public static void stop() {
        if (mTimerServer != null) {
            synchronized (LOCK) {
                mTimerServer.stop();
                // Clearing the field after stopping lets a later start create a fresh scheduler.
                mTimerServer = null;
                LogUtil.info("");
            }
        }
    }

    /**
     * Guards creation and teardown of mTimerServer in start and stop.
     */
    public static final Object LOCK = new Object();

    public static DialTestProcessor getInstance() {
        if (sInstance == null) {
            synchronized (DialTestProcessor.class) {
                if (sInstance == null) {
                    sInstance = new DialTestProcessor();
                }
            }
        }
        return sInstance;
    }


    public static class Builder {
        public Context mContext;

        public Builder setContext(Context context) {
            this.mContext = context;
            return this;
        }

        public Context getContext2() {
            return mContext;
        }

        /**
         * 是否开启调试模式
         *
         * @param isDebug true-启用调试模式
         */
        public Builder setDebug(boolean isDebug) {
            LogUtil.setEnabled(isDebug);
            return this;
        }

        /**
         * 环境类型，传递
         *
         * @param envType 环境类型：PRE--预发布环境，SIT--测试环境，PRD--正式环境
         * @return builder
         */
        public Builder setEnv(@EnvType int envType) {
            UrlPath.setEnvironment(envType);
            return this;
        }

        /**
         * Runs the same static start, so debug and environment settings must be applied before
         * this call to be in place when scheduling begins.
         */
        public void start() {
            DialTestProcessor.start();
        }


    }
}
