// Stand-in for the SLK media player (android.slkmedia), a native player library not served by any registry: no decoding; the view and player keep their settings and report events.
package android.slkmedia.mediaplayer;

public class MediaPlayer {
    public static class MediaPlayerOptions {
        public int mediaPlayerMode;
        public int recordMode;
        public int videoDecodeMode;
        public int externalRenderMode;
        public int audioRenderMode;
        public String backupDir;
        public boolean isLoadMediaStreamer;
        public boolean isAccurateSeek;
        public boolean isUseNewPrivateMediaPlayerCore;
        public String http_proxy;
        public boolean enableAsyncDNSResolver;
        public int appType;
        public boolean isForceDisplayFirstFrame;
    }

    public static class StrategyOptions {
        public int reConnectTimes;
        public int bufferingEndCacheTimeMs;
        public int standardDataCacheTimeMs;
        public int maxDataCacheTimeMs;
        public boolean dynamicPlayRate;
        public int iterationTimeMs;
        public int maxToleranceAsyncDurationMs;
        public String headerInfo;
    }

    public static class AccurateRecorderOptions {
        public String publishUrl;
        public boolean hasVideo;
        public boolean hasAudio;
        public int publishVideoWidth;
        public int publishVideoHeight;
        public int publishBitrateKbps;
        public int publishFps;
        public int publishMaxKeyFrameIntervalMs;
    }

    public static class MPMediaPlayerEvent {
        public int type;
        public int value;
    }
}
