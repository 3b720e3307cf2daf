// Stand-in for the native P2P engine module (PPBox), which is not in this build: the engine never starts, no local proxy port is opened and downloads fail. It is loaded by name and reached through com.zalnera.unionsdk.consts.UnionModuleLoader, which maps the P2PSDK interface onto these same-named methods (project types are passed as Object, so this stub needs no project code).
package com.zalnera.p2pengine;

import java.util.HashMap;
import java.util.Map;

public class P2PEngine {
    /** startP2PEngine result meaning "not started". */
    public static final long NOT_STARTED = -1;
    private final Map<String, String> config = new HashMap<>();
    private final Map<String, String> status = new HashMap<>();

    public long startP2PEngine(String gid, String pid, String authKey) {
        return NOT_STARTED;
    }

    public void setLibPath(String libPath) {
    }

    public void setLogPath(String logPath) {
    }

    public void setLogOn(boolean on) {
    }

    public void configLog(String directory, int level) {
    }

    public void setConfig(String prefix, String module, String key, String value) {
        config.put(module + "." + key, value);
    }

    public void setStatus(String category, String name, String value) {
        status.put(category + "." + name, value);
    }

    public void disableUpload(boolean disable) {
    }

    public void setCallback(int which, Object callback) {
    }

    public void setPlayInfo(String playUrl, String ppType, String playInfo) {
    }

    public void setPlayerBufferTime(String serialNum, int bufferTime) {
    }

    public void setPlayerStatus(String serialNum, Object playStatus) {
    }

    /** No buffer information without the engine. */
    public Object getPlayerBufferInfo(String serialNum) {
        return null;
    }

    /** No stream can be switched: the callback is not called (no stream was ever opened). */
    public void switchStream(String serialNum, String playUrl, String playInfo, Object callback) {
    }

    public int getDownLoadSpeed(String serialNum) {
        return 0;
    }

    public int getPort(String type) {
        return -1;
    }

    public String getVersion() {
        return "stand-in";
    }

    public int getPPBoxLastError() {
        return 0;
    }

    public String getPPBoxLastErrorMsg() {
        return "";
    }

    public String getPPBoxPeerStartDataStatic(int index) {
        return "";
    }

    public String getPPBoxPeerStartTimeStatic(int index) {
        return "";
    }

    /** Downloads cannot be opened: handle 0. */
    public long downloadOpen(String bipInfo, String path, String fileName, Object callback) {
        return 0;
    }

    public void downloadClose(long handle) {
    }

    /** Unknown handle (the engine is absent). */
    public Object getDownloadInfo(long handle) {
        throw new IllegalStateException("p2p engine not available");
    }

    public Object getDownloadResult(long handle) {
        throw new IllegalStateException("p2p engine not available");
    }
}
