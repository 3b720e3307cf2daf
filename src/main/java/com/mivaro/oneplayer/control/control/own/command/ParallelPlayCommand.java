/*
 * Starts playback with the pre-roll ad loading at the same time as the stream info request and the
 * carrier session. execute marks the flow as parallel, then calls preparePreAd, which starts the
 * ad in preload mode, and requestPlayInfo, which fetches BoxPlayInfo and opens the carrier
 * session. When the carrier reports main-video flow, playAd either continues an ad that is already
 * ready or starts a timer that waits for it and otherwise falls back to playMainVideo. The
 * FlowManage flags isPreAdOk and isPreAdFinish decide which path runs; the ad callbacks and the
 * timer set them.
 */
package com.mivaro.oneplayer.control.control.own.command;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.mivaro.oneplayer.ad.IOutInfoProvider;
import com.mivaro.oneplayer.ad.common.AdParam;
import com.mivaro.oneplayer.carrier.CarrierManager;
import com.mivaro.oneplayer.commonutils.Consumer;
import com.mivaro.oneplayer.commonutils.control.model.BoxPlayInfo;
import com.mivaro.oneplayer.commonutils.control.model.PlayInfo;
import com.mivaro.oneplayer.commonutils.function.Function;
import com.mivaro.oneplayer.commonutils.localconfig.GlobalConfig;
import com.mivaro.oneplayer.commonutils.setting.SettingConfig;
import com.mivaro.oneplayer.control.control.own.ControlCore;
import com.mivaro.oneplayer.control.control.own.ad.IAdControl;
import com.mivaro.oneplayer.control.control.own.ad.IPreAdControl;
import com.mivaro.oneplayer.control.control.own.ad.PreAdControlImpl;
import com.mivaro.oneplayer.control.control.own.carrier.CarrierOutPlayerControl;
import com.mivaro.oneplayer.control.control.own.flow.FlowManage;
import com.mivaro.oneplayer.control.control.own.utils.PlayHelper;
import com.mivaro.oneplayer.control.control.own.utils.ViewHelper;
import com.mivaro.oneplayer.utils.log.LogUtils;

/**
 * 并行播放流程：
 * <p>
 * 1.开始控制
 * 2.获取并准备预贴片广告
 * 3.请求PlayInfo
 * 4.执行carrierSession
 * 5.carrier回调播放后，如果有贴片广告且广告准备好了，就播放广告；
 * 如果广告还没有准备好，就等待SettingConfig.PlayProcess.getParallelizedAdTimeoutAfterPlay时间，
 * 时间内广告准备好了就播放广告，否则播放正片。
 * 如果没有贴片广告，就直接播放正片。
 */
public class ParallelPlayCommand extends Command {
    /**
     * Taken from core at construction; setupPlayInfo writes into this same object, and the carrier
     * session later receives it.
     */
    public final PlayInfo playInfo;
    public CarrierManager carrierManager;
    /**
     * Either the control already on core or a new PreAdControlImpl that preparePreAd stores back
     * on core; it stays null when pre-ads are disabled, which turns playAd into a no-op and skips
     * playMainVideo's unfinished-ad guard.
     */
    public IPreAdControl preAdControl;
    /**
     * Set only by startAdTimeout. playMainVideo cancels it, so a wait still running cannot start
     * the main video a second time from onFinish.
     */
    public CountDownTimer countDownTimer;
    /**
     * Stays null until requestPlayInfo's callback accepts playback. playMainVideo does nothing
     * while it is null.
     */
    public BoxPlayInfo boxPlayInfo;

    public ParallelPlayCommand(ControlCore core) {
        super(core);
        playInfo = core.getPlayInfo();
    }

    @Override
    public void execute() {
        LogUtils.error("control execute() 操作：并行播放");
        // Marks the flow as parallel before any request starts, so later FlowManage checks see
        // this mode.
        core.getFlowManage().setParallePlay(true);
        core.getFlowManage().setAndGoPreStart(true);
        if (this.core == null || this.core.getPlayInfo() == null) {
            return;
        }
        //清理logo view或logo播放器截图
        ViewHelper.clearLogo(this.core);

        setupPlayInfo();

        carrierManager = core.getCarrierManager();

        // The ad preload is started before the play-info request so both run at once;
        // carrierManager must already be set, because requestPlayInfo's callback uses it.
        preparePreAd();

        requestPlayInfo();

        //注册网络状态监听
        core.registNetChangeReceiver();
    }

    /**
     * Builds the preload request from the core's play info, player config and user model, and
     * returns null when core or its play info is missing. A non-empty section id wins: with
     * sectionId "s1" and vid "v9" the param gets sectionId "s1" and an empty chid, and with an
     * empty sectionId it gets chid "v9".
     */
    public final AdParam buildPreAdParam(ControlCore core) {
        if (core == null || core.getPlayInfo() == null) {
            return null;
        }
        PlayInfo playInfo = core.getPlayInfo();

        AdParam param = new AdParam("300001");
        // Preload mode only marks the ad ready; playback of the ad waits for continueAd.
        param.isPreLoad = true;
        if (!TextUtils.isEmpty(playInfo.getSectionId())) {
            param.sectionId = playInfo.getSectionId();
            param.setChid("");
        } else {
            param.setChid(playInfo.getVid());
        }
        param.setVvid(playInfo.getVvid());
        param.setId = playInfo.getSid();
        // source, utm, userName and platform stay unset when their provider objects are missing.
        if (core.getPlayerConfig() != null) {
            param.source = core.getPlayerConfig().getSource();
            param.utm = core.getPlayerConfig().getUtm();
        }
        if (core.getAppInfoProvider() != null && core.getAppInfoProvider().getUserModel() != null) {
            param.userName = core.getAppInfoProvider().getUserModel().userName;
            param.platform = core.getAppInfoProvider().getUserModel().adPlatform;
        }
        param.setLive(core.isLive() ? 1 : 0);
        return param;
    }

    /**
     * 执行正片播放
     */
    public final void playMainVideo() {
        // Reached from onAdEnd, from a failed continueAd, from the timer's onFinish and from the
        // carrier callback, so these guards decide whether the main video may start yet;
        // boxPlayInfo only exists once requestPlayInfo has accepted playback.
        if (this.core.getPlayInfo() == null) {
            return;
        }

        if (boxPlayInfo == null) {
            //没有box播放地址，就不播放
            return;
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // With an active ad control, the main video waits for the finished mark; every caller that
        // gives up on the ad sets that mark before calling here.
        if (preAdControl != null && !core.getFlowManage().isPreAdFinish()) {
            LogUtils.error("control playMainVideo() 广告没有结束，不播放正片");
            return;
        }

        this.core.getFlowManage().setAndGoPlayMainVideo();

        final PlayInfo playInfo = core.getPlayInfo();

        // For live streams, volume is set back to 1, the player is resumed if its current state is
        // 5, and its view is reattached to the container before any start path runs.
        if (this.core.isLive()) {
            LogUtils.error("control playMainVideo() 是直播，恢复音量");
            core.getPlayerManager().setPlayerVolume(1f);

            if (core.getPlayerManager().getCurrentState() == 5) {
                core.getPlayerManager().resume();
            }

            ViewHelper.attachPlayer(core.getContainer(), core.getPlayerManager().getView(), core, false);
        }

        // Four start paths, checked in order: when the FlowManage play-string flag is set, the
        // stream is loaded; a preparing or already prepared player only gets start, and only when
        // not live; otherwise the stored play string is prepared at the start position and
        // started.
        if (this.core.getFlowManage().isGotPlayStr()) {
            LogUtils.error("control playMainVideo() 播放串尚未获取到，先获取播放串");
            if (this.core.isLive()) {
                // For live, stream info is fetched again, and the main stream is loaded only after
                // that call answers.
                PlayHelper.callStreamForPlayInfo(this.core, new Consumer<BoxPlayInfo>() {
                    @Override
                    public void accept(BoxPlayInfo boxPlayInfo) {
                        loadMainStream(playInfo);
                    }
                });
            } else {
                loadMainStream(playInfo);
            }

        } else if (this.core.getFlowManage().isMainVideoPreparing()) {
            if (!this.core.isLive()) {
                LogUtils.error("control playMainVideo() 播放器在准备中，非直播播放");
                this.core.getPlayerManager().start();
            }
        } else if (this.core.getPlayerManager().isPrepared()) {
            if (!this.core.isLive()) {
                LogUtils.error("control playMainVideo() 播放器准备完成，非直播播放");
                this.core.getPlayerManager().start();
            }
        } else {
            LogUtils.error("control playMainVideo() 有播放串，走正常prepare start逻辑");
            this.core.getPlayerManager().prepare(this.core.getPlayInfo().getPlayStr(), PlayHelper.getStartPosition(this.core));
            this.core.getPlayerManager().start();
        }
    }

    /**
     * Asks PlayHelper for the play string of the given ft. When it answers, the flow records the
     * string as obtained, the player is prepared only if it is not prepared yet and the core's
     * play info now holds a non-empty play string, and start is called in both cases.
     */
    public final void loadMainStream(final PlayInfo playInfo) {
        PlayHelper.getPlayerStrFromStream(core, playInfo.getFt(), new Function<String, Long>() {

            @Override
            public void apply(String s, Long aLong) {
                core.getFlowManage().traceGotPlayStr();
                if (!core.getPlayerManager().isPrepared() && !TextUtils.isEmpty(core.getPlayInfo().getPlayStr())) {
                    core.getPlayerManager().prepare(core.getPlayInfo().getPlayStr(), PlayHelper.getStartPosition(core));
                }
                core.getPlayerManager().start();
            }
        });
    }

    /**
     * A missing app-info provider counts as allowing pre-ads; otherwise the ad setting and the
     * provider's preAdEnable must both agree.
     */
    public final boolean isPreAdEnabled() {
        return SettingConfig.AdInfo.isAdEnabled(core.getContext())
                && (core.getAppInfoProvider() == null || core.getAppInfoProvider().preAdEnable());
    }

    /**
     * 调用贴片广告但不播放，
     */
    public final void preparePreAd() {
        LogUtils.error("control preparePreAd() 准备广告");
        // When pre-ads are disabled the ad is marked finished at once, so the carrier callback
        // goes straight to playMainVideo and its guard does not block.
        if (!isPreAdEnabled()) {
            core.getFlowManage().tracePreAdFinish();
            return;
        }

        AdParam adParam = buildPreAdParam(core);
        // The control is shared through core, so PauseCommand's availability and pause checks see
        // the same object.
        preAdControl = this.core.getPreAdControl();
        if (preAdControl == null) {
            preAdControl = new PreAdControlImpl(core, new IOutInfoProvider() {
                @Override
                public boolean videoPlaying() {
                    return core.getPlayerManager().isVideoPlaying();
                }

                @Override
                public boolean midAdEnable() {
                    return true;
                }
            });
            core.setPreAdControl((PreAdControlImpl) preAdControl);
        }

        // Preloading only marks the ad ready. Playback waits for continueAd in playAd or in the
        // timer.
        preAdControl.start(adParam, new IAdControl.SimpleAdListener() {
            @Override
            public void onAdApiPreLoadComplete() {
                //广告预加载结束，准备播放
                LogUtils.error("control 广告准备好了，调用continue方法可以播放了");
                // Sets the ready flag that playAd and the timer's onTick check.
                core.getFlowManage().tracePreAdOk();
            }


            @Override
            public void onAdEnd() {
                // A stopped flow ignores a late ad end, so playback is not restarted after stop.
                if (core.getFlowManage().isCurrentStop()) {
                    return;
                }
                LogUtils.error("control 广告结束了，播放正片");
                core.getFlowManage().tracePreAdFinish();
                playMainVideo();
            }
        });
    }

    /**
     * 拉运营商数据
     */
    public final void requestPlayInfo() {
        LogUtils.error("control execute() 请求play信息");
        PlayHelper.callStreamForPlayInfo(core, new Consumer<BoxPlayInfo>() {
            @Override
            public void accept(final BoxPlayInfo boxPlayInfo) {
                // When the provider is missing or refuses playback, the flow stops and no carrier
                // session starts, so boxPlayInfo stays null and playMainVideo never plays.
                if (core.getAppInfoProvider() == null || !core.getAppInfoProvider().videoCanPlay()) {
                    LogUtils.error("control accept() 上层业务不然继续播放");
                    core.getFlowManage().setAndGoStop(2);
                } else {
                    // playMainVideo requires this value.
                    ParallelPlayCommand.this.boxPlayInfo = boxPlayInfo;
                    LogUtils.error("control accept() 调用运营商模块");

                    carrierManager.carrierSession(
                            core.getContext(),
                            boxPlayInfo.getFts(),
                            playInfo,
                            core.getCarrierCallBack(),
                            false,
                            new CarrierOutPlayerControl(core, new CarrierOutPlayerControl.MainVideoFlow() {

                                @Override
                                public void onMainVideoFlow(long duration) {
                                    // Goes through playAd while the ad is unfinished and still
                                    // enabled; in every other case it goes straight to
                                    // playMainVideo.
                                    if (!core.getFlowManage().isPreAdFinish() && isPreAdEnabled()) {
                                        //广告还没有结束，先走广告流程
                                        playAd();
                                    } else {
                                        playMainVideo();
                                    }
                                }

                            }) {
                                @Override
                                public void stop() {
                                    // A stop from the carrier control ends the flow with code 4.
                                    core.getFlowManage().setAndGoStop(4);
                                }
                            }, PlayHelper.getCarrierSourceType(core), playInfo.isFromCarrier());
                }
            }
        });
    }

    /**
     * setNextPlayPreAd queues the pre-ad step; goNextFlow enters it just before continueAd. Both
     * branches hand their work to core.runOnUIThread, so the timer is also created there.
     */
    public final void playAd() {
        if (preAdControl == null) {
            return;
        }
        LogUtils.error("control playAd() 播放广告");
        final FlowManage flowManage = core.getFlowManage();
        flowManage.setNextPlayPreAd();

        if (core.getFlowManage().isPreAdOk()) {
            //广告控制模块已经准备好了，就直接播放贴片
            core.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.error("control playAd() 广告准备好了，直接播放广告");

                    flowManage.goNextFlow();

                    // Continues the ad that was loaded in preload mode.
                    boolean pre = preAdControl.continueAd();
                    // false means the ad could not play. The ad is marked finished first, because
                    // playMainVideo returns early while it is unfinished.
                    if (!pre) {
                        //广告调用continue，返回false，播放正片
                        LogUtils.error("control playAd() 播放广告失败,直接播放正片");

                        core.getFlowManage().tracePreAdFinish();

                        playMainVideo();
                    }
                }
            });
        } else {
            // The ad is not ready yet, so startAdTimeout waits for it for a bounded time.
            LogUtils.error("control playAd() 广告没有准备好，等待一定时间，如果一定时间广告还没有准备好就播放正片；一定时间内广告准备好了，就播放广告。。。");
            core.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    startAdTimeout();
                }
            });
        }
    }

    /**
     * Sets the app version code, and derives the file name from the URL only when the URL is
     * non-empty.
     */
    public final void setupPlayInfo() {
        playInfo.setAppVersionCode(GlobalConfig.getAppVer(this.core.getContext()));
        if (!TextUtils.isEmpty(playInfo.getUrl())) {
            playInfo.setFileName(PlayHelper.getFileNameFromUrl(playInfo.getUrl()));
        }
    }

    /**
     * 设置广告播放失败超时时间
     */
    public final void startAdTimeout() {

        // Waits up to the configured timeout in milliseconds and checks every 100 ms. Example:
        // with 3000 ms there are about 30 ticks; if the ad becomes ready at the fifth tick,
        // continueAd runs there and the timer is cancelled, so onFinish never fires.
        final int timeout = SettingConfig.PlayProcess.getParallelizedAdTimeoutAfterPlay(core.getContext());
        countDownTimer = new CountDownTimer(timeout, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                LogUtils.error("control onTick() ");
                final FlowManage flowManage = core.getFlowManage();
                // preparePreAd stores its control on core, so this check and the preAdControl
                // field refer to the same object.
                if (core.getPreAdControl() != null) {
                    if (core.getFlowManage().isPreAdOk()) {
                        //广告控制模块已经准备好了，就直接播放贴片
                        LogUtils.error("control playAd() 等到了，广告准备好了，直接播放广告");

                        flowManage.goNextFlow();

                        // Same handling as in playAd: false marks the ad finished and falls back
                        // to the main video.
                        boolean pre = preAdControl.continueAd();
                        if (!pre) {
                            //广告调用continue，返回false，播放正片
                            LogUtils.error("control playAd() 播放广告失败,直接播放正片");

                            core.getFlowManage().tracePreAdFinish();

                            playMainVideo();
                        }

                        // Cancelling stops later ticks and onFinish, so this timer runs continueAd
                        // at most once.
                        countDownTimer.cancel();
                    }
                }
            }

            @Override
            public void onFinish() {
                //等待倒计时结束，广告还没有准备好
                LogUtils.error("control onFinish() 等待+" + timeout + "时间后，广告还没有准备好，播放正片");
                // Marked finished first, otherwise playMainVideo would return at its
                // unfinished-ad guard.
                core.getFlowManage().tracePreAdFinish();
                playMainVideo();
            }
        };
        countDownTimer.start();
    }
}
