/*
 * Describes the video that an ad is requested for: channel, column, video and set ids, video
 * length, time since the last ad, a live or on-demand flag, and account and platform strings.
 * Callers build it with one of three constructors and then fill in the rest through public fields
 * or setters. isOfflinePreAd and getFinalId compute decisions from combinations of fields rather
 * than storing them. toString is meant for logging and covers only some of the fields.
 */
package com.mivaro.oneplayer.ad.common;

import android.text.TextUtils;

/**
 * 虚拟视频实体类 播放广告时需要的一些字段（父类）
 */
public class AdParam {

    /**
     * 视频id，开机和暂停时需要传""
     */
    public String vvid;
    /**
     * 频道id
     */
    public String chid;
    /**
     * 栏目id
     */
    public String clid;
    /**
     * 视频id
     */
    public String vid;
    /**
     * 视频时长
     */
    public long programVideoLength;
    /**
     * 距离上一次请求广告的间隔时长
     */
    public long watchTimeSinceLastAd;
    /**
     * 视频标题
     */
    public String videoTitle;
    /**
     * 类型 0- other;1- news;2- interaction;3- talk;4- sports;5- culture;6- science;7- livingservice;
     * 8- edutrain;9- party;10- finance;11- historyarchive;12- life;13- health;14- car;15- house;16-
     * tour；17-military;18-law;19. humanities;20.emotionpsychologygrowth;21. entertainment;
     * 22.Literature & art;23.fashion & beauty;24.pregnant & baby;25.home & ost;
     * 26.Safefamilylife;27.Culinarydelight;28.fishing & pet;29. criticalinformation
     */
    public String videoType;

    /**
     * 本地播放，此字段为true
     */
    public boolean localPlay;

    /**
     * 集合id
     */
    public String setId;
    /***
     * 点播频道为特殊频道,sid相当于chid,ctype相当于vtype
     * 专辑id
     */
    public String sectionId;
    /**
     * 0-直播,1-点播,
     */
    public int live;

    /**
     * 子节目id ,自增的号;（特指风云和赛事）
     */
    public int mrindex;

    /**
     * 点播：true
     * 直播：false
     */
    public boolean showCountDown;
    /**副频道专用
     * 登录信息
     */
    public String userName;

    /***
     * VIP信息
     * true
     * false
     */
    public String isVip;

    /**
     * 渠道号
     */
    public String source;

    /***副频道专用
     * 文件名称（包名）
     */
    public String fileName;

    /***副频道专用
     * 入口
     */
    public String utm;

    /***副频道专用
     * 平台
     */
    public String platform;
    /***
     * 带有其他控制功能的广告的animation的标识
     */
    public int controlMode = 0;

    /**
     * 广告位id
     */
    public String adId;

    /***
     *预加载标识
     */
    public boolean isPreLoad;

    /***
     *视频类型
     */
    public String ctype;

    /***
     * 正片离线缓存时的视频ctype标识
     */
    public static final String OFFLINE_CTYPE = "105";

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    @Override
    public String toString() {
        // Leaves out vid, ctype, isPreLoad, isVip and the user, source and platform strings, so
        // params that differ only in those print the same.
        return "AdParam{"
                + "adId='" + adId + '\''
                + ", vvid='" + vvid + '\''
                + ", chid='" + chid + '\''
                + ", clid='" + clid + '\''
                + ", videoLength=" + programVideoLength
                + ", durationSinceLastAd=" + watchTimeSinceLastAd
                + ", videoTitle='" + videoTitle + '\''
                + ", videoType='" + videoType + '\''
                + ", localPlay=" + localPlay
                + ", setId='" + setId + '\''
                + ", sectionId='" + sectionId + '\''
                + ", live='" + live + '\''
                + ", mrindex='" + mrindex + '\''
                + ", showCountDown='" + showCountDown + '\''
                + '}';
    }

    /**
     * Every field not passed in keeps its Java default: null strings, 0 numbers and false flags.
     */
    public AdParam(String adId, String vvid, String chid, String clid, long programVideoLength, long watchTimeSinceLastAd) {
        this.adId = adId;
        this.vvid = vvid;
        this.chid = chid;
        this.clid = clid;
        this.programVideoLength = programVideoLength;
        this.watchTimeSinceLastAd = watchTimeSinceLastAd;
    }

    /**
     * Same as the six-argument form except that watchTimeSinceLastAd stays 0, so callers that need
     * it must set it separately.
     */
    public AdParam(String adId, String vvid, String chid, String clid, long programVideoLength) {
        this.adId = adId;
        this.vvid = vvid;
        this.chid = chid;
        this.clid = clid;
        this.programVideoLength = programVideoLength;
    }

    /**
     * Only the ad slot id is set; vvid, chid, clid and the other strings stay null until assigned.
     */
    public AdParam(String adId) {
        this.adId = adId;
    }

    /**
     * 适配在播放广告时，获取当前广告类型，是否是离线广告
     *
     * @return false代表非离线广告，true代表离线广告
     */
    public boolean isOfflinePreAd() {
        // Both conditions must hold: adId equals "300001" and ctype equals OFFLINE_CTYPE. Example:
        // adId "300001" with ctype "105" gives true, while the same adId with ctype null, "" or
        // "104" gives false, and so does any other adId.
        return "300001".equals(adId) && !TextUtils.isEmpty(ctype)
                && OFFLINE_CTYPE.equals(ctype);
    }

    public String getChid() {
        return chid;
    }

    public String getClid() {
        return clid;
    }

    public long getProgramVideoLength() {
        return programVideoLength;
    }

    public long getWatchTimeSinceLastAd() {
        return watchTimeSinceLastAd;
    }

    public void setChid(String chid) {
        this.chid = chid;
    }

    public void setClid(String clid) {
        this.clid = clid;
    }

    public void setProgramVideoLength(long programVideoLength) {
        this.programVideoLength = programVideoLength;
    }

    public void setWatchTimeSinceLastAd(long watchTimeSinceLastAd) {
        this.watchTimeSinceLastAd = watchTimeSinceLastAd;
    }

    public String getVvid() {
        return vvid;
    }

    public void setVvid(String vvid) {
        this.vvid = vvid;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getVideoTitle() {
        // Never returns null: a missing title comes back as "", unlike getVid or getChid, which
        // pass null through.
        return videoTitle != null ? videoTitle : "";
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoType() {
        // Like getVideoTitle, this maps null to "" so callers can append it without a null check.
        return videoType != null ? videoType : "";
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public int getLive() {
        return live;
    }

    public void setLive(int live) {
        this.live = live;
    }

    /**
     * Returns the first non-empty id in the order sectionId, chid, setId. Example: sectionId ""
     * and chid "12" give "12". If the first two are both empty, setId is returned as it is, even
     * when it is null or empty.
     */
    public String getFinalId() {
        if (!TextUtils.isEmpty(sectionId)) {
            return sectionId;
        }

        if (!TextUtils.isEmpty(getChid())) {
            return getChid();
        }

        return setId;
    }

    public static final int FULL = 0;
}
