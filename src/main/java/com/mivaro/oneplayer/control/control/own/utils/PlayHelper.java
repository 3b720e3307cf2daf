/*
 * Static helpers that run one ControlCore playback session: they build stream SDK requests, handle
 * what comes back, arrange pre-, mid-, pause and end ads, work out the start position and notify
 * the registered player callbacks. A request is made by creating a builder from the core's
 * PlayInfo and user model, attaching listeners and passing it to StreamSdkManager with a request
 * id taken from the current time in milliseconds. Most success listeners write the play string,
 * serial number, ft and protocol back into the shared PlayInfo before invoking the caller's
 * function and then the player callbacks. The ad helpers create ad controllers on first use, cache
 * them on the core and move FlowManage between ad, main-video and complete states from their
 * listeners. A second group (getPlayUrlDirectly, getPlayUrlFromStreamSDK, getPlayUrlWithOldPlay)
 * works on a bare PlayInfo and an IGettingPlayUrlCallback without a core and returns results as
 * MipStreamData.
 */
package com.mivaro.oneplayer.control.control.own.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.zalnera.sdk.carrieroperator.SourceType;
import com.mivaro.oneplayer.ad.IOutInfoProvider;
import com.mivaro.oneplayer.ad.common.AdParam;
import com.mivaro.oneplayer.commonutils.Consumer;
import com.mivaro.oneplayer.commonutils.control.callback.IPlayerCallBack;
import com.mivaro.oneplayer.commonutils.control.model.BitStream;
import com.mivaro.oneplayer.commonutils.control.model.BoxPlayInfo;
import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;
import com.mivaro.oneplayer.commonutils.control.model.PlayInfo;
import com.mivaro.oneplayer.commonutils.download.OPDownloadManager;
import com.mivaro.oneplayer.commonutils.download.OnDownloadListener;
import com.mivaro.oneplayer.commonutils.file.DirectoryManager;
import com.mivaro.oneplayer.commonutils.function.Function;
import com.mivaro.oneplayer.commonutils.localconfig.PlayerConfig;
import com.mivaro.oneplayer.commonutils.setting.SettingConfig;
import com.mivaro.oneplayer.control.bridge.AbsAppInfoProvider;
import com.mivaro.oneplayer.control.bridge.IAppInfoProvider;
import com.mivaro.oneplayer.control.bridge.IGettingPlayUrlCallback;
import com.mivaro.oneplayer.control.bridge.model.SreamModel.BaseBitStreamItem;
import com.mivaro.oneplayer.control.bridge.model.SreamModel.MipBitStreamData;
import com.mivaro.oneplayer.control.bridge.model.SreamModel.MipStreamData;
import com.mivaro.oneplayer.control.bridge.model.UserModel;
import com.mivaro.oneplayer.control.control.own.ControlCore;
import com.mivaro.oneplayer.control.control.own.ad.ActiveEndAdControlImpl;
import com.mivaro.oneplayer.control.control.own.ad.EndAdControlImpl;
import com.mivaro.oneplayer.control.control.own.ad.IAdControl;
import com.mivaro.oneplayer.control.control.own.ad.IEndAdControl;
import com.mivaro.oneplayer.control.control.own.ad.IExOutInfoProvider;
import com.mivaro.oneplayer.control.control.own.ad.IMidAdControl;
import com.mivaro.oneplayer.control.control.own.ad.IPreAdControl;
import com.mivaro.oneplayer.control.control.own.ad.MiddleAdControlImpl;
import com.mivaro.oneplayer.control.control.own.ad.PreAdControlImpl;
import com.mivaro.oneplayer.control.control.own.flow.FlowManage;
import com.mivaro.oneplayer.ppstreaming.StreamSdkManager;
import com.mivaro.oneplayer.ppstreaming.model.BuildPlayLinkItem;
import com.mivaro.oneplayer.utils.log.LogUtils;
import com.mivaro.oneplayer.utils.network.NetworkUtils;
import com.mivaro.oneplayer.utils.sastatistic.SaStatisticHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 播放辅助工具类
 */
public class PlayHelper {

    public static int mStreamNum;

    /**
     * Arms the mid-roll ad for a non-live video. It does nothing when the core, its player manager
     * or the info is null, or when the content is live. The mid controller cached on the core is
     * reused, so repeated calls never create a second one; a new controller gets the provider from
     * createExOutInfoProvider, which reads player state at the moment it is asked. Calling start
     * only arms the controller, and the ad plays later at a time the controller picks, as the log
     * line says.
     */
    public static void handleMiddleAd(BoxPlayInfo playInfo, ControlCore control) {

        if (control == null || control.getPlayerManager() == null || playInfo == null) {
            return;
        }

        if (playInfo.isLive()) {
            return;
        }
        // The same id string is the one buildAdParam checks before adding the user's vip flag, so
        // this ad is the only one that carries it.
        AdParam adParam = buildAdParam("300008", playInfo, control);
        IMidAdControl midAdControlImp = control.getMidAdControl();
        if (midAdControlImp == null) {
            midAdControlImp = new MiddleAdControlImpl(control, createExOutInfoProvider(playInfo, control));
            control.setMidAdControl(midAdControlImp);
        }

        LogUtils.error("control handleMiddleAd() 中插广告启动，会在一定时机播放");
        midAdControlImp.start(adParam, new IAdControl.SimpleAdListener() {
            @Override
            public void onAdStart() {
                // The flow moves to the mid-ad state before the main player is paused. The player
                // manager is checked again because it may have been released between arming and
                // the ad starting.
                control.getFlowManage().setAndGoPlayMidFlow();
                if (control.getPlayerManager() != null) {
                    control.getPlayerManager().pause();
                }
            }

            @Override
            public void onAdEnd() {
                FlowManage flowManage = control.getFlowManage();
                // If the flow was paused or stopped while the ad ran, the main video is left as it
                // is, so the ad ending does not override the user's pause or stop. Otherwise the
                // flow returns to the main video and the player resumes.
                if (flowManage.isCurrentPause() ||
                        flowManage.isCurrentStop()) {
                    return;
                }
                control.getFlowManage().setAndGoPlayMainVideo();
                if (control.getPlayerManager() != null) {
                    control.getPlayerManager().resume();
                }
            }
        });
    }

    /**
     * Starts no ad. It only builds the pause-ad parameters and stores them on the core for later
     * use. A null playInfo is allowed: buildAdParam then keeps its program-derived defaults
     * (duration 0, tbcid "", title "", video type "0").
     */
    public static void handlePauseAd(BoxPlayInfo playInfo, ControlCore control) {
        if (control == null || control.getPlayerManager() == null) {
            return;
        }
        // If the core has no PlayInfo, buildAdParam returns null and null is stored as the
        // pause-ad parameter.
        AdParam adParam = buildAdParam("300003", playInfo, control);
        control.setPauseAdParam(adParam);
    }

    /**
     * Starts the post-roll ad when the core, its player manager and the info are present and the
     * app allows end ads. The listener moves the flow into the end-ad state and then to complete,
     * unless playback was paused or stopped meanwhile.
     */
    public static void handleEndAd(BoxPlayInfo playInfo, ControlCore control) {
        if (control == null || control.getPlayerManager() == null) {
            return;
        }

        if (playInfo == null) {
            return;
        }
        IAppInfoProvider appInfoProvider = control.getAppInfoProvider();
        // The enable gate applies only when the provider extends AbsAppInfoProvider. Other
        // IAppInfoProvider implementations, and a null provider, always let the end ad go ahead.
        if (appInfoProvider instanceof AbsAppInfoProvider) {
            boolean endAdEnable = ((AbsAppInfoProvider) appInfoProvider).endAdEnable();
            if (!endAdEnable) {
                return;
            }
        }
        AdParam adParam = buildAdParam("300002", playInfo, control);
        IAdControl endControlImp;
        // The end-ad slot on the core is shared with requestEndAd. A cached controller is reused
        // only if it is an IEndAdControl; otherwise a new EndAdControlImpl replaces whatever the
        // slot held.
        if (control.getEndAdControl() instanceof IEndAdControl) {
            endControlImp = control.getEndAdControl();
        } else {
            IExOutInfoProvider exOutInfoProvider = createExOutInfoProvider(playInfo, control);
            endControlImp = new EndAdControlImpl(control, exOutInfoProvider);
            control.setEndAdControl(endControlImp);
        }
        LogUtils.error("control handleEndAd() 启动后贴广告");
        endControlImp.start(adParam, new IAdControl.SimpleAdListener() {
            @Override
            public void onAdStart() {
                control.getFlowManage().setAndGoPlayEndFlow();
            }

            @Override
            public void onAdEnd() {
                FlowManage flowManage = control.getFlowManage();
                // Same rule as the mid ad: a paused or stopped flow is not pushed to complete when
                // the ad finishes.
                if (flowManage.isCurrentPause()
                        || flowManage.isCurrentStop()) {
                    return;
                }
                control.getFlowManage().setAndGoComplete();
            }

            @Override
            public void onLastAdWillEnd() {
                // Only logs here; nothing is prepared ahead of the end of the last post-roll ad.
                LogUtils.error("control onLastAdWillEnd() 后贴广告快要结束了");
            }
        });
    }

    /**
     * Starts the pre-roll ad. The core and its PlayInfo must be non-null because neither is
     * checked. The flow is put into the pre-ad state before anything else, so flow-state readers
     * already see the ad phase while the controller is being set up.
     */
    public static void handlePreAd(BoxPlayInfo playInfo, ControlCore control) {
        control.getFlowManage().setAndGoPlayPreAd();
        AdParam adParam = buildAdParam("300001", playInfo, control);
        // When the PlayInfo is marked as prebuffering, the ad is asked to load ahead without
        // starting.
        if (control.getPlayInfo().isPrebuffering()) {
            LogUtils.error("control handlePreAd() 广告预加载");
            adParam.isPreLoad = true;
        }
        IPreAdControl preAdControlImp = control.getPreAdControl();
        if (preAdControlImp == null) {
            // This provider reports mid ads as always enabled. Its videoPlaying reads the player
            // manager directly, so the core must hold a player manager whenever the controller
            // asks.
            preAdControlImp = new PreAdControlImpl(control, new IOutInfoProvider() {
                @Override
                public boolean midAdEnable() {
                    return true;
                }

                @Override
                public boolean videoPlaying() {
                    return control.getPlayerManager().isVideoPlaying();
                }

            });
            control.setPreAdControl(preAdControlImp);
        }
        LogUtils.error("control handlePreAd() 启动前贴广告");
        preAdControlImp.start(adParam, new IAdControl.SimpleAdListener() {
            @Override
            public void onAdEnd() {
                FlowManage flowManage = control.getFlowManage();

                // Recording the pre-ad finish and switching the flow to the main video happen
                // before the pause/stop check. The flow therefore leaves the ad state even when
                // playback will not be restarted.
                flowManage.tracePreAdFinish();
                flowManage.setAndGoPlayMainVideo();

                if (flowManage.isCurrentStop() || flowManage.isCurrentPause()) {
                    return;
                }
                if (control.getPlayerManager() == null) {
                    return;
                }
                // onLastAdWillEnd may already have prepared the player. The isPrepared check makes
                // prepare run here only when it has not, and start follows either way.
                if (!control.getPlayerManager().isPrepared()) {
                    forwardPreparePlayer(control);
                }
                control.getPlayerManager().start();

            }

            @Override
            public void onLastAdWillEnd() {
                LogUtils.error("control onLastAdWillEnd() 前贴广告快要结束了");
                // Preparing just before the last pre-roll ad ends lets the main video load while
                // the ad finishes, which shortens the gap before start is called in onAdEnd.
                forwardPreparePlayer(control);
            }
        });
    }

    /**
     * Builds a provider that reads the core at each call instead of taking a snapshot, so ad
     * controllers always see the current playback state. Only videoPlaying tolerates a null
     * control; the other methods dereference it, so a non-null core is a precondition.
     */
    public static IExOutInfoProvider createExOutInfoProvider(BoxPlayInfo playInfo, ControlCore control) {
        return new IExOutInfoProvider() {
            @Override
            public boolean videoPlaying() {
                return control != null && control.getPlayerManager() != null
                        && control.getPlayerManager().isVideoPlaying();
            }

            @Override
            public boolean midAdEnable() {
                // Without an app info provider, mid ads are reported as disabled.
                boolean midAdEnable = false;
                if (control.getAppInfoProvider() != null) {
                    midAdEnable = control.getAppInfoProvider().midAdEnable();
                }
                return midAdEnable;
            }

            @Override
            public int getEndTime() {
                // When titles and trailers are skipped, the end time is the raw time of the first
                // type-2 point. It is 0 when there is no such point or no BoxPlayInfo, and it is
                // not multiplied by 1000 the way getStartPosition treats type 1. Otherwise the
                // info's duration is used, which needs a non-null playInfo.
                boolean isSkip = false;
                if (control.getAppInfoProvider() != null) {
                    isSkip = control.getAppInfoProvider().skipTitlesAndTrailers();
                }
                int totalTime;
                if (isSkip) {
                    totalTime = getPointPosition(control, 2);
                } else {
                    totalTime = playInfo.getDuration();
                }
                return totalTime;
            }

            @Override
            public int getCurrentPosition() {
                // Reports 0 when the core has no player manager, so a released player looks like a
                // position at the very beginning.
                int currentPosition = 0;
                if (control.getPlayerManager() != null) {
                    currentPosition = control.getPlayerManager().getCurrentPosition();
                }
                return currentPosition;
            }
        };
    }

    /**
     * Picks the start position in this order: a saved stop position (any value other than -1); for
     * non-live content, a nonzero seek time; then the type-1 point times 1000 when titles are
     * skipped; otherwise 0. Live content starts at 0 unless a stop position is saved. The core
     * must be non-null because getStopPosition is called without a check.
     */
    public static long getStartPosition(ControlCore control) {

        long startPosition;
        int tmp = control.getStopPosition();
        //处理停止位置
        if (tmp != -1) {
            startPosition = control.getStopPosition();
        } else {
            boolean isLive = control.isLive();
            //不是直播，非片头的播放时间
            if (!isLive) {
                if (control.getPlayInfo() != null && control.getPlayInfo().getSeekTime() != 0) {
                    startPosition = control.getPlayInfo().getSeekTime();
                } else {
                    IAppInfoProvider appInfoProvider = control.getAppInfoProvider();
                    boolean isSkip = appInfoProvider != null && appInfoProvider.skipTitlesAndTrailers();
                    if (isSkip && control.getBoxPlayInfo() != null) {
                        // Point times are multiplied by 1000 here: a type-1 point at 90 gives
                        // 90000. A zero or negative result falls back to 0.
                        int startTime = getPointPosition(control, 1) * 1000;
                        if (startTime > 0) {
                            startPosition = startTime;
                        } else {
                            startPosition = 0;
                        }
                    } else {
                        startPosition = 0;
                    }
                }
            } else {
                startPosition = 0;
            }
        }

        // This runs after the position is chosen, whatever branch chose it. If a type-1 point
        // exists and the chosen position is at or before it, the flow is told to skip the start.
        // Example: point 90 gives 90000; a stop position of 30000 sets the flag, 120000 does not;
        // live content at 0 with such a point also sets it.
        int start = getPointPosition(control, 1) * 1000;
        if (start != 0 && startPosition <= start && control.getFlowManage() != null) {
            control.getFlowManage().setShouldSkipStart(true);
        }
        return startPosition;
    }

    /**
     * Synchronized on the PlayHelper class. Returns the time of the first point whose type equals
     * position, cast to int. It returns 0 when the core, its BoxPlayInfo or the point list is
     * missing, or no point matches, so 0 cannot be told apart from a point at time 0. Example:
     * points (1, 90) and (2, 2400) with position 2 give 2400.
     */
    public static synchronized int getPointPosition(ControlCore control, int position) {
        int positionResult = 0;
        if (control == null || control.getBoxPlayInfo() == null) {
            return positionResult;
        }
        List<BoxPlayInfo.DataBean.ProgramBean.MediaBean.PointBean> pointList = control.getBoxPlayInfo().getPointList();
        if (pointList == null) {
            return positionResult;
        }
        for (BoxPlayInfo.DataBean.ProgramBean.MediaBean.PointBean pointBean : pointList) {
            if (pointBean.getType() == position) {
                positionResult = (int) pointBean.getTime();
                break;
            }
        }

        return positionResult;
    }

    /**
     * A non-empty streaming play string is used first, with the start chosen by getStartPosition,
     * which may also set the skip-start flag. Otherwise a non-empty local url is prepared at the
     * raw seek time. With neither, or with no player manager, nothing is prepared and no error is
     * reported.
     */
    public static void preparePlayer(ControlCore control) {
        if (control.getPlayerManager() != null &&
                control.getPlayInfo() != null &&
                (!TextUtils.isEmpty(control.getPlayInfo().getPlayStr()))) {
            // getRealPlayStr may swap in a download path and change the PlayInfo ft before prepare
            // sees the string.
            control.getPlayerManager().prepare(getRealPlayStr(control), getStartPosition(control));
        } else if (control.getPlayerManager() != null &&
                control.getPlayInfo() != null &&
                (!TextUtils.isEmpty(control.getPlayInfo().getUrl()))) {
            //本地播放
            control.getPlayerManager()
                    .prepare(control.getPlayInfo().getUrl(), control.getPlayInfo().getSeekTime());
        }
    }

    public static void forwardPreparePlayer(ControlCore control) {
        preparePlayer(control);
    }

    /**
     * Requests the next stream for a quality change. The core's PlayInfo must be non-null. The
     * same time-based id is stored on the PlayInfo and passed to getNextStreaming, so both sides
     * hold the id of the latest request.
     */
    public static void oldPlaySwitchFt(ControlCore control, final int ft, final String protocol,
                                       final Function<BoxPlayInfo, String> complete) {
        //记录请求播放信息时间
        long requestId = System.currentTimeMillis();
        control.getPlayInfo().setRequestId(requestId);
        BuildPlayLinkItem buildPlayLinkItem = buildOldSwitchFtItem(control, ft, protocol, complete);
        StreamSdkManager.getInstance().getNextStreaming(buildPlayLinkItem, requestId);
    }

    public static void forwardFtChangedFail(ControlCore control) {
        notifyFtChangedFail(control);
    }

    public static void forwardFtChanged(int nextFt, ControlCore control) {
        notifyFtChanged(nextFt, control);
    }

    /**
     * Returns null when the core or its PlayInfo is missing. The builder carries the PlayInfo's
     * current ft; the ft argument is used only to put the ft back when fetching the play string
     * fails.
     */
    @Nullable
    public static BuildPlayLinkItem buildOldSwitchFtItem(final ControlCore control, final int ft, String protocol,
                                                         final Function<BoxPlayInfo, String> complete) {
        BuildPlayLinkItem.BuildPlayLinkBuilder builder = createPlayLinkBuilderFromCore("老play有缝切码流", control);
        if (builder == null) {
            return null;
        }

        builder.setGettingPlayUrlListener(new StreamSdkManager.IOnGettingPlayUrlListener() {


            @Override
            public void onError(String sessionId, ErrMsg errMsg) {
                LogUtils.error("control onError() old play 非无缝切码流获取播放串出错:" + errMsg);
                notifyStreamError(errMsg, control);
                control.getPlayInfo().setFt(ft);
            }

            @Override
            public void onGettingPlayUrlSuccess(String s, long l, int ft, long sdk_streamingConsuming) {
                LogUtils.error("control onGettingPlayUrlSuccess() old play 非无缝切码流获取播放串成功：" + s);
                String newProtocol = control.getPlayInfo().getProtocol();
                if (s.startsWith("rtmp")) {
                    newProtocol = "rtmp";
                }
                control.getPlayInfo().setProtocol(newProtocol);
                control.getPlayInfo().setPlayStr(s);
                control.getPlayInfo().setSerialNum(l);
                complete.apply(control.getBoxPlayInfo(), s);
            }

        });

        return builder.build();
    }

    /**
     * Asks the SDK to build a local play string from the PlayInfo playlist and vvid. It does
     * nothing, with no callback, when the core or its PlayInfo is missing.
     */
    public static void getSnLocalPlayUrl(final ControlCore control, final Function<String, Long> function) {
        if (control != null && control.getPlayInfo() != null) {
            StreamSdkManager.getInstance().getSnLocalPlayUrl(control.getPlayInfo().getPlaylist(), control.getPlayInfo().getVvid(), new StreamSdkManager.IOnGettingPlayUrlListener() {

                @Override
                public void onError(String s, ErrMsg errMsg) {
                    LogUtils.error("control 获取本地MP4拼接播放串出错: " + errMsg);
                    notifyStreamError(errMsg, control);
                }

                @Override
                public void onGettingPlayUrlSuccess(String playStr, long serialNum, int ft, long consuming) {
                    LogUtils.error("control onGettingPlayUrlSuccess() 获取播放串成功。");
                    LogUtils.error("control onResponse():播放地址：" + playStr);
                    LogUtils.error("control onResponse():序列号：" + serialNum);
                    // The string and serial are stored before the function runs, so the function
                    // and the later prepared notification both read the updated PlayInfo.
                    control.getPlayInfo().setPlayStr(playStr);
                    control.getPlayInfo().setSerialNum(serialNum);

                    function.apply(playStr, serialNum);

                    forwardPlayerStrPrepared(control.getBoxPlayInfo(), playStr, control);

                }
            });
        }

    }

    public static void closeStreamSDK(int buildType, String vid, long serialNo, boolean appStop) {
        StreamSdkManager.getInstance().closeStreamSDK(buildType, vid, serialNo, appStop);
    }

    /**
     * A serial number of -1 means no stream is open, so the call returns at once. After closing,
     * the serial is reset to -1, so a second call does nothing. Example: serial 42 is closed with
     * the core's vid and then becomes -1.
     */
    public static void closeLastStream(ControlCore control, boolean appStop) {
        if (control == null || control.getPlayInfo() == null
                || control.getPlayInfo().getSerialNum() == -1) {
            return;
        }
        // Live uses build type 101 and everything else 100, the same mapping createPlayLinkBuilder
        // uses when opening the stream.
        int buildType = control.isLive() ? 101 : 100;
        if (control.getPlayInfo() != null) {
            String vid = control.getPlayInfo().getVid();
            LogUtils.error("control closeLastStream() 关闭流，buildType：" + buildType + ",vid:" + vid
                    + ",SerialNum:" + control.getPlayInfo().getSerialNum());
            closeStreamSDK(buildType, vid, control.getPlayInfo().getSerialNum(), appStop);
            control.getPlayInfo().setSerialNum(-1);
        }
    }

    /**
     * Fetches a play string for the given ft through the core. On success it updates ft, play
     * string, serial and protocol on the PlayInfo, records SDK timing, invokes onPlayUrlCallback
     * and then notifies listeners that the string is ready.
     */
    public static void getPlayerStrFromStream(final ControlCore control, int ft,
                                              final Function<String, Long> onPlayUrlCallback) {
        if (control == null || control.getPlayInfo() == null) {
            return;
        }
        // When the app says the video cannot play, the method returns without any callback or
        // error notification. A missing provider lets the request proceed.
        if (control.getAppInfoProvider() != null && !control.getAppInfoProvider().videoCanPlay()) {
            LogUtils.error("control 上层业务不让播放");
            return;
        }
        // Vip is true only when the provider, its user model and the vip flag are all present.
        boolean isVip = control.getAppInfoProvider() != null
                && control.getAppInfoProvider().getUserModel() != null
                && control.getAppInfoProvider().getUserModel().vip;

        StreamSdkManager.getInstance().getPlayUrlFromStreamSDK(control.getContext(), ft,
                new StreamSdkManager.IOnGettingPlayUrlListener() {

                    @Override
                    public void onError(String s, ErrMsg errMsg) {
                        LogUtils.error("control 获取播放串出错: " + errMsg + ", isVideoPlaying: " +
                                (control.getPlayerManager() != null && control.getPlayerManager().isVideoPlaying()));
                        // For error code 91024, a video that is playing is stopped before the
                        // error goes to the listeners. Other codes leave playback running.
                        if (errMsg.getWhat() == 91024) {
                            if (control.getPlayerManager() != null && control.getPlayerManager().isVideoPlaying()) {
                                LogUtils.error("control DRM视频报错 停止播放");
                                control.getPlayerManager().stop();
                            }
                        }
                        notifyStreamError(errMsg, control);
                    }

                    @Override
                    public void onGettingPlayUrlSuccess(String playStr, long serialNum, int ft,
                                                        long sdk_streamingConsuming) {
                        // An empty string is dropped silently: no error is raised and neither the
                        // callback nor the listeners run.
                        if (TextUtils.isEmpty(playStr)) {
                            return;
                        }
                        PlayInfo playInfo = control.getPlayInfo();
                        LogUtils.error("control onGettingPlayUrlSuccess() 获取播放串成功。");
                        LogUtils.error("control onResponse():播放地址：" + playStr);
                        LogUtils.error("control onResponse():序列号：" + serialNum);
                        // If the SDK hands back a different ft than the one stored, the PlayInfo
                        // is updated and listeners get onFtChanged before the play string is
                        // stored. Example: stored 2, returned 1 gives onFtChanged(1).
                        if (ft != playInfo.getFt()) {
                            LogUtils.error("control 码流切换了:" + ft);
                            playInfo.setFt(ft);
                            forwardFtChanged(ft, control);
                        }
                        control.getPlayInfo().setPlayStr(playStr);
                        control.getPlayInfo().setSerialNum(serialNum);
                        String protocol = playInfo.getProtocol();
                        if (playStr.startsWith("rtmp")) {
                            protocol = "rtmp";
                        }

                        playInfo.setProtocol(protocol);
                        // The streaming time is recorded only when a start-play statistics object
                        // exists.
                        if (control.getPlayInfo().getStatisticsStartPlay() != null) {
                            control.getPlayInfo().getStatisticsStartPlay().sdk_streamingConsuming = sdk_streamingConsuming;
                        }

                        // The caller's callback runs before the prepared notification, so it can
                        // act on the new string first.
                        onPlayUrlCallback.apply(playStr, serialNum);

                        forwardPlayerStrPrepared(control.getBoxPlayInfo(), playStr, control);

                    }
                }, control.getPlayInfo().getVvid(), isVip, false);
    }

    /**
     * Same request-id pattern as oldPlaySwitchFt, but the request goes through changeFt with the
     * item from buildSwitchFtItem. The core's PlayInfo must be non-null.
     */
    public static void callStreamForSwitchFt(ControlCore control, int ft, String protocol,
                                             Function<BoxPlayInfo, String> complete) {
        //记录请求播放信息时间
        long requestId = System.currentTimeMillis();
        control.getPlayInfo().setRequestId(requestId);
        BuildPlayLinkItem buildPlayLinkItem = buildSwitchFtItem(control, ft, protocol, complete);
        StreamSdkManager.getInstance().changeFt(buildPlayLinkItem, requestId);
    }

    /**
     * The current serial number is passed as a decimal string, for example 42 becomes "42",
     * together with the vid argument. No request id is recorded on this path.
     */
    public static void callStreamForSeamlessFt(String vid, ControlCore control, int ft, String protocol) {
        BuildPlayLinkItem buildPlayLinkItem = buildSeamlessFtItem(control, ft, protocol);
        StreamSdkManager.getInstance().changeFtSeamless(vid, buildPlayLinkItem, String.valueOf(control.getPlayInfo().getSerialNum()));
    }


    /**
     * Starts an end ad on demand. Unlike handleEndAd, it skips the endAdEnable gate and the null
     * BoxPlayInfo check and uses ActiveEndAdControlImpl, stored in the same end-ad slot on the
     * core.
     */
    public static void requestEndAd(ControlCore control) {
        if (control == null) {
            return;
        }

        ActiveEndAdControlImpl activeEndAdControlImp;
        if (control.getEndAdControl() instanceof ActiveEndAdControlImpl) {
            activeEndAdControlImp = (ActiveEndAdControlImpl) control.getEndAdControl();
        } else {
            IExOutInfoProvider exOutInfoProvider = createExOutInfoProvider(control.getBoxPlayInfo(), control);
            activeEndAdControlImp = new ActiveEndAdControlImpl(control, exOutInfoProvider);
            control.setEndAdControl(activeEndAdControlImp);
        }
        AdParam adParam = buildAdParam("300002", control.getBoxPlayInfo(), control);

        activeEndAdControlImp.start(adParam, new IAdControl.SimpleAdListener() {
            @Override
            public void onAdStart() {
                control.getFlowManage().setAndGoPlayEndFlow();
            }

            // The flow goes to complete when the ad ends even if playback was paused or stopped,
            // unlike the handleEndAd listener.
            @Override
            public void onAdEnd() {
                control.getFlowManage().setAndGoComplete();
            }
        });
    }

    /**
     * Returns null when the info or its data is missing, so callers must null-check the program.
     */
    public static BoxPlayInfo.DataBean.ProgramBean getProgram(BoxPlayInfo playInfo) {
        BoxPlayInfo.DataBean.ProgramBean program = null;
        if (playInfo != null && playInfo.getData() != null) {
            program = playInfo.getData().getProgram();
        }

        return program;
    }

    /**
     * Returns null only when the core or its PlayInfo is missing. Without a program, the duration
     * stays 0, tbcid and title stay "" and the video type stays "0".
     */
    public static AdParam buildAdParam(final String adid, BoxPlayInfo playInfo, ControlCore control) {
        if (control == null || control.getPlayInfo() == null) {
            return null;
        }
        PlayInfo playInfo1 = control.getPlayInfo();
        if (playInfo1 == null) {
            return null;
        }
        BoxPlayInfo.DataBean.ProgramBean program = getProgram(playInfo);

        // Live content always reports a fixed 1800; non-live content uses the media duration. Both
        // need a program with media, otherwise the value stays 0.
        long duration = 0;
        if (program != null && program.getMedia() != null) {
            if (control.isLive()) {
                duration = 1800;
            } else {
                duration = program.getMedia().getDuration();
            }
        }
        String vt = String.valueOf(0);
        String tbcid = "";
        if (program != null) {
            tbcid = String.valueOf(program.getTbcId());
        }
        String vvid = playInfo1.getVvid();
        AdParam adParam = new AdParam(adid, vvid, "", tbcid, duration);
        // A section id takes the place of the channel id: with a section id, chid is set to "";
        // without one, chid is the PlayInfo vid. Example: sectionId "s1" gives sectionId "s1" and
        // chid "".
        if (!TextUtils.isEmpty(playInfo1.getSectionId())) {
            adParam.sectionId = playInfo1.getSectionId();
            //有sectionId时清空chid
            adParam.setChid("");
        } else {
            adParam.setChid(playInfo1.getVid());
        }
        String videoTitle = "";
        if (program != null) {
            videoTitle = program.getNm();
            vt = String.valueOf(program.getVt());
        }

        adParam.setVideoTitle(videoTitle);
        adParam.setVideoType(vt);
        adParam.setId = playInfo1.getSid();
        // This vid comes from the statistics wrapper and is separate from the PlayInfo vid written
        // into chid above.
        adParam.vid = SaStatisticHelper.getSaStatisticWrapper().getVid();
        // Source and utm stay at AdParam defaults when the core has no player config.
        if (control.getPlayerConfig() != null) {
            adParam.source = control.getPlayerConfig().getSource();
            adParam.utm = control.getPlayerConfig().getUtm();
        }

        if (control.getAppInfoProvider() != null && control.getAppInfoProvider().getUserModel() != null) {
            adParam.userName = control.getAppInfoProvider().getUserModel().userName;
            adParam.platform = control.getAppInfoProvider().getUserModel().adPlatform;
        }

        //viewFrom为"9"且非wifi时，将本地文件路径传给广告
        if ("9".equals(playInfo1.getViewFrom())
                && !NetworkUtils.isWifiNetwork(control.getContext())) {
            adParam.ctype = "105";
            adParam.fileName = getFilePathFromUrl(playInfo1.getUrl());

        }

        // Only this ad id gets the vip flag, as "1" or "0". Other ids, or a missing user model,
        // leave isVip at whatever AdParam sets by default.
        if ("300008".equals(adid)) {
            if (control.getAppInfoProvider() != null &&
                    control.getAppInfoProvider().getUserModel() != null) {
                adParam.isVip = control.getAppInfoProvider().getUserModel().vip ? "1" : "0";
            }
        }
        adParam.setLive(control.isLive() ? 1 : 0);

        LogUtils.error("control广告id：" + adid + "\n，广告参数：" + adParam);
        return adParam;
    }

    /**
     * A non-empty download path replaces the streaming play string and also sets the PlayInfo ft
     * to the download ft as a side effect. With no core or PlayInfo, the result is "".
     */
    public static String getRealPlayStr(ControlCore control) {
        String playStr = "";
        if (control != null && control.getPlayInfo() != null) {
            playStr = control.getPlayInfo().getPlayStr();
            if (!TextUtils.isEmpty(control.getPlayInfo().getDownloadPath())) {
                playStr = control.getPlayInfo().getDownloadPath();
                control.getPlayInfo().setFt(control.getPlayInfo().getDownloadFt());
            }
        }
        return playStr;

    }

    /**
     * The request-start notification goes out before the request is built. The core's PlayInfo
     * must be non-null because the request id is stored on it.
     */
    public static void openStreaming(final ControlCore control,
                                     final Consumer<BoxPlayInfo> successCallback, final Function<String, Long> playUrlCallback) {

        notifyRequestPlayInfoStart(control);

        // 记录请求时间
        long requestId = System.currentTimeMillis();
        control.getPlayInfo().setRequestId(requestId);

        // 构建请求对象
        BuildPlayLinkItem buildPlayLinkItem = buildOpenStreamingItem(control, successCallback, playUrlCallback);

        // 起播
        StreamSdkManager.getInstance().openStreaming(buildPlayLinkItem, requestId);

    }

    /**
     * Returns null when the core or its PlayInfo is missing. It attaches two listeners: one for
     * the media info, which stores and dispatches it, and one for the play string, which updates
     * PlayInfo and notifies that the string is ready.
     */
    @Nullable
    public static BuildPlayLinkItem buildOpenStreamingItem(final ControlCore control,
                                                           final Consumer<BoxPlayInfo> successCallback, final Function<String, Long> playUrlCallback) {
        BuildPlayLinkItem.BuildPlayLinkBuilder builder = createPlayLinkBuilderFromCore("起播", control);
        if (builder == null) {
            return null;
        }

        builder.setBoxPlayListener(new StreamSdkManager.IOnPlayUpdateListener() {

            @Override
            public void onBoxPlayResponse(BoxPlayInfo boxPlayInfo, long sessionId) {

                LogUtils.error("control onBoxPlayResponse() old play媒资信息返回成功");
                //BoxPlay接口设置直播标志
                if (boxPlayInfo != null && control.getPlayInfo() != null) {
                    control.getPlayInfo().setLive(boxPlayInfo.isLive());
                }

                // The live flag is written first, so a null info still leaves the earlier live
                // value in place and stops here without dispatching anything.
                if (boxPlayInfo == null) {
                    return;
                }

                // The order is: start the watermark download, show the number view, then store the
                // info on the core and dispatch onPlayInfo to listeners.
                forwardDownloadWatermark(boxPlayInfo, control);

                ViewHelper.showPNoView(control, boxPlayInfo);

                forwardPlayInfo(boxPlayInfo, control);

            }

            @Override
            public void onBoxPlaySuccess(BoxPlayInfo boxPlayInfo, long sessionId) {
                LogUtils.error("control onBoxPlaySuccess() old play信息返回成功");
                // The caller's success consumer runs before listeners get onBoxplaySuccess.
                successCallback.accept(boxPlayInfo);
                forwardBoxPlaySuccess(control);

            }

            @Override
            public void onError(String sessionId, ErrMsg errMsg, long requestId) {
                LogUtils.error("control onError() old play信息获取出错:" + errMsg);
                notifyStreamError(errMsg, control);
            }

            @Override
            public void onRequestFinished(long responseTime, long analyze) {
                LogUtils.error("control onRequestFinished() 统计old play接口调用耗时ok");
                if (control.getPlayInfo() != null) {
                    // The statistics object is read without a null check here, unlike the string
                    // listeners, so it must exist on this path.
                    control.getPlayInfo().getStatisticsStartPlay().playResponseConsuming = responseTime;
                    control.getPlayInfo().getStatisticsStartPlay().playInfoAnalyzedConsuming = analyze;
                }
            }
        });

        builder.setGettingPlayUrlListener(new StreamSdkManager.IOnGettingPlayUrlListener() {

            @Override
            public void onError(String sessionId, ErrMsg errMsg) {
                LogUtils.error("control old play获取播放串出错: " + errMsg + ", isVideoPlaying: " +
                        (control.getPlayerManager() != null && control.getPlayerManager().isVideoPlaying()));
                notifyStreamError(errMsg, control);
            }

            @Override
            public void onGettingPlayUrlSuccess(String playStr, long serialNum, int ft,
                                                long sdk_streamingConsuming) {
                if (TextUtils.isEmpty(playStr)) {
                    return;
                }
                LogUtils.error("control old play onGettingPlayUrlSuccess() 获取播放串成功。");
                LogUtils.error("control old play onResponse():播放地址：" + playStr);
                LogUtils.error("control old play onResponse():序列号：" + serialNum);

                PlayInfo playInfo = control.getPlayInfo();

                // As in getPlayerStrFromStream, a changed ft is written and announced before the
                // play string and serial are stored.
                if (ft != playInfo.getFt()) {
                    LogUtils.error("control 码流切换了:" + ft);
                    playInfo.setFt(ft);
                    forwardFtChanged(ft, control);
                }
                String newProtocol = playInfo.getProtocol();
                if (playStr.startsWith("rtmp")) {
                    newProtocol = "rtmp";
                }
                playInfo.setProtocol(newProtocol);
                control.getPlayInfo().setPlayStr(playStr);
                control.getPlayInfo().setSerialNum(serialNum);
                // The caller sees the new string and serial first; listeners are notified after it
                // returns.
                playUrlCallback.apply(playStr, serialNum);

                forwardPlayerStrPrepared(control.getBoxPlayInfo(), playStr, control);

            }
        });

        return builder.build();
    }

    /**
     * Media-info request path for callers without a core. Only success and error do anything; the
     * response and request-finished hooks are empty. On success the play string is fetched through
     * getPlayUrlFromStreamSDK, which checks videoCanPlay and the new-play switch again.
     */
    public static void requestBoxPlayWithBuilder(Context ctx, final PlayInfo playInfo, final IGettingPlayUrlCallback
            callback, final IAppInfoProvider appInfoProvider, BuildPlayLinkItem.BuildPlayLinkBuilder
                                                         builder, final long requestId, long reqTimeout, int reqRetryCount) {

        builder.setBoxPlayListener(new StreamSdkManager.IOnPlayUpdateListener() {
            @Override
            public void onBoxPlayResponse(BoxPlayInfo boxPlayInfo, long sessionId) {

            }

            @Override
            public void onBoxPlaySuccess(BoxPlayInfo boxPlayInfo, long sessionId) {
                getPlayUrlFromStreamSDK(ctx, playInfo, appInfoProvider, callback, boxPlayInfo);
            }

            @Override
            public void onRequestFinished(long responseTime, long analyze) {

            }

            @Override
            public void onError(String sessionId, ErrMsg errMsg, long errRequestId) {
                if (null != callback) {
                    // Only the numeric error code reaches the caller; the message in ErrMsg is
                    // dropped.
                    callback.onError(sessionId, errMsg.getWhat());
                }
            }
        });

        // With a null core, the player config is skipped: a positive argument is used, otherwise
        // the settings default. Example: reqRetryCount 0 gives the stored retry setting.
        int reqRetryNum = resolveRetryNum(null, reqRetryCount, ctx);
        long reqTimeOutNew = resolveReqTimeout(null, reqTimeout, ctx);

        StreamSdkManager.getInstance().requestForBoxplay(builder.build(), requestId, reqTimeOutNew, reqRetryNum);
    }

    /**
     * Opening path for callers without a core. The media-info listener only forwards errors. The
     * play-string listener fills the PlayInfo and hands the result to the callback as
     * MipStreamData.
     */
    public static void openStreamingWithBuilder(final PlayInfo playInfo, final IGettingPlayUrlCallback callback,
                                                BuildPlayLinkItem.BuildPlayLinkBuilder builder, long requestId) {

        builder.setBoxPlayListener(new StreamSdkManager.IOnPlayUpdateListener() {
            @Override
            public void onError(String sessionId, ErrMsg errMsg, long errRequestId) {
                if (callback != null) {
                    callback.onError(sessionId, errMsg.getWhat());
                }
            }

            @Override
            public void onBoxPlayResponse(BoxPlayInfo boxPlayInfo, long sessionId) {

            }

            @Override
            public void onBoxPlaySuccess(BoxPlayInfo boxPlayInfo, long sessionId) {

            }

            @Override
            public void onRequestFinished(long responseTime, long analyze) {

            }
        });

        builder.setGettingPlayUrlListener(new StreamSdkManager.IOnGettingPlayUrlListener() {
            @Override
            public void onError(String sessionId, ErrMsg errMsg) {
                if (callback != null) {
                    callback.onError(sessionId, errMsg.getWhat());
                }
                LogUtils.error("control Old Play获取播放串出错: " + errMsg);
            }

            @Override
            public void onGettingPlayUrlSuccess(String s, long l, int ft, long consuming) {
                // An empty string is reported to the callback as error "0" with code 0 instead of
                // being dropped.
                if (TextUtils.isEmpty(s)) {
                    if (callback != null) {
                        callback.onError("0", 0);
                    }
                    return;
                }
                LogUtils.error("control Old Play onGettingPlayUrlSuccess() 获取播放串成功。");
                LogUtils.error("control Old Play onResponse():播放地址：" + s);
                LogUtils.error("control Old Play onResponse():序列号：" + l);
                // The ft is updated without any onFtChanged, because there is no core whose
                // listeners could be told.
                if (ft != playInfo.getFt()) {
                    LogUtils.error("control 码流切换了:" + ft);
                    playInfo.setFt(ft);
                }
                playInfo.setPlayStr(s);
                playInfo.setSerialNum(l);
                String newProtocol = playInfo.getProtocol();
                if (s.startsWith("rtmp")) {
                    newProtocol = "rtmp";
                }
                playInfo.setProtocol(newProtocol);
                if (callback != null) {
                    // The media info comes from the SDK singleton's current BoxPlayInfo. If that
                    // is null, convertMipStreamData returns null and null is passed to onSuccess.
                    MipStreamData vodmordecMipStreamData = PlayHelper.convertMipStreamData(
                            StreamSdkManager.getInstance().getCurrentBoxPlayInfo(), playInfo);
                    callback.onSuccess(vodmordecMipStreamData, s, null);
                }
            }
        });

        StreamSdkManager.getInstance().openStreaming(builder.build(), requestId);
    }

    /**
     * Builds the media-info-only request used by callStreamForPlayInfo. Returns null when the core
     * or its PlayInfo is missing. No play-string listener is attached, so the play string must be
     * requested separately after the success consumer runs.
     */
    @Nullable
    public static BuildPlayLinkItem buildBoxPlayItem(final ControlCore control, final Consumer<BoxPlayInfo> successCallback) {
        BuildPlayLinkItem.BuildPlayLinkBuilder builder = createPlayLinkBuilderFromCore("起播", control);
        if (builder == null) {
            return null;
        }

        builder.setBoxPlayListener(new StreamSdkManager.IOnPlayUpdateListener() {
            @Override
            public void onBoxPlayResponse(BoxPlayInfo boxPlayInfo, long sessionId) {
                LogUtils.error("control onBoxPlayResponse() 媒资信息返回成功：" + boxPlayInfo);
                //BoxPlay接口设置直播标志
                if (boxPlayInfo != null && control.getPlayInfo() != null) {
                    control.getPlayInfo().setLive(boxPlayInfo.isLive());
                }

                if (boxPlayInfo == null) {
                    return;
                }

                forwardDownloadWatermark(boxPlayInfo, control);

                ViewHelper.showPNoView(control, boxPlayInfo);

                forwardPlayInfo(boxPlayInfo, control);
            }

            @Override
            public void onBoxPlaySuccess(BoxPlayInfo boxPlayInfo, long sessionId) {
                LogUtils.error("control onBoxPlaySuccess() play信息返回成功,继续后续操作");
                successCallback.accept(boxPlayInfo);
                forwardBoxPlaySuccess(control);
            }

            @Override
            public void onError(String sessionId, ErrMsg errMsg, long requestId) {
                LogUtils.error("control onError() boxplay play信息获取出错:" + errMsg);
                // As in getPlayerStrFromStream, error code 91024 stops a playing video before the
                // error is forwarded.
                if (errMsg.getWhat() == 91024) {
                    if (control.getPlayerManager() != null && control.getPlayerManager().isVideoPlaying()) {
                        control.getPlayerManager().stop();
                    }
                }
                notifyStreamError(errMsg, control);
            }

            @Override
            public void onRequestFinished(long responseTime, long analyze) {
                LogUtils.error("control onRequestFinished() 统计play接口调用耗时ok");
                if (control.getPlayInfo() != null) {
                    control.getPlayInfo().getStatisticsStartPlay().playResponseConsuming = responseTime;
                    control.getPlayInfo().getStatisticsStartPlay().playInfoAnalyzedConsuming = analyze;
                }
            }
        });

        return builder.build();
    }

    /**
     * Builds the seamless quality-change request. The ft and protocol arguments are used only to
     * put the PlayInfo back on failure. Success changes only the protocol and announces a quality
     * change.
     */
    public static BuildPlayLinkItem buildSeamlessFtItem(final ControlCore control, final int ft, final String protocol) {
        BuildPlayLinkItem.BuildPlayLinkBuilder builder = createPlayLinkBuilderFromCore("无缝切码流", control);
        if (builder == null) {
            return null;
        }

        builder.setGettingPlayUrlListener(new StreamSdkManager.IOnGettingPlayUrlListener() {
            @Override
            public void onError(String sessionId, ErrMsg errMsg) {
                // A null errMsg only skips the log line; it is still passed on to
                // notifyStreamError.
                if (errMsg != null) {
                    LogUtils.error("control onError() 无缝切码流失败：" + errMsg.toString());
                }
                control.getPlayInfo().setFt(ft);
                control.getPlayInfo().setProtocol(protocol);

                notifyStreamError(errMsg, control);
            }

            @Override
            public void onGettingPlayUrlSuccess(String s, long l, int i, long sdk_streamingConsuming) {
                LogUtils.error("control onGettingPlayUrlSuccess() 无缝切码率成功");

                String newProtocol = control.getPlayInfo().getProtocol();
                if (s.startsWith("rtmp")) {
                    newProtocol = "rtmp";
                }
                control.getPlayInfo().setProtocol(newProtocol);
                forwardFtChanged(control.getPlayInfo().getFt(), control);
            }

        });

        return builder.build();
    }

    /**
     * Builds the request for a quality change with a break in playback. Live and non-live content
     * attach different listeners, so only one of the two paths below is active for a given
     * request.
     */
    @Nullable
    public static BuildPlayLinkItem buildSwitchFtItem(final ControlCore control, final int ft, String protocol,
                                                      final Function<BoxPlayInfo, String> onReceiveCallback) {
        BuildPlayLinkItem.BuildPlayLinkBuilder builder = createPlayLinkBuilderFromCore("有缝切码流", control);
        if (builder == null) {
            return null;
        }
        if (control.isLive()) {
            builder.setBoxPlayListener(new StreamSdkManager.IOnPlayUpdateListener() {
                @Override
                public void onBoxPlayResponse(BoxPlayInfo boxPlayInfo, long sessionId) {
                    if (boxPlayInfo != null) {
                        LogUtils.error("control onBoxPlaySuccess() 直播非无缝切码流更新play信息成功");
                        forwardPlayInfo(boxPlayInfo, control);
                    }
                }

                @Override
                public void onBoxPlaySuccess(final BoxPlayInfo boxPlayInfo, long sessionId) {
                    LogUtils.error("control onBoxPlaySuccess() 非无缝切码流成功返回play信息，下一步获取播放串。。。");
                    // Live content needs a second request for the play string at the PlayInfo's
                    // current ft. forwardBoxPlaySuccess runs right after that request is issued,
                    // before the string arrives. getPlayerStrFromStream already stores the string
                    // and serial; the function stores them again and then calls onReceiveCallback.
                    getPlayerStrFromStream(control, control.getPlayInfo().getFt(), new Function<String, Long>() {
                        @Override
                        public void apply(String playUrl, Long serialNum) {
                            LogUtils.error("control apply() 非无缝切码流播放串获取成功");
                            control.getPlayInfo().setPlayStr(playUrl);
                            control.getPlayInfo().setSerialNum(serialNum);
                            onReceiveCallback.apply(boxPlayInfo, playUrl);
                        }
                    });
                    forwardBoxPlaySuccess(control);
                }

                @Override
                public void onError(String sessionId, ErrMsg errMsg, long requestId) {
                    // On a live failure, both ft and protocol are restored from the arguments
                    // before listeners hear of the failed change and the error.
                    LogUtils.error("control onError() 非无缝切码流 boxplay  stream出错:" + errMsg);
                    control.getPlayInfo().setFt(ft);
                    control.getPlayInfo().setProtocol(protocol);
                    forwardFtChangedFail(control);
                    notifyStreamError(errMsg, control);
                }

                @Override
                public void onRequestFinished(long responseTime, long analyze) {
                    LogUtils.error("control onRequestFinished() 统计play接口调用耗时ok");
                    if (control.getPlayInfo() != null) {
                        control.getPlayInfo().getStatisticsStartPlay().playResponseConsuming = responseTime;
                        control.getPlayInfo().getStatisticsStartPlay().playInfoAnalyzedConsuming = analyze;
                    }
                }
            });
        } else {
            builder.setGettingPlayUrlListener(new StreamSdkManager.IOnGettingPlayUrlListener() {
                @Override
                public void onError(String sessionId, ErrMsg errMsg) {
                    // On a non-live failure, listeners get the failed-change and error notices
                    // first, and only the ft is restored afterwards; the protocol is left as it
                    // is.
                    LogUtils.error("control onError() boxplay 非无缝切码流获取播放串出错:" + errMsg);

                    forwardFtChangedFail(control);

                    notifyStreamError(errMsg, control);
                    //出错重置码流
                    control.getPlayInfo().setFt(ft);
                }

                @Override
                public void onGettingPlayUrlSuccess(String s, long l, int ft, long sdk_streamingConsuming) {
                    LogUtils.error("control onGettingPlayUrlSuccess() 非无缝切码流获取播放串成功：" + s);
                    control.getPlayInfo().setPlayStr(s);
                    control.getPlayInfo().setSerialNum(l);
                    String newProtocol = control.getPlayInfo().getProtocol();
                    if (s.startsWith("rtmp")) {
                        newProtocol = "rtmp";
                    }
                    control.getPlayInfo().setProtocol(newProtocol);
                    onReceiveCallback.apply(control.getBoxPlayInfo(), s);
                    if (control.getPlayInfo().getStatisticsStartPlay() != null) {
                        control.getPlayInfo().getStatisticsStartPlay().sdk_streamingConsuming = sdk_streamingConsuming;
                    }
                }

            });
        }

        return builder.build();
    }

    /**
     * Old-play path for callers without a core, with stream number 0. The request id goes only to
     * the SDK and is not stored on the PlayInfo. A null PlayInfo makes the builder null, so the
     * method returns without calling the callback.
     */
    public static void getPlayUrlWithOldPlay(final Context context,
                                             final PlayInfo playInfo, @Nullable IAppInfoProvider appInfoProvider,
                                             final IGettingPlayUrlCallback callback, final BoxPlayInfo boxPlayInfo) {
        long requestId = System.currentTimeMillis();
        UserModel userModel = null;
        if (appInfoProvider != null) {
            userModel = appInfoProvider.getUserModel();
        }

        // The boxPlayInfo argument is not sent with the request; it is only used to build the
        // MipStreamData on success.
        BuildPlayLinkItem.BuildPlayLinkBuilder builder = createPlayLinkBuilder(context, playInfo, userModel, "DLNA模块切码流，老PLAY", 0);
        if (builder == null) {
            return;
        }
        builder.setGettingPlayUrlListener(new StreamSdkManager.IOnGettingPlayUrlListener() {
            @Override
            public void onError(String sessionId, ErrMsg errMsg) {
                if (callback != null) {
                    callback.onError(sessionId, errMsg.getWhat());
                }
                LogUtils.error("control 获取播放串出错: " + errMsg);
            }

            @Override
            public void onGettingPlayUrlSuccess(String s, long l, int ft, long consuming) {
                if (TextUtils.isEmpty(s)) {
                    if (callback != null) {
                        callback.onError("0", 0);
                    }
                    return;
                }
                LogUtils.error("control onGettingPlayUrlSuccess() 获取播放串成功。");
                LogUtils.error("control onResponse():播放地址：" + s);
                LogUtils.error("control onResponse():序列号：" + l);
                if (ft != playInfo.getFt()) {
                    LogUtils.error("control 码流切换了:" + ft);
                    playInfo.setFt(ft);
                }
                String newProtocol = playInfo.getProtocol();
                if (s.startsWith("rtmp")) {
                    newProtocol = "rtmp";
                }
                playInfo.setProtocol(newProtocol);
                playInfo.setPlayStr(s);
                playInfo.setSerialNum(l);
                if (callback != null) {
                    MipStreamData vodmordecMipStreamData = PlayHelper.convertMipStreamData(boxPlayInfo, playInfo);
                    callback.onSuccess(vodmordecMipStreamData, s, null);
                }
            }
        });
        StreamSdkManager.getInstance().getNextStreaming(builder.build(), requestId);
    }

    /**
     * Downloads the logo only when the player config allows logos, the watermark setting is on and
     * the info has a logo url. The player config and boxPlayInfo must both be non-null because
     * they are read without checks.
     */
    public static void downloadWatermark(final BoxPlayInfo boxPlayInfo, final ControlCore control) {
        if (control.getPlayerConfig().isLogoEnable() && SettingConfig.PlayerInfo.getWaterMarkEnable(control.getContext()) &&
                !TextUtils.isEmpty(boxPlayInfo.getLogoUrl())) {
            LogUtils.error("control 现在开始下载水印()");
            // Every download goes to the same "pplogo.png" name in the logo directory, so a later
            // logo takes the place of the earlier file.
            OPDownloadManager.Builder builder = new OPDownloadManager.Builder(control.getContext(),
                    boxPlayInfo.getLogoUrl(), "pplogo.png", DirectoryManager.LOGO_DIR);
            builder.setDownloadListener(new OnDownloadListener() {
                @Override
                public void onPrepared(String s, long l, String s1) {

                }

                @Override
                public void onError(String s, String s1, int i) {
                    LogUtils.error("control 下载水印失败： " + s1);
                }

                @Override
                public void onComplete(int i, int i1) {
                    LogUtils.error("control 下载水onComplete  successNum： " + i);
                }

                @Override
                public void onUpdate(String s, long l, int i) {

                }

                @Override
                public void onSuccess(String url, String localPath) {
                    LogUtils.error("control 下载水印成功！");
                    // Only a successful download shows the logo, using the saved local path.
                    // Errors and progress events are logged or ignored.
                    ViewHelper.showLogo(control, localPath, boxPlayInfo);

                }
            });
            OPDownloadManager manager = builder.build();
            manager.startDownloadFile();

        } else {
            // When no logo is needed, the container's ContainerInfo tag is marked as having no
            // logo. A missing container or a tag of another type is left alone.
            LogUtils.error("control ppLogo() 不需要水印");
            //不需要下载的时候
            if (control.getContainer() != null && control.getContainer().getTag() instanceof ViewHelper.ContainerInfo) {
                ((ViewHelper.ContainerInfo) control.getContainer().getTag()).hasLogo = false;
            }
        }
    }

    /**
     * Delivers the error to every callback on the UI thread. It returns at once when the core or
     * its callback collection is null.
     */
    public static void notifyPlayError(final ErrMsg resultError, final ControlCore control) {
        if (control == null || control.getPlayerCallBacks() == null) {
            return;
        }
        control.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                for (IPlayerCallBack callBack : control.getPlayerCallBacks()) {
                    if (callBack != null) {
                        // Each callback gets its own single-element list, so one callback changing
                        // its list cannot affect what another receives.
                        ArrayList<ErrMsg> errMsgs = new ArrayList<>();
                        errMsgs.add(resultError);
                        callBack.onError(errMsgs);
                    }
                }
            }
        });
        // This call is not inside the posted task; it runs on the calling thread, so it may run
        // before the callbacks do.
        SettingConfig.getAllDefaultConfig(control.getContext());
    }

    public static void notifyStreamError(final ErrMsg resultError, final ControlCore control) {
        notifyPlayError(resultError, control);
    }

    /**
     * Entry point for getting a play string without a core. It stores a fresh request id on the
     * PlayInfo, builds a request with stream number 0 and caller type 1, then takes the new-play
     * media-info path or the old open-streaming path depending on the configuration. A null
     * PlayInfo returns early without calling the callback.
     */
    public static void getPlayUrlDirectly(final Context context,
                                          final PlayInfo playInfo, @Nullable  IAppInfoProvider appInfoProvider,
                                          final IGettingPlayUrlCallback callback, long reqTimeout, int reqRetryCount) {
        long requestId = System.currentTimeMillis();
        UserModel userModel = null;
        if (appInfoProvider != null) {
            userModel = appInfoProvider.getUserModel();
        }
        if (playInfo != null) {
            playInfo.setRequestId(requestId);
        }

        BuildPlayLinkItem.BuildPlayLinkBuilder builder = createPlayLinkBuilder(context, playInfo, userModel, "DLNA模块获取播放串", 0);
        // The stream format is set only in this block; the block after the null check sets the p2p
        // flag and protocol and adds caller type 1.
        if (playInfo != null && builder != null) {
            builder.isstartedp2psdk(playInfo.isstartedp2psdk());
            builder.setProtocol(playInfo.getPlayProtocol());
            builder.setStreamFormat(playInfo.getStreamFormat());
        }
        if (builder == null) {
            return;
        }

        if (playInfo != null) {
            builder.isstartedp2psdk(playInfo.isstartedp2psdk());
            builder.setProtocol(playInfo.getPlayProtocol());
            builder.setCallerType(1);
        }
        // The configuration switch chooses between requestBoxPlayWithBuilder (media info first,
        // then the play string) and openStreamingWithBuilder (one open call).
        boolean useNewPlay = ConfigUtil
                .isUseNewPlay(context, null,
                        playInfo == null ? null : playInfo.getVid(),
                        playInfo == null ? null : playInfo.getSectionId());
        if (useNewPlay) {
            requestBoxPlayWithBuilder(context, playInfo, callback, appInfoProvider, builder, requestId, reqTimeout, reqRetryCount);
        } else {
            openStreamingWithBuilder(playInfo, callback, builder, requestId);
        }
    }

    /**
     * Gets the play string for callers without a core, after media info has arrived. When the
     * new-play switch is off, it goes to getPlayUrlWithOldPlay instead. A null PlayInfo, or an app
     * that forbids playing, returns without calling the callback.
     */
    public static void getPlayUrlFromStreamSDK(Context context, final PlayInfo playInfo,
                                               final IAppInfoProvider appInfoProvider,
                                               final IGettingPlayUrlCallback callback, final BoxPlayInfo boxPlayInfo) {
        if (playInfo == null) {
            return;
        }
        if (appInfoProvider != null && !appInfoProvider.videoCanPlay()) {
            LogUtils.error("control 上层业务不让播放");
            return;
        }
        boolean useNewPlay = ConfigUtil
                .isUseNewPlay(context, null,
                        playInfo.getVid(),
                        playInfo.getSectionId());

        if (!useNewPlay) {
            getPlayUrlWithOldPlay(context, playInfo, appInfoProvider, callback, boxPlayInfo);
            return;
        }

        boolean isVip = appInfoProvider != null && appInfoProvider.getUserModel() != null
                && appInfoProvider.getUserModel().vip;

        // The PlayInfo ft is passed as it is; the -1 to default-quality mapping in
        // createPlayLinkBuilder does not apply on this call.
        StreamSdkManager.getInstance().getPlayUrlFromStreamSDK(context, playInfo.getFt(),
                new StreamSdkManager.AbsOnGettingPlayUrlListener() {
                    @Override
                    public void onError(String s, ErrMsg errMsg) {
                        if (callback != null) {
                            callback.onError(s, errMsg.getWhat());
                        }
                        LogUtils.error("control 获取播放串出错: " + errMsg);
                    }

                    @Override
                    public void onGettingPlayUrlSuccess(String s, long l, int ft, long consuming, String drmUUID) {
                        if (TextUtils.isEmpty(s)) {
                            if (callback != null) {
                                callback.onError("0", 0);
                            }
                            return;
                        }
                        LogUtils.error("control onGettingPlayUrlSuccess() 获取播放串成功。");
                        LogUtils.error("control onResponse():播放地址：" + s);
                        LogUtils.error("control onResponse():序列号：" + l);
                        if (ft != playInfo.getFt()) {
                            LogUtils.error("control 码流切换了:" + ft);
                            playInfo.setFt(ft);
                        }
                        playInfo.setPlayStr(s);
                        playInfo.setSerialNum(l);
                        String newProtocol = playInfo.getProtocol();
                        if (s.startsWith("rtmp")) {
                            newProtocol = "rtmp";
                        }

                        playInfo.setProtocol(newProtocol);
                        if (callback != null) {
                            MipStreamData vodmordecMipStreamData = PlayHelper.convertMipStreamData(boxPlayInfo, playInfo);
                            callback.onSuccess(vodmordecMipStreamData, s, drmUUID);
                        }

                    }
                }, playInfo.getVvid(), isVip, true);
    }

    /**
     * Copies media info and the quality list into MipStreamData for callers without a core. It
     * returns null for null input or when any exception is thrown during copying, so callers
     * cannot tell those two cases apart.
     */
    public static MipStreamData convertMipStreamData(BoxPlayInfo boxPlayInfo, PlayInfo playInfo) {
        if (boxPlayInfo == null) {
            return null;
        }
        try {
            MipStreamData vodmordecMipStreamData = new MipStreamData();
            // The server time is set only when the info has service info.
            if (boxPlayInfo.getServiceInfo() != null) {
                vodmordecMipStreamData.setSrvTime(boxPlayInfo.getServiceInfo().getTs());
            }
            vodmordecMipStreamData.setSportsPlay(boxPlayInfo.isSportsPlay());
            vodmordecMipStreamData.setChannelID(String.valueOf(boxPlayInfo.getChannelID()));
            vodmordecMipStreamData.setCollectionID(String.valueOf(boxPlayInfo.getCollectionID()));
            vodmordecMipStreamData.setDuration(boxPlayInfo.getDuration());
            vodmordecMipStreamData.setNeedToPay(boxPlayInfo.isNeedToPay());
            vodmordecMipStreamData.setProgramName(boxPlayInfo.getProgramName());
            vodmordecMipStreamData.setProgramStartTime(boxPlayInfo.getProgramStart());
            vodmordecMipStreamData.setProgramEndTime(boxPlayInfo.getProgramEnd());
            vodmordecMipStreamData.setCode(String.valueOf(boxPlayInfo.getCode()));
            vodmordecMipStreamData.setMsg(boxPlayInfo.getMessage());
            vodmordecMipStreamData.setRawPlayString(boxPlayInfo.getRawPlayString());
            vodmordecMipStreamData.setSectionID(boxPlayInfo.getSectionID());
            vodmordecMipStreamData.setTrialWatchDuration(boxPlayInfo.getTrialWatchDuration());
            vodmordecMipStreamData.setVideoType(boxPlayInfo.getVideoType());
            vodmordecMipStreamData.setTbcid(boxPlayInfo.getTopID());
            vodmordecMipStreamData.setCanPlayVipQuality(boxPlayInfo.getCanPlayVipQuality());
            vodmordecMipStreamData.setCataId(boxPlayInfo.getCataId());
            vodmordecMipStreamData.setPt(boxPlayInfo.getPt());
            vodmordecMipStreamData.setHasDrm(boxPlayInfo.hasDrm());

            // Logo, points and pull-stream data each need every level of the program, media and
            // resource chain to be present; otherwise they are left unset.
            if (boxPlayInfo.getData() != null && boxPlayInfo.getData().getProgram() != null) {
                BoxPlayInfo.DataBean.ProgramBean programBeanNew = boxPlayInfo.getData().getProgram();
                vodmordecMipStreamData.setLogoBean(programBeanNew.getLogo());

                if (programBeanNew.getMedia() != null) {
                    vodmordecMipStreamData.setPointBeanList(programBeanNew.getMedia().getPoint());

                    if (programBeanNew.getMedia().getResourceBean() != null && programBeanNew.getMedia().getResourceBean().getData() != null) {
                        vodmordecMipStreamData.setPullStreamData(programBeanNew.getMedia().getResourceBean().getData());
                    }
                }
            }

            vodmordecMipStreamData.setLive(boxPlayInfo.isLive());

            ArrayList<BaseBitStreamItem> bitList = new ArrayList<>();

            ArrayList<BitStream> bitStreamList = boxPlayInfo.getBitStreamList();
            if (bitStreamList != null) {
                for (int i = 0; i < bitStreamList.size(); i++) {
                    BitStream beforeBitStream = bitStreamList.get(i);
                    MipBitStreamData playrBitStream = new MipBitStreamData();
                    playrBitStream.setFt(beforeBitStream.ft);
                    playrBitStream.setFtn(beforeBitStream.ftName);
                    playrBitStream.setBitrate(beforeBitStream.bitrate);
                    playrBitStream.setFileSize(beforeBitStream.fileSize);
                    playrBitStream.setWatchable(beforeBitStream.watchable);
                    playrBitStream.setVip(beforeBitStream.vip);
                    playrBitStream.setRid(beforeBitStream.rid);
                    playrBitStream.setFormat(beforeBitStream.format);
                    playrBitStream.setProtocol(beforeBitStream.protocol);
                    playrBitStream.setWidth(beforeBitStream.width);
                    playrBitStream.setHeight(beforeBitStream.height);
                    bitList.add(playrBitStream);
                    // The rid comes from the quality entry whose ft matches the PlayInfo. If
                    // several match, the last one wins. Example: fts 1, 2, 3 with PlayInfo ft 2
                    // give the second entry's rid and a list of three items.
                    if (playInfo != null && beforeBitStream.ft == playInfo.getFt()) {
                        vodmordecMipStreamData.setRid(beforeBitStream.rid);
                    }
                }
                // The vvid and the quality list are set only when the info has a quality list;
                // otherwise both stay unset.
                if (playInfo != null) {
                    vodmordecMipStreamData.setVvid(playInfo.getVvid());
                }

                vodmordecMipStreamData.setBitList(bitList);
            }
            return vodmordecMipStreamData;
        } catch (Exception e) {
            LogUtils.error("convertPlayInfo: " + e.getMessage());
        }

        return null;
    }

    /**
     * Runs the callbacks on the calling thread, without posting to the UI thread.
     */
    public static void notifyRequestPlayInfoStart(final ControlCore control) {
        if (control == null || control.getPlayerCallBacks() == null) {
            return;
        }
        for (IPlayerCallBack callBack : control.getPlayerCallBacks()) {
            if (callBack != null) {
                callBack.onRequestPlayInfoStart();
            }
        }
    }

    public static void forwardPlayInfo(BoxPlayInfo boxPlayInfo, ControlCore control) {
        handleBoxPlayInfo(boxPlayInfo, control);
    }

    /**
     * 处理媒资信息返回
     *
     * @param info
     * @param control
     */
    public static void handleBoxPlayInfo(BoxPlayInfo info, ControlCore control) {
        if (control == null) {
            return;
        }

        // RTMP entries are filtered out before the info is stored, so the core and all later
        // readers see only the filtered list whenever the setting forbids RTMP.
        if (info != null && !SettingConfig.PlayInfo.getAllowRtmp(control.getContext())) {
            LogUtils.error("control 过滤rtmp");
            info.filterRtmp();
        }
        // A null info is stored as well, which clears the core's previous info.
        control.setBoxPlayInfo(info);
        PlayInfo playInfo = control.getPlayInfo();
        if (playInfo != null && info != null) {
            // The protocol is taken from the info for the PlayInfo's current ft, so it follows the
            // chosen quality.
            playInfo.setProtocol(info.getProtocol(playInfo.getFt()));
            if (control.getAppInfoProvider() != null &&
                    control.getAppInfoProvider().getUserModel() != null) {
                playInfo.setUsername(control.getAppInfoProvider().getUserModel().userName);
            }
        }

        if (control.getPlayerCallBacks() != null) {
            for (IPlayerCallBack callBack : control.getPlayerCallBacks()) {
                if (callBack != null) {
                    // Callbacks may receive a null info here, together with the current PlayInfo.
                    callBack.onPlayInfo(info, control.getPlayInfo());
                }
            }
        }
    }

    public static void forwardPlayerStrPrepared(BoxPlayInfo boxPlayInfo, String playStr, ControlCore control) {
        notifyPlayerStrPrepared(boxPlayInfo, playStr, control);
    }

    /**
     * Runs the callbacks on the calling thread, whereas notifyFtChangedFail posts to the UI
     * thread.
     */
    public static void notifyFtChanged(int nextFt, final ControlCore control) {
        if (control == null) {
            return;
        }

        if (control.getPlayerCallBacks() != null) {
            for (IPlayerCallBack callBack : control.getPlayerCallBacks()) {
                if (callBack != null) {
                    callBack.onFtChanged(nextFt);
                }
            }
        }
    }

    public static void notifyFtChangedFail(final ControlCore control) {
        if (control == null || control.getPlayerCallBacks() == null) {
            return;
        }
        control.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                for (IPlayerCallBack callBack : control.getPlayerCallBacks()) {
                    if (callBack != null) {
                        callBack.onFtChangedFail();
                    }
                }
            }
        });
    }

    public static void forwardBoxPlaySuccess(final ControlCore control) {
        notifyBoxPlaySuccess(control);
    }

    /**
     * Picks the source type in this order: the one set on PlayInfo; with no player config, play;
     * sports_play for the two sports scene strings; otherwise play. A null core gives play.
     */
    public static SourceType getCarrierSourceType(ControlCore control) {
        if (control == null) {
            return SourceType.play;
        }
        if (control.getPlayInfo() != null && control.getPlayInfo().getSourceType() != null) {
            return control.getPlayInfo().getSourceType();
        }
        if (control.getPlayerConfig() == null) {
            return SourceType.play;
        }
        SourceType sourceType = SourceType.play;
        PlayerConfig playerConfig = control.getPlayerConfig();
        if (TextUtils.equals(playerConfig.getScene(), "other.sportsdk")
                || TextUtils.equals(playerConfig.getScene(), "detail.sportsdk")) {
            sourceType = SourceType.sports_play;
        }
        return sourceType;
    }

    public static void forwardDownloadWatermark(BoxPlayInfo boxPlayInfo, ControlCore control) {
        downloadWatermark(boxPlayInfo, control);
    }

    /**
     * Requests media info through buildBoxPlayItem after notifying request start. The core's
     * PlayInfo must be non-null. Passing 0 for timeout and retries means the player config values
     * win when positive, and the settings defaults apply otherwise.
     */
    public static void callStreamForPlayInfo(ControlCore control, Consumer<BoxPlayInfo> playStreamCallback) {
        notifyRequestPlayInfoStart(control);
        //记录请求播放信息时间
        long requestId = System.currentTimeMillis();
        control.getPlayInfo().setRequestId(requestId);
        BuildPlayLinkItem buildPlayLinkItem = buildBoxPlayItem(control, playStreamCallback);
        StreamSdkManager.getInstance()
                .requestForBoxplay(buildPlayLinkItem, requestId, resolveReqTimeout(control, 0, control.getContext()),
                        resolveRetryNum(control, 0, control.getContext()));
    }

    /**
     * Runs the callbacks on the calling thread; null callbacks in the collection are skipped.
     */
    public static void notifyBoxPlaySuccess(final ControlCore control) {
        if (control == null) {
            return;
        }
        if (control.getPlayerCallBacks() != null) {
            for (IPlayerCallBack callBack : control.getPlayerCallBacks()) {
                if (callBack != null) {
                    callBack.onBoxplaySuccess();
                }
            }
        }
    }

    public static void notifyPlayerStrPrepared(final BoxPlayInfo boxPlayInfo, final String playStr,
                                               final ControlCore control) {
        if (control == null || control.getPlayerCallBacks() == null) {
            return;
        }
        for (IPlayerCallBack callBack : control.getPlayerCallBacks()) {
            if (callBack != null) {
                // The carrier map is rebuilt for each callback. It is an empty map when the core
                // has no carrier manager.
                Map<String, String> carrierMaps = new HashMap<>();
                if (control.getCarrierManager() != null) {
                    carrierMaps = control.getCarrierManager().getStatCarrierMap(control.getContext());
                }
                // The value passed as the request id is the PlayInfo serial number, or -1 when
                // there is no PlayInfo.
                long requestId = -1;
                if (control.getPlayInfo() != null) {
                    requestId = control.getPlayInfo().getSerialNum();
                }else{
                    requestId = -1;
                }
                callBack.onPlayerStrPrepared(boxPlayInfo, carrierMaps, playStr, requestId);
            }
        }
    }

    /**
     * The player config timeout wins when positive, then the argument when positive, then the
     * settings default. Example: config 0 with argument 8000 gives 8000; config 5000 gives 5000
     * whatever the argument.
     */
    public static long resolveReqTimeout(ControlCore control, long reqTimeout, Context ctx) {
        if (control != null &&
                control.getPlayerConfig() != null) {
            long reqTimeoutNew = control.getPlayerConfig().getNetOvertime();
            if (reqTimeoutNew > 0) {
                return reqTimeoutNew;
            }
        }

        if (reqTimeout > 0) {
            return reqTimeout;
        }

        return SettingConfig.PlayInfo.getPlayReqTimeout(ctx);
    }


    /**
     * Same order as resolveReqTimeout: a positive config retry count, then a positive argument,
     * then the stored setting.
     */
    public static int resolveRetryNum(ControlCore control, int retryNum, Context ctx) {
        if (control != null &&
                control.getPlayerConfig() != null) {
            int retryNumNew = control.getPlayerConfig().getRetryNum();
            if (retryNumNew > 0) {
                return retryNumNew;
            }
        }

        if (retryNum > 0) {
            return retryNum;
        }

        return SettingConfig.PlayInfo.getPlayReqRetryTimes(ctx);
    }

    public static String getFilePathFromUrl(String url) {
        String filePath = "";
        try {
            if (url.startsWith("file:///")) {
                filePath = url.substring(7);
            }
        } catch (Exception e) {
            LogUtils.error(e + url);
        }
        return filePath;
    }

    public static String getFileNameFromUrl(String url) {
        String fileName = "";
        if (TextUtils.isEmpty(url)) {
            return fileName;
        }
        try {
            if (url.startsWith("file:///")) {
                String[] split = url.split("/");
                fileName = split[split.length - 1];
            }
        } catch (Exception e) {
        }
        return fileName;
    }

    /**
     * Returns null for a null core, or when the core has no PlayInfo. It passes the core's user
     * model (null when there is no provider) and the core's stream number to
     * createPlayLinkBuilder.
     */
    @Nullable
    public static BuildPlayLinkItem.BuildPlayLinkBuilder createPlayLinkBuilderFromCore(String operation, ControlCore
            control) {
        if (control == null) {
            return null;
        }
        IAppInfoProvider appInfoProvider = control.getAppInfoProvider();
        UserModel userModel = null;
        if (appInfoProvider != null) {
            userModel = appInfoProvider.getUserModel();
        }

        return createPlayLinkBuilder(control.getContext(), control.getPlayInfo(), userModel, operation, control.getStreamNum());
    }

    @Nullable
    public static BuildPlayLinkItem.BuildPlayLinkBuilder createPlayLinkBuilder(Context context, PlayInfo playInfo, UserModel userModel, String
            operation, int streamNum) {
        if (playInfo == null) {
            return null;
        }
        BuildPlayLinkItem.BuildPlayLinkBuilder builder = new
                BuildPlayLinkItem.BuildPlayLinkBuilder();

        builder.setCtx(context);
        // The request id is chosen in this order: a section id goes to setSid; otherwise the vid,
        // and failing that the sid, goes to setCid.
        if (!TextUtils.isEmpty(playInfo.getSectionId())) {
            builder.setSid(playInfo.getSectionId());
        } else if (!TextUtils.isEmpty(playInfo.getVid())) {
            builder.setCid(playInfo.getVid());
        } else {
            builder.setCid(playInfo.getSid());
        }
        // The PlayInfo seek time is sent as the live seek time for all content.
        builder.setLiveSeekTime(playInfo.getSeekTime());
        builder.setViewFrom(playInfo.getViewFrom());
        int ft = playInfo.getFt();
        // An ft of -1 means none has been chosen yet, so the default quality from settings is
        // requested instead.
        if (ft == -1) {
            ft = SettingConfig.PlayInfo.getDefaultBitStream(context);
        }
        builder.setFt(ft);
        builder.setProtocol(playInfo.getProtocol());
        builder.setStreamFormat(playInfo.getStreamFormat());
        builder.setLastFt(playInfo.getLastFt());
        if (userModel != null) {
            builder.setJumpType(userModel.jumpType);
            builder.setVip(userModel.vip);
            // The request counts as logged in whenever the user name is non-empty, whatever the
            // token holds.
            builder.setLogin(!TextUtils.isEmpty(userModel.userName));
            builder.setLoginToken(userModel.token);
            // The port is cast to short, so values above 32767 wrap: 40000 becomes -25536.
            builder.setPort((short) (userModel.port));
            builder.setPpiParam(userModel.ppi);
        } else {
            LogUtils.error("control 用户动态信息userModel未传入");
        }

        builder.setVvid(playInfo.getVvid());
        // The same 101 live / 100 other mapping that closeLastStream uses, so closing a stream
        // matches how it was opened.
        builder.setBuildType(playInfo.isLive() ? 101 : 100);
        builder.setAllowFt(SettingConfig.PlayInfo.getAllowFt(context));
        builder.setAudio(playInfo.isAudioMode());
        builder.setStreamNum(streamNum);
        log(operation, playInfo, userModel);
        return builder;
    }

    /**
     * The operation name is logged at error level, while the PlayInfo and user model details go to
     * debug level.
     */
    public static void log(String operation, PlayInfo playInfo, UserModel userModel) {
        LogUtils.error("control 请求stream模块，操作： " + operation + "\n");

        if (playInfo != null) {
            LogUtils.debug("control 请求stream模块，playInfo参数： " + playInfo + "\n");
        }

        if (userModel != null) {
            LogUtils.debug("control 请求stream模块，userModel参数： " + userModel + "\n");
        }
    }

}
