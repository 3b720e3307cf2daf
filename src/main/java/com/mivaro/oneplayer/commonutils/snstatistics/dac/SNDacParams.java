package com.mivaro.oneplayer.commonutils.snstatistics.dac;

import java.util.HashMap;
import java.util.Map;

/** BIP (dac) play report: the play, the user and the device. */
public class SNDacParams {
    public String appid;
    public String dRseq;
    public String error_type;
    public String newplayapi;
    public String oPerrorCode;
    public String playernh_error;
    public String scene;
    public String sdk_peer_error_code;
    public String sdk_ppbox_error_code;
    public String sdk_streaming_error_code;
    public int terminalCategory;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setDRseq(String dRseq) {
        this.dRseq = dRseq;
    }

    public void setError_type(String error_type) {
        this.error_type = error_type;
    }

    public void setNewplayapi(String newplayapi) {
        this.newplayapi = newplayapi;
    }

    public void setOPerrorCode(String oPerrorCode) {
        this.oPerrorCode = oPerrorCode;
    }

    public void setPlayernh_error(String playernh_error) {
        this.playernh_error = playernh_error;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setSdk_peer_error_code(String sdk_peer_error_code) {
        this.sdk_peer_error_code = sdk_peer_error_code;
    }

    public void setSdk_ppbox_error_code(String sdk_ppbox_error_code) {
        this.sdk_ppbox_error_code = sdk_ppbox_error_code;
    }

    public void setSdk_streaming_error_code(String sdk_streaming_error_code) {
        this.sdk_streaming_error_code = sdk_streaming_error_code;
    }

    public void setTerminalCategory(int terminalCategory) {
        this.terminalCategory = terminalCategory;
    }

    public Map<String, String> fromOutExtMap = new HashMap<>();

    public void setFromOutExtMap(Map<String, String> map) {
        fromOutExtMap = map == null ? new HashMap<String, String>() : map;
    }

    /** Clears the values of one report. */
    public void resetData() {
        appid = null;
        dRseq = null;
        error_type = null;
        newplayapi = null;
        oPerrorCode = null;
        playernh_error = null;
        scene = null;
        sdk_peer_error_code = null;
        sdk_ppbox_error_code = null;
        sdk_streaming_error_code = null;
        terminalCategory = 0;
    }
    public int accessType;
    public String bPPSecendId;
    public String bPPTopId;
    public String channel;
    public String cpu;
    public String cpuModule;
    public int detailcost;
    public String deviceID;
    public String devicepushtype;
    public String gDCityCode;
    public String interfaceType;
    public int lianbo;
    public String location;
    public String oSVersion;
    public String oSVersion2;
    public String passportid;
    public String playForm;
    public int playmode2;
    public int pushid;
    public String pvid;
    public String recstats;
    public String referpage;
    public String refurl;
    public String resolution;
    public String roomid;
    public int sdkruning;
    public String sdkversion;
    public int source;
    public String tab;
    public String terminalVersion;
    public String timeBetweenDetailStartAndEnd;
    public String tokenid;
    public String uid;
    public String userType;
    public int userkind;
    public int usermode;
    public String vipType;
    public String vvid;
    public String yxid;

    public void setAccessType(int accessType) {
        this.accessType = accessType;
    }

    public void setBPPSecendId(String bPPSecendId) {
        this.bPPSecendId = bPPSecendId;
    }

    public void setBPPTopId(String bPPTopId) {
        this.bPPTopId = bPPTopId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public void setCpuModule(String cpuModule) {
        this.cpuModule = cpuModule;
    }

    public void setDetailcost(int detailcost) {
        this.detailcost = detailcost;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setDevicepushtype(String devicepushtype) {
        this.devicepushtype = devicepushtype;
    }

    public void setGDCityCode(String gDCityCode) {
        this.gDCityCode = gDCityCode;
    }

    public void setInterfaceType(String interfaceType) {
        this.interfaceType = interfaceType;
    }

    public void setLianbo(int lianbo) {
        this.lianbo = lianbo;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setOSVersion(String oSVersion) {
        this.oSVersion = oSVersion;
    }

    public void setOSVersion2(String oSVersion2) {
        this.oSVersion2 = oSVersion2;
    }

    public void setPassportid(String passportid) {
        this.passportid = passportid;
    }

    public void setPlayForm(String playForm) {
        this.playForm = playForm;
    }

    public void setPlaymode2(int playmode2) {
        this.playmode2 = playmode2;
    }

    public void setPushid(int pushid) {
        this.pushid = pushid;
    }

    public void setPvid(String pvid) {
        this.pvid = pvid;
    }

    public void setRecstats(String recstats) {
        this.recstats = recstats;
    }

    public void setReferpage(String referpage) {
        this.referpage = referpage;
    }

    public void setRefurl(String refurl) {
        this.refurl = refurl;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public void setSdkruning(int sdkruning) {
        this.sdkruning = sdkruning;
    }

    public void setSdkversion(String sdkversion) {
        this.sdkversion = sdkversion;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public void setTerminalVersion(String terminalVersion) {
        this.terminalVersion = terminalVersion;
    }

    public void setTimeBetweenDetailStartAndEnd(String timeBetweenDetailStartAndEnd) {
        this.timeBetweenDetailStartAndEnd = timeBetweenDetailStartAndEnd;
    }

    public void setTokenid(String tokenid) {
        this.tokenid = tokenid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setUserkind(int userkind) {
        this.userkind = userkind;
    }

    public void setUsermode(int usermode) {
        this.usermode = usermode;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public void setVvid(String vvid) {
        this.vvid = vvid;
    }

    public void setYxid(String yxid) {
        this.yxid = yxid;
    }

    /** Total RAM of the device, bytes. */
    public long ram;

    public void setRam(long ram) {
        this.ram = ram;
    }
}
