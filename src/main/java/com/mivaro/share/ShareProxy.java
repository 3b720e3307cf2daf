package com.mivaro.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.mivaro.mobile.epa.kits.share.IShare;
import com.mivaro.mobile.epa.kits.share.QQIShare;
import com.mivaro.mobile.epa.kits.share.QZoneIShare;
import com.mivaro.mobile.epa.kits.share.ShareConstants;
import com.mivaro.mobile.epa.kits.share.ShareContext;
import com.mivaro.mobile.epa.kits.share.WBShare;
import com.mivaro.mobile.epa.kits.share.WXShare;
import com.mivaro.mobile.epa.kits.share.WXTimelineShare;
import com.mivaro.share.bean.ShareWXminiParamsBean;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares a page through one of the channels offered (WXChat, WXFriends, QQChat, QQZone, Weibo):
 * the user picks one from a list, and the wallet's share senders (kits.share) send it. A WeChat
 * chat share with mini-program details goes as a mini-program card.
 */
public class ShareProxy {

    public static final int CODE_SENT = 0;
    public static final int CODE_CANCEL = -1;
    public static final int CODE_FAIL = -2;

    public interface ShareListener {
        void callBack(int code, String result);
    }

    private ShareProxy() {
    }

    /**
     * @param shareType  the kind of content (0: a web page)
     * @param thumb      the thumbnail, or null
     * @param miniParams a mini-program card for WeChat chats, or null
     * @param sharePaths the channels to offer, by name
     */
    public static void share(final Activity activity, int shareType, final String title, final String content,
                             final String targetUrl, final String iconPath, final Bitmap thumb,
                             final ShareWXminiParamsBean miniParams, final ShareListener listener,
                             final String... sharePaths) {
        if (activity == null || activity.isFinishing() || sharePaths == null || sharePaths.length == 0) {
            if (listener != null) {
                listener.callBack(CODE_FAIL, "Nothing to share with");
            }
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Share to")
                .setItems(sharePaths, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String path = sharePaths[which];
                        boolean sent = send(activity, path, title, content, targetUrl, iconPath, thumb, miniParams);
                        if (listener != null) {
                            listener.callBack(sent ? CODE_SENT : CODE_FAIL,
                                    sent ? "Shared to " + path : "Sharing to " + path + " is not available");
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.callBack(CODE_CANCEL, "Share cancelled");
                        }
                    }
                })
                .show();
    }

    static boolean send(Activity activity, String path, String title, String content, String targetUrl,
                        String iconPath, Bitmap thumb, ShareWXminiParamsBean miniParams) {
        IShare target;
        if ("WXChat".equals(path)) {
            if (miniParams != null && !TextUtils.isEmpty(miniParams.getUserName())) {
                return sendMiniProgram(activity, title, content, targetUrl, thumb, miniParams);
            }
            target = new WXShare(activity, title, content, targetUrl, thumb);
        } else if ("WXFriends".equals(path)) {
            target = new WXTimelineShare(activity, title, content, targetUrl, thumb);
        } else if ("QQChat".equals(path)) {
            target = new QQIShare(activity, title, content, targetUrl, iconPath);
        } else if ("QQZone".equals(path)) {
            target = new QZoneIShare(activity, title, content, targetUrl, iconPath);
        } else if ("Weibo".equals(path)) {
            target = new WBShare(activity, title, content, targetUrl, thumb);
        } else {
            return false;
        }
        new ShareContext(target).share();
        return true;
    }

    static boolean sendMiniProgram(Activity activity, String title, String content, String targetUrl,
                                   Bitmap thumb, ShareWXminiParamsBean miniParams) {
        String appId = ShareConstants.getWxAppId();
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
        if (!api.isWXAppInstalled()) {
            return false;
        }
        WXMiniProgramObject program = new WXMiniProgramObject();
        program.webpageUrl = targetUrl;
        program.userName = miniParams.getUserName();
        program.path = miniParams.getPath();
        program.withShareTicket = miniParams.isWithShareTicket();
        program.miniprogramType = miniParams.getMiniprogramType();
        WXMediaMessage message = new WXMediaMessage(program);
        message.title = title;
        message.description = content;
        if (thumb != null) {
            message.setThumbImage(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "miniProgram" + System.currentTimeMillis();
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }
}
