package com.mivaro.oneplayer.commonutils.snstatistics;

import android.content.Context;
import com.mivaro.oneplayer.utils.log.LogUtils;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands the statistics reports to the host's {@link StatsCallback}: each report is the public
 * fields of a params object as text (null fields left out) plus a detail map, with a report
 * code (REPORT_*).
 */
public final class SNStatisticsManager {
    public static final int REPORT_PLAY = 1;
    public static final int REPORT_ONLINE = 2;
    public static final int REPORT_AD = 3;
    public static final int REPORT_CUSTOM = 4;
    public static final int REPORT_HEARTBEAT = 5;
    public static final int REPORT_DAC = 6;
    public static final int REPORT_DAC_ONLINE = 7;

    private static final SNStatisticsManager INSTANCE = new SNStatisticsManager();

    private volatile StatsCallback statsCallback;
    private volatile boolean registered;
    private Context context;

    private SNStatisticsManager() {
    }

    public static SNStatisticsManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean registered) {
        this.context = context == null ? null : context.getApplicationContext();
        this.registered = registered;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setStatsCallback(StatsCallback callback) {
        this.statsCallback = callback;
    }

    /** Public non-static fields of o (including inherited ones) as text; nulls are skipped. */
    public static Map<String, String> toMap(Object o) {
        Map<String, String> m = new HashMap<>();
        if (o == null) {
            return m;
        }
        for (Field f : o.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            try {
                Object v = f.get(o);
                if (v != null && !(v instanceof Map)) {
                    m.put(f.getName(), String.valueOf(v));
                }
            } catch (IllegalAccessException ignored) {
                // public fields only
            }
        }
        return m;
    }

    private void report(Map<String, String> base, Map<String, String> detail, int code) {
        StatsCallback cb = statsCallback;
        if (!registered && cb == null) {
            return;
        }
        LogUtils.debug("SNStats report " + code + ": " + base);
        if (cb != null) {
            cb.onStatisticInfo(base, detail, code);
        }
    }

    public void setPlayParams(SNStatsPlayParams params) {
        report(toMap(params), params == null ? new HashMap<String, String>() : params.fromOutExtMap, REPORT_PLAY);
    }

    public void setPlayOnlineParams(SNStatsPlayParams params) {
        report(toMap(params), params == null ? new HashMap<String, String>() : params.fromOutExtMap, REPORT_ONLINE);
    }

    public void setAdParams(String name, SNStatsPlayParams params) {
        Map<String, String> detail = new HashMap<>();
        detail.put("name", name);
        report(toMap(params), detail, REPORT_AD);
    }

    public void setCustomEvent(String name, String label, Map<String, String> params) {
        Map<String, String> base = new HashMap<>();
        base.put("name", name);
        base.put("label", label == null ? "" : label);
        report(base, params == null ? new HashMap<String, String>() : params, REPORT_CUSTOM);
    }

    public void setHeartBeat(String action, SNStatsPlayParams params) {
        Map<String, String> detail = new HashMap<>(params == null ? new HashMap<String, String>() : params.hbExtMap);
        detail.put("action", action);
        report(toMap(params), detail, REPORT_HEARTBEAT);
    }

    public void setDacParams(Object params, boolean online) {
        report(toMap(params), new HashMap<String, String>(), online ? REPORT_DAC_ONLINE : REPORT_DAC);
    }
}
