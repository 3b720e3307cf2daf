package com.mivaro.oneplayer.commonutils.snstatistics.params;

import java.util.HashMap;
import java.util.Map;

/** Statistics fields shared by play and ad reports. */
public class StatsBaseParams extends StatsBaseCommonParams {
    /** Extra key/values from the host, sent with every report. */
    public Map<String, String> fromOutExtMap = new HashMap<>();
    /** Extra key/values sent with heartbeat reports only. */
    public Map<String, String> hbExtMap = new HashMap<>();
    public String bwt;
    public String dragBufferTime;
    public String dragCount;
    public String ft;
    public String isp;
    public String playBufferCount;
    public String playBufferTime;
    public String playType;
    public String status;
    public String aci;
    public String aid;
    public String cellulars;
    public int cnt;
    public int et;
    public int lc;
    public String mtp;
    public String mul;
    public int net_tp;
    public String playStatus;
    public String plf;
    public String posId;
    public String pureUid;
    public int rqcd;
    public String rqul;
    public String rsn;
    public String sectionTime;
    public String sequence;
    public int statsAdType;
    public String timeStamp;
    public String url;
    public String url_tp;
    public String vv;
    public String watchMillisec;
    public String wifis;

    public String getBwt() {
        return bwt;
    }

    public String getDragBufferTime() {
        return dragBufferTime;
    }

    public String getDragCount() {
        return dragCount;
    }

    public String getFt() {
        return ft;
    }

    public String getIsp() {
        return isp;
    }

    public String getPlayBufferCount() {
        return playBufferCount;
    }

    public String getPlayBufferTime() {
        return playBufferTime;
    }

    public String getPlayType() {
        return playType;
    }

    public String getStatus() {
        return status;
    }

    public void setAci(String aci) {
        this.aci = aci;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setCellulars(String cellulars) {
        this.cellulars = cellulars;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public void setEt(int et) {
        this.et = et;
    }

    public void setLc(int lc) {
        this.lc = lc;
    }

    public void setMtp(String mtp) {
        this.mtp = mtp;
    }

    public void setMul(String mul) {
        this.mul = mul;
    }

    public void setNet_tp(int net_tp) {
        this.net_tp = net_tp;
    }

    public void setPlayStatus(String playStatus) {
        this.playStatus = playStatus;
    }

    public void setPlf(String plf) {
        this.plf = plf;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public void setPureUid(String pureUid) {
        this.pureUid = pureUid;
    }

    public void setRqcd(int rqcd) {
        this.rqcd = rqcd;
    }

    public void setRqul(String rqul) {
        this.rqul = rqul;
    }

    public void setRsn(String rsn) {
        this.rsn = rsn;
    }

    public void setSectionTime(String sectionTime) {
        this.sectionTime = sectionTime;
    }

    /** Ad slot mark; numbers are kept as text. */
    public void setSequence(Object sequence) {
        this.sequence = sequence == null ? null : String.valueOf(sequence);
    }

    public void setStatsAdType(int statsAdType) {
        this.statsAdType = statsAdType;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrl_tp(String url_tp) {
        this.url_tp = url_tp;
    }

    public void setVv(String vv) {
        this.vv = vv;
    }

    public void setWatchMillisec(String watchMillisec) {
        this.watchMillisec = watchMillisec;
    }

    public void setWifis(String wifis) {
        this.wifis = wifis;
    }

    public void setFromOutExtMap(Map<String, String> map) {
        fromOutExtMap = map == null ? new HashMap<String, String>() : map;
    }

    public void setHbExtMap(Map<String, String> map) {
        hbExtMap = map == null ? new HashMap<String, String>() : map;
    }

    /** Clears the stall (drag and buffer) counters of the online period. */
    public void resetOnlineStuckData() {
        dragCount = null;
        dragBufferTime = null;
        playBufferCount = null;
        playBufferTime = null;
    }

    /** Clears the watch time of the report period. */
    public void resetPlayTime() {
        watchMillisec = null;
        sectionTime = null;
    }

    /** Clears what belongs to one report (ad slot, request and error fields). */
    public void resetPartData() {
        aci = null;
        aid = null;
        mtp = null;
        mul = null;
        posId = null;
        sequence = null;
        vv = null;
        cnt = 0;
        et = 0;
        lc = 0;
        rqcd = 0;
        rqul = null;
        rsn = null;
    }

    /** Clears everything of the play session. */
    public void resetData() {
        super.resetData();
        resetPartData();
        resetOnlineStuckData();
        resetPlayTime();
        bwt = null;
        ft = null;
        isp = null;
        playType = null;
        status = null;
        playStatus = null;
        url = null;
        url_tp = null;
        timeStamp = null;
    }
    public String playId;
    public String playSource;
    public String programNature;
    public String tokenId;
    public String videoId;
    public long timePushPlayBtn;
    public long time_point_start;

    public void setFt(String ft) {
        this.ft = ft;
    }

    public void setPlayId(String playId) {
        this.playId = playId;
    }

    public void setPlaySource(String playSource) {
        this.playSource = playSource;
    }

    public void setProgramNature(String programNature) {
        this.programNature = programNature;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /** Adds the host's key/values to the report. */
    public void setMap(Map<String, String> map) {
        if (map != null) {
            fromOutExtMap.putAll(map);
        }
    }
}
