/*
 * Sends SDK statistics through CustomStatisticsProxy in three kinds: keyed log records built by
 * reportStatistic, page-lifecycle records keyed by a page id and title, and control click,
 * exposure and custom events. The helpers start, success, fail and log differ only in the status
 * code and the fields they fill, and each one funnels into reportStatistic. Log records and
 * reportClickEvent are dropped when KernelConfig reports statistics off, while the page, exposure
 * and custom-event methods forward without that check. In ebuy mode, page path names get an extra
 * ";pgcate=10009" segment and click descriptions follow a different filter.
 */
package com.mivaro.mobile.paysdk.kernel.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.mivaro.mobile.epa.statistic.CustomStatisticsProxy;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点上报工具
 */
public class SnStatisticUtils {
    //region 日志埋点

    /**
     * 上报
     * @param status
     * @param module
     * @param cost
     * @param ifValue
     * @param errCode
     * @param errDetail
     * @param ip
     */
    public static void reportStatistic(String status, String module, long cost, String ifValue, String errCode, String errDetail, String ip) {
        // Checked first so that nothing, not even the map, is built while statistics are switched
        // off.
        if (!KernelConfig.isStatisticOn()) {
            return;
        }

        // Every field is put even when empty, so each record carries the same seven keys; cost
        // goes in as a boxed Long and the rest as strings.
        Map<String, Object> map = new HashMap<>();
                    /** 执行结果 0标识普通日志,1开始,2成功,3失败 */
                map.put("estatus", status);
                    /** 模块 */
                map.put("emodule", module);
                    /** 耗时 */
                map.put("ecost", cost);
                    /** IF-id */
                map.put("eif", ifValue);
                    /** 错误码 */
                map.put("eerrcode", errCode);
                    /** 错误描述 */
                map.put("eerrdetail", errDetail);
                    /** IP */
                map.put("erouterip", ip);

        // The record always goes out under the fixed pair "IPCC" and "SNmobile4" with the flag set
        // to true; callers cannot change these.
        CustomStatisticsProxy.setCustomData("IPCC", "SNmobile4", map, true);
    }

    /**
     * 开始
     * @param module
     */
    public static void start(String module) {
        // A start record carries only the module, with zero cost and empty strings elsewhere.
        reportStatistic("1", module, 0, "", "", "", "");
    }

    /**
     * 成功
     * @param module
     * @param cost
     */
    public static void success(String module, long cost) {
        reportStatistic("2", module, cost, "", "", "", "");
    }

    /**
     * 失败
     * @param module
     * @param ifValue
     * @param errCode
     * @param errDetail
     */
    public static void fail(String module, String ifValue, String errCode, String errDetail) {
        // Only failure records look up and attach the host IP from DeviceInfoUtil; the other
        // helpers send an empty IP.
        reportStatistic("3", module, 0, ifValue, errCode, errDetail, DeviceInfoUtil.getHostIp());
    }

    /**
     * 普通日志
     * @param module
     * @param ifValue
     * @param errCode
     * @param errDetail
     */
    public static void log(String module, String ifValue, String errCode, String errDetail) {
        reportStatistic("0", module, 0, ifValue, errCode, errDetail, "");
    }

    /**
     * 普通日志
     * @param module
     * @param errDetail
     */
    public static void log(String module, String errDetail) {
        // Shorter form of log that leaves the interface id and error code empty.
        reportStatistic("0", module, 0, "", "", errDetail, "");
    }

    //endregion

    //region 页面流埋点
	
	/**
     * 页面生命周期埋点。onActivityResume
     * @param context
     * @param params 页面参数，需含 pageid 与 pageName
     */
    public static void onActivityResume(Context context, Map<String, String> params) {
        // Both keys must be present: a missing "pageid" or "pageName" makes get return null and
        // toString throw NullPointerException before anything is reported.
        String pageid = params.get("pageid").toString();
        String pagetitle = params.get("pageName").toString();
        // The proxy builds the path from id, title and the full params; in ebuy mode the fixed
        // segment is appended, so a path "x" becomes "x;pgcate=10009".
        String pathName = CustomStatisticsProxy.getSANewPageName(pageid, pagetitle, params);
        if (PayKernelApplication.isEbuy()) {
            pathName = pathName + ";pgcate=10009";
        }
        CustomStatisticsProxy.onResumeForSA(context, pagetitle, pathName, params);
    }

    /**
     * 页面生命周期埋点。onActivityPause
     * @param context
     * @param params 页面参数，需含 pageid 与 pageName
     */
    public static void onActivityPause(Context context, Map<String, String> params) {
        String pageid = params.get("pageid").toString();
        String pagetitle = params.get("pageName").toString();
        String pathName = CustomStatisticsProxy.getSANewPageName(pageid, pagetitle, params);
        if (PayKernelApplication.isEbuy()) {
            pathName = pathName + ";pgcate=10009";
        }
        // The pause call fills the two slots the resume call lacks with empty strings, and
        // computes the path the same way as on resume so both ends of a page visit match.
        CustomStatisticsProxy.onPauseForSA(context, pagetitle, "", pathName, "", params);
    }

    /**
     * 页面生命周期埋点。onResume
     * @param fragment
     * @param params 页面参数，需含 pageid 与 pageName
     */
    public static void onResume(Fragment fragment, Map<String, String> params) {
        String pageid = params.get("pageid").toString();
        String pagetitle = params.get("pageName").toString();
        String pathName = CustomStatisticsProxy.getSANewPageName(pageid, pagetitle, params);
        if (PayKernelApplication.isEbuy()) {
            pathName = pathName + ";pgcate=10009";
        }
        CustomStatisticsProxy.onResumeForSA(fragment, pagetitle, pathName, params);
    }

    /**
     * 页面生命周期埋点。onPause
     * @param fragment
     * @param params 页面参数，需含 pageid 与 pageName
     */
    public static void onPause(Fragment fragment, Map<String, String> params) {
        String pageid = params.get("pageid").toString();
        String pagetitle = params.get("pageName").toString();
        String pathName = CustomStatisticsProxy.getSANewPageName(pageid, pagetitle, params);
        if (PayKernelApplication.isEbuy()) {
            pathName = pathName + ";pgcate=10009";
        }
        CustomStatisticsProxy.onPauseForSA(fragment, pagetitle, "", pathName, "", params);
    }

    //endregion

    //region 页面控件点击事件埋点

    /**
     * 控件曝光事件埋点
     * @param params
     */
    public static void setExposureEvent(Map<String, String> params) {
        // The start flag is set before each exposure event; the params map is forwarded as given.
        CustomStatisticsProxy.setIsStart(true);
        CustomStatisticsProxy.setExposureEvent(params);
    }

    /**
     * 控件点击事件埋点
     * @param params
     */
    public static void setClickEvent(Map<String, String> params) {
        CustomStatisticsProxy.setIsStart(true);
        CustomStatisticsProxy.setClickEvent(params);
    }

    /**
     * 页面自定义controlId事件埋点
     * @param controlId 自定义controlId
     * @param description 点击内容
     */
    public static void setCommonCustomEventOnClick(String controlId, String description){
        reportClickEvent(controlId, description, false);
    }

    /**
     * 页面自定义controlId事件埋点
     * @param controlId 自定义controlId
     * @param description 点击内容
     */
    public static void setCustomEventOnClick(String controlId, String description){
        reportClickEvent(controlId, description, true);
    }

    /**
     * Shared body of the two click methods; the flag only decides whether the merchant number may
     * be attached.
     */
    public static void reportClickEvent(String controlId,final String description,boolean isNeedMerchantNo){
        if (!KernelConfig.isStatisticOn()) {
            return;
        }
        // In ebuy mode only descriptions containing "/" are reported, with their last character
        // cut, so "确认/" is sent as "确认". An empty description holds no "/" and returns here, so
        // substring never runs on it.
        if (PayKernelApplication.isEbuy()) {
            if (!description.contains("/")) {
                return;
            }
            // 去掉末尾一个字符后上报
            CustomStatisticsProxy.setCustomEvent("click",controlId,description.substring(0, description.length() - 1));
            return;
        }
        // Outside ebuy mode the rule is reversed and any description with "/" is dropped.
        if (description.contains("/")) {
            return;
        }
        // With a merchant number present and the flag set, both values are extended with the "$@$"
        // separator: controlId "btn" and description "pay" with merchant number M become
        // "btn$@$clickdetail" and "pay$@$M".
        if(!TextUtils.isEmpty(PayKernelApplication.getMerchantNo()) && isNeedMerchantNo){
            String controlIdArray = controlId + "$@$" + "clickdetail";
            String descriptionArray = description + "$@$" + PayKernelApplication.getMerchantNo();
            CustomStatisticsProxy.setCustomEvent("click",controlIdArray,descriptionArray);
        }else {
            CustomStatisticsProxy.setCustomEvent("click",controlId,description);
        }
    }

    /**
     * 记录自定义事件
     * @param eventId 事件ID
     * @param params 事件自定义参数(String类型）
     */
    public static void setCustomEventLog(String eventId, Map<String, String> params) {
        CustomStatisticsProxy.setIsStart(true);
        CustomStatisticsProxy.setCustomEvent(eventId, params);
    }


    //endregion
}
