/*
 * Builds the parameter maps that payment requests send to the server, and handles their Volley
 * errors. The static payModesDeviceInfoMap and the instance builders each read device, location,
 * token and sensor values from DeviceInfoUtil and PayKernelApplication into a fresh HashMap. The
 * variants differ in whether IDs are blanked, whether IFAA fields are added and whether location
 * is gated by permission. As the error listener, it closes the shared progress view and shows a
 * toast unless the error is a NeedLogonError. cancelPendingRequests removes queued requests tagged
 * with this instance.
 */
package com.mivaro.mobile.paysdk.kernel.utils.net;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.location.model.KernelSdkLocation;
import com.mivaro.mobile.paysdk.kernel.utils.DeviceInfoUtil;
import com.mivaro.mobile.paysdk.kernel.utils.IfaaSdkHelper;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.PermissionUtils;
import com.mivaro.mobile.paysdk.kernel.utils.SdkPreferenceUtil;
import com.mivaro.mobile.paysdk.kernel.view.ProgressView;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public abstract class NetDataHelper implements Response.ErrorListener {

    public static final String TAG = NetDataHelper.class.getSimpleName();

    public static Map<String, Object> sharedParams = new HashMap<>();

    public NetDataHelper() {
    }

    /**
     * 支付设备信息
     */
    public static Map<String, Object> payModesDeviceInfoMap() {
        // A new map is built on each call, so callers can add or overwrite keys without affecting
        // other requests. Location is sent whenever one is cached, with no permission check, and
        // falls back to empty strings so the four keys are always present.
        Map<String, Object> info = new HashMap<>();
        KernelSdkLocation location = PayKernelApplication.getLocation();
        if (location != null) {
            // Appending "" turns each double coordinate into its string form before it is stored.
            info.put("lng", location.getLongitude() + "");
            info.put("lat", location.getLatitude() + "");
            info.put("province", location.getProvince());
            info.put("city", location.getCity());
        } else {
            info.put("lng", "");
            info.put("lat", "");
            info.put("province", "");
            info.put("city", "");
        }
        info.put("platformType", "02");
        info.put("builderVersion", KernelConfig.BUILDER_VERSION);
        info.put("deviceId", DeviceInfoUtil.getDeviceId());
        info.put("imsi", DeviceInfoUtil.getIMSI());
        String resolution = DeviceInfoUtil.getResolution(PayKernelApplication.getInstance());
        // The code takes index 0 of the resolution string as the width and index 1 as the height,
        // so "1080/2340" gives width "1080" and height "2340". A value without a slash throws
        // ArrayIndexOutOfBoundsException at index 1.
        String width = resolution.split("/")[0];
        String height = resolution.split("/")[1];
        info.put("srHeight", height);
        // Root status is sent as "1" when rooted and "0" otherwise.
        info.put("isRoot", DeviceInfoUtil.isSystemRoot() ? "1" : "0");
        info.put("srWidth", width);
        info.put("conType", DeviceInfoUtil.getNetworkType(PayKernelApplication.getInstance()));
        // ssid and wmac are always sent empty in this map.
        info.put("ssid", "");
        info.put("wmac", "");
        info.put("devAlias", DeviceInfoUtil.getPhoneInfo());
        info.put("sysVer", DeviceInfoUtil.getOsInfo());
        // A null phone number is replaced by an empty string here; getTelNum is called twice to do
        // so.
        info.put("mobNum", DeviceInfoUtil.getTelNum() == null ? "" : DeviceInfoUtil.getTelNum());
        info.put("packageName", PayKernelApplication.getInstance().getPackageName());
        info.put("appVersionNo", DeviceInfoUtil.getVerName(PayKernelApplication.getInstance()));
        //支付认证上送egoAppToken
        info.put("egoAppToken", TextUtils.isEmpty(PayKernelApplication.getDfpToken()) ? "" : PayKernelApplication.getDfpToken());
        info.put("manufacturer", DeviceInfoUtil.getManuFacturer());
        return info;
    }

    /**
     * 获取客户端设备基础信息
     */
    public Map<String, Object> getDeviceBaseInfo() {
        // Holds the base device fields; the IFAA keys are added only when IFAA type 1 is
        // supported.
        Map<String, Object> stringObjectHashMap = new HashMap<>();
        stringObjectHashMap.put("deviceId", DeviceInfoUtil.getDeviceId());
        stringObjectHashMap.put("deviceName", DeviceInfoUtil.getModel());
        stringObjectHashMap.put("deviceSysVersion", DeviceInfoUtil.getVersionSDKINT() + "");
        stringObjectHashMap.put("serialNumber", DeviceInfoUtil.getSerialNum());
        stringObjectHashMap.put("wlanMacAddress", DeviceInfoUtil.getMacAddress());
        // When IFAA type 1 is supported, the map gets its device ID, a fresh random ifaaOutBizNo
        // on each call and authType "1". If only the hardware supports it, a retry of the IFAA
        // device ID initialisation is started instead, and this call's map carries no IFAA keys.
        if (IfaaSdkHelper.isSupported(1)) {
            stringObjectHashMap.put("ifaaDeviceId", IfaaSdkHelper.getIfaaDeviceIdByType(1));
            stringObjectHashMap.put("ifaaOutBizNo", UUID.randomUUID().toString());
            stringObjectHashMap.put("ifaaVersion", KernelConfig.IFAA_VERSION);
            stringObjectHashMap.put("authType", "1");
        } else if (IfaaSdkHelper.isHardwareSupported(1)) {
            IfaaSdkHelper.retryInitIfaaDeviceIdByType(1);
        }
        return stringObjectHashMap;
    }


    /**
     * 获取客户端设备基础信息,不带ID
     */
    public Map<String, Object> getDeviceBaseInfoNoId() {
        // Same as getDeviceBaseInfo, except that deviceId is sent as an empty string and no IFAA
        // initialisation retry is started when IFAA is unsupported.
        Map<String, Object> stringObjectHashMap = new HashMap<>();
        stringObjectHashMap.put("deviceId", "");
        stringObjectHashMap.put("deviceName", DeviceInfoUtil.getModel());
        stringObjectHashMap.put("deviceSysVersion", DeviceInfoUtil.getVersionSDKINT() + "");
        stringObjectHashMap.put("serialNumber", DeviceInfoUtil.getSerialNum());
        stringObjectHashMap.put("wlanMacAddress", DeviceInfoUtil.getMacAddress());
        if (IfaaSdkHelper.isSupported(1)) {
            stringObjectHashMap.put("ifaaDeviceId", IfaaSdkHelper.getIfaaDeviceIdByType(1));
            stringObjectHashMap.put("ifaaOutBizNo", UUID.randomUUID().toString());
            stringObjectHashMap.put("ifaaVersion", KernelConfig.IFAA_VERSION);
            stringObjectHashMap.put("authType", "1");
        }
        return stringObjectHashMap;
    }

    /**
     * 获取通用字段
     */
    public Map<String, Object> getCommonParams(Bundle extras) {
        Map<String, Object> header = new HashMap<>();
        // A missing appId is written back into the caller's extras as "120001", so later reads of
        // the same Bundle see it too. extras must not be null.
        if (!extras.containsKey("appId")) {
            extras.putString("appId", "120001");
        }
        header.put("appId", extras.getString("appId"));
        // sdkVersion is fixed at "2" for every request header built here.
        header.put("sdkVersion", "2");
        header.put("builderVersion", KernelConfig.BUILDER_VERSION);
        return header;
    }

    public void cancelPendingRequests() {
        // Cancels only requests whose tag is this helper instance, and only on the default queue.
        VolleyRequestController.getInstance().cancelPendingRequests(this);
    }

    /**
     * Builds the most complete device snapshot: it adds product, brand, the shumei ID,
     * authorisation flags and popup counters. Location is sent only when it has been requested
     * before and fine location is granted.
     */
    public Map<String, Object> getFullDeviceInfo() {
        Map<String, Object> info = new HashMap<>();
        String netType = DeviceInfoUtil.getNetworkType(PayKernelApplication.getInstance());
        info.put("ssid", "");
        info.put("wmac", "");
        info.put("conType", netType);
        info.put("devAlias", DeviceInfoUtil.getPhoneInfo());
        info.put("sysVer", DeviceInfoUtil.getOsInfo());
        info.put("devId", DeviceInfoUtil.getDeviceId());
        info.put("manufacturer", DeviceInfoUtil.getManuFacturer());
        info.put("product", DeviceInfoUtil.getProduct());
        info.put("model", DeviceInfoUtil.getModel());
        info.put("brand", DeviceInfoUtil.getBrand());
        String resolution = DeviceInfoUtil.getResolution(PayKernelApplication.getInstance());
        String width = resolution.split("/")[0];
        String height = resolution.split("/")[1];
        info.put("srWidth", width);
        info.put("srHeight", height);
        info.put("isRoot", DeviceInfoUtil.isSystemRoot() ? "1" : "0");
        info.put("imsi", DeviceInfoUtil.getIMSI());
        String telNum = DeviceInfoUtil.getTelNum();
        // The phone number is stored as returned, without the null-to-empty substitution that
        // payModesDeviceInfoMap applies.
        info.put("mobNum", telNum);
        info.put("packageName", PayKernelApplication.getInstance().getPackageName());
        info.put("appVersionNo", DeviceInfoUtil.getVerName(PayKernelApplication.getInstance()));
        //支付认证上送egoAppToken
        info.put("egoAppToken", TextUtils.isEmpty(PayKernelApplication.getDfpToken()) ? "" : PayKernelApplication
                .getDfpToken());
        // Empty or null tokens are sent as "", so both token keys are always present.
        info.put("shumeiID", TextUtils.isEmpty(PayKernelApplication.getShumeiID()) ? "" : PayKernelApplication
                .getShumeiID());
        //陀螺仪和电池电量
        String aPackageName = PayKernelApplication.getInstance().getPackageName();
        // Gyroscope and battery values are added only when the host app's package is exactly
        // "com.mivaro.mobile.epa"; other host apps send none of these keys.
        if (aPackageName.equals("com.mivaro.mobile.epa")) {
            //陀螺仪
            info.put("gyrosX", PayKernelApplication.getsSensorX());
            info.put("gyrosY", PayKernelApplication.getsSensorY());
            info.put("gyrosZ", PayKernelApplication.getsSensorZ());
            //电池量
            info.put("electricity", PayKernelApplication.getsBatteryPercent());
        }
        //授权信息采集
        //0默认，授权过，1 未授权过
        info.put("ifAppListAuth", "0");
        //0是，首次请求，1,不是，首次请求
        info.put("ifDeviceAuthFirst", "0");
        //0 已授权，1未授权（当获取不到imsi时）
        info.put("ifDeviceAuth", "0");


        // The stored businessPermissionLocationShow flag defaults to false when never saved, and
        // marks that location was requested before. hasGrant checks ACCESS_FINE_LOCATION at call
        // time. The three flags above it are always "0".
        boolean businessPermissionLocationShow = SdkPreferenceUtil.getBoolean(PayKernelApplication.getInstance(),
                "businessPermissionLocationShow", false);
        boolean hasGrant = PermissionUtils.hasSelfPermissions(PayKernelApplication.getInstance(),
                Manifest.permission.ACCESS_FINE_LOCATION);
        // When location was requested before, ifLocationAuth reflects the grant ("0" granted, "1"
        // denied). On a first request, both location flags are "1" whatever the permission state.
        if (businessPermissionLocationShow) {//不是第一次请求定位
            info.put("ifLocationAuthFirst", "0");
            //0 允许，1禁止（当获取不到定位时）
            info.put("ifLocationAuth", hasGrant ? "0" : "1");
        } else {
            info.put("ifLocationAuthFirst", "1");
            //0 允许，1禁止（当获取不到定位时）
            info.put("ifLocationAuth", "1");
        }
        //引导设置页面标识
        //弹框次数
        info.put("popUpTimes", "" + PayKernelApplication.getToSystemTimeList().size());
        //0默认，1 不再提示
        if (PayKernelApplication.getToSystemTimeList().size() >= PayKernelApplication.getMaxPopToSettingTimes()) {
            // skipFlag becomes "1" once the settings-prompt list reaches the maximum. For example,
            // with a maximum of 3, sizes 0 to 2 give "0" and 3 or more give "1".
            info.put("skipFlag", "1");
        } else {
            info.put("skipFlag", "0");
        }
        KernelSdkLocation location = PayKernelApplication.getLocation();
        if (location != null) {
            // Coordinates are sent only when both the prior-request flag and the permission hold;
            // otherwise a cached location is blanked just like a missing one.
            if (businessPermissionLocationShow && hasGrant) {
                info.put("lng", location.getLongitude() + "");
                info.put("lat", location.getLatitude() + "");
                info.put("province", location.getProvince());
                info.put("city", location.getCity());
            } else {
                info.put("lng", "");
                info.put("lat", "");
                info.put("province", "");
                info.put("city", "");
            }
        } else {
            info.put("lng", "");
            info.put("lat", "");
            info.put("province", "");
            info.put("city", "");
        }
        return info;
    }


    /**
     * Has the same fields as getFullDeviceInfo minus the authorisation and popup flags, with devId
     * blanked. Here, location is sent whenever one is cached, without the permission gate.
     */
    public Map<String, Object> getFullDeviceInfoNoId() {
        Map<String, Object> info = new HashMap<>();
        KernelSdkLocation location = PayKernelApplication.getLocation();
        if (location != null) {
            info.put("lng", location.getLongitude() + "");
            info.put("lat", location.getLatitude() + "");
            info.put("province", location.getProvince());
            info.put("city", location.getCity());
        } else {
            info.put("lng", "");
            info.put("lat", "");
            info.put("province", "");
            info.put("city", "");
        }
        String netType = DeviceInfoUtil.getNetworkType(PayKernelApplication.getInstance());
        info.put("ssid", "");
        info.put("wmac", "");
        info.put("conType", netType);
        info.put("devAlias", DeviceInfoUtil.getPhoneInfo());
        info.put("sysVer", DeviceInfoUtil.getOsInfo());
        // devId is always empty in this variant.
        info.put("devId", "");
        info.put("manufacturer", DeviceInfoUtil.getManuFacturer());
        info.put("product", DeviceInfoUtil.getProduct());
        info.put("model", DeviceInfoUtil.getModel());
        info.put("brand", DeviceInfoUtil.getBrand());
        String resolution = DeviceInfoUtil.getResolution(PayKernelApplication.getInstance());
        String width = resolution.split("/")[0];
        String height = resolution.split("/")[1];
        info.put("srWidth", width);
        info.put("srHeight", height);
        info.put("isRoot", DeviceInfoUtil.isSystemRoot() ? "1" : "0");
        info.put("imsi", DeviceInfoUtil.getIMSI());
        String telNum = DeviceInfoUtil.getTelNum();
        info.put("mobNum", telNum);
        info.put("packageName", PayKernelApplication.getInstance().getPackageName());
        info.put("appVersionNo", DeviceInfoUtil.getVerName(PayKernelApplication.getInstance()));
        //支付认证上送egoAppToken
        info.put("egoAppToken", TextUtils.isEmpty(PayKernelApplication.getDfpToken()) ? "" : PayKernelApplication
                .getDfpToken());
        info.put("shumeiID", TextUtils.isEmpty(PayKernelApplication.getShumeiID()) ? "" : PayKernelApplication
                .getShumeiID());
        //陀螺仪和电池电量
        String aPackageName = PayKernelApplication.getInstance().getPackageName();
        if (aPackageName.equals("com.mivaro.mobile.epa")) {
            //陀螺仪
            info.put("gyrosX", PayKernelApplication.getsSensorX());
            info.put("gyrosY", PayKernelApplication.getsSensorY());
            info.put("gyrosZ", PayKernelApplication.getsSensorZ());
            //电池量
            info.put("electricity", PayKernelApplication.getsBatteryPercent());
        }

        return info;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The progress indicator is dismissed first, so it closes on every error path.
        ProgressView.getInstance().dismissProgress();
        // A NeedLogonError is only logged, because getMessage would give an empty text for it.
        // Every other error is mapped to a localized message and toasted.
        if (error instanceof NeedLogonError) {
            LogUtils.d(TAG, "NeedLogonError:" + error.getMessage());
        } else {
            ToastUtil.showMessage(VolleyErrorHelper.getMessage(error));
        }
    }
}
