/*
 * Plays ad video for one ad position on behalf of the ad bridge, which drives it through
 * IOutPlayerController. The actual player is a PlayerControl stored in the core slot picked by
 * adPosition. It is looked up again on each call, so a player released elsewhere is simply treated
 * as absent. Events from that player arrive through PlayerListener and are passed on to the
 * bridge's IOutAdPlayerListener, with errors also going to OutCallback. prepare has to run before
 * start, because only prepare creates the player.
 */
package com.mivaro.oneplayer.control.control.own.ad;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.oneplayer.ad.IOutAdPlayerListener;
import com.mivaro.oneplayer.ad.IOutPlayerController;
import com.mivaro.oneplayer.commonutils.Constant;
import com.mivaro.oneplayer.commonutils.control.callback.IPlayerCallBack;
import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;
import com.mivaro.oneplayer.commonutils.control.model.PlayInfo;
import com.mivaro.oneplayer.commonutils.playerapi.AbsBasePlayerController;
import com.mivaro.oneplayer.commonutils.playerapi.PlayerListener;
import com.mivaro.oneplayer.control.control.own.ControlCore;
import com.mivaro.oneplayer.control.control.own.utils.ViewHelper;
import com.mivaro.oneplayer.player.PlayerControl;
import com.mivaro.oneplayer.utils.log.LogUtils;

/**
 * 广告播放器的工作
 */
public class AdPlayerController implements IOutPlayerController, PlayerListener {

    /**
     * These tags serve both as log labels and as the key that picks the core slot and buffer
     * field. Any other string turns the slot lookup, slot update and buffer recording into no-ops.
     */
    public static final String PRE_LOG_TAG = "前贴广告";

    public static final String MID_LOG_TAG = "中插广告";

    public static final String END_LOG_TAG = "后贴广告";

    public final ViewGroup container;

    public final String adPosition;

    public final ControlCore core;

    /**
     * Set by prepare and prepareAdvance. While it is null, onInfo only records buffering and
     * onPrepared does nothing.
     */
    public IOutAdPlayerListener playerListener;

    public OutCallback callback;

    /**
     * Set on the first 603 info event and never reset here, so the first-frame notice goes out at
     * most once per controller instance.
     */
    public boolean firstFrameReported;

    public AdPlayerController(String adPosition, ViewGroup container, ControlCore core, OutCallback callback) {
        this.container = container;
        this.core = core;
        this.adPosition = adPosition;
        this.callback = callback;
    }

    /**
     * Looks the player up fresh every time rather than caching it; the three tags map to the pre,
     * mid and end slots.
     */
    private AbsBasePlayerController getPlayerControl() {
        if (core == null) {
            return null;
        }
        if (TextUtils.equals(adPosition, PRE_LOG_TAG)) {
            return core.getPreAdPlayerControl();
        } else if (TextUtils.equals(adPosition, MID_LOG_TAG)) {
            return core.getMidAdPlayerControl();
        } else if (TextUtils.equals(adPosition, END_LOG_TAG)) {
            return core.getEndAdPlayerControl();
        }
        return null;
    }

    private void setPlayerControl(AbsBasePlayerController controller) {
        if (core == null) {
            return;
        }
        if (TextUtils.equals(adPosition, PRE_LOG_TAG)) {
            core.setPreAdPlayerControl(controller);
        } else if (TextUtils.equals(adPosition, MID_LOG_TAG)) {
            core.setMidAdPlayerControl(controller);
        } else if (TextUtils.equals(adPosition, END_LOG_TAG)) {
            core.setEndAdPlayerControl(controller);
        }
    }

    /**
     * Dereferences container and core without checks. Starting volume is the play info's ad
     * volume, or 1f without play info. This object becomes the player's listener, and the new
     * player replaces whatever the slot held.
     */
    public final AbsBasePlayerController createPlayerControl() {
        AbsBasePlayerController controller = new PlayerControl(container.getContext(), adPosition, core.getPlayerConfig());
        controller.setVolume(core.getPlayInfo() == null ? 1f : core.getPlayInfo().getAdVolume());
        controller.setOnPlayerListener(this);
        setPlayerControl(controller);
        return controller;
    }

    /**
     * Posts to the UI thread and reports position 0 with the stats helper's start-play parameters
     * to every player callback.
     */
    public final void notifyFirstFrame() {
        if (core == null) {
            return;
        }
        if (core.getPlayerCallBacks() != null) {
            core.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    for (IPlayerCallBack playerCallBack : AdPlayerController.this.core.getPlayerCallBacks()) {
                        playerCallBack.onGotFirstKeyFrame(0, AdPlayerController.this.core.getSnStatsBaseHelper().getStartPlayParams());
                    }
                }
            });
        }
    }

    /**
     * IOutPlayerController 接口
     */
    @Override public int getCurrentPosition() {
        // Returns 0 when no player exists in the slot.
        AbsBasePlayerController playerControl = getPlayerControl();
        return playerControl != null ? playerControl.getCurrentPosition() : 0;
    }

    @Override
    public void onCompletion() {
        if (playerListener != null) {
            playerListener.onCompletion();
        }
        final AbsBasePlayerController playerControl = getPlayerControl();
        if (core != null) {
            core.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (playerControl != null && playerControl.getView() != null) {
                        playerControl.getView().setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public boolean onError(ErrMsg errMsg) {
        if (callback != null && errMsg != null) {
            callback.onAdPlayerError(errMsg.getWhat(), errMsg.getExtra());
        }
        if (playerListener != null && errMsg != null) {
            return playerListener.onError(errMsg.getWhat(), errMsg.getExtra());
        }
        return false;
    }

    @Override
    public boolean onInfo(int what, int extra) {
        if (playerListener != null) {
            switch (what) {
                case 401:
                    what = 0;
                    break;

                case 402:
                    what = 1;
                    break;

                case 603:
                    if (!firstFrameReported) {
                        notifyFirstFrame();
                    }
                    firstFrameReported = true;
                    break;

                default:
                    break;
            }
            return playerListener.onInfo(what, extra);

        } else if (what == 504 && core.getPlayInfo() != null) {
            PlayInfo playInfo = core.getPlayInfo();
            if (TextUtils.equals(adPosition, PRE_LOG_TAG)) {
                playInfo.setPreAdBufferPercentage(extra);
            } else if (TextUtils.equals(adPosition, MID_LOG_TAG)) {
                playInfo.setMidAdBufferPercentage(extra);
            } else if (TextUtils.equals(adPosition, END_LOG_TAG)) {
                playInfo.setEndAdBufferPercentage(extra);
            }
        }
        return false;
    }

    @Override
    public void onPrepared() {
        if (playerListener != null) {
            playerListener.onPrepared();
            LogUtils.error("control 广告播放器准备成功");
            AbsBasePlayerController playerControl = getPlayerControl();
            if (playerControl != null) playerControl.setVolume(core.getFlowManage().getAdVolume());
        }
    }

    @Override
    public void pause() {
        AbsBasePlayerController playerControl = getPlayerControl();
        if (playerControl != null) {
            playerControl.pause();
        }
    }

    @Override
    public void prepare(String videoUrl, IOutAdPlayerListener listener) {
        LogUtils.error("control prepare " + this.adPosition + "广告播放器准备，url：" + videoUrl);
        this.playerListener = listener;
        AbsBasePlayerController playerControl = getPlayerControl();
        if (playerControl == null) {
            playerControl = createPlayerControl();
        }
        if (playerControl != null) {
            if (playerControl.getCurrentPlayState() == Constant.PlayState.STATE_ERROR) {
                LogUtils.error("control 广告prepare() 广告播放器出错了，释放上一个广告播放器，创建新的播放器");
                playerControl.release();
                playerControl = createPlayerControl();
            }
            playerControl.prepareAsync(videoUrl, 3, false);
        }
    }

    @Override
    public void prepareAdvance(String videoUrl, IOutAdPlayerListener listener) {
        LogUtils.error("control prepareAdvance " + this.adPosition + "广告播放器加载下一贴广告，url：" + videoUrl);
        this.playerListener = listener;
        AbsBasePlayerController playerControl = getPlayerControl();
        if (playerControl != null) {
            playerControl.preload(videoUrl);
        }
    }

    @Override
    public void seekTo(int msec) {
        AbsBasePlayerController playerControl = getPlayerControl();
        if (playerControl != null) {
            playerControl.seekTo(msec);
        }
    }

    @Override
    public void start() {
        LogUtils.error("control 广告播放器开始播放");
        final AbsBasePlayerController playerControl = getPlayerControl();
        if (core == null || playerControl == null) {
            return;
        }
        core.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (playerControl != null && playerControl.getView() != null) {
                    playerControl.getView().setVisibility(View.VISIBLE);
                }
            }
        });
        playerControl.start();

        ViewHelper.attachPlayer(container, playerControl.getView(), core, true);
    }

    @Override
    public void stop() {
        LogUtils.error("control 广告stop()");
        AbsBasePlayerController playerControl = getPlayerControl();
        if (playerControl != null) {
            playerControl.stop(true);
            container.removeView(playerControl.getView());
        }
    }

    /**
     * PlayerListener 接口
     */
    @Override public void onBufferingUpdate(int percent) {

    }

    /**
     * Seek completion, state changes and size changes are ignored, so they never reach the bridge.
     */
    @Override public void onSeekComplete() {

    }

    @Override public void onStateChange(int playState) {

    }

    @Override public void onVideoSizeChanged(int width, int height) {

    }

    /**
     * Used only by onError, to report player errors to the owning ad control.
     */
    public interface OutCallback {

        void onAdPlayerError(int errType, int errCode);
    }
}
