package com.mivaro.statistics.beans;

import com.mivaro.statistics.StatisticsService2;
import com.mivaro.statistics.tools.PreferenceStore;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The device and app facts sent with every report (sys_data). The shared instance is read from
 * the preference store, where the service keeps them; fields never stored read as "".
 */
public class ParamsBean {
    public String appKey = "";
    public String deviceId = "";
    public String userId = "";
    public String jarVersion = "";
    public String androidSdkVersion = "";
    public String ip = "";
    public String city = "";
    public String version = "";
    public String deviceType = "";
    public String factory = "";
    public String model = "";
    public String province = "";
    public String connectType = "";
    public String provider = "";
    public String channel = "";
    public String locationCode = "";
    public String resolution = "";
    public String appName = "";
    public String versionCode = "";
    public String packageName = "";
    public String productName = "";
    public String isRoot = "";
    public String apiLevel = "";
    public String country = "";
    public String street = "";
    public String longitude = "";
    public String latitude = "";
    public String userLevel = "";
    public String isSuper = "";
    public String isAppLaunch = "";

    public static ParamsBean instance;

    public static synchronized ParamsBean getInstance() {
        if (instance == null || instance.appKey.length() == 0) {
            ParamsBean bean = new ParamsBean();
            bean.load(StatisticsService2.getInstance().getPrefStore());
            if (instance != null) {
                bean.userId = instance.userId;
                bean.userLevel = instance.userLevel;
                bean.isSuper = instance.isSuper;
                bean.ip = instance.ip;
            }
            instance = bean;
        }
        return instance;
    }

    public final void load(PreferenceStore store) {
        if (store == null) {
            return;
        }
        appKey = store.getString("sysAppKey", "");
        deviceId = store.getString("sysDeviceID", "");
        jarVersion = store.getString("sysCloudTraceVersion", "");
        androidSdkVersion = store.getString("sysDeviceSDK", "");
        city = store.getString("locationCity", "");
        version = store.getString("sysAppVersionName", "");
        deviceType = store.getString("sysDeviceType", "");
        factory = store.getString("sysDeviceManufacturer", "");
        model = store.getString("sysDeviceModel", "");
        province = store.getString("locationProvince", "");
        connectType = store.getString("sysConnectType", "");
        provider = store.getString("sysNetworkProvider", "");
        channel = store.getString("sysAppChannel", "");
        locationCode = store.getString("locationCode", "");
        resolution = store.getString("sysDeviceResolution", "");
        appName = store.getString("sysAppName", "");
        versionCode = store.getString("sysAppVersionCode", "");
        packageName = store.getString("sysPackageName", "");
        productName = store.getString("sysOperatingSystemName", "");
        isRoot = store.getString("sysDeviceRoot", "");
        apiLevel = store.getString("sysDeviceApiLevel", "");
        country = store.getString("locationCountry", "");
        street = store.getString("locationStreet", "");
        longitude = store.getString("longitude", "");
        latitude = store.getString("latitude", "");
    }

    public final ParamsBean copy() {
        ParamsBean bean = new ParamsBean();
        bean.appKey = appKey;
        bean.deviceId = deviceId;
        bean.userId = userId;
        bean.jarVersion = jarVersion;
        bean.androidSdkVersion = androidSdkVersion;
        bean.ip = ip;
        bean.city = city;
        bean.version = version;
        bean.deviceType = deviceType;
        bean.factory = factory;
        bean.model = model;
        bean.province = province;
        bean.connectType = connectType;
        bean.provider = provider;
        bean.channel = channel;
        bean.locationCode = locationCode;
        bean.resolution = resolution;
        bean.appName = appName;
        bean.versionCode = versionCode;
        bean.packageName = packageName;
        bean.productName = productName;
        bean.isRoot = isRoot;
        bean.apiLevel = apiLevel;
        bean.country = country;
        bean.street = street;
        bean.longitude = longitude;
        bean.latitude = latitude;
        bean.userLevel = userLevel;
        bean.isSuper = isSuper;
        bean.isAppLaunch = isAppLaunch;
        return bean;
    }

    /**
     * The facts as request parameters.
     */
    public final Map<String, String> getParams() {
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("appKey", appKey);
        map.put("deviceId", deviceId);
        map.put("userId", userId);
        map.put("jarVersion", jarVersion);
        map.put("androidSdkVersion", androidSdkVersion);
        map.put("ip", ip);
        map.put("city", city);
        map.put("version", version);
        map.put("deviceType", deviceType);
        map.put("factory", factory);
        map.put("model", model);
        map.put("province", province);
        map.put("connectType", connectType);
        map.put("provider", provider);
        map.put("channel", channel);
        map.put("locationCode", locationCode);
        map.put("resolution", resolution);
        map.put("appName", appName);
        map.put("versionCode", versionCode);
        map.put("packageName", packageName);
        map.put("productName", productName);
        map.put("isRoot", isRoot);
        map.put("apiLevel", apiLevel);
        map.put("country", country);
        map.put("street", street);
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        map.put("userLevel", userLevel);
        map.put("isSuper", isSuper);
        map.put("isAppLaunch", isAppLaunch);
        return map;
    }

    public final Map<String, String> toMap() {
        return new HashMap<String, String>(getParams());
    }

    @Override
    public String toString() {
        return new JSONObject(getParams()).toString();
    }
}
