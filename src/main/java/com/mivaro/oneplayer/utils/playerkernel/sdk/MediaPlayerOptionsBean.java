package com.mivaro.oneplayer.utils.playerkernel.sdk;

/** Kernel start-up options, copied by the kernel module into its own option type. */
public class MediaPlayerOptionsBean {
    /** 1 = system player, 2 = private (SLK) player. */
    public int mediaPlayerMode = 2;
    public int recordMode = 0;
    /** 1 = software decoding, 2 = hardware decoding. */
    public int videoDecodeMode = 2;
    /** 0 = system rendering, 1 = GPU rendering. */
    public int externalRenderMode = 1;
    public int audioRenderMode = 0;
    public String backupDir;
    public boolean isLoadMediaStreamer;
    public boolean isAccurateSeek;
    public boolean isUseNewPrivateMediaPlayerCore;
    public String http_proxy;
    public boolean enableAsyncDNSResolver;
    /** App type passed to the kernel; -1 keeps the kernel default. */
    public int appType = -1;
    public boolean isForceDisplayFirstFrame;
}
