// Stand-in for the native P2P engine module (PPBox), which is not in this build: the engine never starts, no local proxy port is opened and downloads fail.
package com.zalnera.p2pengine;

import com.zalnera.unionsdk.interfaces.BufferInfo;
import com.zalnera.unionsdk.interfaces.DownloadException;
import com.zalnera.unionsdk.interfaces.DownloadInfo;
import com.zalnera.unionsdk.interfaces.DownloadOpenCallback;
import com.zalnera.unionsdk.interfaces.DownloadResult;
import com.zalnera.unionsdk.interfaces.P2PSDK;
import com.zalnera.unionsdk.interfaces.PPboxPlayStatus;
import com.zalnera.unionsdk.interfaces.SwitchStreamCallback;
import java.util.HashMap;
import java.util.Map;

public class P2PEngine implements P2PSDK {
    /** startP2PEngine result meaning "not started". */
    public static final long NOT_STARTED = -1;
    private final Map<String, String> config = new HashMap<>();
    private final Map<String, String> status = new HashMap<>();

    @Override
    public long startP2PEngine(String gid, String pid, String authKey) {
        return NOT_STARTED;
    }

    @Override
    public void setLibPath(String libPath) {
    }

    @Override
    public void setLogPath(String logPath) {
    }

    @Override
    public void setLogOn(boolean on) {
    }

    @Override
    public void configLog(String directory, int level) {
    }

    @Override
    public void setConfig(String prefix, String module, String key, String value) {
        config.put(module + "." + key, value);
    }

    @Override
    public void setStatus(String category, String name, String value) {
        status.put(category + "." + name, value);
    }

    @Override
    public void disableUpload(boolean disable) {
    }

    @Override
    public void setCallback(int which, Object callback) {
    }

    @Override
    public void setPlayInfo(String playUrl, String ppType, String playInfo) {
    }

    @Override
    public void setPlayerBufferTime(String serialNum, int bufferTime) {
    }

    @Override
    public void setPlayerStatus(String serialNum, PPboxPlayStatus s) {
    }

    @Override
    public BufferInfo getPlayerBufferInfo(String serialNum) {
        return new BufferInfo();
    }

    @Override
    public void switchStream(String serialNum, String playUrl, String playInfo, SwitchStreamCallback callback) {
        if (callback != null) {
            callback.invoke(serialNum, NOT_STARTED);
        }
    }

    @Override
    public int getDownLoadSpeed(String serialNum) {
        return 0;
    }

    @Override
    public int getPort(String type) {
        return -1;
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }

    @Override
    public int getPPBoxLastError() {
        return 0;
    }

    @Override
    public String getPPBoxLastErrorMsg() {
        return "";
    }

    @Override
    public String getPPBoxPeerStartDataStatic(int index) {
        return "";
    }

    @Override
    public String getPPBoxPeerStartTimeStatic(int index) {
        return "";
    }

    @Override
    public long downloadOpen(String bipInfo, String path, String fileName, DownloadOpenCallback callback) {
        if (callback != null) {
            callback.invoke(0, NOT_STARTED);
        }
        return 0;
    }

    @Override
    public void downloadClose(long handle) {
    }

    @Override
    public DownloadInfo getDownloadInfo(long handle) throws DownloadException {
        throw new DownloadException("p2p engine not available");
    }

    @Override
    public DownloadResult getDownloadResult(long handle) throws DownloadException {
        throw new DownloadException("p2p engine not available");
    }
}
