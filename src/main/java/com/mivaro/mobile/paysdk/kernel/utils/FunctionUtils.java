/*
 * Static helpers mask login ids, hash strings, read query-style strings, hide the soft keyboard,
 * check the network and show a help dialog. Instance methods build and check response signatures.
 * sortResponseParam removes the signature field from a JSON response, flattens its nested
 * description object and joins the non-null fields as key-sorted k=v pairs. verifySign computes an
 * HMAC-SHA256 over a given string and compares it with the server's value.
 */
package com.mivaro.mobile.paysdk.kernel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;

import com.mivaro.mobile.epa.NetworkKits.net.util.SyncServerTimeUtil;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epaencryption.SignEncrypt;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.utils.net.PaySyncServerTimeUtil;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用方法
 *
 */
public class FunctionUtils {

    /**
     * The HH pattern is the 0 to 23 hour of the day; the same instance is shared by every caller.
     */
    public static SimpleDateFormat dateFormatCompact = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");

    /**
     * Keeps keepHeadLen leading and keepTailLen trailing characters around maskString. When str is
     * shorter than the head length, its last character is repeated as padding. When it is shorter
     * than the tail length, copies of its first character are added in front. For example
     * ("13812345678", 3, 2, "******") gives "138******78", and ("a", 2, 1, "***") gives "aa***a".
     * str must be non-empty whenever either keep length is above zero, because the padding reads
     * its first or last character.
     */
    public static String maskString(String str, int keepHeadLen, int keepTailLen, String maskString) {
        StringBuilder stringBuilder = new StringBuilder();
        int strLength = str.length();
        if (strLength < keepHeadLen) {
            stringBuilder.append(str);
            int paddingLen = keepHeadLen - strLength;
            while (paddingLen > 0) {
                paddingLen--;
                stringBuilder.append(str.substring(strLength - 1, strLength));
            }
        } else {
            stringBuilder.append(str.substring(0, keepHeadLen));
        }
        stringBuilder.append(maskString);
        if (strLength < keepTailLen) {
            int paddingLen = keepTailLen - strLength;
            while (paddingLen > 0) {
                paddingLen--;
                stringBuilder.append(str.substring(0, 1));
            }
            // The whole string follows the leading padding, so a tail of 3 taken from "ab" becomes
            // "aab".
            stringBuilder.append(str);
        } else {
            stringBuilder.append(str.substring(strLength - keepTailLen, strLength));
        }
        return stringBuilder.toString();
    }

    /**
     * 格式化日期
     *
     * @param dateString yyyyMMddHHmmssSSS
     * @return 解析后的日期，解析失败时为当前时间
     */
    public static Date formatyMdhms(String dateString) {
        // Created before parsing, so when parse throws, the result is the time of this call.
        Date date = new Date();
        try {
            date = dateFormatCompact.parse(dateString);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return date;
    }

    /**
     * 获取当前应用名称
     */
    public static String getAppName(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            ApplicationInfo ainfo = pm.getApplicationInfo(ctx.getPackageName(), 0);
            String appName = (String) pm.getApplicationLabel(ainfo);
            return appName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 获取脱敏的手机号或邮箱
     *
     * @param logonId
     * @return
     */

    public static String getFormatLogonId(String logonId) {
        String result = "";
        if (TextUtils.isEmpty(logonId)) {
            return result;
        }
        if (logonId.contains("@")) {
            //邮箱 取前2位，与最后一位
            String emailName = logonId.substring(0, logonId.indexOf("@"));
            String afterEmailHandleEmailName = FunctionUtils.maskString(emailName, 2, 1, "***");

            result = afterEmailHandleEmailName + logonId.substring(logonId.indexOf("@"));
        } else {
            //手机号 取前3位和后2位
            result = FunctionUtils.maskString(logonId, 3, 2, "******");
        }

        return result;
    }

    /**
     * Hashes the UTF-8 bytes of str, which must be non-null, and renders the 16-byte digest as 32
     * lowercase hex characters. A missing MD5 provider ends the process through System.exit(-1).
     * An unsupported encoding returns null.
     */
    public static String getMD5Str(String str) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e(e.getMessage());
            System.exit(-1);
            return null;
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(e.getMessage());
            return null;
        }

        byte[] byteArray = messageDigest.digest();

        StringBuffer md5StrBuff = new StringBuffer();

        for (int i = 0; i < byteArray.length; i++) {
            // toHexString drops leading zeros, so a byte of 0x0a gives "a" and is padded to "0a".
            // The 0xFF mask first maps negative bytes into 0 to 255.
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            } else {
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        }

        return md5StrBuff.toString();

    }

    /**
     * Returns the value of the first pair whose name equals key: "a=1&b=2" with key "b" gives "2".
     * The -1 limit keeps empty values, so "b=" returns an empty string, while "b=1=2" splits into
     * three parts and is skipped. No URL decoding is done. Null input or no match gives an empty
     * string.
     */
    public static String getStringValueByKey(String str, String key) {
        if (str != null) {
            String[] content = str.split("&");
            for (String s : content) {
                String[] temp = s.split("=", -1);
                String stringValue = temp[0];
                if (stringValue.equals(key) && temp.length == 2) {
                    return temp[1];
                }
            }
        }
        return "";
    }

    /**
     * 获取时间戳（使用服务器时间）
     *
     * @return
     */
    public static String getTimeStamp() {
        // Server-aligned time in milliseconds, as a decimal string. PayKernelApplication.isEpa()
        // decides which sync utility supplies it.
        if (PayKernelApplication.isEpa()) {
            return String.valueOf(SyncServerTimeUtil.getSyncServerTime().getTime());
        } else {
            return String.valueOf(PaySyncServerTimeUtil.getSyncServerTime().getTime());
        }
    }

    /**
     * 隐藏输入法
     */
    public static void hideSoftInputByView(Context ctx, View view) {
        if (ctx == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftInputFromWindow(Activity activity) {
        // activity must be non-null. The method does nothing when no view has focus or the focused
        // view has no window token. The manager comes from the application context.
        if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) PayKernelApplication.getInstance().getSystemService
                    (Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                    0);
        }
    }

    /**
     * Null, blank text and the literal text null (after trimming, case-sensitive) all count as
     * empty. trim removes only characters up to U+0020, so the loop handles other Unicode
     * whitespace: a string holding only U+3000 survives trim, yet every character passes
     * isWhitespace, so the result is true.
     */
    public static boolean isEmpty(String str) {
        if (str == null) {
            return true;
        } else if (str.trim().length() == 0) {
            return true;
        } else if ("null".equals(str.trim())) {
            return true;
        } else {
            String trimmed = str.trim();
            for (int i = 0; i < trimmed.length(); i++) {
                if (!Character.isWhitespace(trimmed.charAt(i))) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * 联网状态
     */
    public static boolean isNetConnect() {
        boolean netWorkState = false;
        try {
            ConnectivityManager cwjManager = (ConnectivityManager) PayKernelApplication.getInstance().
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null NetworkInfo, meaning no active network, leaves the result false; so does any
            // exception thrown in the lookup.
            NetworkInfo info = cwjManager.getActiveNetworkInfo();
            if (info != null && info.isAvailable())
                netWorkState = true;
        } catch (Exception e) {
        }
        return netWorkState;
    }

    /**
     * Cuts str at its first &, or at its first < only when there is no &, so "a<b&c" gives "a<b".
     * A marker at index 0, or no marker at all, returns the input unchanged, so "<b>x" stays as
     * is.
     */
    public static String removeHtml(String str) {
        int pos = str.indexOf('&');
        if (pos == -1) {
            pos = str.indexOf('<');
        }
        if (pos > 0)
            return str.substring(0, pos);
        return str;
    }

    // 拼接key，value
    public final String joinKeyValue(String k, String v) {
        // Nothing is escaped, so an & or = inside k or v passes straight through, and a null v is
        // written as the text null.
        StringBuilder content = new StringBuilder();
        content.append(k);
        content.append("=");
        content.append(v);
        return content.toString();
    }

    // 拼接key，value ,多一次UrlDecode
    public final String joinKeyValueUrlDecoded(String k, String v) {
        StringBuilder content = new StringBuilder();
        content.append(k);
        content.append("=");
        try {
            // Decoding turns + into a space and %XX into UTF-8 characters, so "a%26b+c" becomes
            // "a&b c". A malformed % sequence throws IllegalArgumentException, which propagates
            // out of this method. If the caught exception occurs instead, the pair ends as "k=".
            content.append(URLDecoder.decode(v, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            LogUtils.e("FunctionUtils", e.getMessage());
        }
        return content.toString();
    }

    public final String sortDescParams(Map<String, String> params) {
        // Keys sort in natural String order, so uppercase comes before lowercase: {b=2, a=1} gives
        // "a=1&b=2", and an empty map gives "". The output matches sortSignParam; this version
        // also logs it at debug level.
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder content = new StringBuilder();
        int keyLength = keys.size();
        for (int i = 0; i < keyLength; i++) {
            String k = keys.get(i);
            String v = params.get(k);
            content.append(joinKeyValue(k, v));
            if (i < keyLength - 1) {
                content.append("&");
            }
        }
        LogUtils.d("FunctionUtils", "sortDescObj:" + content.toString());
        return content.toString();
    }

    /**
     * 将JSONObject按照key升序，通过 “&” 拼接成字符串
     *
     * @param respObj
     * @return
     */
    public String sortResponseParam(JSONObject respObj) {
        Map<String, String> params = new HashMap<>();
        try {
            // Removing the field mutates the caller's object, and it happens before the keys are
            // read, so the signature never enters the joined string.
            respObj.remove("signature");
            Iterator<String> iterator = respObj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // The nested description object becomes one sorted k=v value.
                // {"code":"0","description":{"b":"2","a":"1"},"signature":"x"} yields
                // "code=0&description=a=1&b=2". Fields holding JSON null are skipped at both
                // levels.
                if ("description".equals(key)) {
                    JSONObject descObj = respObj.getJSONObject("description");
                    Iterator<String> descIter = descObj.keys();
                    Map<String, String> descParams = new HashMap<>();
                    while (descIter.hasNext()) {
                        String descKey = descIter.next();
                        if (!descObj.isNull(descKey)) {
                            if ("loginButtonSwitch".equals(descKey)) {
                                // Read as a boolean and written back as true or false, so a string
                                // value such as "TRUE" is signed as "true".
                                descParams.put("loginButtonSwitch", descObj
                                        .getBoolean("loginButtonSwitch") + "");
                            } else {
                                descParams.put(descKey, descObj.getString(descKey));
                            }
                        }
                    }
                    params.put(key, sortDescParams(descParams));
                    continue;
                }
                if (!respObj.isNull(key)) {
                    params.put(key, respObj.getString(key));
                }
            }
        } catch (JSONException e) {
            // A JSONException, such as a description that is not an object, stops the loop. The
            // fields collected so far are still sorted and returned.
            LogUtils.e("FunctionUtils", "sortResponseParam:" + e.toString());
        }
        return sortSignParam(params);
    }

    public String sortSignParam(Map<String, String> params) {
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder content = new StringBuilder();
        int keyLength = keys.size();
        for (int i = 0; i < keyLength; i++) {
            String k = keys.get(i);
            String v = params.get(k);
            content.append(joinKeyValue(k, v));
            if (i < keyLength - 1) {
                content.append("&");
            }
        }
        return content.toString();
    }

    //UrlDecode params
    public String sortUrlDecodeSignParam(Map<String, String> params) {
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder content = new StringBuilder();
        int keyLength = keys.size();
        for (int i = 0; i < keyLength; i++) {
            String k = keys.get(i);
            String v = params.get(k);
            // Only values are decoded, so {a="x%3D1"} yields "a=x=1".
            content.append(joinKeyValueUrlDecoded(k, v));
            if (i < keyLength - 1) {
                content.append("&");
            }
        }
        return content.toString();
    }

    /**
     * @param content 加签名前验签数据
     * @param sign    服务端签名数据
     */
    public boolean verifySign(String content, String sign) {
        // The key is the text of Environment_Config.mNetType. The lowercased HMAC must equal sign
        // exactly, so sign must already be lowercase. A null HMAC gives false.
        long st = System.currentTimeMillis();
        String contentKMac = SignEncrypt.signWithHmac("HmacSHA256", content, Environment_Config.mNetType
                .getText());
        SnStatisticUtils.log("verifySign", contentKMac + "::" + sign);
        SnStatisticUtils.log("verifySign", (System.currentTimeMillis() - st) + "ms");
        LogUtils.d("FunctionUtils", "verifySign:" + contentKMac + "::" + sign);
        return contentKMac != null && contentKMac.toLowerCase().equals(sign);
    }

    /**
     * 显示带“查看帮助”按钮的弹框
     */
    public static void showHelpDialog(final FragmentActivity activity, String message, final String rightBtnUrl) {
        // Button texts and content go into the bundle. Both listeners are set through static
        // CustomDialog setters before show. Both buttons dismiss the dialog; the right one then
        // opens rightBtnUrl through ActivityUtil.RouteToH5.
        Bundle bundle = new Bundle();
        CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
        CustomDialog.setRightBtnTxt(bundle, "查看帮助");
        CustomDialog.setContent(bundle, message);
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
            }
        });
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                ActivityUtil.RouteToH5(activity, rightBtnUrl);
            }
        });
        CustomDialog.show(activity.getSupportFragmentManager(), bundle);
    }

    /**
     * Whether target has the same scheme and host as base, the page that a pay web screen opened.
     */
    public static boolean isSameOrigin(String base, String target) {
        // Host and scheme are compared ignoring case; paths, queries and ports are not compared. A
        // base without a host or scheme gives false.
        Uri from = Uri.parse(base);
        Uri dest = Uri.parse(target);
        return from.getHost() != null && from.getHost().equalsIgnoreCase(dest.getHost())
                && from.getScheme() != null && from.getScheme().equalsIgnoreCase(dest.getScheme());
    }
}
