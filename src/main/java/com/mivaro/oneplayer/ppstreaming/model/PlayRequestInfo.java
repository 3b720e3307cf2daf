package com.mivaro.oneplayer.ppstreaming.model;

import android.content.Context;

/** Query parameters of the play service request; empty optional ones are left out. */
public class PlayRequestInfo {
    public String appPlt;
    public String appId;
    public String appVer;
    public String sdkVer;
    public String channel;
    public String sid;
    public String cid;
    public String allowFt;
    public String ppi;
    public String type;
    public String pkg;
    public String vvId;
    public String version = "6";
    public String format = "xml";
    /** -1 = not chosen. */
    public int streamFormat = -1;
    public String token;
    /** Query copy with the token only in encrypted form (encryption version 1). */
    public String encryptedParams;
    /** Extra parameters passed through to the streaming SDK. */
    public int extended_params;

    public void setConfigInfo(Context context, String appPlt, String appId, String appVer, String sdkVer) {
        this.appPlt = appPlt;
        this.appId = appId;
        this.appVer = appVer;
        this.sdkVer = sdkVer;
        if (context != null && pkg == null) {
            pkg = context.getPackageName();
        }
    }
}
