/*
 * Holds the common content of a share request (activity, title, summary, target link and
 * thumbnail) and leaves the sending to each subclass's sendShareReq, which ShareContext calls.
 */
package com.mivaro.mobile.epa.kits.share;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * 各种第三方分享的基类
 *
 * <p> 主要有： QQ{@link QQIShare}、微信{@link WXShare}（朋友圈{@link WXTimelineShare}）、QZone{@link QZoneIShare}、
 * 新浪微博{@link WBShare}。
 */
public abstract class IShare {
    public Activity activity;
    public String title;
    public String summary;
    public String targetUrl;
    /**
     * Only WBShare and WXShare pass a bitmap here; the QQ constructors pass null.
     */
    public Bitmap thumbnail;

    public  IShare(Activity activity,
                         String title,
                         String summary,
                         String targetUrl,
                         Bitmap thumbnail){
        this.activity = activity;
        this.title = title;
        this.summary = summary;
        this.targetUrl = targetUrl;
        this.thumbnail = thumbnail;
    }

    /**
     * 发送分享请求
     */
    public abstract void sendShareReq();
}
