package com.zalnera.sdk;

import android.content.Context;
import com.mivaro.oneplayer.commonutils.localconfig.AppInfo;
import com.mivaro.oneplayer.commonutils.localconfig.GlobalConfig;
import com.zalnera.sdk.base.utils.LogUtils;
import com.zalnera.streamingsdk.PPStreamingSDK;
import com.zalnera.unionsdk.P2PSdkWrapper;
import java.util.HashMap;
import java.util.Map;

/**
 * Start-up of the PPTV SDK: keeps the host's config ("k=v&amp;k=v"), points the streaming SDK
 * at the log directory and starts the P2P engine once.
 */
public final class PPTVSdkMgr {
    private static final PPTVSdkMgr INSTANCE = new PPTVSdkMgr();

    private final Map<String, String> config = new HashMap<>();
    private volatile boolean p2pStarted;
    private volatile boolean inited;
    private Context appContext;

    private PPTVSdkMgr() {
    }

    public static PPTVSdkMgr getInstance() {
        return INSTANCE;
    }

    /**
     * @param libPath   directory of the native libraries (null = app default)
     * @param params    "k=v&amp;k=v" config of the host
     * @param extra     reserved, may be null
     * @param logDir    directory for SDK logs
     */
    public synchronized void init(Context context, String libPath, String params, Object extra, String logDir) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        if (params != null) {
            for (String kv : params.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    config.put(kv.substring(0, i), kv.substring(i + 1));
                }
            }
        }
        inited = true;
        PPStreamingSDK.logPath = logDir;
        PPStreamingSDK.libPath = libPath;
        if (!p2pStarted && appContext != null) {
            try {
                p2pStarted = P2PSdkWrapper.getInstance().startP2PEngine(appContext, libPath, logDir);
            } catch (Throwable e) {
                LogUtils.error("p2p engine start failed", e);
            }
        }
    }

    public synchronized String getConfig(String key) {
        return config.get(key);
    }

    public boolean isP2pStarted() {
        return p2pStarted;
    }

    public Context getContext() {
        return appContext;
    }

    public boolean isInited() {
        return inited;
    }

    /** Initialises with defaults (no config, logs in the app cache) when the host has not. */
    public void autoInited(Context context) {
        if (!inited && context != null) {
            init(context, null, "", null, context.getCacheDir().getAbsolutePath());
        }
    }

    /** The app identity of the current appid (an empty one when none is registered). */
    public synchronized AppInfo getGlobalAppInfo() {
        AppInfo info = GlobalConfig.appid == null ? null : GlobalConfig.appInfoMap.get(GlobalConfig.appid);
        return info == null ? new AppInfo() : info;
    }

    /** Registers the app identity and makes its appid the current one. */
    public synchronized void updateAppInfo(AppInfo info) {
        if (info == null || info.getAppId() == null) {
            return;
        }
        GlobalConfig.appInfoMap.put(info.getAppId(), info);
        GlobalConfig.appid = info.getAppId();
    }
}
