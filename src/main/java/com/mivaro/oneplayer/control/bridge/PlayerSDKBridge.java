/*
 * Turns play requests from the hosting app into PlayInfo objects and forwards nearly every player,
 * ad, recording and display command to one IControl built by ControlFactory. The constructor
 * builds that control only when the PlayerSDK singleton exists and is initialized. Until it is
 * built, the control field stays null, and each forwarding method either does nothing or returns a
 * fixed default. play, getPlayUrlDirectly and getSwitchedFtPlayUrl store the request in
 * currentRequest before building a PlayInfo, because buildPlayInfo reads part of its data from
 * that field. Outer ad, playing and carrier callbacks are wrapped once, and later setter calls
 * swap the target inside those same wrappers.
 */
package com.mivaro.oneplayer.control.bridge;

import android.net.Uri;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.mivaro.oneplayer.ad.common.vast.model.AdErrorEnum;
import com.mivaro.oneplayer.commonutils.Constant;
import com.mivaro.oneplayer.commonutils.battery.PowerUtil;
import com.mivaro.oneplayer.commonutils.control.model.BoxPlayInfo;
import com.mivaro.oneplayer.commonutils.control.model.PlayInfo;
import com.mivaro.oneplayer.commonutils.control.model.SNStatsInfoBean;
import com.mivaro.oneplayer.commonutils.playerapi.data.AccurateRecorderOptions;
import com.mivaro.oneplayer.commonutils.setting.SettingConfig;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsPlayParams;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsStartPlayParams;
import com.mivaro.oneplayer.commonutils.snstatistics.heartbeat.SNStatsHeartBeat;
import com.mivaro.oneplayer.control.bridge.callbackmanager.AdCallBackImpl;
import com.mivaro.oneplayer.control.bridge.callbackmanager.CarrierCallBackImpl;
import com.mivaro.oneplayer.control.bridge.callbackmanager.PlayerCallBackImpl;
import com.mivaro.oneplayer.control.bridge.model.BaseRequest;
import com.mivaro.oneplayer.control.bridge.model.LiveRequest;
import com.mivaro.oneplayer.control.bridge.model.LocalSegmentRequest;
import com.mivaro.oneplayer.control.bridge.model.UrlPlayRequest;
import com.mivaro.oneplayer.control.bridge.model.VodRequest;
import com.mivaro.oneplayer.control.control.ControlFactory;
import com.mivaro.oneplayer.control.control.ControlParam;
import com.mivaro.oneplayer.control.control.IControl;
import com.mivaro.oneplayer.control.control.own.utils.PlayHelper;
import com.mivaro.oneplayer.ppstreaming.StreamSdkManager;
import com.mivaro.oneplayer.utils.FileUtils;
import com.mivaro.oneplayer.utils.log.LogUtils;

import java.util.Map;

/**
 * desc : 播放器sdk入口桥
 */
public class PlayerSDKBridge implements IPlayerBridge, IAdBridge, IInfoProvider {

    /**
     * Assigned by play, getPlayUrlDirectly and getSwitchedFtPlayUrl. buildPlayInfo reads the audio
     * flag, ft, seek time and all subtype-specific fields from this field, not from its argument.
     */
    public BaseRequest currentRequest;// 当前播放的request
    /**
     * Computed once at construction from the default Object.toString, which gives the class name
     * plus a hex hash code, so log lines from separate bridge instances can be told apart.
     */
    public String logPrefix = this.toString() + " ";
    /**
     * Stays null when the SDK was not ready at construction. getPlayUrlDirectly checks it for null
     * before reading the timeout settings.
     */
    public PlayerParam playerParam;

    /**
     * Passed into ControlParam as the player's view parent. Its Context is also used for URL
     * lookups and for the seamless-bitstream setting.
     */
    public ViewGroup container;

    /**
     * Each ad wrapper is created once in initControl and handed to the control. setAdCallBack
     * later replaces the outer callback inside the same wrapper, so the control never needs
     * rebuilding.
     */
    public AdCallBackImpl preAdCallBack;

    public AdCallBackImpl endAdCallBack;

    public AdCallBackImpl midAdCallBack;

    public AdCallBackImpl pauseAdCallBack;

    /**
     * Wraps the outer playing callback. setPlayingCallBack and clearPlayingCallBack act on this
     * same instance, which the control also holds.
     */
    public PlayerCallBackImpl playerCallBack;

    /**
     * Wraps the carrier callback. It is shared with the control the same way the ad wrappers are.
     */
    public CarrierCallBackImpl carrierCallBack;

    /**
     * Taken from PlayerParam and passed both to the control and to the PlayHelper URL lookups.
     */
    public IAppInfoProvider appInfoProvider;

    /**
     * Null whenever construction stopped early. Every forwarding method checks it for null before
     * delegating.
     */
    public IControl control;

    /**
     * When the SDK is not ready this returns before any field is set, leaving playerParam,
     * container, control and all callback wrappers null.
     */
    public PlayerSDKBridge(ViewGroup container, PlayerParam playerParam) {

        // The readiness check runs before initControl, so no control or wrapper is ever created
        // for an uninitialized SDK.
        if (!isSdkReady()) {
            LogUtils.error("sdk not init return");
            return;
        }
        this.playerParam = playerParam;
        this.container = container;
        initControl(playerParam);
    }

    /**
     * 清理bridge
     */
    public final void cleanUp() {
        // Only writes a log line. It runs from destroy(int), which destroy() also reaches.
        LogUtils.error(logPrefix + "bridge clean");
    }

    /**
     * 构造playInfo
     */
    public final PlayInfo buildPlayInfo(BaseRequest request) {
        // Mixes two sources: the audio mode, ft, seek time and the per-subtype block below come
        // from currentRequest, while every other field comes from the request argument. Callers
        // therefore assign currentRequest before calling this.
        PlayInfo playInfo = new PlayInfo();
        // requestBoxplay calls this method without updating currentRequest, so for that path these
        // three values come from the last request stored by play or a URL lookup.
        playInfo.setAudioMode(currentRequest.isAudio);
        playInfo.setFt(currentRequest.ft);
        playInfo.setSeekTime(currentRequest.seekTo);
        playInfo.setLastFt(request.lastSelectFt);
        playInfo.setViewFrom(request.viewFrom);
        playInfo.setTokenId(request.tokenId);
        playInfo.setCataId(request.cataId);
        playInfo.setNeedPay(request.needPay);
        playInfo.setProgramNature(request.programNature);
        playInfo.setBeginTime(request.beginTime);
        playInfo.setEndTime(request.endTime);
        playInfo.setSource(request.source);
        playInfo.setKeepLastFrame(request.keepLastFrame);
        playInfo.setFromCarrier(request.fromCarrier);
        playInfo.setSourceType(request.sourceType);
        //端类型
        playInfo.setTerminalCategory(request.terminalCategory);
        //LL（低延时指令）
        playInfo.setLowDelay(request.isLowDelay);
        playInfo.setPrebuffering(request.prebuffering);
        playInfo.setstartedp2psdk(request.isstartedp2psdk);
        playInfo.setPlayProtocol(request.playProtocol);

        playInfo.setDownloadPath(request.downloadPath);
        playInfo.setDownloadFt(request.downloadFt);
        // Low delay with the default stream mode maps to mode 7. For example, streamMode 0 with
        // isLowDelay true gives 7, streamMode 0 with isLowDelay false stays 0, and streamMode 3
        // with isLowDelay true stays 3.
        if (request.streamMode == 0 && request.isLowDelay) {
            playInfo.setStreamMode(7);
        } else {
            playInfo.setStreamMode(request.streamMode);
        }
        // The instanceof chain picks exactly one subtype branch. A plain BaseRequest, or any other
        // subtype, adds no URL, vid or playlist.
        if (currentRequest instanceof UrlPlayRequest) {
            // 把content://这种类型的uri转化为path给播放器播放
            LogUtils.error("urlPlayRequest url: " + ((UrlPlayRequest) currentRequest).url);
            // The URL string is parsed into a Uri and resolved to a path through the application
            // context held by PlayerSDK. The resolved value, not the original URL, is what reaches
            // the player.
            String tempPath = FileUtils.getFilePathByUri(PlayerSDK.ctx, Uri.parse(((UrlPlayRequest) currentRequest).url));
            LogUtils.error("urlPlayRequest path: " + tempPath);
            playInfo.setUrl(tempPath);
        } else if (currentRequest instanceof VodRequest) {
            playInfo.setVid(((VodRequest) currentRequest).vid);
            playInfo.setSid(((VodRequest) currentRequest).sid);
            playInfo.setCidPreload(((VodRequest) currentRequest).cidPreload);
            playInfo.setCid2url(((VodRequest) currentRequest).cid2url);
        } else if (currentRequest instanceof LiveRequest) {
            playInfo.setLive(true);

            playInfo.setSectionId(((LiveRequest) currentRequest).sectionId);
            playInfo.setVid(((LiveRequest) currentRequest).videoId);
            playInfo.setStreamFormat(((LiveRequest) currentRequest).streamFormat);
        } else if (currentRequest instanceof LocalSegmentRequest) {
            playInfo.setPlaylist(((LocalSegmentRequest) currentRequest).playlist);
        }

        return playInfo;
    }

    /**
     * Runs once from the constructor. It creates every callback wrapper before the ControlParam is
     * built, because the builder captures those exact instances.
     */
    public final void initControl(PlayerParam playerParam) {
        LogUtils.error(logPrefix + "bridge init");
        // Each wrapper is built from the callback already set in PlayerParam. Later set/clear
        // calls act on the wrapper, not on PlayerParam.
        preAdCallBack = new AdCallBackImpl(playerParam.getPreAdStatusCallback());
        endAdCallBack = new AdCallBackImpl(playerParam.getEndAdStatusCallback());
        midAdCallBack = new AdCallBackImpl(playerParam.getMidAdStatusCallback());
        pauseAdCallBack = new AdCallBackImpl(playerParam.getPauseAdStatusCallback());
        playerCallBack = new PlayerCallBackImpl(playerParam.getPlayingCallback());
        carrierCallBack = new CarrierCallBackImpl(playerParam.getCarrierCallBack());
        appInfoProvider = playerParam.getOuterAppProvider();
        // The container passed here was assigned in the constructor just before this method runs.
        // Calling initControl before that assignment would hand the control a null container.
        ControlParam params = new ControlParam.Builder()
                .carrierCallBack(carrierCallBack)
                .midCallBack(midAdCallBack)
                .pauseCallBack(pauseAdCallBack)
                .appInfoProvider(appInfoProvider)
                .playerCallBack(playerCallBack)
                .preAdCallBack(preAdCallBack)
                .endAdCallBack(endAdCallBack)
                .container(container)
                .isNeedSendStat(playerParam.isNeedSendStat())
                .noStats(playerParam.isNoStats())
                .playerConfig(playerParam.getPlayerConfig())
                .build();
        // sceneId is a static field on SettingConfig, so every bridge writes the same value. The
        // most recently constructed bridge's scene is the one that remains.
        SettingConfig.sceneId = playerParam.getPlayerConfig().getScene();
        // The factory decides the concrete IControl from the ControlParam. Every forwarding method
        // below talks only to this interface.
        control = ControlFactory.createControl(params);
    }

    @Override
    public void carrierPause() {
        LogUtils.error(logPrefix + "bridge carrierPause");
    }

    @Override
    public void carrierResume() {
        LogUtils.error(logPrefix + "bridge carrierResume");
    }

    @Override
    public void changeFitType(int fitType) {
        // Uses player index 0 for the one-argument form.
        changeFitType(fitType, 0);
    }

    @Override
    public void changeFt(int ft) {
        // Delegates with an empty cid and view source 0 through switchQuality.
        changeFt(ft, "", 0);
    }

    @Override
    public void cleanCarrierCallBack(ICarrierSdkCallBack callback) {
        LogUtils.error(logPrefix + "bridge cleanCarrierCallBack");
        // The null check covers a bridge whose construction stopped early, where no wrapper
        // exists.
        if (carrierCallBack != null) {
            carrierCallBack.clearCarrierCallBack(callback);
        }
    }

    @Override
    public void cleanEndAdCallBack(IAdStatusCallback callback) {
        LogUtils.error(logPrefix + "bridge cleanEndAdCallBack");
        if (endAdCallBack != null) {
            endAdCallBack.clearCallBack(callback);
        }
    }

    @Override
    public void clearMidAdCallBack(IAdStatusCallback callback) {
        LogUtils.error(logPrefix + "bridge clearMidAdCallBack");
        if (midAdCallBack != null) {
            midAdCallBack.clearCallBack(callback);
        }
    }

    @Override
    public void clearPauseAdCallBack(IAdStatusCallback callback) {
        LogUtils.error(logPrefix + "bridge clearPauseAdCallBack");
        if (pauseAdCallBack != null) {
            pauseAdCallBack.clearCallBack(callback);
        }
    }

    @Override
    public void clearPlayingCallBack(IPlayingCallback callback) {
        LogUtils.error(logPrefix + "bridge clearPlayingCallBack");
        if (playerCallBack != null) {
            playerCallBack.clearCallBack(callback);
        }
    }

    @Override
    public void clearPreAdCallBack(IAdStatusCallback callback) {
        LogUtils.error(logPrefix + "bridge clearPreAdCallBack");
        if (preAdCallBack != null) {
            preAdCallBack.clearCallBack(callback);
        }
    }

    /**
     * sdk 是否初始化完成
     */
    public final boolean isSdkReady() {
        // Returns false when the singleton is missing or reports that it is not initialized. Both
        // conditions are checked on every call, not cached.
        if (PlayerSDK.getmInstance() == null || !PlayerSDK.getmInstance().initialized()) {
            return false;
        }
        return true;
    }


    @Override
    public void destroy() {
        LogUtils.error(logPrefix + "bridge destroy");
        // Tears down the control with the user-close ad location value, then releases the power
        // listener that play registered.
        destroy(AdErrorEnum.OTHER_USER_CLOSE.val());
        // Pairs with the PowerUtil.register call in play(). The stop() method does the same.
        PowerUtil.unRegister(PlayerSDK.ctx);
        cleanUp();
    }

    @Override
    public void destroyAd(int adType) {
        // Uses the user-close location value from AdErrorEnum as the default.
        destroyAd(adType, AdErrorEnum.OTHER_USER_CLOSE.val());
    }

    @Override
    public long getBufferPercentage() {
        LogUtils.info(logPrefix + "bridge getBufferPercentage");
        // Each getter below returns a fixed fallback when control is null, here 0, so callers
        // cannot tell a missing control from a real zero reading.
        long percent = 0;
        if (control != null) {
            percent = control.getBufferPercentage();
        }
        return percent;
    }

    @Override
    public int getCurrentFt() {
        LogUtils.info(logPrefix + "bridge getCurrentFt");
        int ft = -1; //不合法
        if (control != null) {
            ft = control.getCurrentFt();
        }
        return ft;
    }

    @Override
    public int getCurrentPosition() {
        LogUtils.info(logPrefix + "bridge getCurrentPosition");
        // A value of -1 marks that no control exists, in the same way the ft getter uses -1.
        int currentPosition = -1;
        if (control != null) {
            currentPosition = control.getCurrentPosition();
        }
        return currentPosition;
    }

    @Override
    public int getCurrentState() {
        LogUtils.info(logPrefix + "bridge getCurrentState");
        // With no control, the reported state is STATE_ERROR rather than an idle state.
        int currentState = Constant.PlayState.STATE_ERROR;
        if (control != null) {
            currentState = control.getCurrentState();
        }
        return currentState;
    }

    @Override
    public float getDownLoadSpeed() {
        LogUtils.info(logPrefix + "bridge getDownLoadSpeed");
        float downLoadSpeed = 0;
        if (control != null) {
            downLoadSpeed = control.getDownloadSpeed();
        }
        return downLoadSpeed;
    }

    @Override
    public int getDuration() {
        LogUtils.info(logPrefix + "bridge getDuration");
        int totalDuration = 0;
        if (control != null) {
            totalDuration = control.getDuration();
        }
        return totalDuration;
    }

    @Override
    public long getLiveCurrentPosition() {
        long time = 0;
        if (control != null) {
            time = control.getLiveCurrentPosition();
        }
        LogUtils.info(logPrefix + "bridge getLiveCurrentPosition:" + time);
        return time;
    }

    @Override
    public long getLiveDelay() {
        LogUtils.info(logPrefix + "bridge getLiveDelay");
        long delayTime = 0;
        if (control != null) {
            delayTime = control.getLiveDelay();
        }
        return delayTime;
    }

    @Override
    public SNStatsPlayParams getPlayStats() {
        LogUtils.info(logPrefix + "bridge getPlayStats");
        // Returns null with no control. The same applies to getStartPlayStats, getPlayerStr and
        // getVVID.
        SNStatsPlayParams playStats = null;
        if (control != null) {
            playStats = control.getPlayStats();
        }
        return playStats;
    }

    public void getPlayUrlDirectly(BaseRequest request, IGettingPlayUrlCallback callback) {
        LogUtils.error(logPrefix + "bridge getPlayUrlDirectly");
        // A null request is reported through the callback with error code 0, and currentRequest
        // keeps its previous value.
        if (request == null) {
            if (callback != null) {
                callback.onError("", 0);
            }
            LogUtils.error("参数设置错误 return");
            return;
        }
        // Must be set before buildPlayInfo, because that method reads several fields from
        // currentRequest.
        currentRequest = request;
        // The default is a 30-second network timeout and one retry. Both are replaced only when
        // the config's netOvertime is nonzero. For example, a netOvertime of 0 with retryNum 3
        // still yields 30000 ms and 1 retry, while 15000 with 3 yields 15000 ms and 3 retries.
        long netOvertime = 30_000L;
        int retryNum = 1;
        // The config is checked for null before reading timeouts, so a bridge without PlayerParam
        // falls back to the defaults.
        if (playerParam != null && playerParam.getPlayerConfig() != null) {
            if (playerParam.getPlayerConfig().getNetOvertime() != 0L) {
                netOvertime = playerParam.getPlayerConfig().getNetOvertime();
                retryNum = playerParam.getPlayerConfig().getRetryNum();
            }
        }
        // The lookup goes through PlayHelper, not through control, so it works without a built
        // control, but it does need the container's Context.
        PlayHelper.getPlayUrlDirectly(container.getContext(), buildPlayInfo(request), appInfoProvider, callback, netOvertime, retryNum);
    }

    @Override
    public String getPlayerStr() {
        LogUtils.info(logPrefix + "bridge getPlayerStr");
        String playerStr = null;
        if (control != null) {
            playerStr = control.getPlayerStr();
        }
        return playerStr;
    }

    @Override
    public int getScaleMode() {
        LogUtils.info(logPrefix + "bridge getScaleMode");
        // Falls back to the FIT scale mode when no control exists.
        int scaleMode = Constant.ScreenFitType.VIDEO_SCALE_MODE_FIT;
        if (control != null) {
            scaleMode = control.getScreenFitType();
        }
        return scaleMode;
    }

    @Override
    public SNStatsStartPlayParams getStartPlayStats() {
        LogUtils.info(logPrefix + "bridge getStartPlayStats");
        SNStatsStartPlayParams startPlayStats = null;
        if (control != null) {
            startPlayStats = control.getStartPlayStats();
        }
        return startPlayStats;
    }

    public void getSwitchedFtPlayUrl(BaseRequest request, IGettingPlayUrlCallback callback) {
        LogUtils.error(logPrefix + "bridge getSwitchFtPlayUrl");
        if (request == null) {
            if (callback != null) {
                callback.onError("", 0);
            }
            LogUtils.error("参数设置错误 return");
            return;
        }
        // The box play info is read from the stream SDK singleton before currentRequest is
        // replaced. The URL for the new ft is then derived from it.
        BoxPlayInfo boxPlayInfo = StreamSdkManager.getInstance().getCurrentBoxPlayInfo();
        currentRequest = request;
        // Unlike getPlayUrlDirectly, this path passes no timeout or retry settings.
        PlayHelper.getPlayUrlFromStreamSDK(container.getContext(), buildPlayInfo(request), appInfoProvider, callback, boxPlayInfo);
    }

    /**
     * @return vvid
     */
    @Override
    public String getVVID() {
        LogUtils.info(logPrefix + "bridge getVVID");
        String vvid = null;
        if (control != null) {
            vvid = control.getVvid();
        }
        return vvid;
    }

    @Override
    public boolean isAdPlaying(int adPosition) {
        LogUtils.info(logPrefix + "bridge isAdPlaying");
        boolean isAdPlaying = false;
        if (control != null) {
            isAdPlaying = control.isAdPlaying(adPosition);
        }
        return isAdPlaying;
    }

    @Override
    public boolean isPlaying() {
        LogUtils.info(logPrefix + "bridge isPlaying");
        boolean isPlaying = false;
        if (control != null) {
            isPlaying = control.isPlaying();
        }
        return isPlaying;
    }

    @Override
    public boolean isSeamlessBitstreamChange() {
        LogUtils.error(logPrefix + "bridge isSeamlessBitstreamChange");
        // Reads a persisted setting through the container's Context. It returns false when there
        // is no container.
        if (container != null) {
            return SettingConfig.PlayerInfo.getSettingUseseamlessbitstreamchange(container.getContext());
        }
        return false;
    }

    @Override
    public void keepLastFrame(boolean isKeepLastFrame) {
        LogUtils.error(logPrefix + "bridge keepLastFrame");
        if (control != null) {
            control.keepLastFrame(isKeepLastFrame);
        }
    }

    @Override
    public void liveSeek(int time) {
        LogUtils.error(logPrefix + "bridge liveSeek");
        if (control != null) {
            control.liveSeek(time);
        }
    }

    @Override
    public void onClickAdResult(boolean isSuccess, int position) {
        LogUtils.error(logPrefix + "bridge onClickAdResult");
        if (control != null) {
            control.onClickAdResult(isSuccess, position);
        }
    }

    @Override
    public void pause() {
        // The no-argument pause counts as user-initiated and passes true.
        pause(true);
    }

    @Override
    public void performClickAd(int position) {
        LogUtils.error(logPrefix + "bridge performClickAd");
        // performClickAd and seekAd recheck SDK readiness on each call, in addition to the control
        // null check.
        if (!isSdkReady()) {
            return;
        }
        if (control != null) {
            control.performClickAd(position);
        }
    }

    @Override
    public void play(BaseRequest request) {
        LogUtils.error(logPrefix + "bridge play");
        if (request == null) {
            LogUtils.error("参数设置错误 return");

            return;
        }
        // Stored even when control is null, so a later URL lookup or box request sees this
        // request.
        currentRequest = request;
        if (control != null) {
            // The PlayInfo is built from the argument together with the just-assigned
            // currentRequest, which are the same object on this path.
            control.play(buildPlayInfo(request));
        }
        // Registered after play is forwarded and even when control is null. stop() and destroy()
        // unregister it.
        PowerUtil.register(PlayerSDK.ctx);
    }

    @Override
    public void preLoadStart() {
        LogUtils.error(logPrefix + "bridge preLoadStart");
        if (control != null) {
            control.preLoadStart();
        }
    }

    @Override
    public void requestBoxplay(BaseRequest request) {
        LogUtils.error(logPrefix + "bridge requestBoxplay");
        // Does not assign currentRequest, so mixed fields in the built PlayInfo can come from an
        // earlier request.
        if (control != null) {
            control.requestBoxplay(buildPlayInfo(request));
        }
    }

    @Override
    public void requestEndAd() {
        if (control != null) {
            control.requestEndAd();
        }
    }

    @Override
    public void reset() {
        // 只销毁控制层，不销毁bridge
        LogUtils.error(logPrefix + "bridge reset");
        // Destroys the control's playback with the user-close value but keeps the control
        // reference and the power registration. Later play calls reuse the same control object.
        if (control != null) {
            control.destroy(AdErrorEnum.OTHER_USER_CLOSE.val());
        }
    }

    @Override
    public void resume() {
        LogUtils.error(logPrefix + "bridge resume");
        if (control != null) {
            control.resume();
        }
    }

    @Override
    public void screenShot(String path) {
        LogUtils.error(logPrefix + "bridge screenShot");
        if (control != null) {
            control.screenShot(path);
        }
    }

    @Override
    public void seekAd(int positionMills) {
        LogUtils.error(logPrefix + "bridge seekAd");
        if (!isSdkReady()) {
            return;
        }
        if (control != null) {
            control.seekAd(positionMills);
        }

    }

    @Override
    public void setAdCallBack(int adType, IAdStatusCallback adStatusCallback) {
        LogUtils.error(logPrefix + "bridge setAdCallBack");
        if (!isSdkReady()) {
            return;
        }
        // Although only the wrappers are changed, the call is ignored when the SDK is not ready or
        // no control exists.
        if (control == null) {
            return;
        }

        // 1:前贴 4:后贴 2:中插 3:暂停
        if ((adType == 1) && preAdCallBack != null) {
            // An adType outside 1 to 4 matches no branch and is silently ignored.
            preAdCallBack.setOutAdCallBack(adStatusCallback);
        } else if ((adType == 4) && endAdCallBack != null) {
            endAdCallBack.setOutAdCallBack(adStatusCallback);
        } else if ((adType == 2) && midAdCallBack != null) {
            midAdCallBack.setOutAdCallBack(adStatusCallback);
        } else if ((adType == 3) && pauseAdCallBack != null) {
            pauseAdCallBack.setOutAdCallBack(adStatusCallback);
        }
    }

    @Override
    public void setAdVolume(float volume) {
        LogUtils.error(logPrefix + "bridge setAdVolume");
        if (control != null) {
            control.setADVolume(volume);
        }
    }

    @Override
    public void setCarrierCallBack(ICarrierSdkCallBack callBack) {
        LogUtils.error(logPrefix + "bridge setCarrierCallBack");
        if (!isSdkReady()) {
            return;
        }
        if (control == null) {
            return;
        }
        // Swaps the outer callback inside the wrapper that the control already holds.
        if (carrierCallBack != null) {
            carrierCallBack.setOutCarrierCallBack(callBack);
        }
    }

    @Override
    public void setConcatClip(int currentFileSeek, int nextFileSeek) {
        LogUtils.error(logPrefix + "bridge setConcatClip: currentClipEndPosition: " + currentFileSeek + " nextClipStartPosition: " + nextFileSeek);
        if (control != null) {
            control.setConcatClip(currentFileSeek, nextFileSeek);
        }
    }

    @Override
    public void setDataCacheTimeMs(int timeMs) {
        LogUtils.error(logPrefix + "bridge setDataCacheTimeMs:" + timeMs);
        if (control != null) {
            control.setDataCacheTimeMs(timeMs);
        }
    }

    public void setHeartBeatEvent(@NonNull String event) {
        // Sends the event without extra heartbeat fields.
        setHeartBeatEvent(event, null);
    }

    @Override
    public void setLight(float light) {
        LogUtils.error(logPrefix + "bridge setLight");
        if (control != null) {
            control.setPlayerBrightness(light);
        }
    }

    @Override
    public void setLooping(boolean looping) {
        LogUtils.error(logPrefix + "bridge setLooping:" + looping);
        if (control != null) {
            control.setLooping(looping);
        }
    }

    @Override
    public void setPlayRate(float ratio) {
        LogUtils.error(logPrefix + "bridge setPlayRate");
        if (control != null) {
            control.setPlayRate(ratio);
        }
    }

    @Override
    public void setPlayerViewVisibility(int visibility) {
        LogUtils.error(logPrefix + "bridge setPlayerViewVisibility");
        if (control != null) {
            control.setPlayerViewVisibility(visibility);
        }
    }

    @Override
    public void setPlayingCallBack(IPlayingCallback callback) {
        LogUtils.error(logPrefix + "bridge setPlayingCallBack");
        if (!isSdkReady()) {
            return;
        }
        if (control == null) {
            return;
        }
        if (playerCallBack != null) {
            playerCallBack.setOutPlayerCallBack(callback);
        }
    }

    @Override
    public void setSsaBeanInfo(SNStatsInfoBean ssaBeanInfo) {
        LogUtils.error(logPrefix + "bridge setSsaBeanInfo");
        if (control != null) {
            control.setSsaBeanInfo(ssaBeanInfo);
        }
    }

    public void setStaticInfo(Map<String, String> params){
        // Null or empty maps are skipped and never reach the control.
        if (params != null && params.size() > 0 && control != null) {
            control.setStaticInfo(params);
        }
    }

    @Override
    public void setVideoMute(boolean isMute) {
        LogUtils.error(logPrefix + "bridge setVideoMute:" + isMute);
        if (control != null) {
            control.setVideoMute(isMute);
        }
    }

    @Override
    public void setVideoScaleRate(float videoScaleRate) {
        LogUtils.error(logPrefix + "bridge setVideoScaleRate::scaleRate= " + videoScaleRate);
        if (control != null) {
            control.setVideoScaleRate(videoScaleRate);
        }
    }

    @Override
    public void setVideoVolume(float volume) {
        LogUtils.error(logPrefix + "bridge setVideoVolume:" + volume);
        if (control != null) {
            control.setVideoVolume(volume);
        }
    }

    @Override
    public void setVolume(float volume) {
        LogUtils.error(logPrefix + "bridge setVolume");
        if (control != null) {
            control.setVolume(volume);
        }
    }

    @Override
    public void startEndAd() {
        if (control != null) {
            control.startEndAd();
        }
    }

    @Override
    public void startRecord(String savePath) {
        LogUtils.error(logPrefix + "bridge startRecord::url= " + savePath);
        if (control != null) {
            control.accurateRecordStart(savePath);
        }
    }

    @Override
    public void stop() {
        LogUtils.error(logPrefix + "bridge stop");
        // Stops with the user-close ad location, then releases the power listener. Unlike
        // destroy(), it does not tear down the control.
        stop(AdErrorEnum.OTHER_USER_CLOSE.val());
        PowerUtil.unRegister(PlayerSDK.ctx);
    }

    @Override
    public void stopAd(int adType) {
        // Uses the same user-close location default as destroyAd.
        stopAd(adType, AdErrorEnum.OTHER_USER_CLOSE.val());
    }

    @Override
    public void stopRecord(boolean deleteFile) {
        LogUtils.error(logPrefix + "bridge stopRecord::isCancel= " + deleteFile);
        if (control != null) {
            control.accurateRecordStop(deleteFile);
        }
    }

    @Override
    public void vodSeek(int position) {
        LogUtils.error(logPrefix + "bridge vodSeek");
        if (control != null) {
            control.vodSeek(position);
        }

    }

    @Override
    public void changeFitType(int fitType, int index) {
        LogUtils.error(logPrefix + "bridge fitType::" + fitType + " player::" + index);
        if (control != null) {
            control.setVideoScalingMode(fitType, index);
        }
    }

    @Override
    public void changeFt(int ft, String cid, int viewFrom) {
        LogUtils.error(logPrefix + "bridge changeFt");
        if (control != null) {
            control.switchQuality(ft, cid, viewFrom);
        }
    }

    @Override
    public void destroyAd(int adType, int adLocation) {
        LogUtils.error(logPrefix + "bridge destroyAd");
        if (control != null) {
            control.destroyAd(adType, adLocation);
        }
    }

    @Override
    public void pause(boolean isUserActive) {
        // isUserActive is passed through unchanged. The no-argument pause() always supplies true.
        LogUtils.error(logPrefix + "bridge pause withAd: " + isUserActive);
        if (control != null) {
            control.pause(isUserActive);
        }
    }

    public void setHeartBeatEvent(@NonNull String statsState, Map<String, String> hbExtMap) {
        if (control != null) {
            // Uses the control's current stats params as the heartbeat payload. Nothing is sent
            // when there is no control or the params are null.
            SNStatsPlayParams snStatsPlayParams = control.getSSAInfo();
            if (snStatsPlayParams != null) {
                // When a map is given, it is set on the returned params object before the event
                // fires. A null map leaves any previously set map in place.
                if (hbExtMap != null) {
                    snStatsPlayParams.setHbExtMap(hbExtMap);
                }
                // The event name and the params go to the static heartbeat reporter.
                SNStatsHeartBeat.onEvent(statsState, snStatsPlayParams);
            }
        }
    }

    @Override
    public void stopAd(int adType, int adLocation) {
        LogUtils.error(logPrefix + "bridge stopAd");
        if (control != null) {
            control.stopAd(adType, adLocation);
        }
    }

    @Override
    public void destroy(int adLocation) {
        LogUtils.error(logPrefix + "bridge destroy");
        // Forwards the caller's ad location. The no-argument destroy() passes the user-close value
        // here.
        if (control != null) {
            control.destroy(adLocation);
        }
        // Runs whether or not a control exists.
        cleanUp();
    }

    @Override
    public void setConcatClip(int currentClipEndPosition, int nextClipStartPosition, boolean isAccurate) {
        LogUtils.error(logPrefix + "bridge setConcatClip: currentClipEndPosition: " + currentClipEndPosition
                + " nextClipStartPosition: " + nextClipStartPosition + " isAccurate: " + isAccurate);
        if (control != null) {
            control.setConcatClip(currentClipEndPosition, nextClipStartPosition, isAccurate);
        }
    }

    @Override
    public void startRecord(AccurateRecorderOptions options) {
        // options must not be null, because it is logged before the control check.
        LogUtils.error(logPrefix + "bridge startRecord::options= " + options.toString());
        if (control != null) {
            control.accurateRecordStart(options);
        }
    }

    @Override
    public void stop(int adLocation) {
        LogUtils.error(logPrefix + "bridge stop");
        // Unlike stop(), this overload does not unregister the power listener.
        if (control != null) {
            control.stop(adLocation);
        }

    }
}
