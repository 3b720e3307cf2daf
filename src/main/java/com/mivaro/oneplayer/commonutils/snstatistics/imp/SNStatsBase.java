/*
 * Collects playback statistics for one play session and reports them through SNStatisticsManager
 * and SNDacManager. initData builds one set of parameter objects (playParams, startPlayParams,
 * dacParams, dacOnlineParams) and gives the same instances to five callback implementations, which
 * fill them in while this class drives the reporting. onPlayStart, onPlayPause and onPlayEnd push
 * snapshots. A five-minute timer sends online reports while isPlaying is true, and a separate
 * heartbeat timer reports every heartBeatInterval. A connectivity receiver turns network changes
 * into heartbeat events. initData must run before the other methods, since most fields stay null
 * until then.
 */
package com.mivaro.oneplayer.commonutils.snstatistics.imp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.mivaro.oneplayer.commonutils.adssasupport.AdSsaInfo;
import com.mivaro.oneplayer.commonutils.battery.PowerMonitorHelper;
import com.mivaro.oneplayer.commonutils.control.IControlProvider;
import com.mivaro.oneplayer.commonutils.localconfig.GlobalConfig;
import com.mivaro.oneplayer.commonutils.setting.SettingConfig;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatisticsManager;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsPlayParams;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsStartPlayParams;
import com.mivaro.oneplayer.commonutils.snstatistics.StatsCallback;
import com.mivaro.oneplayer.commonutils.snstatistics.dac.SNDacManager;
import com.mivaro.oneplayer.commonutils.snstatistics.dac.SNDacOnlineParams;
import com.mivaro.oneplayer.commonutils.snstatistics.dac.SNDacParams;
import com.mivaro.oneplayer.commonutils.snstatistics.heartbeat.HeartBeatAction;
import com.mivaro.oneplayer.commonutils.snstatistics.heartbeat.SNStatsHeartBeat;
import com.mivaro.oneplayer.utils.ParseUtil;
import com.mivaro.oneplayer.utils.PreferencesUtils;
import com.mivaro.oneplayer.utils.log.LogUtils;
import com.mivaro.oneplayer.utils.network.NetworkUtils;
import com.mivaro.oneplayer.utils.network.TowerInfoDetail;
import com.mivaro.oneplayer.utils.network.WifiInfoDetail;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SNStatsBase {

    public SNStatsPlayParams playParams;
    public SNStatsStartPlayParams startPlayParams;

    public BroadcastReceiver netChangeReceiver;
    public IControlProvider controlProvider;
    /**
     * Timestamps come from elapsedRealtime, so they are monotonic and unaffected by wall-clock
     * changes; resetData stamps them again at the start of each session.
     */
    public long realPlayTime = SystemClock.elapsedRealtime();
    public long timePushPlayBtn = SystemClock.elapsedRealtime();
    public long timeUrlComplete = SystemClock.elapsedRealtime();
    /**
     * Start of the current heartbeat period; pauseHBT and changePlayRateHBT subtract it from now
     * to report a partial period.
     */
    public long lastHeartBeatTime = SystemClock.elapsedRealtime();
    public long timeCarrierContinue = SystemClock.elapsedRealtime();

    public boolean startPlayLogged;
    public boolean isSeek;
    public boolean isPlayComplete;
    public boolean isChangeFt = false;
    /**
     * When true, the next resetData keeps the accumulated parameter data and clears this flag, so
     * the data survives only one reset.
     */
    public boolean isNeedTSaveData = false;
    public boolean isSendPlayData = false;
    public boolean isGetTotalTime = false;
    public String drm;// 视频版权
    public boolean isFirstAdShow;
    @Deprecated
    public int drmLicense;
    @Deprecated
    public int drmTransaction;
    @Deprecated
    public int drmErrorCode;
    public boolean isPlaying = false;
    /**
     * Default of 15000 ms; initData replaces it with the value from SettingConfig.
     */
    public long heartBeatInterval = 15 * 1000;
    /**
     * onlineTimer drives the five-minute online reports; hbTimer drives heartbeats. They are
     * started and cancelled independently.
     */
    public Timer onlineTimer;
    public Timer hbTimer;
    public boolean statsRegistered = true;
    public boolean bipSendEnabled = true;
    public SNDacParams dacParams;// bip统计
    public SNDacOnlineParams dacOnlineParams;// bip统计在线逻辑
    public Context context;
    public SNStatsPreAdImp preAdImp;
    public SNStatsMidAdImp midAdImp;
    public SNStatsEndAdImp endAdImp;
    public SNStatsPlayerControlImp playerControlImp;
    public SNStatsIPlayerImp iPlayerImp;
    /**
     * Preference file and key under which onPlayEnd stores the latest error summary, overwriting
     * the previous one.
     */
    public final static String ERROR_SP_FILE = "play_info_err";
    public final static String ERROR_SP_KEY = "err_content";

    public void initData(Context context, boolean statsRegistered, boolean bipSend) {
        LogUtils.error("SNStats =============>>>register");
        // Only the first context is kept, and it is the application context, so no Activity is
        // held by this long-lived object.
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
        this.statsRegistered = statsRegistered;
        bipSendEnabled = bipSend;
        LogUtils.error(" ---- bipsend: " + bipSend);
        // Each call builds fresh parameter objects and callback implementations. Every
        // implementation receives these same instances, so a value set through one callback is
        // seen by the others and by the reports sent here.
        playParams = new SNStatsPlayParams();
        startPlayParams = new SNStatsStartPlayParams();
        dacParams = new SNDacParams();
        dacOnlineParams = new SNDacOnlineParams();

        preAdImp = new SNStatsPreAdImp();
        preAdImp.setContext(this.context);
        preAdImp.setSNDacBuilder(dacParams);
        preAdImp.setSNDacOnlineBuilder(dacOnlineParams);
        preAdImp.setSNStatsPlayBuilder(playParams);
        preAdImp.setSNStatsStartPlayBuilder(startPlayParams);
        preAdImp.setSNStatsBaseImp(this);

        midAdImp = new SNStatsMidAdImp();
        midAdImp.setContext(this.context);
        midAdImp.setSNDacBuilder(dacParams);
        midAdImp.setSNDacOnlineBuilder(dacOnlineParams);
        midAdImp.setSNStatsPlayBuilder(playParams);
        midAdImp.setSNStatsStartPlayBuilder(startPlayParams);
        midAdImp.setSNStatsBaseImp(this);

        endAdImp = new SNStatsEndAdImp();
        endAdImp.setContext(this.context);
        endAdImp.setSNDacBuilder(dacParams);
        endAdImp.setSNDacOnlineBuilder(dacOnlineParams);
        endAdImp.setSNStatsPlayBuilder(playParams);
        endAdImp.setSNStatsStartPlayBuilder(startPlayParams);
        endAdImp.setSNStatsBaseImp(this);

        playerControlImp = new SNStatsPlayerControlImp();
        playerControlImp.setContext(this.context);
        playerControlImp.setSNDacBuilder(dacParams);
        playerControlImp.setSNDacOnlineBuilder(dacOnlineParams);
        playerControlImp.setSNStatsPlayBuilder(playParams);
        playerControlImp.setSNStatsStartPlayBuilder(startPlayParams);
        playerControlImp.setSNStatsBaseImp(this);

        iPlayerImp = new SNStatsIPlayerImp();
        iPlayerImp.setContext(this.context);
        iPlayerImp.setSNDacBuilder(dacParams);
        iPlayerImp.setSNDacOnlineBuilder(dacOnlineParams);
        iPlayerImp.setSNStatsPlayBuilder(playParams);
        iPlayerImp.setSNStatsStartPlayBuilder(startPlayParams);
        iPlayerImp.setSNStatsBaseImp(this);

        // Order matters: the manager is initialised, the online timer started, the fresh data
        // reset, the heartbeat interval read, the receiver registered, and build parameters filled
        // last so they are written after resetData has run.
        SNStatisticsManager.getInstance().init(this.context, statsRegistered);
        // The online task is scheduled with zero delay, but it reports only when isPlaying is
        // true, and resetData sets that to false.
        setTimer();
        resetData();
        heartBeatInterval = SettingConfig.Static.getheartbeatinterval(this.context);
        registerNetWorkChange();
        initBuildParams();
    }

    private void registerNetWorkChange() {
        // Any earlier receiver is unregistered first, so calling initData again does not leave two
        // receivers registered.
        unRegisterNetWorkChange();
        netChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    // 只接受网络状态更改
                    return;
                }

                // An available mobile network reports HB_WIFI2MOB and an available Wi-Fi network
                // reports HB_MOB2WIFI, without checking what the previous network was. Another
                // available type sends nothing, and no connection at all sends HB_NT_BREAK.
                if (NetworkUtils.isNetAvailable(context)) {
                    if (NetworkUtils.isMobileNetwork(context)) {
                        SNStatsHeartBeat.onEvent(HeartBeatAction.HB_WIFI2MOB, playParams);
                    } else if (NetworkUtils.isWifiNetwork(context)) {
                        SNStatsHeartBeat.onEvent(HeartBeatAction.HB_MOB2WIFI, playParams);
                    }
                } else {
                    SNStatsHeartBeat.onEvent(HeartBeatAction.HB_NT_BREAK, playParams);
                }
            }
        };

        if (context != null) {
            context.registerReceiver(netChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    private void unRegisterNetWorkChange() {
        // The field is not cleared after unregistering, so a later call tries again, and that
        // attempt is caught below.
        if (netChangeReceiver == null) {
            return;
        }

        if (context != null) {
            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException,
                // so the exception is caught and only printed.
                context.unregisterReceiver(netChangeReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void resetData() {
        LogUtils.error("SNStats SNStatisticsConstant ===== resetData");
        // The shared parameter objects and the pre-ad, player-control and player callback state
        // are cleared only when no data-saving reset was requested.
        if (!isNeedTSaveData) {
            if (playParams != null) {
                playParams.resetData();
            }
            if (dacParams != null) {
                dacParams.resetData();
            }
            if (dacOnlineParams != null) {
                dacOnlineParams.resetData();
            }
            if (playerControlImp != null) {
                playerControlImp.resetData();
            }
            if (iPlayerImp != null) {
                iPlayerImp.resetData();
            }
            if (preAdImp != null) {
                preAdImp.resetData();
            }
            if (startPlayParams != null) {
                startPlayParams.resetData();
            }
        } else {
            isNeedTSaveData = false;
        }
        // resetPartData runs on every reset, including the data-saving case.
        if (playParams != null) {
            playParams.resetPartData();
        }
        isPlaying = false;
        isSendPlayData = false;
        isSeek = false;
        startPlayLogged = false;
        realPlayTime = SystemClock.elapsedRealtime();
        timePushPlayBtn = SystemClock.elapsedRealtime();
        timeUrlComplete = SystemClock.elapsedRealtime();
        // This is set to 0, not to the current time like the other timestamps.
        timeCarrierContinue = 0;
        isChangeFt = false;
        // Clearing the provider makes setStartPlayInfo do nothing until a new provider is
        // assigned.
        controlProvider = null;
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, so the field is set to null and setTimer
     * then creates a new Timer.
     */
    private synchronized void cancelTimer() {
        if (null != onlineTimer) {
            try {
                onlineTimer.cancel();
                onlineTimer = null;
            } catch (Exception e) {
            }
        }
    }

    private void heartBeatTimer() {
        TimerTask hbTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (playParams != null) {
                    SNStatsHeartBeat.onHBEvent(context, heartBeatInterval, playParams);
                }
                lastHeartBeatTime = SystemClock.elapsedRealtime();
            }
        };
        hbTimer = new Timer();
        // The first heartbeat fires after one full interval and then repeats with fixed delay.
        // Each tick reports the full heartBeatInterval, not the measured time.
        hbTimer.schedule(hbTimerTask, heartBeatInterval, heartBeatInterval);
        lastHeartBeatTime = SystemClock.elapsedRealtime();
    }

    private void setTimer() {
        // After cancelTimer the field is normally null, so a new Timer is created. The task runs
        // at once and then every 300000 ms (5 minutes).
        cancelTimer();
        if (null == onlineTimer) {
            onlineTimer = new Timer();
        }
        onlineTimer.purge();
        TimerTask onlineTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (isPlaying) {
                    onPlayOnline();
                }
            }
        };
        onlineTimer.schedule(onlineTimerTask, 0, 300000);// 5分钟
    }

    public void cancelHBT() {
        if (hbTimer != null) {
            hbTimer.cancel();
            hbTimer = null;
        }
    }

    public void changePlayRateHBT() {
        // The partial period is capped at one interval. With a 15000 ms interval, a last tick 9000
        // ms ago reports 9000 and one 20000 ms ago reports 15000. The timer then restarts, so the
        // next period begins now.
        long interval = SystemClock.elapsedRealtime() - lastHeartBeatTime;
        if (interval >= heartBeatInterval) {
            interval = heartBeatInterval;
        }
        SNStatsHeartBeat.onHBEvent(context, interval, playParams);
        cancelHBT();
        heartBeatTimer();
    }

    public void playingHBT() {
        // With no heartbeat timer, a zero-length heartbeat marks the start of play. pauseHBT
        // leaves an idle Timer in hbTimer, so resuming after a pause takes the else branch and
        // sends no zero event.
        if (hbTimer == null) {
            SNStatsHeartBeat.onHBEvent(context, 0, playParams);
        } else {
            cancelHBT();
        }
        heartBeatTimer();
    }

    public void pauseHBT() {
        if (hbTimer != null) {
            // The elapsed part of the period is reported only if a heartbeat timer exists, using
            // the same cap as changePlayRateHBT.
            long interval = SystemClock.elapsedRealtime() - lastHeartBeatTime;
            if (interval >= heartBeatInterval) {
                interval = heartBeatInterval;
            }
            SNStatsHeartBeat.onHBEvent(context, interval, playParams);
            lastHeartBeatTime = SystemClock.elapsedRealtime();
        }
        cancelHBT();
        // The new Timer has no task; it only keeps hbTimer non-null so that playingHBT treats the
        // next start as a resume.
        hbTimer = new Timer();
    }

    public void setStaticInfoFromOut(Map<String, String> temMap) {
        if (temMap != null && temMap.size() > 0) {
            // The "errorcode" entry is parsed to an int and removed from the caller's map before
            // the rest is forwarded. If parsing fails (for example "abc" throws
            // NumberFormatException), the exception is swallowed and the entry is forwarded
            // unchanged.
            if (temMap.containsKey("errorcode")) {
                String errorCode = temMap.get("errorcode");
                if (!TextUtils.isEmpty(errorCode)) {
                    try {
                        playParams.setErrorCode(Integer.valueOf(errorCode));
                        temMap.remove("errorcode");
                    } catch (Exception e) {
                    }
                }
            }
            if (playParams != null) {
                playParams.setFromOutExtMap(temMap);
            }
            if (dacParams != null) {
                dacParams.setFromOutExtMap(temMap);
            }
        }
    }

    public void setStartPlayInfo() {
        if (controlProvider != null) {
            AdSsaInfo ssaInfo = controlProvider.getAdSsaInfo();
            if (ssaInfo != null && startPlayParams != null) {
                long adLoadTime = ssaInfo.getFirstAdLoadTime();
                boolean isFirstAdCache = ssaInfo.isFirstAdCachePlay();
                long adApiRequestTime = ssaInfo.getAdApiRequestTime();

                // Play-ad type is 2 when the first ad played from cache and 1 otherwise; the ad
                // load and ad API request times are copied from the same AdSsaInfo.
                startPlayParams.setPlayADType(isFirstAdCache ? 2 : 1);// 1/2 非缓存/缓存 播广告
                startPlayParams.setSdk_downloadAdConsuming(adLoadTime);
                startPlayParams.setMerge_asConsuming(adApiRequestTime, 0);
            }
        }
    }

    public void onPlayStart() {
        // Order: start power monitoring, mark playing and update timings, snapshot power use, hand
        // playParams to the manager, then send an immediate online report.
        PowerMonitorHelper.getInstance(context).start();
        setPlayInfo();
        if (playParams != null) {
            playParams.setPowerExpend(PowerMonitorHelper.getInstance(context).getPowerExpendInPlay());
            SNStatisticsManager.getInstance().setPlayParams(playParams);
        }
        onPlayOnline();
    }

    public void onPlaying() {
        // Restarts the five-minute online schedule, for example after onPlayPause cancelled it.
        setTimer();
    }

    private void onPlayOnline() {
        setPlayOnlineInfo();
        if (playParams != null) {
            SNStatisticsManager.getInstance().setPlayOnlineParams(playParams);
            // Online stuck counters are reset after each hand-off, so each online report covers
            // only the stalls since the previous one.
            playParams.resetOnlineStuckData();
        }
        if (dacOnlineParams != null && bipSendEnabled) {
            SNDacManager.sendDacOnline(dacOnlineParams);
        }
    }

    public void onPlayEnd() {
        if (playParams != null) {
            // 记录错误码内容
            StringBuilder sb = new StringBuilder("new err code: ");
            sb.append(" peer: ");
            sb.append(" null ");
            sb.append(" p2p: " + playParams.getSdkPpboxErrorCode());
            sb.append(" streamsdk: " + playParams.getSdkStreamingErrorCode());
            sb.append(" playerKernel: " + playParams.getSdkPlayerErrorCode());
            sb.append(" other: " + playParams.getErrorCode());
            LogUtils.error(" play error content： " + sb.toString());
            PreferencesUtils.setPreferences(this.context, ERROR_SP_FILE, ERROR_SP_KEY, sb.toString());

            playParams.setPowerExpend(PowerMonitorHelper.getInstance(context).getPowerExpendInPlay());
            SNStatisticsManager.getInstance().setPlayParams(playParams);
        }
        if (dacParams != null && bipSendEnabled) {
            // End-of-play error fields are copied into dacParams just before it is sent.
            setPlayEndInfo();
            SNDacManager.sendDac(dacParams);
        }
        // The final online report must run before resetData clears the parameters. cancelTimer
        // then stops online reports, but the heartbeat timer is left running.
        onPlayOnline();
        resetData();
        cancelTimer();
    }

    /**
     * Sends the same snapshots as onPlayEnd without resetting data; online reports stop until
     * onPlaying calls setTimer again.
     */
    public void onPlayPause() {
        if (playParams != null) {
            playParams.setPowerExpend(PowerMonitorHelper.getInstance(context).getPowerExpendInPlay());
            SNStatisticsManager.getInstance().setPlayParams(playParams);
        }
        if (dacParams != null && bipSendEnabled) {
            SNDacManager.sendDac(dacParams);
        }
        onPlayOnline();
        cancelTimer();
    }

    private void initBuildParams() {
        if (playParams != null) {
            // Fixed build and channel values. The bit-stream fields come from the default
            // bitstream setting, and pureUid is the UUID and MAC address joined by "|".
            playParams.setRomChannel("phone.android.sports");
            playParams.setChannelType("1");
            playParams.setPlayerVersion("1.10.8");
            playParams.setOpver("1.10.8");
            playParams.setAdPlay("2");
            playParams.setOldAndNewPlay(SettingConfig.PlayInfo.getUseNewPlay(context) ? "1" : "2");
            playParams.setOpunion(GlobalConfig.getAppid());
            playParams.setOpcj(SettingConfig.sceneId);
            playParams.setDrSeq(SettingConfig.PlayInfo.getDefaultBitStream(context) + "");
            playParams.setPureUid(GlobalConfig.getUuid(context) + "|" + NetworkUtils.getMacAddress(context));
        }
        if (dacParams != null) {
            dacParams.setDRseq(SettingConfig.PlayInfo.getDefaultBitStream(context) + "");
            dacParams.setAppid(GlobalConfig.getAppid());
        }
    }

    private void setPlayConsuming() {
        if (playParams != null) {
            // Response time is added to the ad time when isAdRequest is "1", otherwise to the
            // program time. With response 300, ad time 1200 and isAdRequest "1", ad time becomes
            // 1500 and playConsuming "1500". Each call adds the response time again.
            long responceSpend = playParams.getPlayResponseConsuming();
            String isADRequest = playParams.getIsAdRequest();
            if (!TextUtils.isEmpty(isADRequest) && "1".equals(isADRequest)) {
                long adSpend = playParams.getAdShowConsuming();
                adSpend = adSpend + responceSpend;
                playParams.setAdShowConsuming(adSpend);
                playParams.setPlayConsuming(String.valueOf(adSpend));
            } else {
                long mainContentSpend = playParams.getProgramShowConsuming();
                mainContentSpend = mainContentSpend + responceSpend;
                playParams.setProgramShowConsuming(mainContentSpend);
                playParams.setPlayConsuming(String.valueOf(mainContentSpend));
            }
        }
    }

    private void setPlayInfo() {
        isPlayComplete = false;
        isSendPlayData = true;
        isPlaying = true;
        if (playParams != null) {
            playParams.setPlayStatus("1");
            String isADRequest = playParams.getIsAdRequest();
            // Play time is reset only when isAdRequest is non-empty and not "1"; an empty value
            // leaves it untouched.
            if (!TextUtils.isEmpty(isADRequest) && !isADRequest.equals("1")) {
                playParams.resetPlayTime();
            }
        }
        setPlayConsuming();
        initBuildParams();
    }

    private void setPlayOnlineInfo() {
        if (playParams != null) {
            if (timePushPlayBtn > 0) {
                // Watch time is measured from the last resetData, since timePushPlayBtn is set
                // only there.
                playParams.setWatchMillisec(String.valueOf(SystemClock.elapsedRealtime() - timePushPlayBtn));
            }

            playParams.setTimeStamp(String.valueOf(System.currentTimeMillis()));
            String playType = playParams.getPlayType();
            // The section time is refreshed only when playType is "1".
            if (!TextUtils.isEmpty(playType) && playType.equals("1")) {
                playParams.setSectionTime(String.valueOf(System.currentTimeMillis()));
            }
            // At most five nearby networks are joined into a JSON array. With 7 entries, the first
            // 5 are appended with commas, the trailing comma is removed and "]" closes the array.
            // An empty or null list leaves wifis unchanged.
            if (NetworkUtils.isWifiNetwork(context)) {
                List<WifiInfoDetail> wifiList = NetworkUtils.getWiFiDetailList(context);
                StringBuilder stringBuilder = new StringBuilder("[");
                if (wifiList != null && wifiList.size() > 0) {
                    int count = 0;
                    for (WifiInfoDetail detail : wifiList) {
                        if (count >= 5) {
                            break;
                        }
                        stringBuilder.append(detail.toJson());
                        stringBuilder.append(",");
                        count++;
                    }
                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                    stringBuilder.append("]");
                    playParams.setWifis(stringBuilder.toString());
                }
            } else if (NetworkUtils.isMobileNetwork(context)) {
                // Cell towers are built the same way, up to five entries, into cellulars.
                List<TowerInfoDetail> cellulars = NetworkUtils.getTowerInfoDetailList(context);
                StringBuilder stringBuilder = new StringBuilder("[");
                if (cellulars != null && cellulars.size() > 0) {
                    int count = 0;
                    for (TowerInfoDetail detail : cellulars) {
                        if (count >= 5) {
                            break;
                        }
                        stringBuilder.append(detail.toJson());
                        stringBuilder.append(",");
                        count++;
                    }
                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                    stringBuilder.append("]");
                    playParams.setCellulars(stringBuilder.toString());
                }
            }
        }

        if (dacOnlineParams != null) {
            dacOnlineParams.setTimestamp(System.currentTimeMillis() + "");
            // Elapsed time since realPlayTime, narrowed to int milliseconds.
            dacOnlineParams.setWatchmillisec((int) (SystemClock.elapsedRealtime() - realPlayTime));
            dacOnlineParams.setSectiontime(System.currentTimeMillis() + "");
            // The DAC network type is 1 for mobile, 0 for Wi-Fi and -1 for anything else.
            int netType = NetworkUtils.getNetworkType(context);
            if (netType == ConnectivityManager.TYPE_MOBILE) {
                dacOnlineParams.setNetwork_type(1);
            } else if (ConnectivityManager.TYPE_WIFI == netType) {
                dacOnlineParams.setNetwork_type(0);
            } else {
                dacOnlineParams.setNetwork_type(-1);
            }
            dacOnlineParams.setVersion(GlobalConfig.getAppVer(context));

            if (playParams != null) {
                // String counters kept in playParams are converted through ParseUtil.parseInt for
                // the DAC online fields.
                dacOnlineParams.setStatus(ParseUtil.parseInt(playParams.getStatus()));
                dacOnlineParams.setStuck_count(ParseUtil.parseInt(playParams.getPlayBufferCount()));
                dacOnlineParams.setStuck_duration_sum(ParseUtil.parseInt(playParams.getPlayBufferTime()));
                dacOnlineParams.setCdnip(playParams.getCdnIp());
                dacOnlineParams.setFt(playParams.getFt());
                dacOnlineParams.setBwt(playParams.getBwt());
                dacOnlineParams.setIsp(ParseUtil.parseInt(playParams.getIsp()));
                dacOnlineParams.setSectionid(ParseUtil.parseInt(playParams.getSectionId()));
                dacOnlineParams.setDc(playParams.getDragCount());
                dacOnlineParams.setDst(playParams.getDragBufferTime());
            }
        }
    }

    private void setPlayEndInfo() {
        if (playParams != null) {
            dacParams.setSdk_streaming_error_code(playParams.getSdkStreamingErrorCode());
            dacParams.setSdk_ppbox_error_code(playParams.getSdkPpboxErrorCode());
            dacParams.setSdk_peer_error_code(playParams.getSdkPeerErrorCode());
            dacParams.setOPerrorCode(playParams.getOPerrorCode() + "");
            // The player-kernel error is copied only when the error type parses to 2; the error
            // type itself is always copied.
            if (ParseUtil.parseInt(playParams.getErrorType() + "") == 2) {
                dacParams.setPlayernh_error(playParams.getErrorCode() + "");
            }
            dacParams.setError_type(playParams.getErrorType() + "");
            dacParams.setNewplayapi(playParams.getOldAndNewPlay());
            dacParams.setScene(playParams.getOpcj());
        }
    }

    public void setStatsCallback(StatsCallback statsCallback) {
        SNStatisticsManager.getInstance().setStatsCallback(statsCallback);
    }

    public void setTerminalCategory(int terminalCategory) {
        // dacParams is set by initData, so this call must come after it.
        dacParams.setTerminalCategory(terminalCategory);
    }

    /**
     * Resets session data, stops both timers and unregisters the network receiver; the stored
     * context is kept.
     */
    public void release() {
        resetData();
        cancelTimer();
        cancelHBT();
        unRegisterNetWorkChange();
        LogUtils.error("SNStats =============>>>unregister");
    }

}
