/*
 * Holds the one lazily created wrapper around the P2P SDK loaded by UnionModuleLoader. Most
 * methods pass straight through to that SDK. startP2PEngine sets paths, logging and config
 * entries, and must do so before starting the engine. It also resets the serial number list in
 * BipHelper and turns uploading on or off by network type. Callers such as CloseM3U8Task reach the
 * SDK instance through the static getP2pSdk accessor.
 */
package com.zalnera.unionsdk;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zalnera.sdk.base.utils.FileUtil;
import com.zalnera.sdk.base.utils.LogUtils;
import com.zalnera.sdk.base.utils.NetworkUtils;
import com.zalnera.unionsdk.consts.UnionModuleLoader;
import com.zalnera.unionsdk.interfaces.BufferInfo;
import com.zalnera.unionsdk.interfaces.DownloadException;
import com.zalnera.unionsdk.interfaces.DownloadInfo;
import com.zalnera.unionsdk.interfaces.DownloadOpenCallback;
import com.zalnera.unionsdk.interfaces.DownloadResult;
import com.zalnera.unionsdk.interfaces.P2PSDK;
import com.zalnera.unionsdk.interfaces.PPboxPlayStatus;
import com.zalnera.unionsdk.interfaces.SwitchStreamCallback;

import java.io.File;

public class P2PSdkWrapper {

    /**
     * Loaded once, when the singleton is built. Every method of this wrapper uses this same SDK
     * object.
     */
    private P2PSDK p2pSdk = UnionModuleLoader.loadP2P();

    /**
     * The field is volatile so the double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    private volatile static P2PSdkWrapper instance = null;

    public static P2PSdkWrapper getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two racing threads from each making an instance.
        if (instance == null) {
            synchronized (P2PSdkWrapper.class) {
                if (instance == null) {
                    instance = new P2PSdkWrapper();
                }
            }
        }

        return instance;
    }

    private P2PSdkWrapper() {

    }

    public void closeM3U8Connection(long serialnum) {
        // Each call starts a new thread that is not tracked, so the caller cannot wait for the
        // close or learn its result.
        new CloseM3U8Task(this, serialnum).start();
    }

    public void configLog(String directory, int level) {
        LogUtils.error("PPTVSdkMgr setLiveLogDir:" + directory);
        p2pSdk.configLog(directory,level);
    }

    public void downloadClose(long handle) {
        p2pSdk.downloadClose(handle);
    }

    public long downloadOpen(String bipInfo, String path,String fn, DownloadOpenCallback cb) {
        return p2pSdk.downloadOpen(bipInfo, path, fn, cb);
    }

    public int getDownLoadSpeed(String serialNum) {
        return p2pSdk.getDownLoadSpeed(serialNum);
    }

    public DownloadInfo getDownloadInfo(long handle) throws DownloadException {
        return p2pSdk.getDownloadInfo(handle);
    }

    public DownloadResult getDownloadResult(long handle) throws DownloadException {
        return p2pSdk.getDownloadResult(handle);
    }

    public int getPPBoxLastError() {
        return p2pSdk.getPPBoxLastError();
    }

    public String getPPBoxLastErrorMsg() {
        return p2pSdk.getPPBoxLastErrorMsg();
    }

    public String getPPBoxPeerStartDataStatic(int index) {
        return p2pSdk.getPPBoxPeerStartDataStatic(index);
    }

    public String getPPBoxPeerStartTimeStatic(int index) {
        return p2pSdk.getPPBoxPeerStartTimeStatic(index);
    }

    public BufferInfo getPlayerBufferInfo(String serialnum) {
        return p2pSdk.getPlayerBufferInfo(serialnum);
    }

    public int getPort(String type) {
        return p2pSdk.getPort(type);
    }

    public String getVersion() {
        return p2pSdk.getVersion();
    }

    public void openOrCloseP2pUpload(boolean open) {
        LogUtils.error("openOrCloseP2pUpload =" + open);

        // Two settings are changed together: the network status flag as the text "true" or
        // "false", and the opposite disableUpload flag.
        if (open) {
            p2pSdk.setStatus("network", "status", "true");
            p2pSdk.disableUpload(false);
        } else {
            p2pSdk.setStatus("network", "status", "false");
            p2pSdk.disableUpload(true);
        }
    }

    public void setCallback(int which, Object callback) {
        p2pSdk.setCallback(which, callback);
    }

    public void setPlayInfo(String playUrl, String ppType, String playInfo) {
        p2pSdk.setPlayInfo(playUrl, ppType, playInfo);
    }

    public void setPlayerBufferTime(String serialNum, int bufferTime) {
        p2pSdk.setPlayerBufferTime(serialNum, bufferTime);
    }

    public void setPlayerStatus(String serialNum, PPboxPlayStatus status) {
        p2pSdk.setPlayerStatus(serialNum, status);
    }

    public void setStatus(String category, String name, String value) {
        p2pSdk.setStatus(category, name, value);
    }

    public boolean startP2PEngine(Context context, String libPath, String logPath) {
        // With no context, no path or config is set and the engine is not started.
        if (context == null) {
            return false;
        }

        File cacheDir = context.getCacheDir();
        String fileDir = FileUtil.getFileDir(context);

        if (libPath == null || libPath.isEmpty()) {
            // The default library path is a "lib" folder next to the cache directory. For example,
            // a cache dir ".../app/cache" gives ".../app/lib".
            libPath = cacheDir.getParentFile().getAbsolutePath() + "/lib";
        }

        if (logPath == null || logPath.isEmpty()) {
            logPath = cacheDir.getParentFile().getAbsolutePath();
        }

        // The chosen library path is kept in shared static state. The serial number list is
        // emptied, so serial numbers recorded before a restart are dropped.
        BipHelper.s_libPath = libPath;
        BipHelper.serialNumList.clear();

        // Paths and logging are set on the SDK before startP2PEngine is called below.
        p2pSdk.setLibPath(libPath);
        p2pSdk.setLogPath(logPath);
        p2pSdk.setLogOn(true);

        LogUtils.error("startP2PEngine: libPath=" + libPath);
        //设置device_type
        p2pSdk.setConfig("", "WorkerModule", "device_type", Build.MODEL);

        // disk limit size
        if (BipHelper.s_diskLimit != null && !BipHelper.s_diskLimit.isEmpty()) {
            // This and each optional setting below are sent only when the BipHelper static field
            // is non-null and non-empty. Otherwise the engine keeps its own default.
            p2pSdk.setConfig("", "WorkerModule", "limit_disk_size", BipHelper.s_diskLimit);
        }

        // disk path
        if (BipHelper.s_diskPath != null && !BipHelper.s_diskPath.isEmpty()) {
            p2pSdk.setConfig("", "WorkerModule", "disk_path", BipHelper.s_diskPath);
        }

        // upload type
        if (BipHelper.s_uploadType != null && !BipHelper.s_uploadType.isEmpty()) {
            p2pSdk.setConfig("", "WorkerModule", "upload_type", BipHelper.s_uploadType);
        }

        // p2p save data mode
        if (BipHelper.s_p2pSavedataMode != null && !BipHelper.s_p2pSavedataMode.isEmpty()) {
            p2pSdk.setConfig("", "WorkerModule", "p2p_savedata_mode",BipHelper.s_p2pSavedataMode);
        }

        // The config path falls back to the app file directory when no path is set in BipHelper.
        p2pSdk.setConfig("", "CommonConfigModule", "config_path",
                TextUtils.isEmpty(BipHelper.s_configPath) ? fileDir : BipHelper.s_configPath);

        // Both listen addresses are set on all interfaces, and the values are passed through as
        // they stand.
        p2pSdk.setConfig("", "HttpManager", "addr", "0.0.0.0:9007+");
        p2pSdk.setConfig("", "RtspManager", "addr", "0.0.0.0:5055+");

        // start stays -1 if the call throws, so an exception ends as a false result.
        long start = -1;
        try {
            start = p2pSdk.startP2PEngine("YOUR_GID", "YOUR_PID", "YOUR_AUTH_KEY");
        } catch (Throwable e) {
            LogUtils.error(e.toString(), e);
        }
        LogUtils.error("startP2PEngine: " + start);

        // -1 and 9 mean the engine did not start
        boolean ret = false;
        if (start != -1 && start != 9) {
            ret = true;
        }

        // Upload is set by the current network, whatever the start result. Wi-Fi opens it, and any
        // other network closes it.
        if (NetworkUtils.isWifiNetwork(context)) {
            openOrCloseP2pUpload(true);
        } else {
            openOrCloseP2pUpload(false);
        }

        return ret;
    }

    public void switchStream(String serialNum, String string, String playinfo, SwitchStreamCallback callback) {
        p2pSdk.switchStream(serialNum, string, playinfo, callback);
    }

    public static P2PSDK getP2pSdk(P2PSdkWrapper sdkWrapper) {
        // Static accessor that lets other classes in this package reach the SDK instance held by a
        // wrapper.
        return sdkWrapper.p2pSdk;
    }
}
