package com.mivaro.oneplayer.commonutils.snstatistics.dac;

/** BIP (dac) online report: values of one five-minute period of playback. */
public class SNDacOnlineParams {
    public String bwt;
    public String cdnip;
    public String dc;
    public String dst;
    public String ft;
    public int isp;
    public int network_type;
    public int sectionid;
    public String sectiontime;
    public int status;
    public String timestamp;
    public String version;
    public int watchmillisec;

    public void setBwt(String bwt) {
        this.bwt = bwt;
    }

    public void setCdnip(String cdnip) {
        this.cdnip = cdnip;
    }

    public void setDc(String dc) {
        this.dc = dc;
    }

    public void setDst(String dst) {
        this.dst = dst;
    }

    public void setFt(String ft) {
        this.ft = ft;
    }

    public void setIsp(int isp) {
        this.isp = isp;
    }

    public void setNetwork_type(int network_type) {
        this.network_type = network_type;
    }

    public void setSectionid(int sectionid) {
        this.sectionid = sectionid;
    }

    public void setSectiontime(String sectiontime) {
        this.sectiontime = sectiontime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setWatchmillisec(int watchmillisec) {
        this.watchmillisec = watchmillisec;
    }

    /** Clears the values of one online report period. */
    public void resetData() {
        bwt = null;
        cdnip = null;
        dc = null;
        dst = null;
        ft = null;
        isp = 0;
        network_type = 0;
        sectionid = 0;
        sectiontime = null;
        status = 0;
        timestamp = null;
        version = null;
        watchmillisec = 0;
    }
    public String bPPInfoID;
    public String bPPSecendID;
    public String bPPTopID;
    public String deviceid;
    public String liveondemand;
    public String plt;
    public int stuck_count;
    public int stuck_duration_sum;
    public String tunnel;
    public String userid;
    public String username;
    public String vvid;

    public void setBPPInfoID(String bPPInfoID) {
        this.bPPInfoID = bPPInfoID;
    }

    public void setBPPSecendID(String bPPSecendID) {
        this.bPPSecendID = bPPSecendID;
    }

    public void setBPPTopID(String bPPTopID) {
        this.bPPTopID = bPPTopID;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setLiveondemand(String liveondemand) {
        this.liveondemand = liveondemand;
    }

    public void setPlt(String plt) {
        this.plt = plt;
    }

    public void setStuck_count(int stuck_count) {
        this.stuck_count = stuck_count;
    }

    public void setStuck_duration_sum(int stuck_duration_sum) {
        this.stuck_duration_sum = stuck_duration_sum;
    }

    public void setTunnel(String tunnel) {
        this.tunnel = tunnel;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVvid(String vvid) {
        this.vvid = vvid;
    }
}
