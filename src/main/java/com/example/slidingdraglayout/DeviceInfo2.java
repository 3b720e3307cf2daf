/*
 * Gathers device details once at construction and packs them into a signed, Base64-encoded record.
 * buildEncodedInfo stamps the current time, joins the ten fields with "^" in a fixed order,
 * prefixes a signature and encodes the whole text.
 */
package com.example.slidingdraglayout;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

public class DeviceInfo2 {
    public String code;
    public String appId;
    public String screenDisplay;
    public String reserved1;
    public String reserved2;
    public String timestamp;//1970年1月1日为起点的时间
    public String reserved3;
    public String localIp;// app端填写设备IP
    public String osVersion;
    public String imei;

    public DeviceInfo2(String appId, Context context) {
        // Any exception is swallowed, so the fields after the failing call stay null and later
        // appear as "null" in the record.
        try {
            code = "0";

            this.appId = appId;
            this.screenDisplay = Utils.getScreenDisplay(context);
            this.reserved1 = "-";
            this.reserved2 = "-";
            this.reserved3 = "-";
            this.localIp = Utils.getLocalIpAddress(context);
            this.osVersion = Build.VERSION.RELEASE;
            this.imei = Utils.getPhoneImei(context);
        } catch (Exception exx) {

        }
    }

    public String buildEncodedInfo() {
        // Refreshed on every call, so each record carries the time it was built.
        timestamp = System.currentTimeMillis() + "";
        StringBuilder sbDetail = new StringBuilder();
        sbDetail.append(code).append("^");
        sbDetail.append(appId).append("^");
        sbDetail.append(screenDisplay).append("^");
        sbDetail.append(reserved1).append("^");
        sbDetail.append(reserved2).append("^");
        sbDetail.append(timestamp).append("^");
        sbDetail.append(reserved3).append("^");
        sbDetail.append(localIp).append("^");
        sbDetail.append(osVersion).append("^");
        sbDetail.append(imei);
        // The signature is Utils.MD5 of this joined text plus the suffix "slide", and the final
        // text is signature, "_", then the record, encoded with Base64.DEFAULT, which inserts line
        // breaks.
        String strDetail = sbDetail.toString();
        //加签名
        String strRealSign = Utils.MD5(strDetail + "slide");
        //打包字符串
        strDetail = strRealSign + "_" + strDetail;
        //Base64
        return new String(Base64.encode(strDetail.getBytes(), Base64.DEFAULT));
    }
}
