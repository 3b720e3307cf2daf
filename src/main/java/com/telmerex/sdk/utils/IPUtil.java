/*
 * Finds the device's IPv4 address as a dotted string for the active network, returning an empty
 * string whenever none is found. getNetWorkIP picks the source by network type: Wi-Fi reads
 * WifiManager's connection info and formats its int address, mobile walks the platform's network
 * interfaces; any other type, or no active network, yields an empty string.
 */
package com.telmerex.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class IPUtil {

    /**
     * 获取WIFI的IP
     *
     */
    public static String getWifiIP(Context context) {
        String ip = "";
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        boolean isWiFi = wifiManager.isWifiEnabled();
        // Wi-Fi turned off gives an empty string.
        if (isWiFi) {
            WifiInfo wifiinfo = wifiManager.getConnectionInfo();
            if (wifiinfo == null) {
                ip = "";
            } else {
                int ipAddress = wifiinfo.getIpAddress();
                ip = intToIp(ipAddress);
            }

        }
        return ip;
    }

    /**
     * Prints the lowest byte first: 0x0101A8C0 becomes 192.168.1.1. Masking with 0xFF drops the
     * sign bits that >> copies in, so octets of 128 or more print correctly.
     */
    private static String intToIp(int i) {
        return (i & 0xFF) + "." + (i >> 8 & 0xFF) + "." + (i >> 16 & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    /**
     * 获取移动网络IP
     * 
     *
     */
    public static String getMobileNetWork() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                if (intf != null) {
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (inetAddress == null) {
                            return "";
                        }
                        // 跳过回环地址和非IPv4地址
                        if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress().toString();
                        }
                    }
                } else {
                    return "";
                }
            }
        } catch (Exception ex) {
            return "";
        }
        return "";
    }

    /**
     * 获取网络Ip(Wifi || Mobile)
     *
     */
    public static String getNetWorkIP(Context c) {
        String ip = "";
        ConnectivityManager connectMgr = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            Log.i("IPUtil", "ConnectivityManager.TYPE_WIFI 网络");
            ip = IPUtil.getWifiIP(c);
        } else if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
            Log.i("IPUtil", "ConnectivityManager.TYPE_MOBILE移动网络");
            ip = getMobileNetWork();
        }
        return ip;
    }
}
