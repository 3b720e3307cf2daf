package com.mivaro.sastatistics.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.mivaro.sastatistics.tools.entity.SysData;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The device and session fields sent with every report (a SysData): set by the app through
 * StatisticsProcessor, refreshed from the device (network, carrier) and kept in the SDK's
 * preferences across launches. The visitor id is made once per install, the session id per
 * session (reset).
 */
public final class SessionInfo2 {
    private static final String KEY_SYS_DATA = "sa_sys_data";
    private static final String KEY_LAST_VERSION = "sa_last_version";
    private static SessionInfo2 instance;

    private final Context context;
    private final SysData data;
    private final Map<String, String> extra = new LinkedHashMap<>();
    private boolean upgrade;

    private SessionInfo2(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SysData stored = null;
        try {
            String json = PreferenceHelper.getInstance(this.context).getValue(KEY_SYS_DATA, "");
            stored = TextUtils.isEmpty(json) ? null : JSONUtil.fromJson(json, SysData.class);
        } catch (Exception ignored) {
        }
        data = stored != null ? stored : new SysData();
        if (data.extend != null) {
            extra.putAll(data.extend);
        }
        if (TextUtils.isEmpty(data.visitorId)) {
            data.visitorId = UUID.randomUUID().toString().replace("-", "");
        }
        data.sessionId = newSessionId();
        data.os = "android";
        data.osVersion = Build.VERSION.RELEASE;
        data.model = Build.MODEL;
        data.clientType = "android";
        fillAppAndScreen();
        String lastVersion = PreferenceHelper.getInstance(this.context).getValue(KEY_LAST_VERSION, "");
        upgrade = !TextUtils.isEmpty(lastVersion) && !lastVersion.equals(data.appVersion);
        if (TextUtils.isEmpty(data.earlyVersion) && !TextUtils.isEmpty(lastVersion)) {
            data.earlyVersion = lastVersion;
        }
        refresh();
    }

    public static synchronized SessionInfo2 getInstance(Context context) {
        if (instance == null) {
            instance = new SessionInfo2(context);
        }
        return instance;
    }

    private static String newSessionId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private void fillAppAndScreen() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            data.appVersion = info.versionName;
            data.appName = context.getPackageName();
        } catch (Exception ignored) {
        }
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            data.screenResolution = dm.widthPixels + "*" + dm.heightPixels;
        } catch (Exception ignored) {
        }
    }

    /** Reads the network type and carrier again. */
    public synchronized void refresh() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
            if (ni == null || !ni.isConnected()) {
                data.network = "none";
            } else if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                data.network = "wifi";
            } else {
                data.network = TextUtils.isEmpty(ni.getSubtypeName()) ? "mobile" : ni.getSubtypeName();
            }
        } catch (Exception ignored) {
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                data.carrier = tm.getNetworkOperatorName();
            }
        } catch (Exception ignored) {
        }
    }

    /** Stores the fields and the current app version (so the next launch can tell an upgrade). */
    public synchronized void save() {
        data.extend = new HashMap<>(extra);
        PreferenceHelper helper = PreferenceHelper.getInstance(context);
        helper.put(KEY_SYS_DATA, JSONUtil.toJson(data));
        if (data.appVersion != null) {
            helper.put(KEY_LAST_VERSION, data.appVersion);
        }
    }

    /** A new session: new session id, login cleared. */
    public synchronized void reset() {
        data.sessionId = newSessionId();
    }

    /** Whether this launch runs a different app version than the last one saved. */
    public boolean isUpgrade() {
        return upgrade;
    }

    /** A copy of the fields for one report. */
    public synchronized SysData getSysData() {
        SysData copy = JSONUtil.fromJson(JSONUtil.toJson(data), SysData.class);
        if (copy == null) {
            copy = data;
        }
        copy.extend = new HashMap<>(extra);
        return copy;
    }

    /** The fields under their report names. */
    public synchronized Map<String, String> toMap() {
        Map<String, String> map = new LinkedHashMap<>();
        Map<String, String> parsed = JSONUtil.getMapFromJson(JSONUtil.toJson(getSysData()));
        if (parsed != null) {
            for (Map.Entry<String, String> e : parsed.entrySet()) {
                if (!"ext".equals(e.getKey())) {
                    map.put(e.getKey(), e.getValue());
                }
            }
        }
        map.putAll(extra);
        return map;
    }

    public synchronized void setLocation(String longitude, String latitude, String altitude, String speed,
                                         String bearing, String accuracy) {
        data.latLng = longitude + "," + latitude;
        extra.put("alt", nz(altitude));
        extra.put("speed", nz(speed));
        extra.put("bearing", nz(bearing));
        extra.put("accuracy", nz(accuracy));
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    public synchronized void setLoginName(String loginName) {
        data.loginUserName = loginName;
    }

    public synchronized void setMembershipNumber(String membershipNumber) {
        data.memberId = membershipNumber;
    }

    /** The login type; "G" marks a visitor (logged out). */
    public synchronized void setLogout(String loginType) {
        data.loginType = loginType;
        if ("G".equals(loginType)) {
            data.memberId = "";
            data.loginUserName = "";
        }
    }

    /** The advertising source tags, joined with '|' into utm. */
    public synchronized void setAdvertSource(String[] tags) {
        if (tags == null) {
            data.utmParameter = "";
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (String tag : tags) {
            if (sb.length() > 0) {
                sb.append('|');
            }
            sb.append(tag == null ? "" : tag);
        }
        data.utmParameter = sb.toString();
    }

    public synchronized void setCellPhoneType(String state) {
        extra.put("cell_tp", nz(state));
    }

    public synchronized void setExtToken(String pushTokenId) {
        extra.put("push_token", nz(pushTokenId));
    }

    public synchronized void setExtAdClick(String activeCode) {
        extra.put("ad_click", nz(activeCode));
    }

    public synchronized void setSysExtra(Map<String, String> sysExtra) {
        if (sysExtra != null) {
            extra.putAll(sysExtra);
        }
    }

    public synchronized void setResv(String resv) {
        data.reservedField3 = resv;
    }

    public synchronized void setChannel(String channel) {
        data.downloadChannel = channel;
    }

    public synchronized void setIp(String ip) {
        data.downloadIp = ip;
    }

    public synchronized void setPreviousVersionName(String versionName) {
        data.earlyVersion = versionName;
    }
}
