/*
 * Sends a link share to QQ friends through the Tencent SDK. Construction creates the SDK instance
 * from an app id and picks a listener. sendShareReq first checks that the QQ app is installed,
 * then calls buildParams to fill a Bundle and passes it with the listener to shareToQQ.
 * QZoneIShare reuses this flow by overriding buildParams and the final SDK call.
 */
package com.mivaro.mobile.epa.kits.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.List;

/**
 * QQ的基类
 *
 * <p> 当前有： QQ好友{@link QQIShare}和QZone{@link QZoneIShare}的分享请求。
 */
public class QQIShare extends IShare {
    /**
     * Controls whether buildParams puts the first image URL under the single imageUrl key;
     * QZoneIShare turns it off after construction.
     */
    public boolean includeImage = true;
    public String appName;
    /**
     * Static, so every constructor call replaces the instance used by all QQ and QZone shares
     * created earlier.
     */
    public static Tencent mTencent;
    public Bundle params;
    public IUiListener listener;
    public String[] imageUrls;

    public QQIShare(Activity activity,
                           String title,
                           String summary,
                           String targetUrl,
                           String... imageUrls) {
        // Uses the configured QQ app id, a fixed app name and, because the listener is null, the
        // default ShareListener.
        this(activity,
                ShareConstants.getQQAppId(),
                "示例应用",
                title,
                summary,
                targetUrl,
                null,
                imageUrls);
    }

    public QQIShare(Activity activity,
                           String appid,
                           String appName,
                           String title,
                           String summary,
                           String targetUrl,
                           IUiListener listener,
                           String... imageUrls) {
        super(activity, title, summary, targetUrl, null);
        // An empty or null app id fails with NullPointerException before the SDK instance is
        // created.
        if (TextUtils.isEmpty(appid))
            throw new NullPointerException();
        mTencent = Tencent.createInstance(appid, activity);
        this.appName = appName;
        this.imageUrls = imageUrls;
        this.listener = listener;
        if(listener == null){
            this.listener = new ShareListener();
        }
        this.includeImage = true;
    }

    public QQIShare(Activity activity,
                           String title,
                           String summary,
                           String targetUrl,
                           IUiListener listener,
                           String... imageUrls){
        this(activity,
                ShareConstants.getQQAppId(),
                "示例应用",
                title,
                summary,
                targetUrl,
                listener,
                imageUrls);
    }

    public void buildParams(){
        params = new Bundle();
        // Request type 1 together with targetUrl, title, summary and appName makes up the link
        // share. Only imageUrls[0] is sent, so with three URLs the other two are dropped.
        params.putInt("req_type", 1);
        params.putString("targetUrl", targetUrl);
        params.putString("title", title);
        if(includeImage && imageUrls.length > 0) {
            params.putString("imageUrl", imageUrls[0]);
        }
        params.putString("summary", summary);
        params.putString("appName", appName);
    }

    public boolean isQQInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        // Scans every installed package for the mobile QQ package name; a null or empty list
        // counts as not installed.
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        if (pinfo != null && !pinfo.isEmpty()) {
            int i = 0;
            for (int count = pinfo.size(); i < count; i++) {
                if (pinfo.get(i).packageName.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void sendShareReq() {
        // Without QQ the user gets a toast and no parameters are built.
        if(!isQQInstalled(activity)){
            ToastUtil.showMessage(activity, "您未安装手机QQ客户端，无法分享");
            return;
        }
        buildParams();
        // The listener is a public field that can be cleared after construction, so a default is
        // supplied again here.
        if(listener == null)
            listener = new ShareListener();
        mTencent.shareToQQ(activity, params, listener);
    }

    public class ShareListener implements IUiListener {

        @Override
        public void onComplete(Object o) {

        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }
    }
}
