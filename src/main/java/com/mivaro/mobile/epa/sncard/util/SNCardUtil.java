/*
 * Static helpers and shared state for the card module: card-number and phone formatting,
 * display-width truncation, window tweaks, sending network requests with the risk token header,
 * and opening H5 pages. Callers set the static application, channelCode, callBack and
 * snCardInterface fields. sendRequest falls back to application when the network kit has no
 * context, and callBack decides how goH5 delivers URLs. destroy clears only callBack and
 * snCardInterface.
 */
package com.mivaro.mobile.epa.sncard.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mivaro.mobile.epa.NetworkKits.net.NetKitApplication;
import com.mivaro.mobile.epa.NetworkKits.net.NetworkBeanRequest;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.kits.utils.RiskTokenUtil;
import com.mivaro.mobile.epa.sncard.SNCardHelper;
import com.mivaro.mobile.epa.sncard.common.SNCardConfig;
import com.mivaro.mobile.epa.sncard.model.PayResultModel;

import java.util.HashMap;

public class SNCardUtil {

    public static SNCardHelper.SnCardInterface snCardInterface = null;
    public static Application application;
	public static String channelCode;
	public static SNCardHelper.CallBack callBack;

    public static void setChannelCode(String _channelCode) {
        // A null or empty code becomes "01".
        channelCode = TextUtils.isEmpty(_channelCode) ? "01" : _channelCode;
    }

    public static void setApplication(Application app) {
        SNCardUtil.application = app;
    }

    public static String addSpace(String orignal) {
        if (TextUtils.isEmpty(orignal))
            return orignal;
        else {
            StringBuilder builder = new StringBuilder();
            int count = orignal.length();
            // Splits the text into blocks of four, capped at four blocks, and the last block takes
            // the rest of the string. For example, "ABCDEFGHIJ" gives "ABCD EFGHIJ", and 19
            // characters give three groups of four plus seven. Under 4 characters blockCount is 0,
            // so the result is "".
            int blockCount = count / 4;
            blockCount = blockCount >= 4 ? 4 : blockCount;
            for (int i = 0; i < blockCount; i++) {
                if (i == blockCount - 1) {
                    int start = i * 4;
                    int end = count;
                    builder.append(( orignal.substring( start, end )));
                }else {
                    builder.append(( orignal.substring( i * 4, i * 4 + 4 ))).append( " " );
                }
            }
            return builder.toString();
        }
    }

    public static String getMaxLengthString(String input, int maxCount) {

        if (TextUtils.isEmpty(input)) {
            return input;
        }

        StringBuilder main = new StringBuilder();
        int count = 0;
        // Wide characters count 2 and others 1, and the loop stops before the character that would
        // pass maxCount: "ab中文" with maxCount 4 counts a=1, b=2, 中=4, then 文 reaches 6, giving
        // "ab中".
        for (int i = 0; i < input.length(); i++) {
            if (isWideChar(input.charAt(i))) {
                count += 2;
            }else {
                count++;
            }

            if (count > maxCount) {
                break;
            }
            main.append(input.charAt(i));
        }

        return main.toString();
    }


    /**
     * 判断字符是否按两个字节计算
     */
    public static boolean isWideChar(char c) {
        // Printable ASCII and the half-width range count as one unit; everything else, including
        // control characters such as tab or newline, counts as two.
        if ( (c >= 0x0020 && c <= 0x007f) // 数字字母
                || (c >= 0xff61 && c <= 0xff9f) // 半角符号
                ) {
            return false;
        }
        // 其他的算中文, 全角(中文/全角符号/全角英文),字节数为2
        return true;
    }

    public static boolean isBlank( String str ) {
        return str == null || str.trim().length() < 1;
    }

    public static String getPhoneSuffix(String phone) {

        // Needs more than 4 characters, so a 4-character input returns "" rather than itself.
        if (phone!=null&&phone.length()>4) {
            String suffix = phone.substring(phone.length()-4);
            return suffix;
        }
        return "";
    }

    public static void keepScreenOn(Activity activity) {
        // Unlike setScreenLight there is no null check on activity.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void setScreenLight(Activity activity, float brightness) {
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Android treats 0 to 1 as a fixed brightness for this window and a negative value as
        // following the system setting.
        params.screenBrightness = brightness;
        activity.getWindow().setAttributes(params);
    }

    public static void sendRequest(NetworkBeanRequest request, Object tag) {
        // When the network kit has no context it is seeded from the stored application; if that is
        // also null the request is dropped without any callback.
        if (NetKitApplication.getContext() == null) {
            NetKitApplication.getInstance().setContext(application);
        }
        if (NetKitApplication.getContext() == null) {
            return;
        }

        // Each request gets a new header map holding only appToken, read from RiskTokenUtil at
        // send time.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("appToken", RiskTokenUtil.getInstance().getToken());
        request.setHeaders(headers);
        VolleyRequestController controller = VolleyRequestController.getInstance();
        controller.addToRequestQueueWithoutCache(request, tag);
    }

    public static void destroy() {
        callBack = null;
        snCardInterface = null;
    }

    public static void goMyCard(Context context) {
        goH5(context, SNCardConfig.getInstance().H5_MY_CARD);
    }

    public static void goBuyCard(Context context) {
        goH5(context, SNCardConfig.getInstance().H5_BUY_CARD);
    }

    public static void goHomeHelp(Context context) {
        goH5(context, SNCardConfig.getInstance().H5_HOME_HELP);
    }

    public static void goPaySuccess(Context context, PayResultModel paySuccessModel, String channelCode ) {
        // The H5_PAY_SUCCESS value is joined directly to the encoded order number, so it has to
        // end with that parameter's name and "=". Each value is percent-encoded with Uri.encode,
        // and the channelCode argument, not the static field, is sent.
        String url = SNCardConfig.getInstance().H5_PAY_SUCCESS + Uri.encode(paySuccessModel.getScanOrderNo()) + "&storeCode="
                    + Uri.encode(paySuccessModel.getStoreCode())
                    + "&storeName=" + Uri.encode(paySuccessModel.getStoreName())
                    + "&payAmount=" + Uri.encode(String.valueOf(paySuccessModel.getPayAmount()))
                    + "&payTime=" + Uri.encode(String.valueOf(paySuccessModel.getPayTime()))
                    + "&channelCode=" + Uri.encode(channelCode);

        goH5(context, url);
    }

    public static void goH5(Context context, String url) {
        // A registered callBack takes every URL. Without one, the URL goes out as a local
        // broadcast with the "url" extra, which reaches only receivers registered through
        // LocalBroadcastManager in this process.
        if (callBack != null) {
            callBack.onGetUrl(url);
        } else {
            Intent intent = new Intent("com.mivaro.mobile.epa.intent.action.PLUGIN_NOTICE_GOTO_HOST");
            intent.putExtra("url", url);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
