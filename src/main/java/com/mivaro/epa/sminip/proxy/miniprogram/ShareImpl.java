/*
 * Implements the SDK share call. share parses a query-style config string into title, content,
 * icon, target URL, share channels and mini-program fields. It then builds the channel list and
 * the mini-program bean and hands everything to ShareProxy. The result listener shows the result
 * text as a toast and invokes success whatever code comes back; only an empty config reaches
 * failure.
 */
package com.mivaro.epa.sminip.proxy.miniprogram;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.mp.snmodule.share.ShareInterface;
import com.mivaro.mobile.mp.util.SMPLog;
import com.mivaro.share.ShareProxy;
import com.mivaro.share.bean.ShareWXminiParamsBean;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareImpl implements ShareInterface {
    // 从 key=value&... 形式的字符串中取出 key 对应的值并做 URL 解码
    private String getParam(String str, String key) {
        if (!TextUtils.isEmpty(str)) {
            // The key is found with a plain indexOf, so its first occurrence anywhere in the
            // string wins. Example: getParam("a=1&title=Hi%20x", "title=") finds index 4, starts
            // at 10, runs to the end and returns "Hi x".
            int istart = str.indexOf(key);
            if (istart > -1) {
                istart = istart + key.length();
                // A key at the very end yields null, e.g. "title=" alone, while an empty value in
                // the middle, as in "title=&x=1", yields "".
                if (istart < str.length()) {
                    int iend = str.indexOf("&", istart);
                    if (iend < 0)
                        iend = str.length();
                    if (iend <= str.length()) {
                        String param = str.substring(istart, iend);
                        try {
                            // Decoding turns '+' into a space and %XX escapes into UTF-8
                            // characters; a malformed % escape raises IllegalArgumentException,
                            // which propagates to share.
                            param = URLDecoder.decode(param, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            SMPLog.e(e.getMessage());
                            param = null;
                        }
                        return param;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取小程序分享信息包装类
     *
     * @param userName            小程序userName
     * @param mpPath              小程序路径
     * @param hdImageUrl          分享显示缩略图URL
     * @param withShareTicket     true:分享得到票据
     * @param miniprogramTypeTemp 类型：0/1/2，默认为0
     */
    private ShareWXminiParamsBean getShareWXminiParamsBean(String userName, String mpPath, String hdImageUrl, String withShareTicket, String miniprogramTypeTemp) {
        ShareWXminiParamsBean shareWXminiParamsBean;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userName", userName);
            jsonObject.put("path", mpPath);
            jsonObject.put("hdImageUrl", hdImageUrl);
            String strWithShareTicket = null;
            // Only the exact string "false" turns off the share ticket; null or any other value
            // gives "true".
            if ("false".equals(withShareTicket)) {
                strWithShareTicket = "false";
            } else {
                strWithShareTicket = "true";
            }
            // Example: "1" gives 1 and "2" gives 2, while null, "0" or "3" all give 0.
            int miniprogramType = 0;
            if ("1".equals(miniprogramTypeTemp)) {
                miniprogramType = 1;
            } else if ("2".equals(miniprogramTypeTemp)) {
                miniprogramType = 2;
            }

            jsonObject.put("withShareTicket", strWithShareTicket);
            jsonObject.put("miniprogramType", miniprogramType);
        } catch (JSONException e) {
            // On a JSON error, the bean is still built from whatever keys were put before the
            // failure.
            e.printStackTrace();
        }
        shareWXminiParamsBean = new ShareWXminiParamsBean(jsonObject);
        return shareWXminiParamsBean;
    }

    public String[] getSharePaths(String shareWaysTemp) {
        String sharePath = null;
        if (!TextUtils.isEmpty(shareWaysTemp)) {
            // Channel codes are comma-separated and mapped through SharePathEnum without trimming,
            // and unknown codes are dropped. Example: "1,5,6" gives [WXChat, Weibo], since no
            // constant has code 5 and " 6" would not match.
            String[] mShareWayss = shareWaysTemp.split(",");
            List<String> mmShareWayss = new ArrayList<>();
            if (mShareWayss != null) {
                int mLength = mShareWayss.length;
                if (mLength > 0) {
                    for (int i = 0; i < mLength; i++) {
                        sharePath = SharePathEnum.getSharePath(mShareWayss[i]);
                        if (!TextUtils.isEmpty(sharePath)) {
                            mmShareWayss.add(sharePath);
                        }
                    }
                    if (mmShareWayss.size() > 0) {
                        String[] mShareWaysStr = new String[mmShareWayss.size()];
                        return mmShareWayss.toArray(mShareWaysStr);
                    }
                }
            }
        }

        // Fallback when the string is empty or no code matched: all five channels, WXFriends
        // first.
        String mShareWayStrArray[] = new String[]{SharePathEnum.WXFriends.getSharePath(),
                SharePathEnum.WXChat.getSharePath(), SharePathEnum.QQChat.getSharePath(), SharePathEnum.QQZone.getSharePath(),
                SharePathEnum.Weibo.getSharePath()};
        return mShareWayStrArray;
    }

    /**
     * Maps the numeric channel codes in the config to the channel names passed to ShareProxy; code
     * 5 has no constant.
     */
    public enum SharePathEnum {
        WXChat("1", "WXChat"), WXFriends("2", "WXFriends"), QQChat("3", "QQChat"),
        QQZone("4", "QQZone"), Weibo("6", "Weibo");

        private String sharePath;
        private String shareWay;

        SharePathEnum(String shareWay, String sharePath) {
            this.shareWay = shareWay;
            this.sharePath = sharePath;
        }

        public String getSharePath() {
            return sharePath;
        }

        public static String getSharePath(String shareway) {
            String mSharePath = null;
            SharePathEnum[] mSharePathAll = SharePathEnum.values();
            for (SharePathEnum st : mSharePathAll) {
                // Linear search over the constants. It returns null when no code matches, and a
                // null argument also gives null, since equals is called on the constant's code.
                if (st.shareWay.equals(shareway)) {
                    mSharePath = st.sharePath;
                    break;
                }
            }
            return mSharePath;
        }
    }

    @Override
    public void share(Activity activity, String config, final Callback success, Callback failure){
        if (!TextUtils.isEmpty(config)) {
            String title = getParam(config, "title=");
            String content = getParam(config, "content=");
            String iconpath = getParam(config, "iconpath=");
            String targeturl = getParam(config, "targeturl=");
            String shareWaysTemp = getParam(config, "shareWays=");
            String[] mSharePaths = getSharePaths(shareWaysTemp);
            ShareWXminiParamsBean shareWXminiParamsBean = getShareWXminiParamsBean(getParam(config, "mpUserName="), getParam(config, "mpPath="),
                    iconpath,getParam(config, "withShareTicket="),getParam(config, "miniprogramType="));
            // The icon path is also used as the mini-program thumbnail URL, through the bean built
            // above.
            ShareProxy.share(activity, 0, title, content, targeturl, iconpath, null,shareWXminiParamsBean, new ShareProxy.ShareListener() {
                @Override
                public void callBack(int code, String result) {
                    // success is invoked for every code the listener receives, after the result
                    // text is shown.
                    ToastUtil.showMessage(result);
                    success.invoke();
                }
            }, mSharePaths);
        }else {
            // failure is invoked with no arguments.
            failure.invoke();
        }
    }
}
