package com.mivaro.oneplayer.utils.network;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.TelephonyManager;
import com.mivaro.oneplayer.utils.PackageUtils;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Network state queries of the player SDK. */
public final class NetworkUtils {
    /** Values of {@link #getNetworkState}. */
    public static final int NET_NONE = 0;
    public static final int NET_WIFI = 1;
    public static final int NET_2G = 2;
    public static final int NET_3G = 3;
    public static final int NET_4G = 4;
    public static final int NET_5G = 5;
    public static final int NET_OTHER = 6;

    private NetworkUtils() {
    }

    private static NetworkInfo active(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo ni = active(context);
        return ni != null && ni.isConnected();
    }

    public static boolean isNetAvailable(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifiNetwork(Context context) {
        NetworkInfo ni = active(context);
        return ni != null && ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkInfo ni = active(context);
        return ni != null && ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** ConnectivityManager.TYPE_WIFI / TYPE_MOBILE of the connected network, -1 otherwise. */
    public static int getNetworkType(Context context) {
        NetworkInfo ni = active(context);
        if (ni == null || !ni.isConnected()) {
            return -1;
        }
        int t = ni.getType();
        return t == ConnectivityManager.TYPE_WIFI || t == ConnectivityManager.TYPE_MOBILE ? t : -1;
    }

    /** One of NET_NONE .. NET_OTHER. */
    public static int getNetworkState(Context context) {
        NetworkInfo ni = active(context);
        if (ni == null || !ni.isConnected()) {
            return NET_NONE;
        }
        if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
            return NET_WIFI;
        }
        if (ni.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NET_OTHER;
        }
        switch (ni.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NET_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NET_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NET_4G;
            case 20: // NETWORK_TYPE_NR
                return NET_5G;
            default:
                return NET_OTHER;
        }
    }

    /** MAC address of wlan0 as "aa:bb:..", or "" when it cannot be read. */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
            // no interface list
        }
        return "";
    }

    @SuppressLint("MissingPermission")
    public static List<WifiInfoDetail> getWiFiDetailList(Context context) {
        List<WifiInfoDetail> out = new ArrayList<>();
        if (context == null || !PackageUtils.hasPermissions(context, Manifest.permission.ACCESS_WIFI_STATE)) {
            return out;
        }
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm == null || wm.getScanResults() == null) {
                return out;
            }
            for (ScanResult r : wm.getScanResults()) {
                out.add(new WifiInfoDetail(r.SSID, r.BSSID, r.level));
            }
        } catch (RuntimeException ignored) {
            // no scan results
        }
        return out;
    }

    @SuppressLint("MissingPermission")
    public static List<TowerInfoDetail> getTowerInfoDetailList(Context context) {
        List<TowerInfoDetail> out = new ArrayList<>();
        if (context == null || !PackageUtils.hasPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return out;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            List<CellInfo> cells = tm == null ? null : tm.getAllCellInfo();
            if (cells == null) {
                return out;
            }
            for (CellInfo ci : cells) {
                TowerInfoDetail d = new TowerInfoDetail();
                if (ci instanceof CellInfoLte) {
                    CellIdentityLte id = ((CellInfoLte) ci).getCellIdentity();
                    d.mcc = id.getMcc();
                    d.mnc = id.getMnc();
                    d.lac = id.getTac();
                    d.cid = id.getCi();
                    d.level = ((CellInfoLte) ci).getCellSignalStrength().getDbm();
                    d.type = "lte";
                } else if (ci instanceof CellInfoGsm) {
                    CellIdentityGsm id = ((CellInfoGsm) ci).getCellIdentity();
                    d.mcc = id.getMcc();
                    d.mnc = id.getMnc();
                    d.lac = id.getLac();
                    d.cid = id.getCid();
                    d.level = ((CellInfoGsm) ci).getCellSignalStrength().getDbm();
                    d.type = "gsm";
                } else {
                    continue;
                }
                out.add(d);
            }
        } catch (RuntimeException ignored) {
            // no cell info
        }
        return out;
    }
}
