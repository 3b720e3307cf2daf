/*
 * Turns a task link and a React Native config map into a SuspendViewBean, stores it in the shared
 * SuspendViewController singleton and sets that controller's display flags. Web-style tasks switch
 * on the SNFMP and H5 flags. Any other task starts an icon download on the UI thread and switches
 * on the native flag.
 */
package com.mivaro.epa.sminip.snf.module.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.mivaro.epa_plugin.webview.net.LoadImageSetBackground;
import com.mivaro.mobile.epa.kits.view.suspendview.SuspendViewBean;
import com.mivaro.mobile.epa.kits.view.suspendview.SuspendViewController;

public class TaskUtil {

    /**
     * Null or empty input gives null without parsing, and any exception from Uri.parse is
     * swallowed and also gives null.
     */
    public static Uri getStringUri(String uristring) {
        try {
            return TextUtils.isEmpty(uristring) ? null :
                Uri.parse(uristring);
        } catch (Exception e) {
        }
        return null;
    }
    /**
     * 任务按钮设置
     */
    public static void setCountdownTask(final Activity activity, String task, ReadableMap taskConfig,
        Callback mCallBack) {

        // A null config does nothing at all, and the callback is not invoked.
        if (taskConfig != null) {

            String taskTargetUrl = task.trim();
            Uri uri = getStringUri(taskTargetUrl);
            // A blank task trims to an empty string and stops here, reporting the message through
            // the callback if one was given.
            if (uri == null) {
                if (mCallBack != null) {
                    mCallBack.invoke("Uri入参不完整");
                }
                return;
            }

            final String key = uri.getQueryParameter("key");
            String scheme = uri.getScheme();
            String host = uri.getHost();
            // Target URL: with key=web it is the url query parameter; otherwise, for an http or
            // https scheme, it is the whole trimmed task; otherwise it is an empty string.
            String url = "web".equals(key) ? uri.getQueryParameter("url") : "http".equals(scheme)
                || "https".equals(scheme) ? taskTargetUrl : "";
            String showTaskUrl = taskConfig.hasKey("showTaskUrl") ? taskConfig.getString("showTaskUrl") : null;
            // Missing config keys become null, or 0 for countDownTime.
            int countDownTime = taskConfig.hasKey("countDownTime") ? taskConfig.getInt("countDownTime") : 0;
            final String imageUrl = taskConfig.hasKey("imageUrl") ? taskConfig.getString("imageUrl") : null;
            String endMsg = taskConfig.hasKey("endMsg") ? taskConfig.getString("endMsg") : null;
            String bizContent = taskConfig.hasKey("bizContent") ? taskConfig.getString("bizContent") : null;
            String bizType = taskConfig.hasKey("bizType") ? taskConfig.getString("bizType") : null;
            String pageId = taskConfig.hasKey("pageId") ? taskConfig.getString("pageId") : null;
            SuspendViewBean suspendViewBean = new SuspendViewBean(url, showTaskUrl, imageUrl, endMsg,
                bizContent, bizType, pageId,countDownTime);
            SuspendViewController.Companion.getSington().setSuspendViewBean(suspendViewBean);
            // && binds tighter than ||, so key=web alone picks this branch, while an http or https
            // task also needs a non-empty host; an https task without a host goes to the native
            // branch even though its url was set.
            if ("web".equals(key) || ("http".equals(scheme) || "https".equals(scheme)) && !TextUtils.isEmpty(host)) {
                SuspendViewController.Companion.getSington().setSNFMPShow(true);
                SuspendViewController.Companion.getSington().setH5Show(true);
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadImageSetBackground.INSTANCE.AsynDownloadImg(imageUrl, new LoadImageSetBackground.AsynDownloadImgListener() {

                            @Override
                            public void fail() {
                                LogUtils.d("icon下载失败！");
                            }

                            @Override
                            public void success(Bitmap bitmap) {
                                LogUtils.d("icon下载成功！");
                                // The decoded bitmap is recycled at once, so nothing here keeps
                                // it.
                                if (bitmap != null) {
                                    bitmap.recycle();
                                }
                            }
                        });
                    }
                });
                // Runs on the calling thread straight after the download is posted, without
                // waiting for it.
                SuspendViewController.Companion.getSington().setNativeShow(true);
            }
        }
    }

}
