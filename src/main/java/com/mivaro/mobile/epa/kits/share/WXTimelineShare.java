/*
 * Sends the same WeChat message as WXShare, but to the timeline scene, by overriding only
 * buildRequest.
 */
package com.mivaro.mobile.epa.kits.share;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * 微信朋友圈分享
 */
public class WXTimelineShare extends WXShare {

    public WXTimelineShare(Activity activity,
                                  String title,
                                  String summary,
                                  String targetUrl,
                                  Bitmap thumb) {
        super(activity, title, summary, targetUrl, thumb);
    }

    public WXTimelineShare(Activity activity,
                                  String title,
                                  String summary,
                                  String targetUrl,
                                  Bitmap thumb,
                                  String appid){
        super(activity, title, summary, targetUrl, thumb, appid);
    }

    @Override
    public void buildRequest(){
        // The parent must run first because it creates the request; setting scene afterwards
        // leaves every other field of the message unchanged.
        super.buildRequest();
        // 1: 分享到朋友圈
        request.scene = 1;
    }
}
