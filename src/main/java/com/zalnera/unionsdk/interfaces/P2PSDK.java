package com.zalnera.unionsdk.interfaces;

/**
 * The native P2P engine: serves streams through a local HTTP/RTSP proxy, downloads files and
 * reports peer statistics. Loaded by {@link com.zalnera.unionsdk.consts.UnionModuleLoader}.
 */
public interface P2PSDK {
    long startP2PEngine(String gid, String pid, String authKey);

    void setLibPath(String libPath);

    void setLogPath(String logPath);

    void setLogOn(boolean on);

    void configLog(String directory, int level);

    void setConfig(String prefix, String module, String key, String value);

    void setStatus(String category, String name, String value);

    void disableUpload(boolean disable);

    void setCallback(int which, Object callback);

    void setPlayInfo(String playUrl, String ppType, String playInfo);

    void setPlayerBufferTime(String serialNum, int bufferTime);

    void setPlayerStatus(String serialNum, PPboxPlayStatus status);

    BufferInfo getPlayerBufferInfo(String serialNum);

    void switchStream(String serialNum, String playUrl, String playInfo, SwitchStreamCallback callback);

    int getDownLoadSpeed(String serialNum);

    int getPort(String type);

    String getVersion();

    int getPPBoxLastError();

    String getPPBoxLastErrorMsg();

    String getPPBoxPeerStartDataStatic(int index);

    String getPPBoxPeerStartTimeStatic(int index);

    long downloadOpen(String bipInfo, String path, String fileName, DownloadOpenCallback callback);

    void downloadClose(long handle);

    DownloadInfo getDownloadInfo(long handle) throws DownloadException;

    DownloadResult getDownloadResult(long handle) throws DownloadException;
}
