/*
 * Static helpers for the UI and for input: hiding the soft keyboard, masking account text for
 * display, checking the shape of a mobile number and checking for an active network. maskAccount
 * picks the head and tail lengths by whether the text holds an at sign and leaves the work to
 * maskString. The keyboard and network helpers get their system services from app-wide contexts
 * rather than from the caller.
 */
package com.mivaro.epa_plugin.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.mivaro.epa_plugin.EpaPluginConfig;
import com.mivaro.mobile.epa.kits.EpaKitsApplication;

import java.util.regex.Pattern;

/**
 * 通用工具类
 */

public class CommonUtils2 {

    public static final String TAG = "r";

    /**
     *  隐藏键盘
     */
    public static void hideKeyboard(Activity activity) {
        // Does nothing when no view in the activity has focus or the focused view has no window
        // token.
        if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) EpaPluginConfig.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * 字符串脱敏处理
     * @param sourceString 源字符串
     * @param headLength  开始的显示长度
     * @param tailLength  末尾的显示长度
     * @param replacement 要替换成的字串
     * @return
     */
    public static String maskString(String sourceString, final int headLength, final int tailLength, final String replacement) {
        // Keeps headLength characters at the front and tailLength at the end with replacement
        // between them, so short text can show the same characters twice. Example:
        // maskString("abcdefgh", 3, 2, "******") gives "abc******gh". sourceString must not be
        // empty, because the padding branches would then call substring(-1, 0) or substring(0, 1)
        // and throw.
        StringBuilder maskString = new StringBuilder();
        final int strLength = sourceString.length();
        //前面N位显示
            if (strLength < headLength) {
                maskString.append(sourceString);
                int lessLength = headLength - strLength;
                while (lessLength > 0) {
                    maskString.append (sourceString.substring(strLength - 1, strLength));
                    lessLength--;
                }
            } else {
                maskString.append(sourceString.substring(0, headLength));
            }
            //中间替换符显示
            maskString.append(replacement);
            //后N位显示
            if (strLength < tailLength) {
                int lessLength = tailLength - strLength;
                while (lessLength > 0) {
                    maskString.append(sourceString.substring(0, 1));
                    lessLength--;
                }
                maskString.append(sourceString);
            } else {
                maskString.append(sourceString.substring(strLength - tailLength, strLength));
            }

        return maskString.toString();
    }

    /**
     *
     * @param showInfo 要脱敏的数据
     * @return
     */
    public  static String maskAccount(String showInfo) {
        String finalString = "";
        if (TextUtils.isEmpty(showInfo)) {
            return  finalString;
        }
        // Only the part before the first at sign is masked, and the rest, at sign included, is
        // appended unchanged: "abcdef@host" becomes "ab***f@host".
        if (showInfo.contains("@")) {
            //显示@之前的前2个字母和后1个字母，中间*号。
            String fileter = showInfo.substring(0, showInfo.indexOf("@"));
            String maskEmail = maskString(fileter, 2, 1, "***");
            finalString = maskEmail + showInfo.substring(showInfo.indexOf("@"));
        } else {
            //显示前3个字母和后2个字母，中间6个*号。
            finalString = maskString(showInfo, 3, 2, "******");
        }

        return finalString;
    }

    /**
     * 校验手机号
     * @param mobile
     * @return
     */
    public static boolean isValidPhone(String mobile) {
        if (mobile == null) {
            return false;
        }
        // Spaces are removed first, so "1 2345 678901" passes. The pattern then needs a 1 followed
        // by exactly ten digits.
        String tmp = mobile.replace(" ", "");
        Pattern p = Pattern.compile("^1\\d{10}$");
        return p.matcher(tmp).find();
    }

    /**
     * 判断当前网络是否可用
     * @return
     */
    public static boolean isNetworkAvailable() {
        // Any exception while querying ConnectivityManager is swallowed and reported as no
        // network.
        boolean isAvailable = false;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) EpaKitsApplication.getInstance()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    // The type name only feeds a debug log, and Logger's method for that has an
                    // empty body.
                    String netType = info.getTypeName();
                    Logger.logDebug(TAG, "current  net " + netType);
                    isAvailable = true;
                }
            }
        } catch (Exception e) {
        }
        return isAvailable;
    }



}
