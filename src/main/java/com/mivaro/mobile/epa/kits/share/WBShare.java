/*
 * Shares to Weibo through the Weibo SDK. The constructors create the API object from an app id.
 * sendShareReq checks that the Weibo app is installed, then buildRequest registers the app and
 * packs the summary text, the thumbnail as an image and, optionally, a webpage card into one
 * multi-message request sent to the SDK. Any exception along the way is logged, not thrown.
 */
package com.mivaro.mobile.epa.kits.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;

/**
 * 微博sdk分享封装
 */
public class WBShare extends IShare {
    public IWeiboShareAPI api;
    public SendMultiMessageToWeiboRequest request;
    /**
     * Defaults to true through the shorter constructors; when false the request carries only text
     * and image.
     */
    public boolean withWebpage;

    public WBShare(Activity activity,
                          String title,
                          String summary,
                          String targetUrl,
                          Bitmap thumbnail){
        this(activity, title, summary, targetUrl, thumbnail, true);
    }

    public WBShare(Activity activity,
                          String title,
                          String summary,
                          String targetUrl,
                          Bitmap thumbnail,
                          boolean withWebpage){
        this(activity, title, summary, targetUrl, thumbnail, withWebpage, ShareConstants.getWBAppId());
    }

    public WBShare(Activity activity,
                          String title,
                          String summary,
                          String targetUrl,
                          Bitmap thumbnail,
                          boolean withWebpage,
                          String appid){
        super(activity, title, summary, targetUrl, thumbnail);
        this.withWebpage = withWebpage;
        // An empty or null app id fails with NullPointerException before the API is created.
        if(TextUtils.isEmpty(appid))
            throw new NullPointerException();
        api = WeiboShareSDK.createWeiboAPI(activity, appid);
    }

    /**
     * 获取图像信息
     */
    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(thumbnail);
        return imageObject;
    }

    /**
     * 获取文本信息
     */
    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        textObject.text = summary;
        return textObject;
    }

    /**
     * 获取网页信息
     */
    private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        // Each card gets a freshly generated GUID as its identifier.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = summary;
        // The card thumbnail is rescaled to 100 by 100 pixels whatever the source aspect ratio,
        // with filtering on.
        Bitmap bmp = Bitmap.createScaledBitmap(thumbnail, 100, 100, true);
        mediaObject.setThumbImage(bmp);
        mediaObject.actionUrl = targetUrl;
        mediaObject.defaultText = summary;
        return mediaObject;
    }

    public void buildRequest() {
        api.registerApp();
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = getTextObj();
        weiboMessage.imageObject = getImageObj();
        if(withWebpage)
            weiboMessage.mediaObject = getWebpageObj();
        // 构造一个Req
        request = new SendMultiMessageToWeiboRequest();
        // The transaction id is the current time in milliseconds as a decimal string.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
    }

    @Override
    public void sendShareReq() {
        try{
            if(!api.isWeiboAppInstalled()){
                // This toast call takes no activity, unlike the one in the QQ classes.
                ToastUtil.showMessage("请先安装微博客户端");
                return;
            }
            buildRequest();
            api.sendRequest(request);
        }catch (Exception e){
            // Any exception from the SDK or from building the request is logged, and the share is
            // dropped without a message to the user.
            LogUtils.logException(e);
        }
    }
}
