/*
 * Starts playback in serial order: stream info is fetched, the carrier session runs, and only when
 * the carrier reports main-video flow is the play string fetched. After that the command either
 * hands over to PlayHelper.handlePreAd or starts the main video directly. This command preloads no
 * ad; the ad choice is made after the play string arrives. Play info, box play info and flow state
 * are read from the shared core.
 */
package com.mivaro.oneplayer.control.control.own.command;

import android.text.TextUtils;

import com.mivaro.oneplayer.carrier.CarrierManager;
import com.mivaro.oneplayer.commonutils.Consumer;
import com.mivaro.oneplayer.commonutils.control.model.BoxPlayInfo;
import com.mivaro.oneplayer.commonutils.control.model.PlayInfo;
import com.mivaro.oneplayer.commonutils.function.Function;
import com.mivaro.oneplayer.commonutils.localconfig.GlobalConfig;
import com.mivaro.oneplayer.commonutils.setting.SettingConfig;
import com.mivaro.oneplayer.control.control.own.ControlCore;
import com.mivaro.oneplayer.control.control.own.carrier.CarrierOutPlayerControl;
import com.mivaro.oneplayer.control.control.own.utils.PlayHelper;
import com.mivaro.oneplayer.control.control.own.utils.ViewHelper;
import com.mivaro.oneplayer.utils.log.LogUtils;

public class PlayCommand extends Command {
    public final PlayInfo playInfo;
    public CarrierManager carrierManager;

    public PlayCommand(ControlCore core) {
        super(core);
        playInfo = core.getPlayInfo();
    }

    @Override
    public void execute() {
        LogUtils.error("control execute() 操作：串行播放");
        // false marks this start as serial in FlowManage.
        core.getFlowManage().setAndGoPreStart(false);

        if (this.core == null || this.core.getPlayInfo() == null) {
            return;
        }
        //清理logo view或logo播放器截图
        ViewHelper.clearLogo(this.core);

        setupPlayInfo();

        carrierManager = core.getCarrierManager();

        LogUtils.error("control 播放pp节目");
        // No videoCanPlay check is made here; prepareFromStream makes it once the carrier reports
        // main-video flow.
        PlayHelper.callStreamForPlayInfo(core, new Consumer<BoxPlayInfo>() {
            @Override
            public void accept(final BoxPlayInfo boxPlayInfo) {
                carrierManager.carrierSession(
                        core.getContext(),
                        boxPlayInfo.getFts(),
                        playInfo,
                        core.getCarrierCallBack(),
                        false,
                        new CarrierOutPlayerControl(core, new CarrierOutPlayerControl.MainVideoFlow() {

                            @Override
                            public void onMainVideoFlow(long duration) {
                                // Uses the core's stored box play info and ft rather than the
                                // callback argument.
                                prepareFromStream(core.getBoxPlayInfo(), core.getPlayInfo().getFt());
                            }

                        }) {
                            @Override
                            public void stop() {
                                // A stop from the carrier control ends the flow with code 4.
                                core.getFlowManage().setAndGoStop(4);
                            }
                        }, PlayHelper.getCarrierSourceType(core), playInfo.isFromCarrier());
            }
        });
        //注册网络状态监听
        core.registNetChangeReceiver();
    }

    /**
     * 获取正片播放地址，如果有贴片广告，开始播放贴片，如果没有贴片广告，就开始准备播放正片
     */
    public final void prepareFromStream(final BoxPlayInfo boxPlayInfo, int ft) {
        // A missing app-info provider allows playback; a provider whose videoCanPlay is false
        // stops it here. Once the play string for ft arrives, the ad path is chosen by the same
        // rule as ParallelPlayCommand.isPreAdEnabled.
        if (core == null) {
            return;
        }

        if (core.getAppInfoProvider() != null && !core.getAppInfoProvider().videoCanPlay()) {
            return;
        }

        core.getFlowManage().setParallePlay(false);

        PlayHelper.getPlayerStrFromStream(core, ft, new Function<String, Long>() {

            @Override
            public void apply(String s, Long aLong) {
                if (SettingConfig.AdInfo.isAdEnabled(core.getContext())
                        && (core.getAppInfoProvider() == null || core.getAppInfoProvider().preAdEnable())) {
                    //播放贴片
                    handlePreAd(boxPlayInfo);
                } else {
                    //播放正片
                    core.getFlowManage().tracePreAdFinish();
                    playMainVideo();
                }
            }
        });
    }

    /**
     * 执行广告流程
     */
    public final void handlePreAd(final BoxPlayInfo boxPlayInfo) {
        // The pre-ad flag set here is cleared again in playMainVideo.
        core.getPlayInfo().setIsPreAdPlay(true);
        PlayHelper.handlePreAd(boxPlayInfo, core);
    }

    /**
     * 执行正片播放
     */
    public final void playMainVideo() {
        // Has no guards: it always prepares PlayHelper.getRealPlayStr at the start position, then
        // starts.
        core.getFlowManage().setAndGoPlayMainVideo();
        core.getPlayInfo().setIsPreAdPlay(false);

        core.getPlayerManager().prepare(PlayHelper.getRealPlayStr(core), PlayHelper.getStartPosition(core));
        core.getPlayerManager().start();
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
}
