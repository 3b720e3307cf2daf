/*
 * Shares to QZone through the same Tencent instance and flow as QQIShare. It differs in how the
 * Bundle carries images and in calling shareToQzone. Each constructor clears includeImage after
 * the parent constructor has set it to true.
 */
package com.mivaro.mobile.epa.kits.share;

import android.app.Activity;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.tencent.tauth.IUiListener;

import java.util.ArrayList;

/**
 * QZone分享
 */
public class QZoneIShare extends QQIShare {

    public QZoneIShare(Activity activity,
                              String title,
                              String summary,
                              String targetUrl,
                              String... imageUrls) {
        super(activity, title, summary, targetUrl, imageUrls);
        includeImage = false;
    }

    public QZoneIShare(Activity activity,
                              String title,
                              String summary,
                              String targetUrl,
                              IUiListener listener,
                              String... imageUrls) {
        super(activity, title, summary, targetUrl, listener, imageUrls);
        includeImage = false;
    }

    public QZoneIShare(Activity activity,
                              String appid,
                              String appName,
                              String title,
                              String summary,
                              String targetUrl,
                              IUiListener listener,
                              String... imageUrls) {
        super(activity, appid, appName, title, summary, targetUrl, listener, imageUrls);
        includeImage = false;
    }

    @Override
    public void buildParams(){
        super.buildParams();
        // With includeImage off, the parent leaves the imageUrl key unset, so that key holds only
        // this list of every URL. For example, two URLs give a two-element list, while null or
        // empty imageUrls give an empty list.
        ArrayList<String> imgList = new ArrayList<>();
        if(imageUrls != null && imageUrls.length > 0){
            for (String imageUrl : imageUrls) {
                imgList.add(imageUrl);
            }
        }
        params.putStringArrayList("imageUrl", imgList);
        // Adds cflag 1 to the parent's parameters; the parent's req_type 1 stays as set.
        params.putInt("cflag", 1);
    }

    @Override
    public void sendShareReq() {
        if(!isQQInstalled(activity)){
            ToastUtil.showMessage(activity, "您未安装手机QQ客户端，无法分享");
            return;
        }
        buildParams();
        if(listener == null)
            listener = new ShareListener();
        mTencent.shareToQzone(activity, params, listener);
    }
}
