/*
 * Starts playback serially, one stage after another: prepare the play info, open the stream, start
 * a carrier session, then play the pre-ad or the main video. execute fills in the version and file
 * name, then calls openStreaming with two callbacks. The first stores the BoxPlayInfo in a field.
 * The second reads that field's fts and starts a carrier session. When the session's control
 * reports the main video flow, the pre-ad or main video is chosen by the same ad gate as local
 * play. Overriding stop moves the flow to its stop state. The network receiver is registered
 * straight after openStreaming is called, apart from both callbacks.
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

public class OldPlayCommand extends Command {

    /**
     * Taken from the core at construction. The carrier session uses this object, while playPreAd
     * and playMainVideo read core.getPlayInfo() afresh.
     */
    public final PlayInfo playInfo;
    /**
     * Written by the stream consumer and read by the second callback, so it holds whatever the
     * consumer last delivered.
     */
    public BoxPlayInfo boxPlayInfo;
    /**
     * Copied from the core during execute, before openStreaming, for use inside the callback.
     */
    public CarrierManager carrierManager;

    public OldPlayCommand(ControlCore core) {
        super(core);
        this.playInfo = core.getPlayInfo();
    }

    @Override
    public void execute() {
        LogUtils.error("control execute() 操作：老play串行播放");
        core.getFlowManage().setAndGoPreStart(false);
        if (core != null && core.getPlayInfo() != null) {
            ViewHelper.clearLogo(core);
            fillPlayInfo();

            carrierManager = core.getCarrierManager();
            LogUtils.error("control 播放pp节目");
            PlayHelper.openStreaming(core, new Consumer<BoxPlayInfo>() {
                @Override
                public void accept(BoxPlayInfo info) {
                    boxPlayInfo = info;
                }
            }, new Function<String, Long>() {

                @Override
                public void apply(String s, Long l) {
                    // Falls back to a single ft of 0 when no BoxPlayInfo was delivered; in that
                    // case the carrier session gets {0}.
                    int[] fts = new int[]{0};
                    if (boxPlayInfo != null) {
                        fts = boxPlayInfo.getFts();
                    }
                    carrierManager.carrierSession(core.getContext(), fts,
                            playInfo, core.getCarrierCallBack(), false,
                            new CarrierOutPlayerControl(core, new CarrierOutPlayerControl.MainVideoFlow() {
                                @Override
                                public void onMainVideoFlow(long startPlayTime) {
                                    if (SettingConfig.AdInfo.isAdEnabled(core.getContext()) &&
                                            ((core.getAppInfoProvider() == null) || core.getAppInfoProvider().preAdEnable())) {
                                        startPreAdFromFlow(OldPlayCommand.this, core.getBoxPlayInfo());
                                    } else {
                                        startMainVideoFromFlow(OldPlayCommand.this);
                                    }
                                }
                            }) {
                                @Override
                                public void stop() {
                                    // The flow moves to its stop state with code 4 instead of
                                    // stopping the player directly.
                                    OldPlayCommand.this.core.getFlowManage().setAndGoStop(4);
                                }
                            },
                            PlayHelper.getCarrierSourceType(core),playInfo.isFromCarrier());
                }
            });

            core.registNetChangeReceiver();
        }
    }

    public final void playPreAd(BoxPlayInfo boxPlayInfo) {
        core.getPlayInfo().setIsPreAdPlay(true);
        PlayHelper.handlePreAd(boxPlayInfo, core);
    }

    public final void playMainVideo() {
        // The pre-ad flag is cleared and the start position comes from PlayHelper. The player
        // manager must be non-null here.
        core.getFlowManage().setAndGoPlayMainVideo();
        core.getPlayInfo().setIsPreAdPlay(false);
        core.getPlayerManager().prepare(core.getPlayInfo().getPlayStr(), PlayHelper.getStartPosition(core));
        core.getPlayerManager().start();
    }

    public final void fillPlayInfo() {
        // The version is always set. The file name is derived only from a non-empty URL; otherwise
        // any earlier file name stays.
        playInfo.setAppVersionCode(GlobalConfig.getAppVer(core.getContext()));
        if (!TextUtils.isEmpty(playInfo.getUrl())) {
            playInfo.setFileName(PlayHelper.getFileNameFromUrl(playInfo.getUrl()));
        }
    }

    /**
     * Static accessors give the anonymous callbacks access to this command's fields.
     */
    public static BoxPlayInfo getBoxPlayInfo(OldPlayCommand oldPlayCommand) {
        return oldPlayCommand.boxPlayInfo;
    }

    public static BoxPlayInfo setBoxPlayInfo(OldPlayCommand oldPlayCommand,BoxPlayInfo boxPlayInfo){
        oldPlayCommand.boxPlayInfo = boxPlayInfo;
        return boxPlayInfo;
    }

    public static PlayInfo getPlayInfoValue(OldPlayCommand oldPlayCommand) {
        return oldPlayCommand.playInfo;
    }

    public static void startPreAdFromFlow(OldPlayCommand oldPlayCommand, BoxPlayInfo boxPlayInfo) {
        oldPlayCommand.playPreAd(boxPlayInfo);
    }

    public static void startMainVideoFromFlow(OldPlayCommand oldPlayCommand) {
        oldPlayCommand.playMainVideo();
    }

    public static CarrierManager getCarrier(OldPlayCommand oldPlayCommand) {
        return oldPlayCommand.carrierManager;
    }

}
