package com.mivaro.mobile.epa.NetworkKits.net.util;

import android.text.TextUtils;

import com.mivaro.mobile.epa.NetworkKits.net.basic.UomBean;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Operation monitor: records each failed reply ("0000" and empty codes are success) of a request
 * that carries a UomBean. The records are kept in memory (the last MAX) and logged.
 */
public class UomUtil {
    private static final String TAG = "UomUtil";
    static final int MAX = 50;
    private static final List<String> records = new ArrayList<>();

    public static void uomHandle(boolean enabled, String url, UomBean bean, String code, String msg) {
        if (!enabled || bean == null || TextUtils.isEmpty(code) || "0000".equals(code)) {
            return;
        }
        String record = bean + " " + url + " " + code + " " + msg;
        synchronized (records) {
            records.add(record);
            if (records.size() > MAX) {
                records.remove(0);
            }
        }
        LogUtils.i(TAG, record);
    }

    public static List<String> getRecords() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }
}
