/*
 * Holds the shared state of one player control session (container view, play info, ad controls and
 * their player controllers, listener lists) and runs its timers. A single ControlHandler drives a
 * repeating skip check and three one-shot timeouts: prepare, start and stuck. Each is identified
 * by a message code and is cancelled by removing that code before it is rescheduled. The
 * constructor fills the listener lists from ControlParam, then adds the live-delay stat and,
 * unless stats are off, the stats helper's listeners, so dispatch reaches them in that order.
 * Playback queries combine box info, play info, ad controls and the PlayerManager.
 */
package com.mivaro.oneplayer.control.control.own;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.zalnera.sdk.carrieroperator.status.ConfirmStatus;
import com.mivaro.oneplayer.ad.common.AdParam;
import com.mivaro.oneplayer.carrier.CarrierManager;
import com.mivaro.oneplayer.carrier.ICarrierCallBack;
import com.mivaro.oneplayer.commonutils.control.callback.IAdCallBack;
import com.mivaro.oneplayer.commonutils.control.callback.IPlayerCallBack;
import com.mivaro.oneplayer.commonutils.control.callback.IPlayerControlCallBack;
import com.mivaro.oneplayer.commonutils.control.model.BoxPlayInfo;
import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;
import com.mivaro.oneplayer.commonutils.control.model.PlayInfo;
import com.mivaro.oneplayer.commonutils.control.model.SNStatsInfoBean;
import com.mivaro.oneplayer.commonutils.localconfig.PlayerConfig;
import com.mivaro.oneplayer.commonutils.playerapi.AbsBasePlayerController;
import com.mivaro.oneplayer.commonutils.snstatistics.StatsCallback;
import com.mivaro.oneplayer.commonutils.snstatistics.imp.SNStatsBaseHelper;
import com.mivaro.oneplayer.control.bridge.IAppInfoProvider;
import com.mivaro.oneplayer.control.control.ControlParam;
import com.mivaro.oneplayer.control.control.own.ad.IAdControl;
import com.mivaro.oneplayer.control.control.own.ad.IMidAdControl;
import com.mivaro.oneplayer.control.control.own.ad.IPreAdControl;
import com.mivaro.oneplayer.control.control.own.carrier.CarrierNetChangeReceiver;
import com.mivaro.oneplayer.control.control.own.flow.FlowManage;
import com.mivaro.oneplayer.control.control.own.player.PlayerManager;
import com.mivaro.oneplayer.control.control.own.utils.LiveDelayTimeStat;
import com.mivaro.oneplayer.control.control.own.utils.PlayHelper;
import com.mivaro.oneplayer.control.control.own.utils.ViewHelper;
import com.mivaro.oneplayer.utils.log.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ControlCore {

    /**
     * Held weakly so this core does not keep the view alive; getContainer and getContext return
     * null once the view is collected.
     */
    public WeakReference<ViewGroup> containerRef;
    public ViewHelper.ContainerInfo containerInfo;
    public PlayInfo playInfo;
    public BoxPlayInfo boxPlayInfo;
    public SNStatsInfoBean snStatsInfo;
    public FlowManage flowManage;
    public boolean keepLastFrame = true;
    public PlayerManager playerManager;
    public IPreAdControl preAdControl;
    public AbsBasePlayerController preAdPlayerControl;
    public IMidAdControl midAdControl;
    public AbsBasePlayerController midAdPlayerControl;
    public IAdControl endAdControl;
    public AbsBasePlayerController endAdPlayerControl;
    public IAdControl pauseAdControl;
    public AdParam pauseAdParam;


    /**
     * Wrapped as synchronized lists so adds from different threads do not corrupt them; dispatch
     * in this class walks them with for-each in insertion order.
     */
    public List<IAdCallBack> preAdCallBacks = Collections.synchronizedList(new ArrayList<IAdCallBack>());
    public List<IAdCallBack> endAdCallBacks = Collections.synchronizedList(new ArrayList<IAdCallBack>());
    public List<IAdCallBack> midAdCallBacks = Collections.synchronizedList(new ArrayList<IAdCallBack>());
    public List<IAdCallBack> pauseAdCallBacks = Collections.synchronizedList(new ArrayList<IAdCallBack>());
    public List<IPlayerControlCallBack> playerControlCallBacks = Collections.synchronizedList(new ArrayList<IPlayerControlCallBack>());
    public List<IPlayerCallBack> playerCallBacks = Collections.synchronizedList(new ArrayList<IPlayerCallBack>());
    /**
     * Keyed by the id from getVideoId (sid, else vid); the value is the last position passed to
     * setStopPosition.
     */
    public Map<String, Integer> stopPositions = new HashMap<>();

    /**
     * Delay in milliseconds between ticks of the repeating skip check.
     */
    public static final int INTERVAL = 1000;
    public SNStatsBaseHelper statsHelper;
    public final LiveDelayTimeStat liveDelayTimeStat;
    public ICarrierCallBack carrierCallBack;
    public IAppInfoProvider appInfoProvider;
    public CarrierManager carrierManager;
    public CarrierNetChangeReceiver netChangeReceiver;
    public PlayerConfig playerConfig;
    /**
     * Created during field initialisation, so the handler binds to the looper of the thread that
     * constructs this core; Handler() throws if that thread has no Looper.
     */
    public ControlHandler handler = new ControlHandler(this);

    public ControlCore(final ControlParam controlParam) {
        containerRef = new WeakReference<>(controlParam.getContainer());
        containerInfo = new ViewHelper.ContainerInfo();
        flowManage = new FlowManage();


        // Only non-null listeners are added, so dispatch loops see the outer listeners first,
        // ahead of those added later in the constructor.
        if (controlParam.getPreAdCallBack() != null) {
            preAdCallBacks.add(controlParam.getPreAdCallBack());
        }
        if (controlParam.getEndAdCallBack() != null) {
            endAdCallBacks.add(controlParam.getEndAdCallBack());
        }
        if (controlParam.getMidCallBack() != null) {
            midAdCallBacks.add(controlParam.getMidCallBack());
        }
        if (controlParam.getPauseCallBack() != null) {
            pauseAdCallBacks.add(controlParam.getPauseCallBack());
        }
        if (controlParam.getPlayerCallBack() != null) {
            playerCallBacks.add(controlParam.getPlayerCallBack());
        }


        // Forwards only when ControlParam has a carrier listener; without one, status changes
        // reach neither it nor the player listeners. The delivery goes through runOnUIThread.
        carrierCallBack = new ICarrierCallBack() {
            @Override
            public void onStatusChanged(final ConfirmStatus status) {
                if (controlParam.getCarrierCallBack() != null) {
                    runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            controlParam.getCarrierCallBack().onStatusChanged(status);
                            // 若已创建playerCallBacks列表，则直接向外传递状态改变
                            if (playerCallBacks != null) {
                                for (IPlayerCallBack playerCallBack : playerCallBacks) {
                                    if (playerCallBack != null) {
                                        playerCallBack.onCarrierStatusChanged(status);
                                    }
                                }
                            }

                        }
                    });
                }
            }
        };
        appInfoProvider = controlParam.getOuterInfoProvider();
        carrierManager = new CarrierManager();
        // PlayerManager gets the same weak container reference and this core.
        playerManager = new PlayerManager(containerRef, this);

        liveDelayTimeStat = new LiveDelayTimeStat(); //直播延时统计
        // Registered as a player listener so it sees playback events; getLiveDelayTime later reads
        // its result.
        playerCallBacks.add(liveDelayTimeStat);

        //设置播放器配置信息
        this.playerConfig = controlParam.getPlayerConfig();

        if (!controlParam.isNoStats()) {
            initStats(controlParam.getContainer().getContext(), controlParam.isNeedSendStat(), playerConfig.isBipSend());
        }

    }


    /**
     * Holds the core weakly so that delayed messages still queued do not pin it; once the core is
     * collected, each message is dropped.
     */
    public static class ControlHandler extends Handler {
        public WeakReference<ControlCore> coreRef;

        public ControlHandler(ControlCore controlCore) {
            this.coreRef = new WeakReference<>(controlCore);
        }

        @Override
        public void handleMessage(Message msg) {
            ControlCore controlCore = coreRef.get();
            if (controlCore == null) return;
            switch (msg.what) {
                // Skip check: runs only for non-live play with a manager and play info, but
                // re-posts itself every INTERVAL regardless, so after startTimer at t=0 it ticks
                // at 1000, 2000 and so on until cancelTimer.
                case 719:
                    if (controlCore.getPlayerManager() != null && controlCore.getPlayInfo() != null && !controlCore.getPlayInfo().isLive()) {
                        controlCore.getPlayerManager().handleSkip(controlCore);
                    }
                    sendEmptyMessageDelayed(719, INTERVAL);
                    break;
                // Prepare timeout: fires only when nothing is playing and the manager state is
                // outside the listed set. Each listener is told, and the timeout is re-armed;
                // because sendStartTimeoutMsgDelay removes the pending one first, only one stays
                // queued, so it repeats every prepare interval.
                case 225:
                    PlayerManager playerManager = controlCore.getPlayerManager();
                    if (playerManager != null) {
                        int currentState = playerManager.getCurrentState();
                        //未在播放且不处于以下任一状态时视为隐式超时
                        if (!controlCore.isPlaying() && currentState != 8 && currentState != 9
                                && currentState != 4 && currentState != 5
                                && currentState != 3 && currentState != 6) {
                            for (IPlayerCallBack playerCallBack : controlCore.getPlayerCallBacks()) {
                                if (playerCallBack != null) {
                                    playerCallBack.onPrepareTimeout();
                                    controlCore.sendStartTimeoutMsgDelay();
                                }
                            }
                        }
                    }
                    break;
                // Start timeout: raises 90002 through the manager only when nothing has rendered
                // and nothing is playing; otherwise the message is ignored.
                case 226:
                    playerManager = controlCore.getPlayerManager();
                    if (playerManager != null && !playerManager.isRendered() && !controlCore.isPlaying()) {
                        LogUtils.error("播放起播超时，抛出90002");
                        playerManager.onError(new ErrMsg(90002, 0
                                , 2, "播放器起播超时"));
                    }
                    break;
                // msg.obj holds the position captured when the timeout was set; the error is
                // raised only if playback has not moved, e.g. captured 42000 and still 42000.
                // Reaching 43000 makes it a no-op. The case falls through to default, which only
                // breaks.
                case 227:
                    playerManager = controlCore.getPlayerManager();
                    final int position = (Integer) msg.obj;
                    if (playerManager != null && position == controlCore.getCurrentPosition()) {
                        LogUtils.error("playerStuckEvent 卡顿超时，抛出90109 ");
                        playerManager.onError(new ErrMsg(90109, 0, 5, "卡顿超时"));
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Null runnables are ignored. On the main thread the runnable runs inline and synchronously;
     * on any other thread it is posted and runs later on the handler's looper thread.
     */
    public void runOnUIThread(final Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    runnable.run();
                }
            });
        } else {
            runnable.run();
        }
    }

    public void startTimer() {
        // The hasMessages guard keeps a single tick chain; a second call while one is pending
        // would otherwise double the check rate.
        if (!handler.hasMessages(719)) {
            handler.sendEmptyMessageDelayed(719, INTERVAL);
        }
    }

    public void cancelTimer() {
        // Removing the pending tick stops the loop, since each tick re-posts only when it runs.
        handler.removeMessages(719);
    }

    /**
     * 按播放器配置的准备超时时间发送起播超时消息
     */
    public void sendStartTimeoutMsgDelay() {
        // Removing first keeps at most one prepare-timeout message pending, however often this is
        // called.
        removeStartTimeoutMsg();

        // A missing config is treated the same as a configured -1: no timeout is armed.
        long playerPrepareTimeout = getPlayerConfig() == null ? -1 : getPlayerConfig().getPlayerPrepareTimeout();
        if (playerPrepareTimeout == -1) {
            //设置了没超时 直接返回
            return;
        }
        if (handler != null) {
            handler.sendEmptyMessageDelayed(225, playerPrepareTimeout);
        }
    }

    public void removeStartTimeoutMsg() {
        if (handler != null) {
            handler.removeMessages(225);
        }
    }

    public void setPlayerStartTimeOut(long millisecs) {
        // Restarting replaces any earlier start timeout, so the delay counts from this call.
        removePlayerStartTimeOut();
        handler.sendEmptyMessageDelayed(226, millisecs);
    }

    public void setPlayerStuckTimeOut(long mSeconds) {
        removePlayerStuckTimeOut();
        Message msg = new Message();
        // The position is captured now so the later check can compare against it; Message.obj
        // needs the boxed Integer, which the handler unboxes.
        msg.obj = getCurrentPosition();
        msg.what = 227;
        handler.sendMessageDelayed(msg, mSeconds);
    }

    public void removePlayerStuckTimeOut() {
        if (handler.hasMessages(227)) {
            handler.removeMessages(227);
        }
    }

    public void removePlayerStartTimeOut() {
        if (handler.hasMessages(226)) {
            handler.removeMessages(226);
        }
    }

    /**
     * Clears per-play references only; listener lists, pending handler messages, the player
     * manager and stored stop positions are kept. While appInfoProvider stays null,
     * registNetChangeReceiver does nothing.
     */
    public void reset() {
        if (liveDelayTimeStat != null) {
            liveDelayTimeStat.reset();
        }
        if (pauseAdParam != null) {
            pauseAdParam = null;
        }
        if (carrierCallBack != null) {
            carrierCallBack = null;
        }
        if (appInfoProvider != null) {
            appInfoProvider = null;
        }
        if (playInfo != null) {
            playInfo = null;
        }
        if (boxPlayInfo != null) {
            boxPlayInfo = null;
        }
    }


    /**
     * Each call builds a new helper and appends its listeners to the player, control, pre, mid and
     * end lists, but not to the pause list; earlier helpers' listeners stay registered.
     */
    public final void initStats(Context context, boolean statisticsSwitch, boolean bipSend) {
        statsHelper = new SNStatsBaseHelper(context, statisticsSwitch, bipSend);
        playerCallBacks.add(statsHelper.getPlayerCallBack());
        playerControlCallBacks.add(statsHelper.getPlayerControlCallBack());
        preAdCallBacks.add(statsHelper.getPreAdCallBack());
        midAdCallBacks.add(statsHelper.getSNStatsMidAdImp());
        endAdCallBacks.add(statsHelper.getSNStatsEndAdImp());

        // The stats helper reports back through a callback that holds this core weakly.
        statsHelper.setStatsCallback(new MyStatsCallback(this));
    }

    /**
     * Registers only when the config enables net-change response, a provider exists and carrier
     * checks are not disabled. It re-registers an existing receiver if it was unregistered, or
     * creates one lazily.
     */
    public void registNetChangeReceiver() {
        if (getPlayerConfig() != null && getPlayerConfig().isNetChangeResponse()
                && getAppInfoProvider() != null
                && !getAppInfoProvider().disableCarrierCheck()) {
            if (netChangeReceiver != null && !netChangeReceiver.isRegisted()) {
                netChangeReceiver.regist();
            } else if (netChangeReceiver == null) {
                netChangeReceiver = new CarrierNetChangeReceiver(this);
                netChangeReceiver.regist();
            }
        }
    }

    public void unRegistNetChangeReceiver() {
        // A no-op if no receiver was created or it is already unregistered; the instance is kept
        // for reuse by registNetChangeReceiver.
        if (netChangeReceiver != null && netChangeReceiver.isRegisted()) {
            netChangeReceiver.unRegist();
        }
    }

    /**
     * 统计模块回调
     */
    public static final class MyStatsCallback implements StatsCallback {

        public WeakReference<ControlCore> coreRef;

        public MyStatsCallback(ControlCore core) {
            coreRef = new WeakReference<>(core);
        }

        @Override
        public void onStatisticInfo(Map<String, String> flyStatistics, Map<String, String> detailStatistics, int code) {
            // Returns silently once the core has been collected; otherwise the stats maps and code
            // are fanned out to every non-null player listener.
            if (coreRef == null || coreRef.get() == null) {
                return;
            }

            List<IPlayerCallBack> playerCallBacks = coreRef.get().playerCallBacks;

            if (playerCallBacks != null) {
                for (IPlayerCallBack playerCallBack : playerCallBacks) {
                    if (playerCallBack != null) {
                        playerCallBack.onStatisticInfo(flyStatistics, detailStatistics, code);
                    }
                }
            }

        }

    }


    // 获取相关信息 start
    public List<IPlayerCallBack> getPlayerCallBacks() {
        return playerCallBacks;
    }

    public ViewGroup getContainer() {
        if (containerRef != null) {
            return containerRef.get();
        } else {
            return null;
        }
    }

    public Context getContext() {
        if (containerRef != null && containerRef.get() != null) {
            return containerRef.get().getContext();
        } else {
            return null;
        }
    }


    public PlayInfo getPlayInfo() {
        return playInfo;
    }

    public BoxPlayInfo getBoxPlayInfo() {
        return boxPlayInfo;
    }

    public SNStatsInfoBean getSnStatsInfoBean() {
        return snStatsInfo;
    }

    public FlowManage getFlowManage() {
        // Recreated lazily if the field was set to null, so callers always get an instance.
        if (flowManage == null) {
            flowManage = new FlowManage();
        }
        return flowManage;
    }

    public ViewHelper.ContainerInfo getContainerInfo() {
        return containerInfo;
    }

    public boolean isKeepLastFrame() {
        return keepLastFrame;
    }

    public PlayerManager getPlayerManager() {
        return playerManager;
    }


    public IPreAdControl getPreAdControl() {
        return preAdControl;
    }

    public IMidAdControl getMidAdControl() {
        return midAdControl;
    }

    public IAdControl getEndAdControl() {
        return endAdControl;
    }

    public IAdControl getPauseAdControl() {
        return pauseAdControl;
    }

    public List<IAdCallBack> getPreAdCallBacks() {
        return preAdCallBacks;
    }

    public List<IAdCallBack> getEndAdCallBacks() {
        return endAdCallBacks;
    }

    public List<IAdCallBack> getMidAdCallBacks() {
        return midAdCallBacks;
    }

    public List<IAdCallBack> getPauseAdCallBacks() {
        return pauseAdCallBacks;
    }

    public List<IPlayerControlCallBack> getPlayerControlCallBacks() {
        return playerControlCallBacks;
    }

    public AbsBasePlayerController getPreAdPlayerControl() {
        return preAdPlayerControl;
    }

    public AbsBasePlayerController getMidAdPlayerControl() {
        return midAdPlayerControl;
    }

    public AbsBasePlayerController getEndAdPlayerControl() {
        return endAdPlayerControl;
    }

    public AdParam getPauseAdParam() {
        return pauseAdParam;
    }

    public ICarrierCallBack getCarrierCallBack() {
        return carrierCallBack;
    }

    public IAppInfoProvider getAppInfoProvider() {
        return appInfoProvider;
    }

    public CarrierManager getCarrierManager() {
        return carrierManager;
    }

    public PlayerConfig getPlayerConfig() {
        return playerConfig;
    }

    public SNStatsBaseHelper getSnStatsBaseHelper() {
        return statsHelper;
    }
    // 获取相关信息 end

    // 为相关信息设置值 start
    public void setPlayInfo(PlayInfo playInfo) {
        this.playInfo = playInfo;
    }

    public void setBoxPlayInfo(BoxPlayInfo boxPlayInfo) {
        this.boxPlayInfo = boxPlayInfo;
    }

    public void setSsaBeanInfo(SNStatsInfoBean ssaBeanInfo) {
        this.snStatsInfo = ssaBeanInfo;
    }

    public void setKeepLastFrame(boolean keepLastFrame) {
        this.keepLastFrame = keepLastFrame;
    }

    public void setPreAdControl(IPreAdControl adControl) {
        preAdControl = adControl;
    }

    public void setMidAdControl(IMidAdControl adControl) {
        midAdControl = adControl;
    }

    public void setEndAdControl(IAdControl adControl) {
        endAdControl = adControl;
    }

    public void setPauseAdControl(IAdControl adControl) {
        pauseAdControl = adControl;
    }

    public void setPreAdPlayerControl(AbsBasePlayerController playerControlService) {
        preAdPlayerControl = playerControlService;
    }

    public void setMidAdPlayerControl(AbsBasePlayerController playerControlService) {
        midAdPlayerControl = playerControlService;
    }

    public void setEndAdPlayerControl(AbsBasePlayerController playerControlService) {
        endAdPlayerControl = playerControlService;
    }

    public void setPauseAdParam(AdParam pauseAdParam) {
        this.pauseAdParam = pauseAdParam;
    }
    // 为相关信息设置值 end

    /**
     * 点播相关
     **/

    public int getStopPosition() {
        // Returns -1 when there is no video id or no position was stored for it; the lookup uses
        // the same id rule as setStopPosition.
        if (stopPositions == null) {
            return -1;
        }
        String videoId = getVideoId();
        if (TextUtils.isEmpty(videoId) || !stopPositions.containsKey(videoId)) {
            return -1;
        }
        return stopPositions.get(videoId);
    }

    public void setStopPosition(int position) {
        // The position is dropped when no video id can be derived, so getStopPosition keeps
        // returning -1 for that play.
        LogUtils.error("ControlCore setStopPosition() 播放到：" + position);
        String videoId = getVideoId();
        if (stopPositions != null && !TextUtils.isEmpty(videoId)) {
            stopPositions.put(videoId, position);
        }
    }

    /**
     * The sid takes precedence; the vid is used only when the sid is empty, and with neither set
     * no entry is read or written.
     */
    private String getVideoId() {
        if (playInfo != null) {
            if (!TextUtils.isEmpty(playInfo.getSid())) {
                return playInfo.getSid();
            }
            if (!TextUtils.isEmpty(playInfo.getVid())) {
                return playInfo.getVid();
            }
        }
        return "";
    }

    public boolean isLive() {
        boolean isLive = false;
        // Box info takes precedence: when it is present, play info's live flag is not consulted.
        if (boxPlayInfo != null) {
            isLive = boxPlayInfo.isLive();
        } else if (playInfo != null) {
            isLive = playInfo.isLive();
        }
        return isLive;
    }

    public int getCurrentPosition() {
        if (playerManager != null) {
            return playerManager.getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() {
        // Live play reports -1. A positive box duration is multiplied by 1000 (90 gives 90000).
        // Otherwise the manager's value is used, or 0 without a manager.
        if (isLive()) {
            return -1;
        } else if (boxPlayInfo != null && boxPlayInfo.getDuration() > 0) {
            return boxPlayInfo.getDuration() * 1000;
        } else if (playerManager != null) {
            return playerManager.getDuration();
        }
        return 0;
    }

    public long getLiveDelayTime() {

        // Returns -1 for non-live play; for live play it returns the stat's measured delay.
        if (isLive()) {
            if (liveDelayTimeStat != null) {
                return liveDelayTimeStat.getLiveDelay();
            } else {
                return -1;
            }

        } else {
            return -1;
        }
    }

    public LiveDelayTimeStat getLiveDelayTimeStat() {
        return liveDelayTimeStat;
    }


    /**
     * The pause ad is not counted here, unlike isAdPlaying(0); when no pre, mid or end ad is
     * available, the result comes from the manager's video state.
     */
    public boolean isPlaying() {
        //任一广告已在播放，即表示当前组件正在播放
        if (preAdControl != null && preAdControl.isAvailable()) {
            return true;
        }
        if (midAdControl != null && midAdControl.isAvailable()) {
            return true;
        }
        if (endAdControl != null && endAdControl.isAvailable()) {
            return true;
        }
        return playerManager.isVideoPlaying();
    }


    public boolean isAdPlaying(int type) {

        // Type 0 checks pre, mid, end and pause ads; 1 checks only pre, 2 mid, 3 pause and 4 end;
        // any other value returns false.
        switch (type) {
            case 0:
                if (preAdControl != null && preAdControl.isAvailable()) {
                    return true;
                }
                if (midAdControl != null && midAdControl.isAvailable()) {
                    return true;
                }
                if (endAdControl != null && endAdControl.isAvailable()) {
                    return true;
                }
                if (pauseAdControl != null && pauseAdControl.isAvailable()) {
                    return true;
                }
                break;
            case 1:
                if (preAdControl != null && preAdControl.isAvailable()) {
                    return true;
                }
                break;
            case 2:
                if (midAdControl != null && midAdControl.isAvailable()) {
                    return true;
                }
                break;
            case 3:
                if (pauseAdControl != null && pauseAdControl.isAvailable()) {
                    return true;
                }
                break;
            case 4:
                if (endAdControl != null && endAdControl.isAvailable()) {
                    return true;
                }
            default:
        }

        return false;
    }


    /**
     * 获取流序号
     */
    public int getStreamNum() {
        // Static in PlayHelper, so the counter is shared by every ControlCore in the process.
        return PlayHelper.mStreamNum;
    }

    /**
     * increaseStreamNum() 流序号+1
     */
    public void increaseStreamNum() {
        PlayHelper.mStreamNum++;
        // Values cycle through 0 to 254: incrementing 254 gives 255, which exceeds 0xFE and resets
        // to 0.
        if (PlayHelper.mStreamNum > 0xFE) {//循环使用已分配的流序号
            PlayHelper.mStreamNum = 0;
        }
    }

}
