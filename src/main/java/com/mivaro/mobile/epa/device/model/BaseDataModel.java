package com.mivaro.mobile.epa.device.model;

/**
 * The tracker's base data: who and where the user is, the app and the session, set through
 * Tracker.Config and read into every record.
 */
public class BaseDataModel {
    public String appKey = "";
    public String appName = "";
    public String channelName = "";
    public String cellPhoneType = "";
    public String adId = "";
    public String oaid = "";
    public String utmParameter = "";
    public String previousVersionName = "";
    public String loginId = "";
    public String accountNo = "";
    public String deviceIp = "";
    public String provinceName = "";
    public String cityName = "";
    public String district = "";
    public String street = "";
    public String longitude = "";
    public String latitude = "";
    public String sessionId = "";
    public int environmentType;
    public int httpsSwitch;
    public int supportFingerprint;
    public int maxCount;
    public int pageSequence;
    public long serverTime;
    public long appStartTime;
    public long appStartedTime;
    public long appEndTime;
    public boolean debug;

    public String getAppKey() {
        return appKey;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public boolean isDebug() {
        return debug;
    }
}
