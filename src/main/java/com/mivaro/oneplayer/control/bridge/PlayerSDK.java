/*
 * Holds the process-wide player SDK bridge. A Builder collects context, device, location and app
 * details, build() creates one shared instance, and init() pushes those values into GlobalConfig
 * and starts the directory, log, HTTP, ad-monitor and optional ad-preload services. initDone stays
 * false until init() succeeds, and clean() clears it again so init() can rerun. Later calls either
 * forward to PlayHelper and AdPreloadManager or update a field and GlobalConfig together.
 * buildPlayInfo turns each play request into a PlayInfo before a URL is fetched, either directly
 * or through the stream SDK.
 */
package com.mivaro.oneplayer.control.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.oneplayer.ad.common.vast.VastAdMonitor;
import com.mivaro.oneplayer.ad.preload.AdPreloadManager;
import com.mivaro.oneplayer.commonutils.control.model.BoxPlayInfo;
import com.mivaro.oneplayer.commonutils.control.model.PlayInfo;
import com.mivaro.oneplayer.commonutils.file.DirectoryManager;
import com.mivaro.oneplayer.commonutils.localconfig.AppInfo;
import com.mivaro.oneplayer.commonutils.localconfig.GlobalConfig;
import com.mivaro.oneplayer.commonutils.setting.SettingConfig;
import com.mivaro.oneplayer.control.bridge.model.BaseRequest;
import com.mivaro.oneplayer.control.bridge.model.LiveRequest;
import com.mivaro.oneplayer.control.bridge.model.LocalSegmentRequest;
import com.mivaro.oneplayer.control.bridge.model.UrlPlayRequest;
import com.mivaro.oneplayer.control.bridge.model.VodRequest;
import com.mivaro.oneplayer.control.control.own.utils.PlayHelper;
import com.mivaro.oneplayer.ppstreaming.StreamSdkManager;
import com.mivaro.oneplayer.utils.http.OkHttpUtils;
import com.mivaro.oneplayer.utils.log.LogUtils;
import com.mivaro.oneplayer.utils.log.SdkLogManager;

import java.util.ArrayList;

public class PlayerSDK {

    /**
     * Shared singleton, set by build() through setInstance; it is public and static, so any code
     * can read it.
     */
    public static PlayerSDK instance = null;
    /**
     * Static, so it is shared by the whole process; the constructor sets it from the builder's
     * application context, and getContext() and every service call here read it.
     */
    public static Context ctx;
    public AppInfo appInfo;
    public String logDir;
    public String uuid;
    public String latitude;
    public String longitude;
    public String accuracy;
    /**
     * Becomes true only at the end of a fully successful init() and false again in clean(); it
     * keeps init() from running twice.
     */
    public boolean initDone = false;
    /**
     * Copied from Builder.configRequestEnable; it decides whether init() and updateAppInfo() fetch
     * default settings through SettingConfig.
     */
    public boolean needRequestConfig;

    /**
     * 获取一个已经初始化完的实例
     */
    public static PlayerSDK currentInstance() {
        return instance;
    }

    /**
     * 初始化实例
     */
    public static PlayerSDK setInstance(PlayerSDK playerSDK) {
        PlayerSDK.instance = playerSDK;
        return playerSDK;
    }

    /**
     * Same result as currentInstance(); either one returns null before build().
     */
    public static PlayerSDK getmInstance() {
        return instance;
    }

    public static final class Builder {
        public Context context;
        public String logDir;
        public String uuid;
        public String latitude;
        public String longitude;
        public String channel;
        public String appVerName;
        public String appVerCode;
        public String accuracy;
        public ArrayList<String> scenes;
        public AppInfo appInfo;
        public boolean configRequestEnable = true;
        public boolean adPreloadEnable = false;

        public Builder(Context context) {
            // The application context is kept instead of the given one, because it ends up in the
            // static ctx field that lives as long as the process.
            this.context = context.getApplicationContext();
        }

        public Builder setPlayerLogDir(String playerLogDir) {
            this.logDir = playerLogDir;
            return this;
        }

        public Builder setLogDir(String logDir) {
            this.logDir = logDir;
            return this;
        }

        public Builder setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder setLatitude(String latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder setLongitude(String longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder setAccuracy(String accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        public Builder setAppInfo(AppInfo appInfo) {
            this.appInfo = appInfo;
            // Values set before the AppInfo arrived are copied onto it here, so setter order does
            // not matter; e.g. setChannel("a") then setAppInfo(info) still calls
            // info.setChannel("a"). Empty strings, an empty scene list and a false preload flag
            // are not copied, so the AppInfo's own values stay in place.
            if (!TextUtils.isEmpty(channel)) {
                appInfo.setChannel(channel);
            }
            if (!TextUtils.isEmpty(appVerCode)) {
                appInfo.setAppVerCode(appVerCode);
            }
            if (!TextUtils.isEmpty(appVerName)) {
                appInfo.setAppVerName(appVerName);
            }
            if (scenes != null && scenes.size() > 0) {
                appInfo.setScenes(scenes);
            }
            if (adPreloadEnable) {
                appInfo.setAdPreloadEnable(adPreloadEnable);
            }
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            // If the AppInfo is already set, the value is written through at once; otherwise
            // setAppInfo copies it later.
            if (appInfo != null) {
                appInfo.setChannel(channel);
            }
            return this;
        }

        public Builder setAppVerName(String versionName) {
            this.appVerName = versionName;
            if (appInfo != null) {
                appInfo.setAppVerName(versionName);
            }
            return this;
        }

        public Builder setAppVerCode(String versionCode) {
            this.appVerCode = versionCode;
            if (appInfo != null) {
                appInfo.setAppVerCode(versionCode);
            }
            return this;
        }

        public Builder setScenes(ArrayList<String> scenes) {
            this.scenes = scenes;
            if (appInfo != null) {
                appInfo.setScenes(scenes);
            }
            return this;
        }


        /**
         * Unlike setAppInfo, this also writes false through, so calling it after setAppInfo can
         * turn preloading off.
         */
        public Builder adPreloadEnable(boolean enable) {
            this.adPreloadEnable = enable;
            if (appInfo != null) {
                appInfo.setAdPreloadEnable(enable);
            }
            return this;
        }

        /**
         * 控制是否获取config配置
         */
        public Builder setConfigRequestEnable(boolean enable) {
            // Only the constructor reads this value; a call after build() does not reach the
            // instance.
            this.configRequestEnable = enable;
            return this;
        }

        /**
         * 初始化
         *
         * @return 播放器sdk bridge层实例
         */
        public PlayerSDK build() {
            // Double-checked creation under the class lock: only the first build() constructs an
            // instance, and later builds return that same instance and ignore this builder's
            // values entirely.
            if (currentInstance() == null) {
                synchronized (PlayerSDK.class) {
                    if (currentInstance() == null) {
                        setInstance(new PlayerSDK(this));
                    }
                }
            }
            return currentInstance();
        }
    }

    private PlayerSDK(Builder builder) throws IllegalArgumentException {
        // A missing context or uuid is only logged; construction goes on with whatever the builder
        // holds.
        if (builder.context == null || TextUtils.isEmpty(builder.uuid)) {
            LogUtils.error("PlayerSDK param is illegal");
        }
        ctx = builder.context;
        this.appInfo = builder.appInfo;
        this.logDir = builder.logDir;
        this.uuid = builder.uuid;
        this.latitude = builder.latitude;
        this.longitude = builder.longitude;
        this.accuracy = builder.accuracy;
        this.needRequestConfig = builder.configRequestEnable;
        LogUtils.error(" param ：" + "playerLogDir: " + logDir +
                " sdkver: " + getSdkVersion() + " needRequestConfig: " + needRequestConfig);
    }

    /**
     * 检查app参数
     */
    public final boolean isAppInfoIllegal() {
        // True when no AppInfo was given or AppInfo.paramIllegal() reports it invalid; init()
        // stops in that case.
        if (appInfo == null || appInfo.paramIllegal()) {
            return true;
        }
        return false;
    }

    /**
     * 初始化
     */
    public void init() {
        LogUtils.error("sdk init");
        // A second call after success returns at once; after clean() the flag is false and the
        // whole sequence runs again.
        if (initDone) {
            LogUtils.error("sdk init initialized return");
            return;
        }
        try {
            // Returning here leaves initDone false, so init() can be called again once a valid
            // AppInfo has been supplied through updateAppInfo.
            if (isAppInfoIllegal()) {
                LogUtils.error("IllegalArgumentException init param error");
                return;
            }
            // Registers the AppInfo in GlobalConfig first. With needRequestConfig true, this call
            // already fetches default settings, and the step below fetches them again after the
            // device and location values are set.
            updateAppInfo(appInfo);
            GlobalConfig.setLogDir(logDir);
            GlobalConfig.setUuid(uuid);
            GlobalConfig.setLatitude(latitude);
            GlobalConfig.setLongitude(longitude);
            GlobalConfig.setAccuracy(accuracy);

            if (needRequestConfig) {
                SettingConfig.getAllDefaultConfig(ctx);
            }
            // DirectoryManager must be set up before the log manager, because the log directory
            // passed on the next call comes from it.
            DirectoryManager.init(ctx);
            //log
            SdkLogManager.getInstance().init(ctx,
                    DirectoryManager.getPlayerLogDir(ctx));

            OkHttpUtils.getInstance().init(ctx);
            VastAdMonitor.initAdMaster(ctx);

            // Preloading starts only when GlobalConfig reports it enabled; the platform argument
            // falls back to the fixed "32" when the AppInfo gives no ad platform.
            if (GlobalConfig.isAdPreloadEnable()) {
                //广告预拉取
                AdPreloadManager.getInstance(ctx).init("300001", (null == appInfo || TextUtils.isEmpty(appInfo.getAdPlatfrom())) ? "32" : appInfo.getAdPlatfrom());
            }
            // Set only after every step above has finished. Any exception jumps to the catch,
            // leaves initDone false and is only logged, so callers must check initialized().
            initDone = true;
            LogUtils.error("init: " + appInfo.toString() +
                    " playerLogDir: " + logDir + " uuid: " + uuid);
        } catch (Exception e) {
            LogUtils.error(" player sdk init error: " + e.getMessage());
        }

    }

    public void closeStreamSDK(int boxId, String ip, long type, boolean byBoxRecordId) {
        PlayHelper.closeStreamSDK(boxId, ip, type, byBoxRecordId);
    }

    public void clean() {
        LogUtils.error(" clean: ");
        //log
        SdkLogManager.getInstance().quite();
        // Only the flag and the log and ad-monitor services are reset; the singleton, its fields
        // and the GlobalConfig values stay as they are.
        initDone = false;
        VastAdMonitor.exitAdMaster();
    }

    public boolean initialized() {
        return initDone;
    }

    /**
     * Forwards to the four-argument form with box id 0, the record id in the type slot and
     * byBoxRecordId set to true.
     */
    @Deprecated
    public void closeStreamSDK(long WSRecordId) {
        PlayHelper.closeStreamSDK(0, "", WSRecordId, true);
    }

    public void deleteExternalFiles() {
        DirectoryManager.deleteExternalFiles();
    }

    public Context getContext() {
        return ctx;
    }

    public void getPlayUrlDirectly(BaseRequest request,
                                   IGettingPlayUrlCallback callback, IAppInfoProvider iAppInfoProvider) {
        // A null request reports onError("", 0) when a callback exists and then stops, so
        // buildPlayInfo never receives null.
        if (request == null) {
            if (callback != null) {
                callback.onError("", 0);
            }
            LogUtils.error("参数设置错误 return");
            return;
        }
        PlayInfo playInfo = buildPlayInfo(request);
        PlayHelper.getPlayUrlDirectly(ctx, playInfo, iAppInfoProvider, callback, 30 * 1000, 1);
    }

    //切换清晰度时通过stream sdk获取播放地址
    public void getSwitchedFtPlayUrl(BaseRequest request,
                                     IGettingPlayUrlCallback callback, IAppInfoProvider iAppInfoProvider) {
        LogUtils.error("bridge getSwitchFtPlayUrl");
        if (request == null) {
            if (callback != null) {
                callback.onError("", 0);
            }
            LogUtils.error("参数设置错误 return");
            return;
        }

        // PlayHelper gets the current BoxPlayInfo held by StreamSdkManager together with the
        // PlayInfo built from the new request.
        BoxPlayInfo currentBoxPlayInfo =
                StreamSdkManager.getInstance().getCurrentBoxPlayInfo();
        PlayHelper.getPlayUrlFromStreamSDK(ctx,
                buildPlayInfo(request),
                iAppInfoProvider, callback, currentBoxPlayInfo);
    }


    /**
     * Copies the fields shared by all requests, then adds type-specific ones from the first
     * instanceof branch that matches. A request of none of the four listed types yields only the
     * shared fields. A LiveRequest also sets live to true and stores its videoId in the same vid
     * slot a VodRequest uses. The request must not be null; both callers check that first.
     */
    public final PlayInfo buildPlayInfo(BaseRequest requestModel) {
        PlayInfo playInfo = new PlayInfo();
        playInfo.setAudioMode(requestModel.isAudio);
        playInfo.setFt(requestModel.ft);
        playInfo.setSeekTime(requestModel.seekTo);
        playInfo.setLastFt(requestModel.lastSelectFt);
        playInfo.setViewFrom(requestModel.viewFrom);
        playInfo.setTokenId(requestModel.tokenId);
        playInfo.setCataId(requestModel.cataId);
        playInfo.setNeedPay(requestModel.needPay);
        playInfo.setProgramNature(requestModel.programNature);
        playInfo.setBeginTime(requestModel.beginTime);
        playInfo.setEndTime(requestModel.endTime);
        playInfo.setSource(requestModel.source);
        playInfo.setKeepLastFrame(requestModel.keepLastFrame);
        playInfo.setFromCarrier(requestModel.fromCarrier);
        playInfo.setSourceType(requestModel.sourceType);
        playInfo.setPrebuffering(requestModel.prebuffering);

        if (requestModel instanceof UrlPlayRequest) {
            UrlPlayRequest request = ((UrlPlayRequest) requestModel);
            playInfo.setUrl(request.url);
        } else if (requestModel instanceof VodRequest) {
            VodRequest request = ((VodRequest) requestModel);
            playInfo.setVid(request.vid);
            playInfo.setSid(request.sid);
        } else if (requestModel instanceof LiveRequest) {
            LiveRequest request = ((LiveRequest) requestModel);
            playInfo.setLive(true);
            playInfo.setSectionId(request.sectionId);
            playInfo.setVid(request.videoId);
        } else if (requestModel instanceof LocalSegmentRequest) {
            LocalSegmentRequest request = ((LocalSegmentRequest) requestModel);
            playInfo.setPlaylist(request.playlist);
        }
        return playInfo;
    }

    public void setNeedRequestConfig(boolean needRequest) {
        // Only affects later updateAppInfo() calls and an init() that has not yet succeeded;
        // settings already fetched are left alone.
        this.needRequestConfig = needRequest;
    }

    public void updateConfig(Context context, String extraConfig) {
        SettingConfig.updateConfig(context, extraConfig);
    }

    public void setEnvironment(String evironment) {
        GlobalConfig.setEnvironment(evironment);
    }

    public void setLatitude(String latitude) {
        // Each location setter updates both the field and GlobalConfig, so the new value holds
        // whether or not init() has run.
        this.latitude = latitude;
        GlobalConfig.setLatitude(latitude);
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
        GlobalConfig.setLongitude(longitude);
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
        GlobalConfig.setAccuracy(accuracy);
    }

    public void setScenes(String productCode, ArrayList<String> scenes) {
        LogUtils.error("set scenes " + (scenes == null ? "" : scenes.toString()) + " appid: " + productCode);
        // Unlike init() and updateAppInfo(), this fetches default settings every time, even when
        // needRequestConfig is false.
        GlobalConfig.setScenes(productCode, scenes);
        SettingConfig.getAllDefaultConfig(ctx);
    }

    /**
     * update app info
     */
    public void updateAppInfo(AppInfo updateAppInfo) {
        // A null or invalid AppInfo is ignored with no log or error, and the previous one is kept.
        if (updateAppInfo != null && !updateAppInfo.paramIllegal()) {
            this.appInfo = updateAppInfo;
            GlobalConfig.registerAppInfo(updateAppInfo);
            if (needRequestConfig) {
                SettingConfig.getAllDefaultConfig(ctx);
            }

            LogUtils.error(" updateAppInfo: " + updateAppInfo.toString());
        }
    }

    public void updatePlayState(boolean playerState) {
        // Forwarded to AdPreloadManager whether or not init() enabled preloading.
        AdPreloadManager.getInstance(ctx).updatePlayState(playerState);
    }

    public void updateNetState(boolean netState) {
        AdPreloadManager.getInstance(ctx).updateNetState(netState);
    }

    public String getSdkName() {
        return "com.mivaro.oneplayer";
    }

    public String getSdkVersion() {
        // Also written into the constructor's log line.
        return "1.10.8";
    }
}
