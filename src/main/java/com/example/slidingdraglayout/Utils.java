package com.example.slidingdraglayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Locale;

/**
 * Device facts and formatting used by the slide check's device info and touch samples.
 */
public class Utils {

    /**
     * "width*height" of the screen in pixels.
     */
    public static String getScreenDisplay(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * The first IPv4 address of an interface that is up and not the loopback, or "-".
     */
    public static String getLocalIpAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no address
        }
        return "-";
    }

    /**
     * The device id when the app may read it, else "-".
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm != null ? tm.getDeviceId() : null;
            return id != null ? id : "-";
        } catch (Exception e) {
            return "-";
        }
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of the text.
     */
    public static String MD5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return String.format("%032x", new BigInteger(1, md.digest(text.getBytes("UTF-8"))));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The value rounded to two decimals.
     */
    public static float getRightFloat(float value) {
        return Float.parseFloat(String.format(Locale.US, "%.2f", value));
    }
}
