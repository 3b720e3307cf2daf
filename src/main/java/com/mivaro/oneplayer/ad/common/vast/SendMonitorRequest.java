/*
 * Sends ad tracking GET requests off the calling thread. The static sendMonitor helpers split a
 * '|'-joined URL string, hand each piece to VastAdMonitor.sendMonitorReq first, and start a
 * SendMonitorRequest thread only for the pieces it declines. Each thread's run splits its URL
 * again and calls doRequest for each piece in turn. doRequest accepts a fixed status range as
 * success and reports failures as ad stats. For URLs without the fixed prefixes, it also keeps a
 * record through AdMonitorManager: the URL is saved on failure and deleted on success when
 * deleteOnSuccess is set.
 */
package com.mivaro.oneplayer.ad.common.vast;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.oneplayer.ad.common.vast.model.AdErrorEnum;
import com.mivaro.oneplayer.ad.monitor.AdMonitorManager;
import com.mivaro.oneplayer.ad.stats.AdStatsManager;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsPlayParams;
import com.mivaro.oneplayer.utils.basemode.BaseModel;
import com.mivaro.oneplayer.utils.http.HttpUtils;
import com.mivaro.oneplayer.utils.log.LogUtils;
import com.mivaro.oneplayer.utils.network.NetworkUtils;

import java.net.URLEncoder;

public class SendMonitorRequest extends Thread {
    public final String url;
    public final Context context;
    public boolean deleteOnSuccess;

    public SendMonitorRequest(final String url, final Context context) {
        this.url = url;
        // The application context is kept rather than the one passed in, so a running thread holds
        // no shorter-lived context; a null context stays null.
        this.context = context == null ? context : context.getApplicationContext();
    }

    public SendMonitorRequest(final String url, final Context context, boolean deleteOnSuccess) {
        this.url = url;
        this.context = context == null ? context : context.getApplicationContext();
        this.deleteOnSuccess = deleteOnSuccess;
    }

    public static void sendMonitor(Context context, String url, boolean deleteOnSuccess) {
        // The whole string goes to one thread, which splits it in run and requests each URL in
        // turn, without the VastAdMonitor step.
        new SendMonitorRequest(url, context, deleteOnSuccess).start();
    }

    /**
     * 处理url，包含有多个url地址的情况
     *
     * @param url
     */
    public static void sendMonitor(Context context, String url, String adInfoId, boolean useCache) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String[] urls = splitUrls(url);
        for (String u : urls) {
            if (!VastAdMonitor.sendMonitorReq(context, u, adInfoId, useCache)) {
                // Each URL that VastAdMonitor declines gets its own thread, so declined URLs are
                // requested in parallel.
                new SendMonitorRequest(u, context).start();
            }
        }
    }

    public static void sendMonitor(Context context, String url, String adInfoId, boolean useCache, String rmUrl) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String[] urls = splitUrls(url);
        for (String u : urls) {
            if (!VastAdMonitor.sendMonitorReq(context, u, adInfoId, useCache)) {
                String u2 = u;
                if (!TextUtils.isEmpty(u2) && !TextUtils.isEmpty(rmUrl)) {
                    // The extra parameter is joined with '&', so it reads as a query parameter
                    // only when u already has a query string; it is added only on this thread
                    // path, not for URLs that VastAdMonitor accepts.
                    u2 += ("&rmurl=" + URLEncoder.encode(rmUrl));
                }
                new SendMonitorRequest(u2, context).start();
            }
        }
    }

    /**
     * 分割URL
     *
     * @param urls
     * @return
     */
    public static String[] splitUrls(String urls) {
        if (urls == null || urls.equals("")) {
            return null;
        } else {
            LogUtils.debug("devuser url:" + urls);
            // The pipe is escaped because split takes a regex: "a||b" gives ["a", "", "b"], and
            // trailing empty pieces are dropped.
            String[] tmpUrls = urls.split("\\|");
            LogUtils.debug("devuser urls.length:" + tmpUrls.length);
            return tmpUrls;
        }
    }

    public final boolean isJpUrl(String u) {
        return u != null && (u.startsWith("http://monitor.example") || u.startsWith("https://monitor.example"));
    }

    public void doRequest(String u) {
        try {
            // The upper bound is exclusive: URLs with the fixed prefixes succeed only on 200 to
            // 299, others on 200 to 399, so a 302 counts as success only for the latter.
            int successCode = isJpUrl(u) ? 300 : 400;
            // The loop body runs once, so each URL gets a single attempt.
            for (int i = 0; i < 1; i++) {
                BaseModel model = HttpUtils.httpGetForAD(context, u, true);

                if (model != null && model.getErrorCode() < successCode && model.getErrorCode() >= 200) {
                    //删除第三方检测缓存
                    if (!isJpUrl(u) && deleteOnSuccess) {
                        new AdMonitorManager(context).delete(u);
                    }
                    return;
                } else {
                    try {
                        SNStatsPlayParams snStatsPlayParams = new SNStatsPlayParams();
                        snStatsPlayParams.setStatsAdType(2);

                        if (isJpUrl(u)) {
                            snStatsPlayParams.setEt(AdErrorEnum.REQ_JP_FAIL.val());
                        } else {
                            snStatsPlayParams.setEt(AdErrorEnum.REQ_THIRD_MONITOR_FAIL.val());
                            // Only URLs without the fixed prefixes are saved; a later success with
                            // deleteOnSuccess removes the same URL.
                            new AdMonitorManager(context).save(u);
                        }
                        snStatsPlayParams.setNet_tp(NetworkUtils.getNetworkState(context));
                        snStatsPlayParams.setCnt(1);
                        snStatsPlayParams.setRqul(u);
                        // -1 marks a missing response model.
                        snStatsPlayParams.setRqcd(model == null ? -1 : model.getErrorCode());
                        AdStatsManager.getInstance(context).sendAdStats(snStatsPlayParams);
                    } catch (Exception e) {
                        //try catch 防crash
                        LogUtils.error("adlog monitor: send monitor fails, try catch message:" + e.getMessage());
                    }
                    LogUtils.error("adlog monitor: send ad monitor fails, isThirdAdMonitor:" + !isJpUrl(u) + ", errorCode:" + (model == null ? -1 : model.getErrorCode()) + "， url:" + u);
                }
            }
        } catch (Exception e) {  //防止输错url出现异常退出播放
            LogUtils.debug("adlog: 发送第三方检测失败" + u);
            LogUtils.error(e.toString(), e);
        }
    }

    @Override
    public void run() {
        try{
            if (url == null || url.equals("")) {
                return;
            }
            String[] urls = splitUrls(url);

            // urls is not null here, because the null and empty cases returned above.
            for (int i = 0; i < urls.length; i++) {
                final String u = urls[i];
                LogUtils.debug("devuser monitor:" + i + "---" + u);
                doRequest(u);
            }
        }catch (Exception e){
            LogUtils.error("发送第三方检测失败:"+e);
        }
    }

}
