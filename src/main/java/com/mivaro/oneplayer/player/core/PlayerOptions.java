/*
 * Collects player settings through a chained Builder and turns them into a PlayerOptions. Values
 * meant for the media kernel go into a fresh MediaPlayerOptionsBean, while name, container, fit
 * type and audio-manager handling stay as plain fields. Builder setters store values, and a few
 * replace -1 with a default or with a value read from SettingConfig through the builder's Context.
 * build() hands the builder to the private constructor, which reads it through the static getters,
 * derives the decode and render modes, and logs the chosen modes under the player name.
 */
package com.mivaro.oneplayer.player.core;

import android.content.Context;

import com.mivaro.oneplayer.commonutils.setting.SettingConfig;
import com.mivaro.oneplayer.player.utils.PlayerLogUtils;
import com.mivaro.oneplayer.utils.playerkernel.sdk.MediaPlayerOptionsBean;

public class PlayerOptions {
    /**
     * Created fresh on each build, and recordMode is always set to 0.
     */
    public MediaPlayerOptionsBean mediaOptions;
    public String playerName;
    public int playerContainer;
    public int fitType;
    public boolean controlAudioManager;

    /**
     * Logs at error level, like the other log helpers. Per the message text, 1 is the system
     * player and 2 the private player, and any other value logs nothing.
     */
    public final void logPlayerMode(int type) {
        switch (type) {
            case 1:
                PlayerLogUtils.error("播放器::" + playerName + "::使用系统播放器!");
                break;
            case 2:
                PlayerLogUtils.error("播放器::" + playerName + "::使用私有播放器!");
                break;
        }
    }

    /**
     * Per the message text, 0 is automatic, 1 software and 2 hardware decoding, and any other
     * value logs nothing.
     */
    public final void logDecodeMode(int type) {
        switch (type) {
            case 0:
                PlayerLogUtils.error("播放器::" + playerName + "::解码方式:自动解码!");
                break;
            case 1:
                PlayerLogUtils.error("播放器::" + playerName + "::解码方式:软解!");
                break;
            case 2:
                PlayerLogUtils.error("播放器::" + playerName + "::解码方式:硬解!");
                break;
        }
    }

    /**
     * 0 is labelled system (software) rendering and 1 GPU (hardware) rendering, and other values
     * log nothing.
     */
    public final void logRenderMode(int type) {
        switch (type) {
            case 0:
                PlayerLogUtils.error("播放器::" + playerName + "::使用系统(软件)方式渲染!");
                break;
            case 1:
                PlayerLogUtils.error("播放器::" + playerName + "::使用GPU(硬件)方式渲染!");
                break;
        }
    }

    /**
     * 0 is labelled SurfaceView and 1 TextureView, so the builder's default container of 1 logs
     * TextureView.
     */
    public final void logContainerType(int type) {
        switch (type) {
            case 0:
                PlayerLogUtils.error("播放器::" + playerName + "::播放器:SurfaceView!");
                break;
            case 1:
                PlayerLogUtils.error("播放器::" + playerName + "::播放器:TextureView!");
                break;
        }
    }

    /**
     * Reachable only through Builder.build(). Builder values are copied once here, so changing the
     * builder afterwards does not alter an options object already built.
     */
    private PlayerOptions(PlayerOptions.Builder builder) {

        mediaOptions = new MediaPlayerOptionsBean();
        playerName = Builder.getPlayerName(builder);
        playerContainer = Builder.getPlayerContainer(builder);
        fitType = Builder.getFitType(builder);

        mediaOptions.mediaPlayerMode = Builder.getMediaPlayerMode(builder);
        // Player mode 1 forces decode mode 2 whatever the builder asked for. For example, mode 1
        // with requested decode 0 yields 2, while mode 2 with requested decode 0 keeps 0.
        mediaOptions.videoDecodeMode = mediaOptions.mediaPlayerMode == 1 ? 2 : Builder.getVideoDecodeMode(builder);
        // Taken from the builder's requested decode mode, not the value set on the line above.
        // Requested 1 gives render mode 0, and 0 or 2 give 1. With player mode 1 and requested
        // decode 1, the decode mode becomes 2 while the render mode stays 0.
        mediaOptions.externalRenderMode = Builder.getVideoDecodeMode(builder) == 1 ? 0 : 1;
        mediaOptions.recordMode = 0;
        mediaOptions.backupDir = Builder.getBackupDir(builder);
        mediaOptions.http_proxy = Builder.getHttpProxy(builder);
        mediaOptions.isAccurateSeek = Builder.isAccurateSeek(builder);
        mediaOptions.isLoadMediaStreamer = Builder.isLoadMediaStreamer(builder);
        mediaOptions.enableAsyncDNSResolver = Builder.isEnableAsyncDNSResolver(builder);
        mediaOptions.appType = Builder.getPpType(builder);
        mediaOptions.isForceDisplayFirstFrame = Builder.isForceDisplayFirstFrame(builder);
        controlAudioManager = Builder.isControlAudioManager(builder);

        // Logging runs only after every field is set, so it reports the derived values rather than
        // the raw builder input.
        logPlayerMode(mediaOptions.mediaPlayerMode);
        logDecodeMode(mediaOptions.videoDecodeMode);
        logRenderMode(mediaOptions.externalRenderMode);
        logContainerType(playerContainer);
    }

    /**
     * A mutable holder whose setters return this for chaining. build() may be called more than
     * once, and each call produces a new options object and a new round of log lines.
     */
    public static class Builder {
        public String playerName;
        /**
         * Read only when mediaPlayerMode or videoDecodeMode is given -1.
         */
        public Context context;
        public int playerContainer = 1;
        public int fitType;
        public int mediaPlayerMode = 2;
        public int videoDecodeMode = 1;
        public String backupDir;
        public String httpProxy;
        public boolean accurateSeek = true;
        public boolean loadMediaStreamer = false;
        public boolean enableAsyncDNSResolver = false;
        public boolean forceDisplayFirstFrame;
        public boolean controlAudioManager = true;//默认：内部接管播放器AudioManager的处理
        /**
         * Passed unchanged into appType, and stays -1 unless setPpType is called.
         */
        public int ppType = -1;

        public Builder(Context context) {
            this.context = context;
        }

        public PlayerOptions.Builder playerName(String playerName) {
            this.playerName = playerName;
            return this;
        }

        /**
         * -1 maps to 1, the same value the field starts with. Any other value is stored exactly as
         * given.
         */
        public PlayerOptions.Builder playerContainer(int playerContainer) {

            if (playerContainer == -1) {
                this.playerContainer = 1;
            } else {
                this.playerContainer = playerContainer;
            }

            return this;
        }

        /**
         * -1 maps to 1, whereas a builder that never calls this keeps fitType at 0.
         */
        public PlayerOptions.Builder fitType(int fitType) {
            if (fitType == -1) {
                this.fitType = 1;
            } else {
                this.fitType = fitType;
            }

            return this;
        }

        /**
         * -1 reads the base player type from SettingConfig. A setting of 1 gives mode 1, and any
         * other setting gives 2.
         */
        public PlayerOptions.Builder mediaPlayerMode(int mediaPlayerMode) {
            if (mediaPlayerMode == -1) {
                this.mediaPlayerMode = SettingConfig.PlayerInfo.getBasePlayerType(this.context) == 1 ? 1 : 2;
            } else {
                this.mediaPlayerMode = mediaPlayerMode;
            }

            return this;
        }

        /**
         * -1 reads the decode setting. A setting of 0 gives decode mode 2, and anything else gives
         * 1; for example, a setting of 1 yields 1.
         */
        public PlayerOptions.Builder videoDecodeMode(int videoDecodeMode) {
            if (videoDecodeMode == -1) {
                this.videoDecodeMode = SettingConfig.PlayerInfo.getVideoDecodeType(this.context) == 0 ? 2 : 1;
            } else {
                this.videoDecodeMode = videoDecodeMode;
            }

            return this;
        }

        public PlayerOptions.Builder backupDir(String backupDir) {
            this.backupDir = backupDir;
            return this;
        }

        public PlayerOptions.Builder httpProxy(String httpProxy) {
            this.httpProxy = httpProxy;
            return this;
        }

        public PlayerOptions.Builder accurateSeek(boolean accurateSeek) {
            this.accurateSeek = accurateSeek;
            return this;
        }

        public PlayerOptions.Builder loadMediaStreamer(boolean loadMediaStreamer) {
            this.loadMediaStreamer = loadMediaStreamer;
            return this;
        }

        public PlayerOptions.Builder enableAsyncDNSResolver(boolean enableAsyncDNSResolver) {
            this.enableAsyncDNSResolver = enableAsyncDNSResolver;
            return this;
        }

        public PlayerOptions.Builder forceDisplayFirstFrame(boolean forceDisplayFirstFrame) {
            this.forceDisplayFirstFrame = forceDisplayFirstFrame;
            return this;
        }

        public PlayerOptions.Builder controlAudioManager(boolean controlAudioManager) {
            this.controlAudioManager = controlAudioManager;
            return this;
        }

        public PlayerOptions.Builder setPpType(int ppType) {
            this.ppType = ppType;
            return this;
        }
        
        public PlayerOptions build() {
            return new PlayerOptions(this);
        }

        /**
         * The private constructor reads builder state through these static getters, and each one
         * simply returns the matching public field.
         */
        public static String getPlayerName(PlayerOptions.Builder builder) {
            return builder.playerName;
        }

        public static int getPlayerContainer(PlayerOptions.Builder builder) {
            return builder.playerContainer;
        }

        public static int getFitType(PlayerOptions.Builder builder) {
            return builder.fitType;
        }

        public static int getMediaPlayerMode(PlayerOptions.Builder builder) {
            return builder.mediaPlayerMode;
        }

        public static int getVideoDecodeMode(PlayerOptions.Builder builder) {
            return builder.videoDecodeMode;
        }

        public static String getBackupDir(PlayerOptions.Builder builder) {
            return builder.backupDir;
        }

        public static String getHttpProxy(PlayerOptions.Builder builder) {
            return builder.httpProxy;
        }

        public static boolean isAccurateSeek(PlayerOptions.Builder builder) {
            return builder.accurateSeek;
        }

        public static boolean isLoadMediaStreamer(PlayerOptions.Builder builder) {
            return builder.loadMediaStreamer;
        }

        public static boolean isEnableAsyncDNSResolver(PlayerOptions.Builder builder) {
            return builder.enableAsyncDNSResolver;
        }

        public static int getPpType(Builder builder) {
            return builder.ppType;
        }

        public static boolean isForceDisplayFirstFrame(Builder builder) {
            return builder.forceDisplayFirstFrame;
        }

        public static boolean isControlAudioManager(PlayerOptions.Builder builder) {
            return builder.controlAudioManager;
        }
    }
}
