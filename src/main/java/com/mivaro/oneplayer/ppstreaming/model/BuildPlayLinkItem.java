/*
 * Holds the parameters for building a play link as a plain data object, filled once from a nested
 * builder. Callers create a BuildPlayLinkBuilder, set values through its setters, then call
 * build(), which hands the builder to the item constructor. That constructor copies every builder
 * field into the matching item field, mostly through the builder's static read accessors. Nothing
 * is validated or derived along the way, so unset values arrive as Java defaults, except the two
 * fields the builder starts at -1. Both classes keep their fields public, so either object can
 * still be changed after build().
 */
package com.mivaro.oneplayer.ppstreaming.model;

import android.content.Context;

import com.mivaro.oneplayer.ppstreaming.StreamSdkManager.IOnGettingPlayUrlListener;
import com.mivaro.oneplayer.ppstreaming.StreamSdkManager.IOnPlayUpdateListener;

/**
 * The constructor is public, so an item can be made from any builder instance directly as well as
 * through build().
 */
public class BuildPlayLinkItem {
    /**
     * The Context reference is taken as is from the builder, and the item holds it for as long as
     * the item itself is kept.
     */
    public Context ctx;
    public String cid;
    public String sid;
    public String vid;
    public String viewFrom;

    /**
     * ft and lastFt are copied unchanged, and nothing here relates them to each other or checks
     * them against allowFt, which stays the raw string the builder was given.
     */
    public int ft;
    public int lastFt;

    public String allowFt;
    public boolean isVip;
    public boolean isLogin;
    public String loginToken;
    public int callerType;
    public int streamNum;
    /**
     * This is -1 unless setStreamFormat was called on the builder, because the builder initialises
     * its own field to -1.
     */
    public int streamFormat;
    /**
     * This is -1 unless the builder's isstartedp2psdk(int) was called, because the builder starts
     * that field at -1 rather than 0.
     */
    public int isstartedp2psdk;
    public int reason;
    public int buildType;

    public long liveSeekTime;

    public String vvid;
    /**
     * This is held as a short, the same type the builder's setPort takes, so the copy involves no
     * narrowing.
     */
    public short port;
    /**
     * This is the same array object as in the builder, not a copy, so element changes made through
     * either object are seen by both.
     */
    public String[] playlist;
    public String ppiParam;
    /**
     * Listeners are passed through by reference, and this class never invokes them.
     */
    public IOnPlayUpdateListener boxPlayListener;

    public IOnGettingPlayUrlListener gettingPlayUrlListener;

    public boolean isPlayerMobileLiveQuality;

    /**
     * 频道是否为纯音频
     */
    public boolean isAudio;

    public String protocol;

    public String jumpType;

    /**
     * Each builder field is copied into its item field in a single pass. Most go through the
     * static read accessors, while protocol and callerType are read straight from the builder's
     * public fields, which yields the same values. Example: a builder given setFt(2) and nothing
     * for streamFormat produces an item with ft 2 and streamFormat -1.
     */
    public BuildPlayLinkItem(BuildPlayLinkBuilder builder) {
        ctx = BuildPlayLinkBuilder.readContext(builder);
        cid = BuildPlayLinkBuilder.readCid(builder);
        sid = BuildPlayLinkBuilder.readSid(builder);
        vid = BuildPlayLinkBuilder.readVid(builder);
        viewFrom = BuildPlayLinkBuilder.readViewFrom(builder);
        ft = BuildPlayLinkBuilder.readFt(builder);
        allowFt = BuildPlayLinkBuilder.readAllowFt(builder);
        lastFt = BuildPlayLinkBuilder.readLastFt(builder);
        isVip = BuildPlayLinkBuilder.readVip(builder);
        isLogin = BuildPlayLinkBuilder.readLogin(builder);
        loginToken = BuildPlayLinkBuilder.readLoginToken(builder);
        vvid = BuildPlayLinkBuilder.readVvid(builder);
        port = BuildPlayLinkBuilder.readPort(builder);
        playlist = BuildPlayLinkBuilder.readPlaylist(builder);
        ppiParam = BuildPlayLinkBuilder.readPpiParam(builder);
        boxPlayListener = BuildPlayLinkBuilder.readBoxPlayListener(builder);
        gettingPlayUrlListener = BuildPlayLinkBuilder.readGettingPlayUrlListener(builder);
        liveSeekTime = BuildPlayLinkBuilder.readLiveSeekTime(builder);
        buildType = BuildPlayLinkBuilder.readBuildType(builder);
        reason = BuildPlayLinkBuilder.readReason(builder);
        isPlayerMobileLiveQuality = BuildPlayLinkBuilder.readPlayerMobileLiveQuality(builder);
        isAudio = BuildPlayLinkBuilder.readAudio(builder);
        jumpType = BuildPlayLinkBuilder.readJumpType(builder);
        streamNum = BuildPlayLinkBuilder.readStreamNum(builder);
        protocol = builder.protocol;
        streamFormat = BuildPlayLinkBuilder.readStreamFormat(builder);
        isstartedp2psdk = BuildPlayLinkBuilder.readIsstartedp2psdk(builder);
        callerType = builder.callerType;
    }

    /**
     * Every field starts at its Java default except isstartedp2psdk and streamFormat. Most setters
     * return this for chaining, but setAllowFt, setCid, setGettingPlayUrlListener, setJumpType and
     * setStreamFormat return void, so they must be called as separate statements.
     */
    public static class BuildPlayLinkBuilder {
        public Context context;
        public String cid;
        public String vid;
        public String sid;
        public String viewFrom;
        public int ft;
        public String allowFt;
        public int lastFt;
        public boolean isVip;
        public boolean isLogin;
        public String loginToken;
        public int callerType;
        public int streamNum;
        /**
         * Both -1 initialisers are the only non-default starting values, and the item constructor
         * passes them on unchanged when no setter overrides them.
         */
        public int isstartedp2psdk = -1;
        public int streamFormat = -1;
        public long liveSeekTime;

        public String vvid;
        public short port;
        public String[] playlist;
        public String ppiParam;

        public IOnPlayUpdateListener boxPlayListener;
        public IOnGettingPlayUrlListener gettingPlayUrlListener;

        public boolean isPlayerMobileLiveQuality;
        public boolean isAudio;//频道是否为纯音频

        public String protocol;
        public String jumpType;
        public int buildType;
        public int reason;

        public BuildPlayLinkBuilder() {

        }

        /**
         * Only four values have instance getters; the rest are read through the static read
         * methods below or the public fields.
         */
        public String getAllowFt() {
            return allowFt;
        }

        public String getCid() {
            return cid;
        }

        public String getJumpType() {
            return jumpType;
        }

        public int getStreamFormat() {
            return streamFormat;
        }

        /**
         * Unlike the other setters this one has no set prefix; it overwrites the -1 default and
         * returns this.
         */
        public BuildPlayLinkBuilder isstartedp2psdk(int isstartedp2psdk) {
            this.isstartedp2psdk = isstartedp2psdk;
            return this;
        }

        public void setAllowFt(String allowFt) {
            this.allowFt = allowFt;
        }

        public BuildPlayLinkBuilder setAudio(boolean audio) {
            isAudio = audio;
            return this;
        }

        public BuildPlayLinkBuilder setBoxPlayListener(IOnPlayUpdateListener boxPlayListener) {
            this.boxPlayListener = boxPlayListener;
            return this;
        }

        public BuildPlayLinkBuilder setBuildType(int buildType) {
            this.buildType = buildType;
            return this;
        }

        public BuildPlayLinkBuilder setCallerType(int callerType) {
            this.callerType = callerType;
            return this;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        /**
         * The value is stored in the field named context, which readContext returns and the item
         * exposes as ctx.
         */
        public BuildPlayLinkBuilder setCtx(Context ctx) {
            this.context = ctx;
            return this;
        }

        public BuildPlayLinkBuilder setFt(int ft) {
            this.ft = ft;
            return this;
        }

        public void setGettingPlayUrlListener(IOnGettingPlayUrlListener gettingPlayUrlListener) {
            this.gettingPlayUrlListener = gettingPlayUrlListener;
        }

        public void setJumpType(String jumpType) {
            this.jumpType = jumpType;
        }

        public BuildPlayLinkBuilder setLastFt(int lastFt){
            this.lastFt = lastFt;
            return this;
        }

        /**
         * 设置直播时移快进快退的时间
         */
        public BuildPlayLinkBuilder setLiveSeekTime(long liveSeekTime) {
            // No range check is applied, so zero or negative values are kept and copied to the
            // item as given.
            this.liveSeekTime = liveSeekTime;
            return this;
        }

        public BuildPlayLinkBuilder setLogin(boolean login) {
            isLogin = login;
            return this;
        }

        public BuildPlayLinkBuilder setLoginToken(String loginToken) {
            this.loginToken = loginToken;
            return this;
        }

        public BuildPlayLinkBuilder setPlayerMobileLiveQuality(boolean playerMobileLiveQuality) {
            isPlayerMobileLiveQuality = playerMobileLiveQuality;
            return this;
        }

        /**
         * The array reference is stored, not copied, so later changes to the caller's array also
         * show in the builder and in any item built from it.
         */
        public BuildPlayLinkBuilder setPlaylist(String[] playlist) {
            this.playlist = playlist;
            return this;
        }

        public BuildPlayLinkBuilder setPort(short port) {
            this.port = port;
            return this;
        }

        public BuildPlayLinkBuilder setPpiParam(String ppiParam) {
            this.ppiParam = ppiParam;
            return this;
        }

        public BuildPlayLinkBuilder setProtocol(String protocol) {
            this.protocol = protocol;
            return this;
        }

        public BuildPlayLinkBuilder setReason(int reason){
            this.reason = reason;
            return this;
        }

        public BuildPlayLinkBuilder setSid(String sid) {
            this.sid = sid;
            return this;
        }

        /**
         * Because this returns void, it has to come after a setter chain rather than inside it.
         */
        public void setStreamFormat(int streamFormat) {
            this.streamFormat = streamFormat;
        }

        public BuildPlayLinkBuilder setStreamNum(int streamNum) {
            this.streamNum = streamNum;
            return this;
        }

        public BuildPlayLinkBuilder setVid(String vid) {
            this.vid = vid;
            return this;
        }

        public BuildPlayLinkBuilder setViewFrom(String viewFrom) {
            this.viewFrom = viewFrom;
            return this;
        }

        public BuildPlayLinkBuilder setVip(boolean vip) {
            isVip = vip;
            return this;
        }

        public BuildPlayLinkBuilder setVvid(String vvid) {
            this.vvid = vvid;
            return this;
        }

        /**
         * Each call makes a new item from the builder's current values, so one builder can yield
         * several items; those items share the same array, listener and Context references.
         */
        public BuildPlayLinkItem build() {
            return new BuildPlayLinkItem(this);
        }

        /**
         * These static accessors are used by the item constructor, and each returns the named
         * builder field unchanged.
         */
        public static Context readContext(BuildPlayLinkBuilder builder) {
            return builder.context;
        }

        public static String readCid(BuildPlayLinkBuilder builder) {
            return builder.cid;
        }

        public static String readLoginToken(BuildPlayLinkBuilder builder) {
            return builder.loginToken;
        }

        public static String readVvid(BuildPlayLinkBuilder builder) {
            return builder.vvid;
        }

        public static short readPort(BuildPlayLinkBuilder builder) {
            return builder.port;
        }

        public static String[] readPlaylist(BuildPlayLinkBuilder builder) {
            return builder.playlist;
        }

        public static String readPpiParam(BuildPlayLinkBuilder builder) {
            return builder.ppiParam;
        }

        public static IOnPlayUpdateListener readBoxPlayListener(BuildPlayLinkBuilder builder) {
            return builder.boxPlayListener;
        }

        public static IOnGettingPlayUrlListener readGettingPlayUrlListener(BuildPlayLinkBuilder builder) {
            return builder.gettingPlayUrlListener;
        }

        public static long readLiveSeekTime(BuildPlayLinkBuilder builder) {
            return builder.liveSeekTime;
        }

        public static int readBuildType(BuildPlayLinkBuilder builder) {
            return builder.buildType;
        }

        public static int readReason(BuildPlayLinkBuilder builder){
            return builder.reason;
        }

        public static String readSid(BuildPlayLinkBuilder builder) {
            return builder.sid;
        }

        public static boolean readPlayerMobileLiveQuality(BuildPlayLinkBuilder builder) {
            return builder.isPlayerMobileLiveQuality;
        }

        public static boolean readAudio(BuildPlayLinkBuilder builder) {
            return builder.isAudio;
        }

        public static String readJumpType(BuildPlayLinkBuilder builder) {
            return builder.jumpType;
        }

        public static int readStreamNum(BuildPlayLinkBuilder builder) {
            return builder.streamNum;
        }

        public static int readStreamFormat(BuildPlayLinkBuilder builder) {
            return builder.streamFormat;
        }

        public static int readIsstartedp2psdk(BuildPlayLinkBuilder builder) {
            return builder.isstartedp2psdk;
        }

        public static String readVid(BuildPlayLinkBuilder builder) {
            return builder.vid;
        }

        public static String readViewFrom(BuildPlayLinkBuilder builder) {
            return builder.viewFrom;
        }

        public static int readFt(BuildPlayLinkBuilder builder) {
            return builder.ft;
        }

        public static String readAllowFt(BuildPlayLinkBuilder builder) {
            return builder.allowFt;
        }

        /**
         * Like the other read methods, this performs no conversion, so the item receives exactly
         * the int stored by setLastFt.
         */
        public static int readLastFt(BuildPlayLinkBuilder builder){
            return builder.lastFt;
        }

        public static boolean readVip(BuildPlayLinkBuilder builder) {
            return builder.isVip;
        }

        public static boolean readLogin(BuildPlayLinkBuilder builder) {
            return builder.isLogin;
        }
    }
}
