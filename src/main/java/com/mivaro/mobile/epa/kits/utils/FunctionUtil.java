/*
 * Stateless helpers for screens: dp conversion, money formatting, masking of ID numbers, login
 * ids, names and phone numbers, MD5 hex digests, phone-number validation, character filtering,
 * clipboard and soft-keyboard handling. getFormatLogonId and getFormatPhoneNumber both do their
 * masking through maskMiddle. isValidPhoneNumber accepts input that passes either the mobile or
 * the fixed-line check. The deprecated methods only forward to AppInfoUtil or DeviceInfoUtil, and
 * the one field is a constant, so no mutable state is kept.
 */
package com.mivaro.mobile.epa.kits.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类描述：受限条目中用到的功能的工具类
 *
 */
public class FunctionUtil {
    /**
     * dp转成px
     *
     * @param context
     * @param pxValue
     * @return
     */
    public static int dip2px(Context context, float pxValue) {
        // The argument is a dp value that gets multiplied by the screen density; a null context
        // gives 0.
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 10 dp at
        // density 2.75 is 27.5 + 0.5 = 28 px.
        return (int) (pxValue * scale + 0.5f);
    }

    /**
     * 钱保留2位小数显示
     */
    public static String formatMoney(double money) {
        // The pattern always prints two decimals and at least one integer digit, rounding
        // half-even: 3 gives "3.00" and 0.125 gives "0.12".
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(money);
    }

    /**
     * Divisor that turns an amount into units of ten thousand.
     */
    private static final double TEN_THOUSAND = 10000;

    /**
     * @param money 金额
     * @return 以万为单位、保留1位小数的金额
     */
    public static String convertMoney2Wan(final String money) {
        DecimalFormat df = new DecimalFormat("#0.0");
        // Double.valueOf throws NumberFormatException for non-numeric text and
        // NullPointerException for null. Example: "123456" / 10000 = 12.3456, printed as "12.3".
        double value = Double.valueOf(money);
        value = value / TEN_THOUSAND;
        return df.format(value);
    }

    /**
     * 复制文字到粘贴板
     *
     * @param copyString
     * @param context
     * @return 是否复制到剪贴板成功
     */
    public static boolean setClipboard(Context context, String copyString) {
        // Above API 11 the content ClipboardManager with a ClipData is used, otherwise the older
        // text clipboard. Success is judged by whether the clipboard holds a clip or text
        // afterwards.
        if (Build.VERSION.SDK_INT > 11) {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", copyString);
            clipboard.setPrimaryClip(clip);
            if (clipboard.hasPrimaryClip()) {
                return true;
            }
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(copyString);
            if (clipboard.hasText()) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获取格式化的身份证或护照号(保留首尾各一位，中间为16个*)
     *
     * @return
     */
    public static String getFormatIDNo(String idCard) {
        StringBuilder stringBuilder = new StringBuilder();
        // Null, empty or shorter-than-10 input gives "".
        if (TextUtils.isEmpty(idCard) || idCard.length() < 10) {
            return stringBuilder.toString();
        }

        // The output is always 18 characters whatever the input length: "A123456789" gives "A",
        // sixteen asterisks and "9".
        stringBuilder.append(idCard.substring(0, 1));

        for (int i = 0; i < 16; i++) {
            stringBuilder.append('*');
        }
        stringBuilder.append(idCard.substring(idCard.length() - 1, idCard.length()));

        return stringBuilder.toString();
    }

    /**
     * 邮箱：@前保留前2位和后1位，中间替换成***
     * 其他：保留前3位和后2位，中间替换成******
     */
    public static String getFormatLogonId(String logonId) {
        if (TextUtils.isEmpty(logonId)) {
            return "";
        }
        String tempStr = "";
        if (logonId.contains("@")) {
            tempStr = maskMiddle(logonId.substring(0, logonId.indexOf("@")), 2, 1, "***") + logonId.substring(logonId.indexOf("@"));
        } else {
            tempStr = maskMiddle(logonId, 3, 2, "******");
        }
        return tempStr;
    }

    /**
     * 姓名只替换第一个字
     *
     * @param userName
     * @return 张三 → *三
     */
    public static String getFormatUserName(String userName) {

        // Only the first character is replaced, so a one-character name becomes "*"; null or empty
        // input is returned as is.
        if (!TextUtils.isEmpty(userName) && userName.length() >= 1) {
            String tempStr = userName.substring(1, userName.length());
            userName = "*" + tempStr;
        }
        return userName;
    }

    /**
     * 中间用****替代，前三 后四保留
     *
     * @param phoneNumber
     * @return
     */
    public static String getFormatPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return "";
        }

        // "13812345678" gives "138****5678".
        return maskMiddle(phoneNumber, 3, 4, "****");
    }

    /**
     * 掩码处理，保留前before位和后after位，中间替换成mask
     *
     * @param str
     * @return
     */
    public static String maskMiddle(String str, int before, int after, String mask) {

        // The result always has before + mask length + after characters. A string shorter than
        // before is padded by repeating its last character, and one shorter than after is preceded
        // by repeats of its first character. Example: ("ab", 3, 2, "***") gives "abb" + "***" +
        // "ab" = "abb***ab". str must be non-empty whenever before or after is positive.
        StringBuilder stringBuffer = new StringBuilder();
        int length = str.length();
        if (length < before) {

            stringBuffer.append(str);
            for (int i = before - length; i > 0; i--) {
                stringBuffer.append(str.substring(length - 1, length));
            }
        } else {
            stringBuffer.append(str.substring(0, before));
        }

        stringBuffer.append(mask);

        if (length < after) {
            for (int i = after - length; i > 0; i--) {
                stringBuffer.append(str.substring(0, 1));
            }
            stringBuffer.append(str);
        } else {
            stringBuffer.append(str.substring(length - after, length));
        }

        return stringBuffer.toString();
    }

    /**
     * MD5加密字符串
     *
     * @param str
     * @return
     */
    public static String getMD5Str(String str) {
        // If the MD5 algorithm is missing, System.exit(-1) ends the process. A null str throws
        // NullPointerException from getBytes.
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            System.exit(-1);
        } catch (UnsupportedEncodingException e) {
            LogUtils.e("UnsupportedEncodingException", e.getMessage());
        }
        if (null == messageDigest) {
            return null;
        }
        // Each of the 16 digest bytes is masked to 0-255 and written as two lower-case hex digits,
        // with single digits padded by 0 (byte 0x0a becomes "0a"). The result is 32 characters
        // long.
        byte[] byteArray = messageDigest.digest();
        StringBuffer md5StrBuff = new StringBuffer();

        for (int i = 0; i < byteArray.length; i++) {
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            } else {
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        }
        return md5StrBuff.toString();
    }

    /**
     * 检测是否为移动电话号码
     *
     * @param mobiles
     * @return
     */
    public static boolean isMobilePhoneNumber(String mobiles) {
        boolean result = false;
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        }
        // The pattern wants exactly 11 digits: 1, then 3 to 9, then nine more. "13812345678"
        // matches, while "12812345678" and "+8613812345678" do not.
        String regex = "^[1][3-9][0-9]{9}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(mobiles);
        result = matcher.matches();
        return result;
    }

    public static boolean isValidPhoneNumber(String mobiles) {
        if (isMobilePhoneNumber(mobiles) || isPhoneNumber(mobiles)) {
            return true;
        }

        return false;
    }

    /**
     * 校验固定电话号码
     * 超过9位：以0开头的区号加号码
     * 不超过9位：不以0开头的6-9位号码
     */
    public static boolean isPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        String regex;
        // Longer than 9 chars needs a leading 0, 2-3 digits with the first one 1-9, then 5-10
        // digits, as in "01012345678". Otherwise the input must be 6-9 digits not starting with 0.
        if (phoneNumber.length() > 9) {
            regex = "^[0][1-9][0-9]{1,2}[0-9]{5,10}$";
        } else {
            regex = "^[1-9]{1}[0-9]{5,8}$";
        }
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(phoneNumber);
        boolean result = matcher.matches();
        return result;
    }

    /**
     * 过滤非数字类字符串
     *
     * @param content 传入字符串
     * @return 过滤后字符串
     */
    public static String filterOnlyDigit(String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        String result = "";
        // Every character other than ASCII 0-9 is removed, so "a1-2 b3" gives "123". Null or empty
        // input is returned unchanged.
        Pattern p = Pattern.compile("[^0-9]");
        Matcher m = p.matcher(content);
        result = m.replaceAll("").trim();
        return result;
    }

    /**
     * 过滤特殊字符
     *
     * @param content 传入字符串
     * @return 过滤后字符串
     */
    public static String filterSpecialSymbol(String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        // The class lists ASCII punctuation plus full-width Chinese punctuation. Letters, digits,
        // hyphens, underscores and inner spaces are kept, and the result is trimmed: " a_b-c! "
        // gives "a_b-c".
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?！￥%……（）——【】‘；：”“’。，、？\"\\\\]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(content);
        return m.replaceAll("").trim();
    }

    //获取当前时间
    public static String monitorFormatTime() {

        // A new SimpleDateFormat per call means no instance of that non-thread-safe class is
        // shared. The time is in the device's default zone on a 24-hour clock.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        String formatTime = sdf.format(date);
        return formatTime;
    }

    /**
     * 检测当前最上层包名
     *
     * @param context The context.
     * @return The top package name.
     */
    @Deprecated
    public static String getTopPackage(Context context) {
        return AppInfoUtil.getTopPackage(context);
    }

    /**
     * 金额保留两位小数显示
     *
     * @param money
     * @return
     */
    public static String showMoneyWithTwoDecimal(String money) {
        // Unlike formatMoney, this parses a String first and always prints at least one integer
        // digit and two decimals.
        java.text.DecimalFormat df = new java.text.DecimalFormat("0.00");
        // A double keeps the cents of amounts in the millions. "12345678.91" gives
        // "12345678.91". Non-numeric input throws NumberFormatException.
        return df.format(Double.parseDouble(money));
    }

    /**
     * 获取当前软件是否为宿主应用
     *
     * @param context
     * @return
     */
    @Deprecated
    public static synchronized boolean isSnFinanceApp(Context context) {
        // Synchronized on FunctionUtil.class; the method only forwards to AppInfoUtil.
        return AppInfoUtil.isSnFinanceApp(context);
    }

    /**
     * 认证标识转换：01→00，02→01，03→02，其他原样返回
     *
     * @param authFlag
     * @return
     */
    @Deprecated
    public static String getAuthFlag(String authFlag) {
        // The equals calls are made on the literals, so null and unmatched values pass through
        // unchanged.
        if ("01".equals(authFlag)) {
            return "00";
        }
        if ("02".equals(authFlag)) {
            return "01";
        }
        if ("03".equals(authFlag)) {
            return "02";
        }
        return authFlag;
    }

    /**
     * 隐藏软键盘
     * @param activity
     */
    public static void hideSoftInputFromWindow(Activity activity) {
        // The focused view and its window token are both checked, since the first is null when
        // nothing has focus and the second is null for a detached view. Flag 0 hides the keyboard
        // with no conditions.
        if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public static void hideSoftInputByView(Context context, View view) {
        // The view's window token is used, so view must be non-null.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 判断是否有导航栏虚拟按键
     * @param context 上下文
     * @return 是否有导航栏虚拟按键
     */
    @Deprecated
    public static boolean checkDeviceHasNavigationBar(Context context) {
        return DeviceInfoUtil.checkDeviceHasNavigationBar(context);
    }

    /**
     * 获取底部导航栏高度
     * @param context 上下文
     * @return 底部导航栏高度
     */
    @Deprecated
    public static int getNavigationBarHeight(Context context) {
        return DeviceInfoUtil.getNavigationBarHeight(context);
    }
}
