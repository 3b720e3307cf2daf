/*
 * Starts playback of the URL held in the core's play info. It first moves the flow to a
 * non-parallel pre-start, and it can rewrite an https URL to http when a setting asks for it. It
 * then either posts pre-roll ad handling to the UI thread or prepares and starts the main video at
 * once. A network change receiver is registered only for URLs that do not start with "file".
 */
package com.mivaro.oneplayer.control.control.own.command;

import android.text.TextUtils;

import com.mivaro.oneplayer.commonutils.control.model.BoxPlayInfo;
import com.mivaro.oneplayer.commonutils.control.model.PlayInfo;
import com.mivaro.oneplayer.commonutils.setting.SettingConfig;
import com.mivaro.oneplayer.control.control.own.ControlCore;
import com.mivaro.oneplayer.control.control.own.utils.PlayHelper;

public class UrlPlayCommand extends Command {

    public UrlPlayCommand(ControlCore controlCore) {
        super(controlCore);
    }

    @Override
    public void execute() {
        // Returns silently without touching the flow when there is no core or no play info.
        if (core == null || core.getPlayInfo() == null) {
            return;
        }

        // The flow moves to PreStartFlow and the skip and pre-ad flags reset even when the URL
        // turns out empty; in that case nothing else happens.
        core.getFlowManage().setAndGoPreStart(false);
        if (!TextUtils.isEmpty(core.getPlayInfo().getUrl())) {
            PlayInfo playInfo = core.getPlayInfo();
            // Must run before playWithAdCheck, because playMainVideo reads the URL back from the
            // core's play info when it calls prepare.
            downgradeToHttp(playInfo);
            playWithAdCheck();
            // The check runs on the URL after any downgrade and is case-sensitive.
            if (!playInfo.getUrl().startsWith("file")) {
                core.registNetChangeReceiver();
            }
        }
    }

    /**
     * https降级处理
     */
    public final void downgradeToHttp(PlayInfo playInfo) {
        if (playInfo.getUrl().startsWith("https")) {
            if (SettingConfig.PlayerInfo.forceHttpUrl(core.getContext())) {
                playInfo.setUrl("http" + playInfo.getUrl().substring("https".length()));
            }
        }
    }

    public final void playWithAdCheck() {
        if (core == null) {
            return;
        }
        // A null app info provider counts as allowing the pre-ad; only a provider that returns
        // false forces the direct main-video path.
        if (SettingConfig.AdInfo.isAdEnabled(core.getContext())
                && (core.getAppInfoProvider() == null || core.getAppInfoProvider().preAdEnable())) {
            final BoxPlayInfo boxPlayInfo = core.getBoxPlayInfo();
            handlePreAdOnUiThread(boxPlayInfo);
        } else {
            playMainVideo();
        }
    }

    public final void handlePreAdOnUiThread(final BoxPlayInfo boxPlayInfo) {
        // The BoxPlayInfo is captured when this is posted, not when it runs.
        core.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // A destroy may have reset the core's play info while this waited for the main thread.
                if (core.getPlayInfo() != null) {
                    PlayHelper.handlePreAd(boxPlayInfo, core);
                }
            }
        });
    }

    public final void playMainVideo() {
        // Does nothing without a player manager; otherwise the flow is set to main-video play
        // before prepare and start.
        if (core.getPlayerManager() != null) {
            core.getFlowManage().setAndGoPlayMainVideo();
            core.getPlayerManager().prepare(core.getPlayInfo().getUrl(), core.getPlayInfo().getSeekTime());
            core.getPlayerManager().start();
        }
    }
}
