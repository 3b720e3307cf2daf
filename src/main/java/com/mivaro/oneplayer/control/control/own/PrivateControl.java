/*
 * Implements the IControl player interface by forwarding every call to one ControlCore built from
 * the ControlParam. Most actions are wrapped in a Command object and run through the shared Invoke
 * by executeCommand. Volume, looping, cache and clip settings and the getters go straight to
 * ControlCore's player manager, flow manager or ad controls instead. play registers the broadcast
 * receivers, notifies the player callbacks, clears the stored error record, stores the PlayInfo
 * and then picks one play command. stop and destroy unregister the receivers before running their
 * own commands.
 */
package com.mivaro.oneplayer.control.control.own;

import android.app.Activity;
import android.text.TextUtils;

import com.mivaro.oneplayer.ad.offline.DownloadVideoReceiver;
import com.mivaro.oneplayer.ad.offline.UnicomReceiver;
import com.mivaro.oneplayer.commonutils.Consumer;
import com.mivaro.oneplayer.commonutils.PlayerUtil;
import com.mivaro.oneplayer.commonutils.adssasupport.AdSsaInfo;
import com.mivaro.oneplayer.commonutils.control.IControlProvider;
import com.mivaro.oneplayer.commonutils.control.callback.IPlayerControlCallBack;
import com.mivaro.oneplayer.commonutils.control.model.BoxPlayInfo;
import com.mivaro.oneplayer.commonutils.control.model.PlayInfo;
import com.mivaro.oneplayer.commonutils.control.model.SNStatsInfoBean;
import com.mivaro.oneplayer.commonutils.playerapi.data.AccurateRecorderOptions;
import com.mivaro.oneplayer.commonutils.setting.SettingConfig;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsPlayParams;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsStartPlayParams;
import com.mivaro.oneplayer.commonutils.snstatistics.imp.SNStatsBaseHelper;
import com.mivaro.oneplayer.control.control.ControlParam;
import com.mivaro.oneplayer.control.control.IControl;
import com.mivaro.oneplayer.control.control.own.ad.ActiveEndAdControlImpl;
import com.mivaro.oneplayer.control.control.own.command.AccurateRecordStartCommand;
import com.mivaro.oneplayer.control.control.own.command.AccurateRecordStopCommand;
import com.mivaro.oneplayer.control.control.own.command.Cid2UrlPlayCommand;
import com.mivaro.oneplayer.control.control.own.command.Command;
import com.mivaro.oneplayer.control.control.own.command.DestroyAdCommand;
import com.mivaro.oneplayer.control.control.own.command.DestroyCommand;
import com.mivaro.oneplayer.control.control.own.command.Invoke;
import com.mivaro.oneplayer.control.control.own.command.LiveSeekCommand;
import com.mivaro.oneplayer.control.control.own.command.LocalSegmentPlayCommand;
import com.mivaro.oneplayer.control.control.own.command.OldPlayCommand;
import com.mivaro.oneplayer.control.control.own.command.OnClickAdResultCommand;
import com.mivaro.oneplayer.control.control.own.command.ParallelPlayCommand;
import com.mivaro.oneplayer.control.control.own.command.PauseCommand;
import com.mivaro.oneplayer.control.control.own.command.PlayCommand;
import com.mivaro.oneplayer.control.control.own.command.PlayRateCommand;
import com.mivaro.oneplayer.control.control.own.command.PreLoadStartCommand;
import com.mivaro.oneplayer.control.control.own.command.ResumeCommand;
import com.mivaro.oneplayer.control.control.own.command.ScreenShotCommand;
import com.mivaro.oneplayer.control.control.own.command.SeamlessSwitchQualityCommand;
import com.mivaro.oneplayer.control.control.own.command.SetADVolumeCommand;
import com.mivaro.oneplayer.control.control.own.command.SetPlayerViewVisibilityCommond;
import com.mivaro.oneplayer.control.control.own.command.SetVideoScaleRateCommand;
import com.mivaro.oneplayer.control.control.own.command.SetVideoScalingModeCommand;
import com.mivaro.oneplayer.control.control.own.command.StopAdCommand;
import com.mivaro.oneplayer.control.control.own.command.StopCommand;
import com.mivaro.oneplayer.control.control.own.command.SwitchQualityCommand;
import com.mivaro.oneplayer.control.control.own.command.UrlPlayCommand;
import com.mivaro.oneplayer.control.control.own.command.VodSeekCommand;
import com.mivaro.oneplayer.control.control.own.utils.ConfigUtil;
import com.mivaro.oneplayer.control.control.own.utils.PlayHelper;
import com.mivaro.oneplayer.ppstreaming.StreamSdkManager;
import com.mivaro.oneplayer.utils.PreferencesUtils;
import com.mivaro.oneplayer.utils.log.LogUtils;

import java.util.Map;

/**
 * 功能说明：
 *     control自有方式播放器，管理所有组件，适配传入参数，调用其他模块
 */
public class PrivateControl implements IControl {
    /**
     * Set once in the constructor and handed to every command built here; many methods below
     * dereference it without a null check, so those only work while it is non-null.
     */
    public ControlCore controlCore;
    /**
     * Compared in switchQuality both with the current PlayInfo's protocol and with the ftUrl
     * argument.
     */
    public static final String RTMP = "rtmp";
    /**
     * A single Invoke is reused for every command; each executeCommand replaces the command it
     * holds before running it.
     */
    public Invoke invoke;

    //下载视频广播接收者
    public DownloadVideoReceiver downloadVideoReceiver;
    /**
     * Created lazily by registerReceivers and kept afterwards, so later plays register the same
     * instance again.
     */
    public UnicomReceiver unicomReceiver;

    /**
     * No receivers are registered here; that first happens in play.
     */
    public PrivateControl(ControlParam controlParam) {
        LogUtils.error("control 自有播放器初始化... ");
        invoke = new Invoke();
        controlCore = new ControlCore(controlParam);

    }

    @Override
    public void setVideoMute(boolean isMute) {
        if (controlCore == null) {
            return;
        }
        // Mute maps to volume 0 and unmute to full volume 1.0; the same value then goes to both
        // the player manager and the flow manager.
        float playerVoluem = 1.0F;
        if(isMute){
            playerVoluem = 0f;
        }
        if (controlCore != null && controlCore.getPlayerManager() != null) {
            controlCore.getPlayerManager().setPlayerVolume(playerVoluem);
        }
        // Runs even when there is no player manager, so getFlowManage must return non-null here.
        controlCore.getFlowManage().setVideoVolume(playerVoluem);
    }

    @Override
    public void setVideoVolume(float volume) {
        if (controlCore == null) {
            return;
        }
        if (controlCore.getPlayerManager() != null) {
            controlCore.getPlayerManager().setPlayerVolume(volume);
        }
        // The flow manager is updated even when the player manager is null, as in setVideoMute.
        controlCore.getFlowManage().setVideoVolume(volume);
    }

    @Override
    public void setLooping(boolean looping) {
        if(controlCore!=null){
            // Looping goes to the flow manager first and to the player manager only when one
            // exists.
            controlCore.getFlowManage().setIsLooping(looping);
            if (controlCore!= null && controlCore.getPlayerManager() != null) {
                controlCore.getPlayerManager().setLooping(looping);
            }
        }
    }

    @Override
    public void startEndAd() {
        // Only an ActiveEndAdControlImpl end-ad control is resumed; any other end-ad control
        // ignores this call.
        if(controlCore!=null && controlCore.getEndAdControl() instanceof ActiveEndAdControlImpl){
            //主动尾广告，恢复播放
            controlCore.getEndAdControl().resume();
        }
    }

    @Override
    public void seekAd(int position) {
        // Silently ignored when there is no mid-ad player control.
        if (controlCore != null && controlCore.getMidAdPlayerControl() != null) {
            controlCore.getMidAdPlayerControl().seekTo(position);
        }
    }

    @Override
    public void play(PlayInfo playInfo) {
        // Receivers are registered before anything else; calling play again registers the same
        // instances again.
        registerReceivers();
        if (controlCore.getPlayerControlCallBacks() != null) {
            for (IPlayerControlCallBack callBack : controlCore.getPlayerControlCallBacks()) {
                // Each callback gets a fresh provider whose getters read controlCore at the moment
                // they are called, so they see later state rather than a snapshot taken here.
                callBack.play(playInfo, new IControlProvider() {
                    @Override
                    public AdSsaInfo getAdSsaInfo() {
                        if (getControlCore(PrivateControl.this).getPreAdControl() != null) {
                            return getControlCore(PrivateControl.this).getPreAdControl().getAdSsaInfo();
                        }
                        return null;
                    }

                    @Override
                    public SNStatsInfoBean getSnStatsInfoBean() {
                        return getControlCore(PrivateControl.this).getSnStatsInfoBean();
                    }

                    @Override
                    public Map<String, String> getStatMap() {
                        // Returns null when no app-info provider is set, instead of an empty map.
                        return getControlCore(PrivateControl.this).getAppInfoProvider() == null ? null : getControlCore(PrivateControl.this).getAppInfoProvider().getSnsStatisticsMap();
                    }
                });
            }
        }

        LogUtils.error("清除错误码记录");
        // Clears the stored error record by writing an empty string to the err_content key before
        // the new play starts.
        PreferencesUtils.setPreferences(controlCore.getContext(), "play_info_err",
                "err_content", "");
        controlCore.setPlayInfo(playInfo);
        // playInfo must be non-null: it is dereferenced here without a check.
        controlCore.setKeepLastFrame(playInfo.isKeepLastFrame());
        // Play commands are chosen in this order: cid preload with cid2url, then a non-empty URL,
        // then a non-empty playlist, then the vid-based choice. For example, a PlayInfo with both
        // a URL and a playlist plays the URL.
        if (controlCore.getPlayInfo().isCidPreload() && controlCore.getPlayInfo().isCid2url()) {
            executeCommand(new Cid2UrlPlayCommand(controlCore));
            return;
        }
        if (!TextUtils.isEmpty(controlCore.getPlayInfo().getUrl())) {
            executeCommand(new UrlPlayCommand(controlCore));
        } else if (!TextUtils.isEmpty(controlCore.getPlayInfo().getPlaylist())) {
            executeCommand(new LocalSegmentPlayCommand(controlCore));
        } else {
            boolean isUseNewPlay = false;
            String oldVid = controlCore.getPlayInfo() == null ? null : controlCore.getPlayInfo().getVid();
            String oldSid = controlCore.getPlayInfo() == null ? null : controlCore.getPlayInfo().getSectionId();
            // When the config sets parallelProcessing to anything but -1, the config decides. With
            // isUseNewPlay true, 0 gives ParallelPlayCommand and any other value gives
            // PlayCommand; with it false, OldPlayCommand runs.
            if (controlCore.getPlayerConfig() != null && controlCore.getPlayerConfig().getParallelProcessing() != -1) {
                isUseNewPlay = ConfigUtil.isUseNewPlay(controlCore.getContext(), controlCore.getPlayerConfig(), oldVid, oldSid);
                if (isUseNewPlay) {
                    if (controlCore.getPlayerConfig().getParallelProcessing() == 0) {
                        executeCommand(new ParallelPlayCommand(controlCore));
                    } else {
                        executeCommand(new PlayCommand(controlCore));
                    }
                } else {
                    executeCommand(new OldPlayCommand(controlCore));
                }
            } else {
                // With no config, or parallelProcessing of -1, the stored PlayProcess setting
                // decides instead. For example, -1 with the setting true and isUseNewPlay true
                // runs ParallelPlayCommand.
                isUseNewPlay = ConfigUtil.isUseNewPlay(controlCore.getContext(), controlCore.getPlayerConfig(), oldVid, oldSid);
                if (isUseNewPlay) {
                    if (SettingConfig.PlayProcess.getParallelizedPlayAdReq(controlCore.getContext())) {
                        executeCommand(new ParallelPlayCommand(controlCore));
                    } else {
                        executeCommand(new PlayCommand(controlCore));
                    }
                } else {
                    executeCommand(new OldPlayCommand(controlCore));
                }
            }
        }
    }

    /**
     * play所需要的广播接收者
     */
    public final void registerReceivers() {
        // Without a context nothing is registered; otherwise each receiver is created once and
        // registered on every call.
        if (controlCore == null || controlCore.getContext() == null) {
            return;
        }

        if (downloadVideoReceiver == null) {
            downloadVideoReceiver = new DownloadVideoReceiver();
        }
        downloadVideoReceiver.regist(controlCore.getContext());

        if (unicomReceiver == null) {
            unicomReceiver = new UnicomReceiver();
        }
        unicomReceiver.regist(controlCore.getContext());
    }

    /**
     * 注销广播接收者
     */
    public final void unregisterReceivers() {
        // Only receivers that were already created are unregistered; the instances are kept for
        // the next registerReceivers.
        if (controlCore == null || controlCore.getContext() == null) {
            return;
        }
        if (downloadVideoReceiver != null) {
            downloadVideoReceiver.unRegist(controlCore.getContext());
        }

        if (unicomReceiver != null) {
            unicomReceiver.unRegist(controlCore.getContext());
        }
    }

    /**
     * 功能说明 执行Command模式
     *
     */
    public final void executeCommand(Command command) {
        // All commands from this class go through here, so the order of the public calls is the
        // order in which commands run on the Invoke.
        invoke.setCommand(command);
        invoke.action();
    }

    @Override
    public void destroy(int destroyState) {
        // Teardown order: notify callbacks, release the stats helper, unregister receivers, then
        // run DestroyCommand with the given state.
        if (controlCore.getPlayerControlCallBacks() != null) {
            for (IPlayerControlCallBack callBack : controlCore.getPlayerControlCallBacks()) {
                callBack.destroy();
            }
        }
        if (controlCore.getSnStatsBaseHelper() != null) {
            controlCore.getSnStatsBaseHelper().release();
        }
        unregisterReceivers();
        executeCommand(new DestroyCommand(controlCore, destroyState));
    }

    /**
     * Static accessor used by the anonymous provider in play to reach the outer instance's core.
     */
    public static ControlCore getControlCore(PrivateControl privateControl) {
        return privateControl.controlCore;
    }

    @Override
    public void stop(int reason) {
        // Unlike destroy, stop notifies no callbacks and keeps the stats helper; it only
        // unregisters receivers before running StopCommand.
        unregisterReceivers();
        executeCommand(new StopCommand(controlCore, reason));
    }

    @Override
    public void stopAd(int type, int state) {
        executeCommand(new StopAdCommand(controlCore, type, state));
    }

    @Override
    public void pause(boolean isPauseAd) {
        // Callbacks are told about the pause before the command runs; resume and vodSeek follow
        // the same order, while liveSeek notifies no callbacks.
        if (controlCore.getPlayerControlCallBacks() != null) {
            for (IPlayerControlCallBack callBack : controlCore.getPlayerControlCallBacks()) {
                callBack.pause();
            }
        }
        executeCommand(new PauseCommand(controlCore, isPauseAd));
    }

    @Override
    public void resume() {
        if (controlCore.getPlayerControlCallBacks() != null) {
            for (IPlayerControlCallBack callBack : controlCore.getPlayerControlCallBacks()) {
                callBack.resume();
            }
        }
        executeCommand(new ResumeCommand(controlCore));
    }

    @Override
    public void vodSeek(int seekPosition) {
        if (controlCore.getPlayerControlCallBacks() != null) {
            for (IPlayerControlCallBack playerControlCallBack : controlCore.getPlayerControlCallBacks()) {
                playerControlCallBack.seekTo(seekPosition);
            }
        }
        executeCommand(new VodSeekCommand(controlCore, seekPosition));
    }

    @Override
    public void liveSeek(int seekPosition) {
        executeCommand(new LiveSeekCommand(controlCore, seekPosition));
    }


    @Override
    public void setPlayRate(float playRate) {
        executeCommand(new PlayRateCommand(controlCore, playRate));
    }

    @Override
    public void preLoadStart() {
        executeCommand(new PreLoadStartCommand(controlCore));
    }

    @Override
    public int getDownloadSpeed() {
        // The speed is looked up in the StreamSdkManager singleton by the PlayInfo's play string,
        // and is 0 when that string is empty; PlayInfo must be non-null.
        if (!TextUtils.isEmpty(controlCore.getPlayInfo().getPlayStr())) {
            return StreamSdkManager.getInstance().getDownloadSpeed(controlCore.getPlayInfo().getPlayStr());
        } else {
            return 0;
        }
    }

    @Override
    public void screenShot(String shotPath) {
        executeCommand(new ScreenShotCommand(controlCore, shotPath));
    }

    @Override
    public void setPlayerViewVisibility(int visibility) {
        executeCommand(new SetPlayerViewVisibilityCommond(controlCore, visibility));
    }

    @Override
    public int getScreenFitType() {
        // No null check, so this needs a player manager to be present.
        return controlCore.getPlayerManager().getVideoScalingMode();
    }

    @Override
    public void setVideoScaleRate(float videoScaleRate) {
        executeCommand(new SetVideoScaleRateCommand(controlCore, videoScaleRate));
    }

    @Override
    public void setVideoScalingMode(int mode, int type) {
        executeCommand(new SetVideoScalingModeCommand(controlCore, mode, type));
    }

    @Override
    public void setDataCacheTimeMs(int time) {
        // Ignored when no player manager exists; the value is not kept for a later one.
        if (controlCore != null) {
            if (controlCore.getPlayerManager() != null) {
                controlCore.getPlayerManager().setDataCacheTimeMs(time);
            }
        }
    }

    @Override
    public void setConcatClip(int beginMillis, int endMillis) {
        if (controlCore != null) {
            if (controlCore.getPlayerManager() != null) {
                controlCore.getPlayerManager().setConcatClip(beginMillis, endMillis);
            }
        }
    }

    @Override
    public long getBufferPercentage() {
        // The first available ad among pre, mid and end takes precedence over the main video. For
        // example, with the pre-ad unavailable and the mid-ad available, the mid-ad percentage is
        // returned even if the end ad is also available. With no PlayInfo the result is 0.
        if (null != controlCore && controlCore.getPlayInfo() != null) {
            PlayInfo playInfo = controlCore.getPlayInfo();
            if (controlCore.getPreAdControl() != null && controlCore.getPreAdControl().isAvailable()) {
                return playInfo.getPreAdBufferPercentage();
            } else if (controlCore.getMidAdControl() != null && controlCore.getMidAdControl().isAvailable()) {
                return playInfo.getMidAdBufferPercentage();
            } else if (controlCore.getEndAdControl() != null && controlCore.getEndAdControl().isAvailable()) {
                return playInfo.getEndAdBufferPercentage();
            } else {
                return playInfo.getMainVideoBufferPercentage();
            }
        }
        return 0;
    }

    @Override
    public String getVvid() {
        // Null before the first play stores a PlayInfo.
        if (controlCore.getPlayInfo() != null) {
            return controlCore.getPlayInfo().getVvid();
        }
        return null;
    }

    /**
     * @return 网络播放串
     */
    @Override
    public String getPlayerStr() {
        //        获取网络串
        if (null != controlCore && controlCore.getPlayerManager() != null) {
            // Reports the player manager's real play URL, not a field of PlayInfo.
            return controlCore.getPlayerManager().getRealPlayUrl();
        } else {
            return null;
        }
    }

    @Override
    public int getCurrentState() {
        if (null != controlCore && controlCore.getPlayerManager() != null) {
            // 0 when there is no player manager.
            return controlCore.getPlayerManager().getCurrentState();
        }
        return 0;
    }

    @Override
    public boolean isPlaying() {
        return controlCore.isPlaying();
    }

    /**
     * 功能说明 判断在播放哪个广告
     *
     */
    @Override
    public boolean isAdPlaying(int landScreenType) {
        return controlCore.isAdPlaying(landScreenType);
    }

    @Override
    public int getDuration() {
        // Live streams report -1 for both duration and position.
        if (controlCore.isLive()) {
            //直播没有 时长
            return -1;
        } else {
            return controlCore.getDuration();
        }
    }

    @Override
    public int getCurrentPosition() {
        if (controlCore.isLive()) {
            //直播没有 当前播放时间
            return -1;
        } else {
            return controlCore.getCurrentPosition();
        }
    }

    @Override
    public long getLiveDelay() {
        return controlCore.getLiveDelayTime();
    }

    @Override
    public long getLiveCurrentPosition() {
        // Reads the same core position without the live check in getCurrentPosition, so for live
        // streams this is where the real position can be obtained.
        return controlCore.getCurrentPosition();
    }

    @Override
    public void requestEndAd() {
        PlayHelper.requestEndAd(controlCore);
    }

    @Override
    public void onClickAdResult(boolean result, int type) {
        executeCommand(new OnClickAdResultCommand(controlCore, result, type));
    }

    @Override
    public void performClickAd(int landScreenType) {

        // Type 0 clicks the first available ad in the order pre, mid, end, pause. Types 1, 2, 3
        // and 4 go straight to the pre, mid, pause and end ad respectively, without an
        // availability check. Any other value does nothing.
        if (landScreenType == 0) {
            if (controlCore.getPreAdControl() != null && controlCore.getPreAdControl().isAvailable()) {
                controlCore.getPreAdControl().performClickAd();
            } else if (controlCore.getMidAdControl() != null && controlCore.getMidAdControl().isAvailable()) {
                controlCore.getMidAdControl().performClickAd();
            } else if (controlCore.getEndAdControl() != null && controlCore.getEndAdControl().isAvailable()) {
                controlCore.getEndAdControl().performClickAd();
            } else if (controlCore.getPauseAdControl() != null && controlCore.getPauseAdControl().isAvailable()) {
                controlCore.getPauseAdControl().performClickAd();
            }
        } else if (landScreenType == 1) {
            if (controlCore.getPreAdControl() != null) {
                controlCore.getPreAdControl().performClickAd();
            }
        } else if (landScreenType == 4) {
            if (controlCore.getEndAdControl() != null) {
                controlCore.getEndAdControl().performClickAd();
            }
        } else if (landScreenType == 2) {
            if (controlCore.getMidAdControl() != null) {
                controlCore.getMidAdControl().performClickAd();
            }
        } else if (landScreenType == 3) {
            if (controlCore.getPauseAdControl() != null) {
                controlCore.getPauseAdControl().performClickAd();
            }
        }
    }

    @Override
    public void keepLastFrame(boolean keepLastFrame) {
        // Only the core flag changes; a later play overwrites it with the PlayInfo's own
        // keepLastFrame value.
        controlCore.setKeepLastFrame(keepLastFrame);
    }

    @Override
    public void setADVolume(float volume) {
        executeCommand(new SetADVolumeCommand(controlCore, volume));
    }

    @Override
    public void requestBoxplay(PlayInfo playBean) {
        Consumer<BoxPlayInfo> consumer = new Consumer<BoxPlayInfo>() {
            @Override
            public void accept(BoxPlayInfo boxPlayInfo) {

            }
        };
        PlayHelper.callStreamForPlayInfo(controlCore, consumer);
    }

    @Override
    public void setVolume(float volume) {
        // Changes the system volume through PlayerUtil, unlike setVideoVolume, which sets the
        // player volume.
        PlayerUtil.setSystemVolume(controlCore.getContext(), volume);
    }

    /**
     * 功能说明：当前播放信息的 ft，没有时返回 -1
     */
    @Override
    public int getCurrentFt() {
        if(null != controlCore && controlCore.getPlayInfo()!= null){
            // -1 when there is no PlayInfo.
            return controlCore.getPlayInfo().getFt();
        }
        return -1;
    }

    @Override
    public void setPlayerBrightness(float brightness){
        // Brightness is applied only when the context is an Activity; any other context makes this
        // call do nothing.
        if (controlCore.getContext() instanceof Activity) {
            PlayerUtil.setPlayerBrightness((Activity) controlCore.getContext(),brightness);
        }
    }

    @Override
    public void destroyAd(int type,int state){
        executeCommand(new DestroyAdCommand(controlCore,type,state));
    }

    @Override
    public void setSsaBeanInfo(SNStatsInfoBean bean) {
        controlCore.setSsaBeanInfo(bean);
    }

    @Override
    public SNStatsPlayParams getPlayStats() {
        if (controlCore.getSnStatsBaseHelper() != null) {
            // getPlayStats, getSSAInfo and getStartPlayStats all return null when there is no
            // stats helper; the first two read different getters of that helper.
            return controlCore.getSnStatsBaseHelper().getPlayParams();
        }

        return null;
    }

    @Override
    public SNStatsPlayParams getSSAInfo() {
        SNStatsPlayParams snStatsPlayParams = null;
        SNStatsBaseHelper snStatsBaseHelper = controlCore.getSnStatsBaseHelper();
        if (snStatsBaseHelper != null) {
            snStatsPlayParams = snStatsBaseHelper.getSNStatsPlayParams();
        }
        return snStatsPlayParams;
    }

    @Override
    public SNStatsStartPlayParams getStartPlayStats() {
        if (controlCore.getSnStatsBaseHelper() != null) {
            return controlCore.getSnStatsBaseHelper().getStartPlayParams();
        }

        return null;
    }

    /**
     * 功能说明添加静态的参数
     */
    @Override
    public void setStaticInfo(Map<String, String> map) {

        // The map is forwarded only when a stats helper exists; otherwise it is dropped.
        SNStatsBaseHelper snStatsBaseHelper = controlCore.getSnStatsBaseHelper();
        if (snStatsBaseHelper != null) {
            snStatsBaseHelper.setStaticInfoFromOut(map);
        }

    }

    /**
     * 功能说明 视频无缝切流，软编码外层切码率的接口
     */
    @Override
    public void switchQuality(int targetFt, String ftUrl, int mode) {
        // Callbacks learn the target ft before any switch command is chosen.
        if (controlCore.getPlayerControlCallBacks() != null) {
            for (IPlayerControlCallBack callBack : controlCore.getPlayerControlCallBacks()) {
                callBack.switchQuality(targetFt);
            }
        }

        // Mode 0 reads the stored setting and mode 1 forces a seamless switch; any other mode
        // leaves this false and gets a plain SwitchQualityCommand.
        boolean useSeamlessbitstreamchange = false;
        // 使用配置文件判断mode
        if (mode == 0) {
            useSeamlessbitstreamchange = SettingConfig.PlayerInfo.getSettingUseseamlessbitstreamchange(controlCore.getContext());
        }
        // mode=1：直接使用无缝切流
        if (mode == 1) {
            useSeamlessbitstreamchange = true;
        }

        // 使用无缝切流：mode=1或mode=0&&useSeamlessbitstreamchange=true
        if (useSeamlessbitstreamchange) {
            // Because && binds tighter than ||, this is (PlayInfo present and protocol is rtmp) or
            // ftUrl equals rtmp. For example, with mode 1, protocol http and ftUrl http,
            // SeamlessSwitchQualityCommand runs; with ftUrl rtmp a plain switch runs.
            if (controlCore.getPlayInfo() != null && TextUtils.equals(controlCore.getPlayInfo().getProtocol(), RTMP)
                    || TextUtils.equals(ftUrl, RTMP)) { // rtmp不做无缝切流
                executeCommand(new SwitchQualityCommand(controlCore, targetFt, ftUrl));
            } else if (controlCore.getPlayInfo() != null && !TextUtils.equals(controlCore.getPlayInfo().getProtocol(), ftUrl)) {
                // 无缝切换要求前后两个码率使用同一个协议
                executeCommand(new SwitchQualityCommand(controlCore, targetFt, ftUrl));
            } else {
                // Also reached when PlayInfo is null and ftUrl is not rtmp, since both earlier
                // conditions are then false.
                executeCommand(new SeamlessSwitchQualityCommand(controlCore, targetFt, ftUrl));
            }
        } else {
            executeCommand(new SwitchQualityCommand(controlCore, targetFt, ftUrl));
        }

    }

    @Override
    public void accurateRecordStart(String path) {
        // This overload and the next build the same command type, one from a path and one from
        // recorder options.
        executeCommand(new AccurateRecordStartCommand(controlCore, path));
    }

    @Override
    public void accurateRecordStart(AccurateRecorderOptions recorderOptions) {
        executeCommand(new AccurateRecordStartCommand(controlCore, recorderOptions));
    }

    @Override
    public void accurateRecordStop(boolean isClearCache) {
        // The clear-cache flag is passed unchanged to the stop command.
        executeCommand(new AccurateRecordStopCommand(controlCore, isClearCache));
    }

    @Override
    public void setConcatClip(int beginMillis, int endMillis, boolean accurateSeek) {
        if (controlCore != null) {
            if (controlCore.getPlayerManager() != null) {
                // Like the two-argument setConcatClip, but also forwards accurateSeek; ignored
                // when there is no player manager.
                controlCore.getPlayerManager().setConcatClip(beginMillis, endMillis, accurateSeek);
            }
        }
    }
}
