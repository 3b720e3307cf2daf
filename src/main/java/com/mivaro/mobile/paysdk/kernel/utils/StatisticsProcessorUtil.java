/*
 * Thin static facade over the statistics libraries. Context lifecycle calls without extra data go
 * to both StatisticsProcessor and CloudytraceStatisticsProcessor, fragment, named-page and
 * custom-event calls go to StatisticsProcessor alone, and custom data, performance, business
 * exception and user id calls go to CloudytraceStatisticsProcessor alone. The openConn_SNIn pair
 * opens connections through SNInstrumentation. Nothing is stored; apart from the empty-id and null
 * checks, arguments pass straight through.
 */
package com.mivaro.mobile.paysdk.kernel.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.mivaro.sastatistics.StatisticsProcessor;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;
import com.mivaro.statistics.tools.SNInstrumentation;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

public final class StatisticsProcessorUtil {
    public static void onPause(Context context) {
        // The four extra slots are filled with empty strings, then the same context is reported to
        // the second library.
        StatisticsProcessor.onPause(context, "", "", "", "");
        CloudytraceStatisticsProcessor.onPause(context);
    }

    public static void onResume(Context context, String activityId) {
        // A null or empty id selects the id-less overload instead of forwarding an empty id.
        if (TextUtils.isEmpty(activityId)) {
            StatisticsProcessor.onResume(context);
        } else {
            StatisticsProcessor.onResume(context, activityId);
        }
        CloudytraceStatisticsProcessor.onResume(context);
    }

    /**
     * Overloads exist for both android.app.Fragment and the androidx Fragment; neither fragment
     * path reports to CloudytraceStatisticsProcessor.
     */
    public static void onPause(android.app.Fragment fragment) {
        StatisticsProcessor.onPause(fragment, "", "", "", "");
    }

    public static void onResume(android.app.Fragment fragment, String activityId) {
        if (TextUtils.isEmpty(activityId)) {
            StatisticsProcessor.onResume(fragment);
        } else {
            StatisticsProcessor.onResume(fragment, activityId);
        }
    }

    public static void onPause(Fragment fragment) {
        StatisticsProcessor.onPause(fragment, "", "", "", "");
    }

    public static void onResume(Fragment fragment, String activityId) {
        if (TextUtils.isEmpty(activityId)) {
            StatisticsProcessor.onResume(fragment);
        } else {
            StatisticsProcessor.onResume(fragment, activityId);
        }
    }

    public static void onPause(Fragment fragment, String name, String sci, String params, String extension) {
        StatisticsProcessor.onPause(fragment, name, sci, params, extension);
    }

    public static void onPause(Context context, String name, String sci, String params, String extension) {
        StatisticsProcessor.onPause(context, name, sci, params, extension);
    }

    public static void onResumeForSA(Fragment fragment, String name, String sci, Map<String, String> contentMap) {
        StatisticsProcessor.onResume(fragment, name, sci, contentMap);
    }

    /**
     * The sci argument is where StatisticUtil passes its built page params string.
     */
    public static void onResumeForSA(Context context, String name, String sci, Map<String, String> contentMap) {
        StatisticsProcessor.onResume(context, name, sci, contentMap);
    }

    public static URLConnection openConn_SNIn(URL url) throws IOException {
        // A null url returns null rather than throwing, so callers must check the result; an
        // IOException from opening the connection propagates.
        if (url == null) {
            return null;
        }
        return SNInstrumentation.openConnection(url);
    }

    public static URLConnection openConn_SNIn(URL url, Proxy proxy) throws IOException {
        // Either argument being null returns null without trying to connect.
        if (url == null || proxy == null) {
            return null;
        }
        return SNInstrumentation.openConnection(url, proxy);
    }

    public static void setCustomEvent(String category, String action, String label) {
        StatisticsProcessor.setCustomEvent(category, action, label);
    }

    public static void setCustomData(String id1, String name, Object data3) {
        CloudytraceStatisticsProcessor.setCustomData(id1, name, data3);
    }

    /**
     * Same as the three-argument form but hands the isAllowWifi flag on to the library.
     */
    public static void setCustomData(String id1, String name, Object data3, boolean isAllowWifi) {
        CloudytraceStatisticsProcessor.setCustomData(id1, name, data3, isAllowWifi);
    }

    public static void setPerfData(String uploadContent, String ift, String type, String code, String errorMessage) {
        CloudytraceStatisticsProcessor.setPerfData(uploadContent, ift, type, code, errorMessage);
    }

    public static void setBusiExceptionData(String n1, String idinfo, String className, String name, String adata1, String adata2, String adata3, String adata4, String adata5) {
        CloudytraceStatisticsProcessor.setBusiExceptionData(n1, idinfo, className, name, adata1, adata2, adata3, adata4, adata5);
    }

    public static void setUserId(String userId) {
        CloudytraceStatisticsProcessor.setUserId(userId);
    }
}
