/*
 * Keeps the player's remote settings: static getters read typed values from one preference file
 * named from a fixed prefix, the current scene id and the app id, and a polling loop refreshes the
 * stored data. loadAllConfigs loads every scene through SettingBase and stamps lastConfigTime. It
 * then clears any pending what-1 message on the shared SettingHandler and posts a new one after a
 * jittered polling interval. When that message fires, the handler calls getAllDefaultConfig, which
 * moves to the main thread and runs loadAllConfigs again. Nested classes pair keys with getters
 * that fall back to a default when the read throws.
 */
package com.mivaro.oneplayer.commonutils.setting;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mivaro.oneplayer.commonutils.localconfig.GlobalConfig;
import com.mivaro.oneplayer.utils.PreferencesUtils;
import com.mivaro.oneplayer.utils.log.LogUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class SettingConfig {
    /**
     * Zero means no load has happened yet, which forces the first call of loadAllConfigs to load
     * regardless of the minimum interval.
     */
    public static long lastConfigTime = 0; // 配置信息，获取时间；按轮询间隔循环加载配置信息

    /**
     * Public and mutable; getConfigFileName reads it on every call, so changing it switches which
     * preference file every getter below reads from.
     */
    public static String sceneId = "default.oneplayer";

    /**
     * Created lazily by loadAllConfigs and shared by the whole polling loop; it stays null until
     * the first load, so getHandler returns null before then.
     */
    public static SettingHandler settingHandler;

    /**
     * Does no thread switch of its own; getAllDefaultConfig reaches it only after posting to the
     * main looper.
     */
    public static void start(Context context) {
        loadAllConfigs(context);//先加载一次
    }

    public static SettingHandler getHandler(){
        return settingHandler;
    }

    /**
     * 加载所有场景的配置，并重新安排下一次轮询
     */
    public static void loadAllConfigs(Context context) {
        //上次取得配置到现在的时间>配置信息最小时间间隔,则 加载配置
        LogUtils.debug("setting getAllDefaultConfig start-------------------->>>>>> time_get_setting:" + lastConfigTime + ",MiniInterval:" + ConfigLoop.getMinimumInterval(context));
        // Throttle: with a minimum of 60000 ms, a call 90000 ms after the last load reloads, while
        // a call 30000 ms after skips loading but still reschedules the next poll below.
        if (lastConfigTime == 0 || ((System.currentTimeMillis() - lastConfigTime) > ConfigLoop.getMinimumInterval(context))) {
            //获取场景列表
            ArrayList<String> sceneIds = GlobalConfig.getScenes();
            // The scene list may be null or empty; then only the default scene is loaded.
            LogUtils.error("setting getAllDefaultConfig" + ((sceneIds == null) ? "" : sceneIds.toString()));
            SettingBase settingBase = new SettingBase();
            // One SettingBase instance serves every scene in this pass.
            if (sceneIds != null && sceneIds.size() > 0) {
                for (String sid : sceneIds
                ) {
                    // Empty or null entries are logged and skipped instead of being passed to
                    // loadSettingData.
                    if (TextUtils.isEmpty(sid)) {
                        LogUtils.error("setting getAllDefaultConfig sid == null:" + sid);
                    } else {
                        // The default scene is skipped here because it is always loaded once,
                        // after the loop, so a list containing it does not load it twice.
                        if (sid.equals("default.oneplayer")) {
                            LogUtils.error("setting getAllDefaultConfig sid ==default.oneplayer");
                        } else {
                            settingBase.loadSettingData(context, sid);
                        }
                    }
                }
            }
            // Runs even when the scene list is empty, so the default scene's data is refreshed on
            // every pass that passes the throttle.
            settingBase.loadSettingData(context, "default.oneplayer");//然后 加载 默认场景 default.oneplayer
            // Stamped only after all scenes were requested, so the next throttle check measures
            // from the end of this pass.
            lastConfigTime = System.currentTimeMillis();//更新配置最后加载时间
        }

        // The no-argument Handler constructor binds to the calling thread's looper; on the path
        // through getAllDefaultConfig that is the main thread.
        if(settingHandler == null){
            LogUtils.error("setting getAllDefaultConfig SettingConfig new settingHandler");
            settingHandler = new SettingHandler(context);
        }

        //clear loop 重置 定时执行
        removeLoopConfig();

        // Clearing first and then posting keeps at most one pending what-1 poll when this runs on
        // the main thread, even if loads are triggered both by the timer and by callers.
        long mDelay = ConfigLoop.getPollingInterval(context);
        LogUtils.debug("setting getAllDefaultConfig sendEmptyMessageDelayed:" + mDelay);
        // Message what 1 is the only code SettingHandler acts on; its handleMessage re-enters
        // getAllDefaultConfig, which closes the loop.
        settingHandler.sendEmptyMessageDelayed(1, mDelay);
    }

    /**
     * Entry point for callers on any thread: off the main thread it posts start to the main
     * looper, otherwise it loads inline, so the load, the handler creation and the rescheduling
     * run on the main thread.
     */
    public static void getAllDefaultConfig(final Context context) {
        if (Looper.myLooper() != Looper.getMainLooper()) {//非主线程
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    start(context);
                }
            });
        } else {
            loadAllConfigs(context);
        }
    }

    /**
     * Removes pending what-1 poll messages from the shared handler, running the check on the main
     * thread either directly or by posting to it.
     */
    public static void removeLoopConfig() {
        if (Looper.myLooper() != Looper.getMainLooper()) {//非主线程
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The posted block reads the handler when it runs on the main thread, not when
                    // it was posted.
                    if (SettingConfig.getHandler().hasMessages(1)) {
                        LogUtils.debug("setting getAllDefaultConfig removeLoopConfig  removeMessages");
                        getHandler().removeMessages(1);
                    }
                }
            });
        } else {
            if (settingHandler.hasMessages(1)) {
                LogUtils.debug("setting getAllDefaultConfig removeLoopConfig  removeMessages");
                settingHandler.removeMessages(1);
            }
        }

    }

    /**
     * Requests an update for a single scene through a fresh SettingBase; it neither touches
     * lastConfigTime nor reschedules polling.
     */
    public static void updateConfig(Context context, String Sid) {
        new SettingBase().updateSettingData(context, Sid);
    }


    /**
     * Preference keys and getters that drive the polling loop's timing.
     */
    public static class ConfigLoop {
        public static String pollingIntervalKey = "setting_configureRequestPollingInterval";
        public static String minimumIntervalKey = "setting_configureRequestMinimumInterval";
        /**
         * Declared here, but no getter in ConfigLoop reads it.
         */
        public static String startPlayTimeoutKey = "setting_configureRequestStartPlayTimeout";

        /**
         * Returns the stored interval plus a random offset under one minute in either direction,
         * so polls do not fire in lockstep.
         */
        public static long getPollingInterval(Context context) {// 轮询间隔，加上一分钟以内的随机偏移
            // time is 0 to 9; values 6 to 9 make the offset positive and 0 to 5 make it negative.
            long time = (long) (Math.random() * 10);

            int plus = time > 5 ? 1 : -1; //正负数
            long sec1 = (int) (Math.random() * 60 * 1000);

            // Example: with the default 300000 ms, sec1 = 12345 and plus = -1, the delay comes out
            // as 287655 ms.
            long random = plus * sec1;

            try {
                return PreferencesUtils.getPreference(context, Constant.getConfigFileName(), pollingIntervalKey, Constant.defaultPollingInterval) + random;
            } catch (Exception e) {
                // The random offset is still added when the read throws.
                return Constant.defaultPollingInterval + random;
            }
        }

        /**
         * Compared in loadAllConfigs against the time since lastConfigTime to decide whether to
         * reload.
         */
        public static long getMinimumInterval(Context context) {
            try {
                return PreferencesUtils.getPreference(context, Constant.getConfigFileName(), minimumIntervalKey, Constant.defaultMinimumInterval);
            } catch (Exception e) {
                return Constant.defaultMinimumInterval;
            }
        }
    }

    /**
     * EnableCarrierSdk 默认值为true
     */
    public static class Constant {
        /**
         * Typed constants used as defaults; some getters below pass their own literal defaults
         * instead of these.
         */
        public static final int VIDEODECODETYPE_HARDWARE_DECODE = 0;
        public static final int BASEPLAYERTYPE_SYSTEM_PALYER = 1;
        public static final boolean DEFAULT_USENEWPLAY = true;// 默认使用新的方式获取播放地址
        public static final boolean DEFAULT_APIMODEENABLED = false;
        public static final int DEFAULT_PLAY_REQ_RETRY_TIMES = 2;// 播放请求的重试次数

        /**
         * Non-final static, so it can be reassigned at runtime and getEnableCarrierSdk will use
         * the new value as its default.
         */
        public static boolean defaultEnableCarrierSdk = true;
        public static long defaultHeartbeatInterval = 15000;// 心跳时间间隔默认值15s

        /**
         * Base value for getPollingInterval before the random offset is added.
         */
        public static long defaultPollingInterval = 300000;  // 轮询时间间隔默认值5min
        public static long defaultMinimumInterval = 60000;   // 配置信息最小时间间隔1分钟

        /**
         * Declared here, but none of the code in this file reads it.
         */
        public static long defaultRequestDelay = 20000;

        /**
         * Every getter in this file reads from the file named here. Example: with sceneId
         * "default.oneplayer" and an app id of 42, the name is
         * "one_player_setting_configdefault.oneplayer42"; an empty sceneId gives the same name.
         */
        public static String getConfigFileName() {
            return "one_player_setting_config" + (TextUtils.isEmpty(sceneId) ? "default.oneplayer" : sceneId) + GlobalConfig.getAppid();
        }
    }

    // 关于配置信息中与播放相关的
    public static class PlayInfo {
        public static String playReqTimeoutKey = "setting_playreqtimeout";// 播放请求--超时时间
        public static String playReqRetryTimesKey = "setting_playreqretrytimes"; // 播放请求--重试次数
        public static String useNewPlayKey = "setting_usenewplay"; // 是否使用新的方式获取播放地址
        public static String oldPlayHostsKey = "setting_oldplayhosts";// 旧的请求播放地址的请求主机
        public static String newPlayHostsKey = "setting_newplayhosts";// 新的请求播放地址的请求主机
        public static String playRetryTotalTimeoutKey = "setting_playretrytotaltimeout"; // 获取播放地址的总体超时时间
        public static String defaultBitStreamKey = "setting_defaultbitstream";// 默认码流
        public static String allowFtKey = "setting_allowft";// 允许的"ft"
        public static String allowRtmpKey = "setting_allowrtmp";// 是否允许使用rtmp协议
        // 是否使用https请求播放地址（默认值：false）
        public static String httpsPlayKey = "setting_httpsplay";

        /**
         * Each getter below passes the same literal both as the read default and as the catch
         * fallback, so a failed read yields the default value; here it is 5000.
         */
        public static int getPlayReqTimeout(Context context) {
            try {
                return PreferencesUtils.getPreference(context, Constant.getConfigFileName(), playReqTimeoutKey, 5000);
            } catch (Exception e) {
                return 5000;
            }
        }
        public static int getPlayReqRetryTimes(Context context) {
            try {
                return PreferencesUtils.getPreference(context, Constant.getConfigFileName(), playReqRetryTimesKey, Constant.DEFAULT_PLAY_REQ_RETRY_TIMES);
            } catch (Exception e) {
                return Constant.DEFAULT_PLAY_REQ_RETRY_TIMES;
            }
        }

        public static boolean getUseNewPlay(Context context) {
            try {
                return PreferencesUtils.getPreference(context, Constant.getConfigFileName(), useNewPlayKey, Constant.DEFAULT_USENEWPLAY);
            } catch (Exception e) {
                return Constant.DEFAULT_USENEWPLAY;
            }
        }

        /**
         * Returns the stored text unparsed and logs it on every call; callers must parse the JSON
         * array themselves.
         */
        public static String getOldPlayHosts(Context context) {
            try {
                String hosts = PreferencesUtils.getPreference(context, Constant.getConfigFileName(), oldPlayHostsKey, "[\"play.api.video.example\", \"play.api.webcdn.video.example\"]");
                LogUtils.error("setting getOldPlayHosts host:"  + hosts);
                return hosts;
            } catch (Exception e) {
                LogUtils.error("setting getOldPlayHosts Exception:" + e);
                return "[\"play.api.video.example\", \"play.api.webcdn.video.example\"]";
            }
        }

        /**
         * An empty string, not null, when the key is absent or the read fails.
         */
        public static String getNewPlayHosts(Context context) {
            try {
                return PreferencesUtils.getPreference(context, Constant.getConfigFileName(), newPlayHostsKey, "");
            } catch (Exception e) {
                return "";
            }
        }

        public static int getPlayRetryTotalTimeout(Context context){
            try {
                return PreferencesUtils.getPreference(context, Constant.getConfigFileName(), playRetryTotalTimeoutKey, 10000);
            } catch (Exception e) {
                return 10000;
            }
        }

        public static int getDefaultBitStream(Context context) {
            try {
                return PreferencesUtils.getPreference(context, Constant.getConfigFileName(), defaultBitStreamKey, 2);
            } catch (Exception e) {
                return 2;
            }
        }

        /**
         * A comma-separated list returned as raw text, not parsed here.
         */
        public static String getAllowFt(Context context) {
            try {
                return PreferencesUtils.getPreference(context, Constant.getConfigFileName(), allowFtKey, "0,1,2,3,4");
            } catch (Exception e) {
                return "0,1,2,3,4";
            }
        }

        public static boolean getAllowRtmp(Context context) {
            try {
                return PreferencesUtils.getPreference(context, Constant.getConfigFileName(), allowRtmpKey, true);
            } catch (Exception e) {
                return true;
            }
        }

        public static boolean getHttpsPlay(Context context) {
            try {
                return PreferencesUtils.getPreference(context, Constant.getConfigFileName(), httpsPlayKey, false);
            } catch (Exception e) {
                return false;
            }
        }

    }

    /**
     * 播放流程相关的标记位key
     */
    public static class PlayProcess {
        public static String parallelizedPlayAdReqKey = "setting_parallelizedplayadreq";
        public static String parallelizedAdTimeoutAfterPlayKey = "setting_parallelizedadtimeoutafterplay";
        public static String enableCarrierSdkKey = "setting_enablecarriersdk";

        //播放和广告请求 true 并行  false 串行
        //默认为串行
        public static boolean getParallelizedPlayAdReq(Context context) {
            try {
                return PreferencesUtils.getPreference(context, Constant.getConfigFileName(), parallelizedPlayAdReqKey, false);
            } catch (Exception e) {
                return false;
            }
        }

        public static int getParallelizedAdTimeoutAfterPlay(Context context) {
            try {
                return PreferencesUtils.getPreference(context, Constant.getConfigFileName(), parallelizedAdTimeoutAfterPlayKey, 2500);
            } catch (Exception e) {
                return 2500;
            }
        }

        /**
         * The default comes from Constant.defaultEnableCarrierSdk, which is read at call time.
         */
        public static boolean getEnableCarrierSdk(Context context) {
            try {
                return PreferencesUtils.getPreference(context, Constant.getConfigFileName(), enableCarrierSdkKey, Constant.defaultEnableCarrierSdk);
            } catch (Exception e) {
                return Constant.defaultEnableCarrierSdk;
            }
        }
    }

    public static class AdInfo {
        // 广告的"ft"参数相关
        public static String adMultiStreamKey = "setting_ad_multi_stream";

        /**
         * Maps a stream ft to an ad value from a stored JSON object, with 360 as the result for
         * every miss.
         */
        public static int getADBitrateByFt(Context context, int ft) {
            int adft = 360;

            try {
                // An empty stored string skips parsing and returns 360.
                String ftStr = PreferencesUtils.getPreference(context, Constant.getConfigFileName(), adMultiStreamKey, "");

                if (!TextUtils.isEmpty(ftStr)) {
                    JSONObject jsonObject = new JSONObject(ftStr);

                    // Accepts two layouts: values nested under "admultistream", or keyed by ft at
                    // the top level. Example: {"admultistream":{"2":720}} with ft 2 returns 720,
                    // and with ft 3 returns 360.
                    if (jsonObject.has("admultistream")) {
                        jsonObject = jsonObject.getJSONObject("admultistream");

                        // Keys are the decimal text of ft, so ft 2 looks up "2".
                        String key = Integer.toString(ft);
                        if (jsonObject.has(key)) {
                            adft = jsonObject.getInt(key);
                        }
                    } else {
                        String key = Integer.toString(ft);
                        if (jsonObject.has(key)) {
                            adft = jsonObject.getInt(key);
                        }
                    }
                }


            } catch (Exception e) {
            }
            // Malformed JSON or a value that getInt cannot read is caught with no logging, and the
            // result stays 360.
            return adft;
        }
        // 广告是否可用
        public static String adEnabledKey = "setting_adenabled";
        public static boolean isAdEnabled(Context context) {
            try {
                return PreferencesUtils.getPreference(context, Constant.getConfigFileName(), adEnabledKey, true);
            } catch (Exception e) {
                return true;
            }
        }
        public static String adLoadTimeoutKey = "setting_adloadtimeout";
        public static int getAdLoadTimeout(Context context) {
            try {
                return PreferencesUtils.getPreference(context, Constant.getConfigFileName(), adLoadTimeoutKey, 6000);
            } catch (Exception e) {
                return 6000;
            }
        }

        public static String stuckLongestTimeKey = "setting_stucklongesttime";
        public static int getStuckLongestTime(Context context) {
            try {
                return PreferencesUtils.getPreference(context, Constant.getConfigFileName(), stuckLongestTimeKey, 5000);
            } catch (Exception e) {
                return 5000;
            }
        }

        public static String maxStuckTimesKey = "setting_maxStuckTimes";
        public static int getMaxStuckTimes(Context context) {
            try {
                return PreferencesUtils.getPreference(context, Constant.getConfigFileName(), maxStuckTimesKey, 3);
            } catch (Exception e) {
                return 3;
            }
        }

        public static String maxSinglePieceAdditionalPlayTimeKey = "setting_maxSinglePieceAdditionalPlayTime";
        public static int getMaxSinglePieceAdditionalPlayTime(Context context) {
            try {
                return PreferencesUtils.getPreference(context, Constant.getConfigFileName(), maxSinglePieceAdditionalPlayTimeKey, 5000);
            } catch (Exception e) {
                return 5000;
            }
        }

        public static String xkxRequestTimeoutKey = "setting_xkxrequesttimeout";
        /**
         * Builds the same file name that getConfigFileName returns, inline.
         */
        public static int getXKXRequestTimeout(Context context) {
            try {
                String scene = TextUtils.isEmpty(sceneId) ? "default.oneplayer" : sceneId;
                return PreferencesUtils.getPreference(context, "one_player_setting_config" + scene + GlobalConfig.getAppid(), xkxRequestTimeoutKey, 500);
            } catch (Exception e) {
                return 500;
            }
        }

        public static String maxPreloadCacheSizeKey = "setting_maxpreloadcachesize";
        public static int getAdPreloadMaxCacheSize(Context context) {
            try {
                return PreferencesUtils.getPreference(context, Constant.getConfigFileName(), maxPreloadCacheSizeKey, 100);
            } catch (Exception e) {
                return 100;
            }
        }

        // 启动后广告预加载的时间间隔
        public static String preloadTimeIntervalAfterLaunchKey = "setting_preloadtimeintervalafterlaunch";
        public static int getAdPreloadTimeIntervalAfterLaunch(Context context) {
            try {
                return PreferencesUtils.getPreference(context, Constant.getConfigFileName(), preloadTimeIntervalAfterLaunchKey, 30 * 1000);
            } catch (Exception e) {
                return 30 * 1000;
            }
        }
    }

    // 关于配置信息中与播放器相关的
    public static class PlayerInfo {
        public static String useOnePlayerKey = "setting_useoneplayer";// 是否使用独立播放器（默认值true）
        public static String basePlayerTypeKey = "setting_baseplayertype";// 底层播放器类型（默认值0）
        public static String videoDecodeTypeKey = "setting_videodecodetype";// 解码类型（默认值1）
        public static String vodBufferDurationMaxKey = "setting_vodbufferdurationmax";// 点播的bufferduration值
        public static String vodBufferDurationStartPlayKey = "setting_vodbufferdurationstartplay";// 点播的bufferduration启播值
        public static String liveBufferDurationMaxKey = "setting_livebufferdurationmax";// 直播的bufferduration值
        public static String liveBufferDurationStartPlayKey = "setting_livebufferdurationstartplay";// 直播的bufferduration启播值
        public static String videoLoadTimeoutKey = "setting_videoloadtimeout";// 视频加载超时
        public static String forceSeamlessBitstreamChangeKey = "setting_forceseamlessbitstreamchange";// 强制切换到无缝切换码率的方式
        public static String seamlessBitstreamChangeTimeoutKey = "setting_seamlessbitstreamchangetimeout";// 使用无缝码率切换多久后发起码率切换
        public static String useSeamlessBitstreamChangeKey = "setting_useseamlessbitstreamchange";// 是否使用无缝切换码率的方式
        /**
         * Unlike the other keys in this file, this one has no "setting_" prefix.
         */
        public static String watermarkEnabledKey = "watermarkenabled";
        public static String videoStuckTimeoutKey = "setting_videostucktimeout";//视频卡顿超时
        public static String apiModeEnabledKey = "setting_apimodeenabled";
        public static String forceHttpUrlKey = "setting_forcehttpurl";// 是否使用http协议播放


        /**
         * Defaults to true, unlike the other flags in this class that default to false.
         */
        public static boolean forceHttpUrl(Context context) {
            try {
                return PreferencesUtils.getPreference(context, Constant.getConfigFileName(), forceHttpUrlKey, true);
            } catch (Exception e) {
                return true;
            }
        }

        public static boolean getDefaultPlayersdk(Context context) {
            try {
                return PreferencesUtils.getPreference(context, Constant.getConfigFileName(), useOnePlayerKey, true);
            } catch (Exception e) {
                return true;
            }
        }

        public static int getBasePlayerType(Context context) {
            try {
                return PreferencesUtils.getPreference(context, Constant.getConfigFileName(), basePlayerTypeKey, 0);
            } catch (Exception e) {
                return 0;
            }
        }

        /**
         * The default passed here is 1, while Constant.VIDEODECODETYPE_HARDWARE_DECODE is 0;
         * nothing in this file ties the two together.
         */
        public static int getVideoDecodeType(Context context) {
            try {
                return PreferencesUtils.getPreference(context, Constant.getConfigFileName(), videoDecodeTypeKey, 1);
            } catch (Exception e) {
                return 1;
            }
        }

        public static int getVodBufferDurationMax(Context context) {
            try {
                return PreferencesUtils.getPreference(context, Constant.getConfigFileName(), vodBufferDurationMaxKey, 20000);
            } catch (Exception e) {
                return 20000;
            }
        }

        public static int getVodBufferDurationStartPlay(Context context) {
            try {
                return PreferencesUtils.getPreference(context, Constant.getConfigFileName(), vodBufferDurationStartPlayKey, 3000);
            } catch (Exception e) {
                return 3000;
            }
        }

        public static int getLiveBufferDurationMax(Context context) {
            try {
                return PreferencesUtils.getPreference(context, Constant.getConfigFileName(), liveBufferDurationMaxKey, 3100);
            } catch (Exception e) {
                return 3100;
            }
        }

        public static int getLiveBufferDurationStartPlay(Context context) {
            try {
                return PreferencesUtils.getPreference(context, Constant.getConfigFileName(), liveBufferDurationStartPlayKey, 3000);
            } catch (Exception e) {
                return 3000;
            }
        }

        public static int getVideoloadtimeout(Context context) {
            try {
                return PreferencesUtils.getPreference(context, Constant.getConfigFileName(), videoLoadTimeoutKey, 60000);
            } catch (Exception e) {
                return 60000;
            }
        }

        public static boolean getForceSeamlessBitStreamChange(Context context) {
            try {
                return PreferencesUtils.getPreference(context, Constant.getConfigFileName(), forceSeamlessBitstreamChangeKey, false);
            } catch (Exception e) {
                return false;
            }
        }

        public static int getSeamlessBitStreamchangetimeout(Context context) {
            try {
                return PreferencesUtils.getPreference(context, Constant.getConfigFileName(), seamlessBitstreamChangeTimeoutKey, 30000);
            } catch (Exception e) {
                return 30000;
            }
        }

        public static boolean getSettingUseseamlessbitstreamchange(Context context) {
            try {
                return PreferencesUtils.getPreference(context, Constant.getConfigFileName(), useSeamlessBitstreamChangeKey, false);
            } catch (Exception e) {
                return false;
            }
        }

        public static boolean getWaterMarkEnable(Context context) {
            try {
                return PreferencesUtils.getPreference(context, Constant.getConfigFileName(), watermarkEnabledKey, true);
            } catch (Exception e) {
                return true;
            }
        }

        /**
         * Read as a long with a 180000 ms default, while the other timeouts in this class are
         * ints.
         */
        public static long getVideoStuckTimeout(Context context) {
            try {
                return PreferencesUtils.getPreference(context, Constant.getConfigFileName(), videoStuckTimeoutKey, 180000L);
            } catch (Exception e) {
                return 180000L;
            }
        }

        public static boolean getApiModeEnable(Context context) {
            try {
                return PreferencesUtils.getPreference(context, Constant.getConfigFileName(), apiModeEnabledKey, Constant.DEFAULT_APIMODEENABLED);
            } catch (Exception e) {
                return Constant.DEFAULT_APIMODEENABLED;
            }
        }
    }

    /**
     * 心跳
     */
    public static class Static {
        public static String heartbeatIntervalKey = "setting_heartbeatinterval";
        /**
         * Returns Constant.defaultHeartbeatInterval (15000 ms) when the key is absent or the read
         * throws.
         */
        public static long getheartbeatinterval(Context context) {
            try {
                return PreferencesUtils.getPreference(context, Constant.getConfigFileName(), heartbeatIntervalKey, Constant.defaultHeartbeatInterval);
            } catch (Exception e) {
                return Constant.defaultHeartbeatInterval;
            }
        }
    }
}
