/*
 * Builds page-view statistics for activities and fragments and hands them to
 * StatisticsProcessorUtil. A page title (the event string) is looked up in the lazily built
 * pageCodes table to get a page id, and buildPageParams joins an optional pgcate, that id and a
 * cleaned title into a "key=value;" string. The onNew* methods always take this route, adding
 * pgcate 10009 in ebuy mode, while onPause and onResume first apply shouldSkipStatistic and, in
 * ebuy mode, send a fixed-format path name or the raw event instead. Each lifecycle method returns
 * at once when KernelConfig reports statistics off.
 */
package com.mivaro.mobile.paysdk.kernel.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 埋点工具类
 */
public class StatisticUtil {

    /**
     * Title-to-page-id table shared by all callers; it stays null until getPageCode or
     * initPageCodes fills it.
     */
    public static Map<String,String> pageCodes = null;

    /**
     * 移除特殊字符
     * @param content
     * @return
     */
    public static String stripSpecialChars(String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        // The class removes ASCII and full-width punctuation but not "-", "/" or "_", and inner
        // spaces survive the trim; for example "sdk2.0-支付-主页" becomes "sdk20-支付-主页". Null and
        // empty input come back unchanged.
        Pattern p = Pattern.compile("[`~!@#$%^&*()+=\\{\\}':;',\\[\\]\\\\.<>?~！￥%……*（）+【】‘；：”“’。，、？——\\\\]");
        Matcher m = p.matcher(content);
        return m.replaceAll("").trim();
    }

    /**
     * 从kV集合中取值
     * @param key
     * @return
     */
    public static String getPageCode(String key){
        // Fills the table on first use; an unknown key yields null, which later makes
        // buildPageParams return an empty string.
        if(null == pageCodes){
            initPageCodes();
        }
        return pageCodes.get(key);
    }

    /**
     * 构建页面的路径
     * @param eventName
     * @return
     */
    public static String buildPathName(String eventName) {
        LogUtils.d("----StatisticUtil---getPathName--", eventName+"");
        // Only the event name varies: "收银台启动页" gives "10009-null-null/null-收银台启动页-null-null-null".
        return "10009-null-null/null-" + eventName + "-null-null-null";
    }

    /**
     * 构建SA埋点页面的参数
     * @param pgcate
     * @param pageid
     * @param pgTitle
     * @return
     */
    public static String buildPageParams(String pgcate,String pageid, String pgTitle) {
        String params = "";
        // Checked before stripping because stripSpecialChars returns null unchanged.
        if (TextUtils.isEmpty(pageid) || TextUtils.isEmpty(pgTitle)) {
            return params;
        }
        pageid = stripSpecialChars(pageid);
        pgTitle = stripSpecialChars(pgTitle);
        // Checked again because a value made only of stripped characters ends up empty, and then
        // no params are built.
        if (TextUtils.isEmpty(pageid) || TextUtils.isEmpty(pgTitle)) {
            return params;
        }
        StringBuilder sb = new StringBuilder();
        // A null or empty pgcate just omits the prefix; with "10009", page id
        // "JR010101002100050012" and title "sdk2.0-支付-主页" the result is
        // "pgcate=10009;pageid=JR010101002100050012;pgtitle=sdk20-支付-主页".
        if(!TextUtils.isEmpty(pgcate)){
            sb.append("pgcate=").append(pgcate).append(";");
        }
        sb.append("pageid");
        sb.append("=");
        sb.append(pageid);
        sb.append(";");
        sb.append("pgtitle");
        sb.append("=");
        sb.append(pgTitle);
        params = sb.toString();
        return params;
    }

    /**
     * 新初始化SACode
     */
    public static void initPageCodes(){
        if(null == pageCodes){
            pageCodes = new HashMap<String,String>();
            pageCodes.put("sdk2.0-支付-主页","JR010101002100050012");
            pageCodes.put("sdk2.0-支付-选择支付方式","JR010101002100050013");
            pageCodes.put("sdk2.0-支付-选择分期","JR010101002100050014");
            pageCodes.put("sdk2.0-支付-添加新卡(银行卡)","JR010101002100050015");
            pageCodes.put("sdk2.0-支付-添加新卡(身份证)","JR010101002100050016");
            pageCodes.put("sdk2.0-支付-添加新卡(验证码)","JR010101002100050017");
            pageCodes.put("sdk2.0-支付-银行列表","JR010101002100050018");
            pageCodes.put("sdk2.0-支付-找回密码(银行卡)","JR010101002100050019");
            pageCodes.put("sdk2.0-支付-找回密码(身+验)","JR01010100210005001A");
            pageCodes.put("sdk2.0-支付-找回密码(简密)","JR01010100210005001B");
            pageCodes.put("sdk2.0-支付-找回密码(繁密)","JR01010100210005001C");
            pageCodes.put("sdk2.0-支付-优惠详情","JR01010100210005001D");
            pageCodes.put("sdk2.0-支付-输入密码","JR01010100210005001E");
            pageCodes.put("sdk2.0-支付-激活设置简密(第一遍简密)","JR01010100210005001F");
            pageCodes.put("sdk2.0-支付-激活设置简密(第二遍简密)","JR010101002100050020");
            pageCodes.put("sdk2.0-支付-繁密用户支付成功设置简密(第一遍简密)","JR010101002100050021");
            pageCodes.put("sdk2.0-支付-繁密用户支付成功设置简密(第二遍简密)","JR010101002100050022");
            pageCodes.put("sdk2.0-支付-一键付开通","JR010101002100050023");
            pageCodes.put("支付SDK2.0_开通一键付引导页","JR010101003100090001");
            pageCodes.put("一键绑卡选择银行","JR010101003100050001");
            pageCodes.put("一键绑卡选择卡类型","JR010101003100050002");
            pageCodes.put("一键绑卡银行的页面","JR010101003100050003");
            pageCodes.put("sdk2.0支付-短信校验","JR010101003100090007");
            pageCodes.put("收银台启动页","JR010101004100090001");
            pageCodes.put("风控刷脸拦截弹窗页面","JR01010100310009000A");
            pageCodes.put("刷脸失败中间页","JR010101003100090008");
            pageCodes.put("刷脸成功中间页","JR010101003100090009");
            pageCodes.put("开通一键付半屏页面","JR010101003100090011");
        }
    }

    /**
     * 是否跳过统计
     * @param eventName
     * @return
     */
    public static boolean shouldSkipStatistic(String eventName) {
        // Ebuy mode skips names containing "-", which covers every "sdk2.0-支付-" key in pageCodes;
        // epa mode skips names containing "/". A null eventName throws here.
        if (PayKernelApplication.isEbuy() && eventName.contains("-")) {
            return true;
        }
        if (PayKernelApplication.isEpa() && eventName.contains("/")) {
            return true;
        }
        return false;
    }

    public static void onNewPause(Activity activityName, String event){
        if (!KernelConfig.isStatisticOn()) {
            return;
        }

        // The onNew* methods do not call shouldSkipStatistic, so titles with "-" are still
        // reported in ebuy mode.
        String pgCode = getPageCode(event);

        String parmas = buildPageParams(PayKernelApplication.isEbuy() ? "10009" : null,pgCode,event);
        // The params go in the params slot with empty sci and extension; a title with no page code
        // still sends a pause, with empty params.
        StatisticsProcessorUtil.onPause(activityName, event, "", parmas, "");
    }

    public static void onNewResume(Activity activityName, String event){

        if (!KernelConfig.isStatisticOn()) {
            return;
        }

        String pgCode = getPageCode(event);

        String parmas = buildPageParams(PayKernelApplication.isEbuy() ? "10009" : null,pgCode,event);

        // Here the params string travels in the sci slot, with no content map.
        StatisticsProcessorUtil.onResumeForSA(activityName, event, parmas,null);
    }

    public static void onPause(Context activityName, String event, String extention){

        if (!KernelConfig.isStatisticOn()) {
            return;
        }

        if (shouldSkipStatistic(event)) {
            return;
        }

        String eventName = event;
        // In ebuy mode the path from buildPathName replaces the page-code params and the caller's
        // extension is passed on; on the other branch the extension is dropped.
        boolean isValidEvent = PayKernelApplication.isEbuy();
        if (isValidEvent) {
            eventName = buildPathName(event);
        }

        LogUtils.d("----StatisticUtil---onPause--", eventName);
        if (isValidEvent) {
            StatisticsProcessorUtil.onPause(activityName, event, "", eventName, extention);
        } else {
            // eventName still equals event on this branch, so the lookup uses the raw title.
            String pgCode = getPageCode(eventName);
            String parmas = buildPageParams(null,pgCode,eventName);
            StatisticsProcessorUtil.onPause(activityName, event, "", parmas, "");
        }
    }

    public static void onResume(Context activityName, String event){

        if (!KernelConfig.isStatisticOn()) {
            return;
        }

        if (shouldSkipStatistic(event)) {
            return;
        }

        if (PayKernelApplication.isEbuy()) {
            // Ebuy mode passes the event as the activity id, with no params.
            StatisticsProcessorUtil.onResume(activityName, event);
        } else {

            String pgCode = getPageCode(event);

            String eventName = event;
            // The reported name gets "-" and the merchant number appended while the params still
            // use the bare event: "收银台启动页" with merchant M gives name "收银台启动页-M" and params
            // "pageid=JR010101004100090001;pgtitle=收银台启动页".
            if (!TextUtils.isEmpty(PayKernelApplication.getMerchantNo())) {
                eventName = event + "-" + PayKernelApplication.getMerchantNo();
            }

            String parmas = buildPageParams(null,pgCode,event);
            StatisticsProcessorUtil.onResumeForSA(activityName, eventName,parmas,null);
        }
    }

    /**
     * The Fragment versions repeat the Activity and Context steps one for one, calling the
     * androidx Fragment overloads.
     */
    public static void onNewPause(Fragment activityName, String event){
        if (!KernelConfig.isStatisticOn()) {
            return;
        }

        String pgCode = getPageCode(event);

        String parmas = buildPageParams(PayKernelApplication.isEbuy() ? "10009" : null,pgCode,event);
        StatisticsProcessorUtil.onPause(activityName, event, "", parmas, "");
    }

    public static void onNewResume(Fragment activityName, String event){

        if (!KernelConfig.isStatisticOn()) {
            return;
        }

        String pgCode = getPageCode(event);

        String parmas = buildPageParams(PayKernelApplication.isEbuy() ? "10009" : null,pgCode,event);

        StatisticsProcessorUtil.onResumeForSA(activityName, event, parmas,null);
    }

    public static void onPause(Fragment activityName, String event, String extention){

        if (!KernelConfig.isStatisticOn()) {
            return;
        }

        if (shouldSkipStatistic(event)) {
            return;
        }

        String eventName = event;
        boolean isValidEvent = PayKernelApplication.isEbuy();
        if (isValidEvent) {
            eventName = buildPathName(event);
        }

        LogUtils.d("----StatisticUtil---onPause--", eventName);
        if (isValidEvent) {
            StatisticsProcessorUtil.onPause(activityName, event, "", eventName, extention);
        } else {
            String pgCode = getPageCode(eventName);
            String parmas = buildPageParams(null,pgCode,eventName);
            StatisticsProcessorUtil.onPause(activityName, event, "", parmas, "");
        }
    }

    public static void onResume(Fragment activityName, String event){

        if (!KernelConfig.isStatisticOn()) {
            return;
        }

        if (shouldSkipStatistic(event)) {
            return;
        }

        if (PayKernelApplication.isEbuy()) {
            StatisticsProcessorUtil.onResume(activityName, event);
        } else {

            String pgCode = getPageCode(event);

            String eventName = event;
            if (!TextUtils.isEmpty(PayKernelApplication.getMerchantNo())) {
                eventName = event + "-" + PayKernelApplication.getMerchantNo();
            }

            String parmas = buildPageParams(null,pgCode,event);
            StatisticsProcessorUtil.onResumeForSA(activityName, eventName,parmas,null);
        }
        // Logged only when the method got past both early returns.
        LogUtils.d("----StatisticUtil---onResume--", event);
    }
}
