/*
 * Player controller that builds its playback core once, in the constructor, and forwards every
 * AbsBasePlayerController call to it. The constructor reads the player, view, decode and fit
 * types, ppType, the async DNS flag and the first-frame flag from PlayerConfig. It passes them,
 * with the player log directory and the given name, through the PlayerOptions builder into a new
 * ControlCore. All later calls pass their arguments unchanged and return what the core returns.
 * This class keeps no state of its own.
 */
package com.mivaro.oneplayer.player;

import android.content.Context;
import android.view.View;

import com.mivaro.oneplayer.commonutils.file.DirectoryManager;
import com.mivaro.oneplayer.commonutils.localconfig.PlayerConfig;
import com.mivaro.oneplayer.commonutils.playerapi.AbsBasePlayerController;
import com.mivaro.oneplayer.commonutils.playerapi.PlayerListener;
import com.mivaro.oneplayer.commonutils.playerapi.data.AccurateRecorderOptions;
import com.mivaro.oneplayer.player.core.ControlCore;
import com.mivaro.oneplayer.player.core.PlayerOptions;

public class PlayerControl extends AbsBasePlayerController {

    /**
     * Public and non-final, so other code can read it or put another controller in its place.
     * Every method below goes through whatever it holds at the time of the call.
     */
    public AbsBasePlayerController delegate;

    /**
     * @param playerName Player名称
     * @param playerConfig 配置
     */
    public PlayerControl(Context context, String playerName, PlayerConfig playerConfig) {
        // When playerConfig is null, each of these types reaches the builder as -1. Otherwise the
        // config's context-dependent getters supply them.
        int playerType = -1;
        int viewType = -1;
        int decodeType = -1;
        int fitType = -1;
        int ppType = -1;
        // Without a config, forcing the first frame stays on and the async DNS resolver stays off.
        boolean forceDisplayFirstFrame = true;
        boolean dnsInitAsync = false;
        if (playerConfig != null) {
            playerType = playerConfig.getPlayerType(context);
            viewType = playerConfig.getViewType(context);
            decodeType = playerConfig.getDecodeType(context);
            fitType = playerConfig.getFitType(context);
            dnsInitAsync = playerConfig.isEnableAsyncDNSResolver();
            ppType = playerConfig.getPpType();
            forceDisplayFirstFrame = playerConfig.isForceDisplayFirstFrame();
        }

        // The builder gets the player log directory as its backup directory. So the core's backup
        // output lands in the same per-context log folder that DirectoryManager resolves.
        PlayerOptions options = new PlayerOptions.Builder(context)
                .playerContainer(viewType)
                .mediaPlayerMode(playerType)
                .videoDecodeMode(decodeType)
                .backupDir(DirectoryManager.getPlayerLogDir(context))
                .fitType(fitType)
                .playerName(playerName)
                .enableAsyncDNSResolver(dnsInitAsync)
                .setPpType(ppType)
                .forceDisplayFirstFrame(forceDisplayFirstFrame)
                .build();
        // The delegate is set only here, so it is non-null after construction unless the public
        // field is reassigned.
        delegate = new ControlCore(context, options);

    }

    @Override
    public View getView() {
        return delegate.getView();
    }

    @Override
    public void start() {
        delegate.start();
    }

    @Override
    public void pause() {
        delegate.pause();
    }

    @Override
    public void stop(final boolean runOnGLThread) {
        // runOnGLThread goes through as given; which thread actually does the stop is decided in
        // the core.
        delegate.stop(runOnGLThread);
    }

    @Override
    public void prepareAsync(String video, int id, boolean isLive) {
        delegate.prepareAsync(video, id, isLive);
    }

    @Override
    public void prepareAsync(String video, int id, int point, boolean isLive) {
        // The point argument is forwarded next to id; the three-argument overload just leaves it
        // out.
        delegate.prepareAsync(video, id, point, isLive);
    }

    @Override
    public void preload(String video) {
        delegate.preload(video);
    }


    @Override
    public void setVideoScalingMode(int mode) {
        delegate.setVideoScalingMode(mode);
    }

    @Override
    public int getVideoScalingMode() {
        return delegate.getVideoScalingMode();
    }

    @Override
    public void setPlayRate(float rate) {
        delegate.setPlayRate(rate);
    }


    @Override
    public void setLooping(boolean looping) {
        delegate.setLooping(looping);
    }


    @Override
    public void setVolume(float volume) {
        delegate.setVolume(volume);
    }

    @Override
    public void setOnPlayerListener(PlayerListener playerListener) {
        delegate.setOnPlayerListener(playerListener);
    }


    @Override
    public void seekTo(int msec) {
        delegate.seekTo(msec);
    }

    @Override
    public boolean isPlaying() {
        return delegate.isPlaying();
    }

    @Override
    public int getDuration() {
        return delegate.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return delegate.getCurrentPosition();
    }

    @Override
    public int getCurrentPlayState() {
        return delegate.getCurrentPlayState();
    }

    @Override
    public void release() {
        delegate.release();
    }

    @Override
    public void grabDisplayShot(final String path) {
        delegate.grabDisplayShot(path);
    }

    @Override
    public void accurateRecordStart(String path) {
        delegate.accurateRecordStart(path);
    }

    @Override
    public void accurateRecordStart(AccurateRecorderOptions options) {
        // Takes an options object instead of a bare path; both start overloads end up in the core.
        delegate.accurateRecordStart(options);
    }

    @Override
    public void accurateRecordStop(boolean timeout) {
        delegate.accurateRecordStop(timeout);
    }

    @Override
    public void setVideoScaleRate(float rate) {
        delegate.setVideoScaleRate(rate);
    }

    @Override
    public void setVideoScaleRate50() {
        // The fixed 50 and 70 variants are forwarded with no arguments, separately from
        // setVideoScaleRate(float).
        delegate.setVideoScaleRate50();
    }

    @Override
    public void setVideoScaleRate70() {
        delegate.setVideoScaleRate70();
    }

    @Override
    public void setDataCacheTimeMs(int cacheTime) {
        // Only setDataCacheTimeMs and the two setConcatClip methods check delegate for null and do
        // nothing when it is null. Every other method calls it directly.
        if (delegate != null) {
            delegate.setDataCacheTimeMs(cacheTime);
        }

    }

    @Override
    public void setConcatClip(int index, int num) {
        if (delegate != null) {
            delegate.setConcatClip(index, num);
        }
    }

    @Override
    public void setConcatClip(int index, int num, boolean reset) {
        if (delegate != null) {
            // The reset flag is forwarded as given; the two-argument overload calls the core's own
            // two-argument form without it.
            delegate.setConcatClip(index, num, reset);
        }
    }
}
