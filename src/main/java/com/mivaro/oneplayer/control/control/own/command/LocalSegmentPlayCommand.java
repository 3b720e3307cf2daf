/*
 * Starts playback of a locally segmented video. execute puts the flow into pre-start and stops if
 * the play info has no playlist. Otherwise it asks PlayHelper for the local play URL. When that
 * callback fires, it starts either the pre-ad or the main video, depending on the ad settings. The
 * main video is prepared from the play info's seek time.
 */
package com.mivaro.oneplayer.control.control.own.command;

import android.text.TextUtils;

import com.mivaro.oneplayer.commonutils.control.model.BoxPlayInfo;
import com.mivaro.oneplayer.commonutils.control.model.PlayInfo;
import com.mivaro.oneplayer.commonutils.function.Function;
import com.mivaro.oneplayer.commonutils.setting.SettingConfig;
import com.mivaro.oneplayer.control.control.own.ControlCore;
import com.mivaro.oneplayer.control.control.own.utils.PlayHelper;

public class LocalSegmentPlayCommand extends Command {

    public LocalSegmentPlayCommand(ControlCore core) {
        super(core);
    }

    @Override
    public void execute() {
        if (core == null || core.getPlayInfo() == null) return;
        // The pre-start state is entered even when the playlist turns out empty and execute
        // returns.
        core.getFlowManage().setAndGoPreStart(false);
        PlayInfo playInfo = core.getPlayInfo();
        String playList = playInfo.getPlaylist();
        if (TextUtils.isEmpty(playList)) {
            return;
        }
        PlayHelper.getSnLocalPlayUrl(core, new Function<String, Long>() {
            @Override
            public void apply(String path, Long seekTime) {
                // A pre-ad runs only when ads are enabled and either no app info provider exists
                // or the provider allows it; a null provider counts as allowing. The callback's
                // path and seek arguments are not used.
                if (SettingConfig.AdInfo.isAdEnabled(core.getContext()) &&
                        ((core.getAppInfoProvider() == null) || core.getAppInfoProvider().preAdEnable())) {
                    startPreAd(LocalSegmentPlayCommand.this, core.getBoxPlayInfo());
                } else {
                    // When the pre-ad is skipped, its finish is traced before the main video
                    // starts.
                    core.getFlowManage().tracePreAdFinish();
                    startMainVideo(LocalSegmentPlayCommand.this);
                }
            }
        });

    }

    public final void playPreAd(BoxPlayInfo boxPlayInfo) {
        // The pre-ad flag is set before PlayHelper handles the ad.
        core.getPlayInfo().setIsPreAdPlay(true);
        PlayHelper.handlePreAd(boxPlayInfo, core);
    }

    public final void playMainVideo() {
        // Without a player manager, nothing happens and the flow state stays unchanged.
        if (core.getPlayerManager() != null) {
            core.getFlowManage().setAndGoPlayMainVideo();
            core.getPlayerManager().prepare(core.getPlayInfo().getPlayStr(), core.getPlayInfo().getSeekTime());
            core.getPlayerManager().start();
        }
    }

    public static void startPreAd(LocalSegmentPlayCommand command, BoxPlayInfo boxPlayInfo) {
        command.playPreAd(boxPlayInfo);
    }

    public static void startMainVideo(LocalSegmentPlayCommand command) {
        command.playMainVideo();
    }

}
