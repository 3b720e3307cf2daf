package com.mivaro.mobile.paysdk.pay.common.utils;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.mivaro.mobile.paysdk.kernel.utils.DeviceInfoUtil;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.MathUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    public static final String TAG = "StringUtil";

    public static String appId = "";


    public static String priceStringFormat(String value, int length,
                                           int left, char dem) {
        if (value == null || value.length() < 1 || length <= 0 || left < 0 || dem <= '\u0000') {
            return "0.00";
        }
        StringBuffer sb = new StringBuffer();
        int dl = value.indexOf('.');
        boolean dHas = dl != -1 ? true : false;
        if (dl == -1) {
            dl = value.length();
        }
        int sLen = dl;
        int el = sLen - length;
        boolean justFillZero = el <= 0;
        if (justFillZero) {
            if (dHas) {
                int endIndex = dl + left;
                int strMaxIndex = value.length() - 1;
                int fillZeroNum = 0;
                if (left == 0) {
                    sb.append(value.substring(0, dl));
                } else if (endIndex < strMaxIndex) {
                    int afterPointMaxIndex = dl + 3;
                    int afterPointIndex = dl + 4;
                    int afterPointValue = Integer.parseInt(value.substring(afterPointMaxIndex, afterPointIndex));
                    if (afterPointValue > 4) {
                        sb.append(new BigDecimal(value.substring(0, endIndex + 1)).add(new BigDecimal("0.01")).toString());
                    } else {
                        sb.append(value.substring(0, endIndex + 1));
                    }
                } else if (endIndex >= strMaxIndex) {
                    sb.append(value);
                    fillZeroNum = endIndex - strMaxIndex;
                    for (int i = 0; i < fillZeroNum; i++) {
                        sb.append('0');
                    }
                }
            } else if (left > 0) {
                sb.append(value);
                sb.append('.');
                for (int i = 0; i < left; i++) {
                    sb.append('0');
                }
            } else {
                sb.append(value);
            }
            return sb.toString();
        }
        if (dHas && left > 0 && dl + left < value.length() - 1) {
            value = new BigDecimal(value).setScale(left, RoundingMode.HALF_UP).toPlainString();
            dl = value.indexOf('.');
            el = dl - length;
        }
        while (el > 0) {
            el -= length;
        }
        el += length;
        int tmp = 0;
        while (el < dl) {
            sb.append(value.substring(tmp, el));
            sb.append(dem);
            tmp = el;
            el += length;
        }
        sb.append(value.substring(tmp, dl));
        if (dHas) {
            int needPlaceLength = dl + left;
            int leftMaxIndex = value.length() - 1;
            int fillZeroNum = 0;
            if (left != 0) {
                if (needPlaceLength <= leftMaxIndex) {
                    sb.append(value.substring(dl, needPlaceLength + 1));
                } else if (needPlaceLength > leftMaxIndex) {
                    sb.append(value.substring(dl, leftMaxIndex + 1));
                    fillZeroNum = needPlaceLength - leftMaxIndex;
                    for (int i = 0; i < fillZeroNum; i++) {
                        sb.append('0');
                    }
                }
            }
        } else if (left > 0) {
            sb.append('.');
            for (int i = 0; i < left; i++) {
                sb.append('0');
            }
        }
        return sb.toString();
    }

    public static boolean matches(String inputStr, String pattern) {
        if (inputStr == null) {
            return false;
        }
        if (TextUtils.isEmpty(pattern)) {
            return true;
        }
        Pattern regex = Pattern.compile(pattern);
        Matcher matcher = regex.matcher(inputStr);
        return matcher.matches();
    }

    public static String formatToPrice(String value) {
        if (TextUtils.isEmpty(value)){
            return "0.00";
        }
        return priceStringFormat(value, 3, 2, ',');
    }

    public static String formatToPrice(Double value) {
        if (TextUtils.isEmpty(value.toString())){
            return "0.00";
        }
        return priceStringFormat(BigDecimal.valueOf(value).toPlainString(), 3, 2, ',');
    }

    public static String formatTwoChar(int value) {
        String twoChar = "00";
        if (value != 0) {
            twoChar = String.format("%02d", value);
        }
        return twoChar;
    }


    public static Spannable formatStringColor(int resources, String order, int start, int end) {
        Spannable spanString = new SpannableString(order);
        ForegroundColorSpan span = new ForegroundColorSpan(ResUtil.getColor(resources));
        spanString.setSpan(span, start, end, 0);
        return spanString;
    }

    public static String yuanToFen(String money) {


        if (TextUtils.isEmpty(money)){
            money = "0";
        }
        money = money.replaceAll("\\$|\\￥|\\,", "");
        int index = money.indexOf(".");
        int length = money.length();
        Long retInt;
        if (index == -1) {
            retInt = Long.valueOf(money + "00");
        } else if (length - index >= 3) {
            retInt = Long.valueOf((money.substring(0, index + 3)).replace(".", ""));
        } else if (length - index == 2) {
            retInt = Long.valueOf((money.substring(0, index + 2)).replace(".", "") + 0);
        } else {
            retInt = Long.valueOf((money.substring(0, index + 1)).replace(".", "") + "00");
        }

        return retInt.toString();

    }

    public static String fenToYuan(String money) {
        if (TextUtils.isEmpty(money)) {
            money = "0";
        }
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");

        Double db = 0.0;
        try {
            db = Double.valueOf(money) / 100;
        } catch (Exception e) {
            LogUtils.d(TAG, "fenToYuan error: value" + money);
        }

        return decimalFormat.format(db);
    }

    public static String fenToYuanForChannel(String money) {
        if (TextUtils.isEmpty(money)) {
            money = "0";
        }
        DecimalFormat decimalFormat = new DecimalFormat("#0");//金额格式化，不保留小数点

        Double db = 0.0;
        try {
            db = Double.valueOf(money) / 100;
        } catch (Exception e) {
            LogUtils.d(TAG, "fenToYuanForChannel error: value" + money);
        }

        return decimalFormat.format(db);
    }


    public static String getBundleString(Bundle bundle, String key, String deflt) {
        return bundle.getString(key) == null ? deflt : bundle.getString(key);

    }

    public static long getLongMoney(String money) {
        long longMoney = 0;
        try {
            longMoney = Long.parseLong(money);
        } catch (Exception e) {

        }
        return longMoney;
    }

    public static String getFastPayScpUniqueId() {
        String appSeq = FunctionUtils.getMD5Str(DeviceInfoUtil.getDeviceId() + new Date().getTime()
                + MathUtil.getRandomDigitalLetter(10));
        String resultStr;
        if (appSeq.length() > 32) {
            resultStr = appSeq.substring(0, 32);
        } else {
            resultStr = addZeroForStr(appSeq, 32);
        }
        return resultStr;
    }


    public static String addZeroForStr(String str, int strLength) {
        int strLen = str.length();
        while (strLen < strLength) {
            StringBuffer sb = new StringBuffer();
            sb.append("0").append(str);
            str = sb.toString();
            strLen = str.length();
        }
        return str;
    }

    /**
     * set appId
     */
    public static void setAppId(String appId) {
        StringUtil.appId = appId;
    }

    /**
     * get appid
     */
    public static String getAppId() {
        return appId;
    }

    /**
     * 获取银行卡尾号
     *
     * @param cardNo String
     * @return 尾号后四位
     */
    public static String getBankCardTailNum(String cardNo) {
        String tailNum = "";
        if (!TextUtils.isEmpty(cardNo) && cardNo.length() >= 4) {
            tailNum = cardNo.substring(cardNo.length() - 4);
        }
        return tailNum;
    }
}
