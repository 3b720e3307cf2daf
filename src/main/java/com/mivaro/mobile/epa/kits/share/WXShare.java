/*
 * Shares to WeChat through its open SDK. The constructors create the API from an app id, and
 * callers may chain buildShareType, buildVideo or buildMusic to pick the content. sendShareReq
 * then checks that WeChat is installed, builds a media message with a scaled JPEG thumbnail and
 * sends it. WXTimelineShare reuses this and changes only the scene. Exceptions are logged, not
 * thrown.
 */
package com.mivaro.mobile.epa.kits.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.mivaro.mobile.epa.kits.utils.BitmapUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享
 *
 * <p> 可分享图片、音乐、视频、网页
 */
public class WXShare extends IShare {
    public IWXAPI api;
    public SendMessageToWX.Req request;
    public String musicUrl, videoUrl;
    /**
     * Webpage unless buildShareType changes it; the switch in buildRequest picks the media object
     * from this value.
     */
    public ShareType shareType = ShareType.WebpageObject;
    public String appId;

    public enum ShareType {
        /**
         * Each constant's text becomes the prefix of the transaction id.
         */
        WebpageObject("webpage"), ImageObject("img"), MusicObject("music"), TextObject("text"), VideoObject("video");
        public String type;

        ShareType(String text) {
            this.type = text;
        }

        public String getType() {
            return type;
        }
    }

    public WXShare(Activity activity, String title, String summary,
                          String targetUrl, Bitmap thumb){
        this(activity, title, summary, targetUrl, thumb, ShareConstants.getWxAppId());
    }

    public WXShare(Activity activity, String title, String summary,
                          String targetUrl, Bitmap thumb, String appId){
        super(activity, title, summary, targetUrl, thumb);
        // An empty or null app id fails with NullPointerException before the API is created.
        if(TextUtils.isEmpty(appId))
            throw new NullPointerException();
        this.appId = appId;
        api = WXAPIFactory.createWXAPI(activity, appId, false);
    }

    public final String buildTransaction(final String type) {
        // Prefixes the type text to the current time in milliseconds, e.g. "webpage" followed by
        // the digits; a null type gives the digits alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public void buildRequest(){
        // Falls back to the configured WeChat app id if the public appId field was emptied after
        // construction.
        if (TextUtils.isEmpty(appId))
            api.registerApp(ShareConstants.getWxAppId());
        else
            api.registerApp(appId);
        WXMediaMessage.IMediaObject mediaObject =
                null;
        // Only the chosen type's content field is set: webpage uses targetUrl, image the thumbnail
        // bitmap, music musicUrl, text the summary and video videoUrl.
        switch (shareType) {
            case WebpageObject:
                mediaObject = new WXWebpageObject();
                ((WXWebpageObject) mediaObject).webpageUrl = targetUrl;
                break;
            case ImageObject:
                mediaObject = new WXImageObject(thumbnail);
                break;
            case MusicObject:
                mediaObject = new WXMusicObject();
                ((WXMusicObject) mediaObject).musicUrl = musicUrl;
                break;
            case TextObject:
                mediaObject = new WXTextObject();
                ((WXTextObject) mediaObject).text = summary;
                break;
            case VideoObject:
                mediaObject = new WXVideoObject();
                ((WXVideoObject) mediaObject).videoUrl = videoUrl;
                break;
            default:
                break;
        }
        WXMediaMessage msg = new WXMediaMessage(mediaObject);
        msg.title = title;
        msg.description = summary;
        // 缩略图按比例缩放，最长边不超过150，最短边不小于15
        int w = thumbnail.getWidth();
        int h = thumbnail.getHeight();
        int THUMB_SIZE = 150;
        int TEXT_SIZE = 15;
        // Worked cases: 600x300 becomes 150x75; 1000x50 gives 150x7, which is lifted to 150x15;
        // 400x400 becomes 150x150; an image whose longest side is 150 or less keeps its size.
        if (w > h) {
            if (w > THUMB_SIZE) {
                h = h * THUMB_SIZE / w;
                w = THUMB_SIZE;
                if (h < TEXT_SIZE) {
                    h = TEXT_SIZE;
                }
            }
        } else if (w < h) {
            if (h > THUMB_SIZE) {
                w = w * THUMB_SIZE / h;
                h = THUMB_SIZE;
                if (w < TEXT_SIZE) {
                    w = TEXT_SIZE;
                }
            }
        } else {
            if (w > THUMB_SIZE) {
                w = THUMB_SIZE;
                h = w;
            }
        }
        // The scaled bitmap is encoded as JPEG by BitmapUtil into thumbData. The thumbnail must be
        // non-null for every share type, since its size is read above.
        msg.thumbData = BitmapUtil.bitmap2Bytes(Bitmap.createScaledBitmap(thumbnail, w, h, true), 100,
                Bitmap.CompressFormat.JPEG, true);
        request = new SendMessageToWX.Req();
        request.transaction = buildTransaction(shareType.getType());
        request.message = msg;
    }

    /**
     * Returns this so calls can be chained before sendShareReq; the setting takes effect at the
     * next buildRequest.
     */
    public IShare buildShareType(ShareType shareType) {
        this.shareType = shareType;
        return this;
    }

    public IShare buildVideo(String videoUrl) {
        this.videoUrl = videoUrl;
        return this;
    }

    public IShare buildMusic(String musicUrl) {
        this.musicUrl = musicUrl;
        return this;
    }

    @Override
    public void sendShareReq() {
        try{
            // Without WeChat a toast is shown and nothing is built or sent.
            if(!api.isWXAppInstalled()){
                ToastUtil.showMessage("请先安装微信客户端");
                return;
            }
            buildRequest();
            api.sendReq(request);
        }catch (Exception e){
            LogUtils.logException(e);
        }
    }
}
