/*
 * Converts money amounts between fen and yuan strings and groups digits with separators. It also
 * supplies small helpers for card tails, coloured spans, bundle lookups and regex checks.
 * formatToPrice delegates to priceStringFormat with groups of three, two decimals and a comma.
 * appId is static state shared by every caller through its getter and setter.
 */
package com.mivaro.mobile.transfersdk.pay.common.utils;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * appId starts empty and is shared process-wide, so setAppId overwrites it for every caller.
     */
    public static final String TAG = "StringUtil"; public static String appId = "";

    public static String getBankCardTailNum(String cardID) {
        // Null, empty, or shorter than four characters gives an empty string; otherwise the last
        // four, e.g. 6222001234 gives 1234.
        if(TextUtils.isEmpty(cardID) || cardID.length() < 4) return "";
        return cardID.substring(cardID.length() - 4);
    }

    public static String fenToYuan(String cent) {
        if (TextUtils.isEmpty(cent)) {
            cent = "0";
        }
        DecimalFormat dg = new DecimalFormat("#0.00");
        Double d = 0.0;
        try {
            // Unparsable input is logged and d stays 0.0, so it formats as 0.00. For example,
            // 12345 becomes 123.45 and 5 becomes 0.05.
            d = Double.valueOf(cent) / 100;
        } catch (Exception e) {
            LogUtils.d(TAG, "fenToYuan error: value" + cent);
        }
        String result = dg.format(d);
        return result;
    }

    public static String fenToYuanForChannel(String cent) {
        if (TextUtils.isEmpty(cent)) {
            cent = "0";
        }
        // Pattern #0 drops the fraction using DecimalFormat's default HALF_EVEN rounding, so 250
        // fen gives 2 and 350 gives 4.
        DecimalFormat dg = new DecimalFormat("#0");
        Double d = 0.0;
        try {
            d = Double.valueOf(cent) / 100;
        } catch (Exception e) {
            LogUtils.d(TAG, "fenToYuanForChannel error: value" + cent);
        }
        String result = dg.format(d);
        return result;
    }

    /**
     * 把无格式的金额转化为有格式的显示金额
     */
    public static String formatToPrice(Double money) {
        // money must be non-null. BigDecimal.valueOf goes through Double.toString and
        // toPlainString removes exponent form, e.g. 1.0E7 becomes 10000000.0 before formatting.
        if (TextUtils.isEmpty(money.toString())) {
            return "0.00";
        }
        return StringUtil.priceStringFormat(BigDecimal.valueOf(money).toPlainString(), 3, 2, ',');
    }
    public static String formatToPrice(String money) {
        if (TextUtils.isEmpty(money)) {
            return "0.00";
        }
        return StringUtil.priceStringFormat(money, 3, 2, ',');
    }

    /**
     * yuan to fen transfer
     */
    public static String yuanToFen(String yuan) {
        if (TextUtils.isEmpty(yuan)) {
            yuan = "0";
        }
        // Strips dollar signs, the fullwidth yen sign and commas. It then shifts the decimal point
        // two places by string work, truncating extra decimals without rounding.
        yuan = yuan.replaceAll("\\$|\\\uffe5|\\,", "");
        int pos = yuan.indexOf(".");
        int length = yuan.length();
        Long temp;
        // Cases by digits after the point: 12 gives 1200, 12.345 gives 1234, 12.3 gives 1230 and
        // 12. gives 1200. 0.05 gives 5 because Long drops leading zeros, and non-numeric text
        // throws NumberFormatException.
        if (pos == -1) {
            temp = Long.valueOf(yuan + "00");
        } else if ((length - pos) >= 3) {
            String fen = yuan.substring(0, pos + 3);
            fen = fen.replace(".", "");
            temp = Long.valueOf(fen);
        } else if ((length - pos) == 2) {
            String fen = yuan.substring(0, pos + 2);
            fen = fen.replace(".", "");
            temp = Long.valueOf(fen + "0");
        } else {
            String fen = yuan.substring(0, pos + 1);
            fen = fen.replace(".", "");
            temp = Long.valueOf(fen + "00");
        }
        return temp.toString();
    }

    public static String priceStringFormat(String val, int groupUnit, int pointUnit, char groupSeparator) {
        // Any bad argument returns 0.00. A char is unsigned, so the separator test only rejects
        // the zero char.
        if (val == null || val.length() < 1) {
            return "0.00";
        } else if (groupUnit <= 0) {
            return "0.00";
        } else if (pointUnit < 0) {
            return "0.00";
        } else if (groupSeparator <= 0) {
            return "0.00";
        } else {
            StringBuffer sBuffer = new StringBuffer();
            int midPoint;
            boolean contain;
            // 12345.67
            if (val.indexOf('.') != -1) {
                contain = true;
                midPoint = val.indexOf('.');
            } else {
                contain = false;
                midPoint = val.length();
            }

            // integer part short enough to need no separator
            if (midPoint - groupUnit <= 0) {
                if (contain) {
                    int endPoint = midPoint + pointUnit;
                    int realEndPoint = val.length() - 1;
                    if (pointUnit == 0) {
                        sBuffer.append(val.substring(0, midPoint));
                    } else if (endPoint < realEndPoint) {
                        // round up by one cent when the third decimal is above 4
                        if (Integer.parseInt(val.substring(midPoint + 3, midPoint + 4)) > 4) {
                            sBuffer.append(new BigDecimal(val.substring(0, endPoint + 1)).add(new BigDecimal("0.01")).toString());
                        } else {
                            sBuffer.append(val.substring(0, endPoint + 1));
                        }
                    } else {
                        sBuffer.append(val);
                        for (int i = 0; i < endPoint - realEndPoint; i++) {
                            sBuffer.append('0');
                        }
                    }
                } else if (pointUnit > 0) {
                    sBuffer.append(val);
                    sBuffer.append('.');
                    for (int j = 0; j < pointUnit; j++) {
                        sBuffer.append('0');
                    }
                } else {
                    sBuffer.append(val);
                }
                return sBuffer.toString();
            }

            // round up by one cent when the third decimal is above 4
            if (contain && pointUnit == 2 && midPoint + 3 < val.length()
                    && Integer.parseInt(val.substring(midPoint + 3, midPoint + 4)) > 4) {
                val = new BigDecimal(val.substring(0, midPoint + 3)).add(new BigDecimal("0.01")).toString();
                midPoint = val.indexOf('.');
            }

            // end of the first (possibly shorter) group
            int groupEnd = midPoint - groupUnit;
            while (groupEnd > 0)
                groupEnd -= groupUnit;

            int startIndex = 0;
            // Each pass moves one group right. For 12345.678, after rounding, this emits 12 and a
            // comma, stops at 5, then appends 345 and .68 for 12,345.68.
            while (true) {
                groupEnd += groupUnit;
                if (groupEnd >= midPoint) {
                    break;
                }
                sBuffer.append(val.substring(startIndex, groupEnd));
                sBuffer.append(groupSeparator);
                startIndex = groupEnd;
            }
            sBuffer.append(val.substring(startIndex, midPoint));
            if (contain) {
                int start = midPoint;
                int endPoint = midPoint + pointUnit;
                int realEndPoint = val.length() - 1;
                if (pointUnit == 0) {
                    // no decimal part wanted
                } else if (endPoint <= realEndPoint) {
                    sBuffer.append(val.substring(start, endPoint + 1));
                } else if (endPoint > realEndPoint) {
                    sBuffer.append(val.substring(start, realEndPoint + 1));
                    // Pads missing decimals, e.g. 1234.5 starts i at 1 and adds one zero for
                    // 1,234.50.
                    for (int i = realEndPoint - midPoint; i < pointUnit; i++) {
                        sBuffer.append('0');
                    }
                }
            } else {
                if (pointUnit > 0) {
                    sBuffer.append('.');
                    for (int j = 0; j < pointUnit; j++) {
                        sBuffer.append('0');
                    }
                }
            }
            return sBuffer.toString();
        }
    }

    public static Spannable formatStringColor(int resColor, String text, int start, int end) {
        Spannable sp = new SpannableString(text);
        // start and end are character indices with end exclusive, and indices outside the text
        // make setSpan throw. resColor is a resource id passed to ResUtil.getColor.
        sp.setSpan(new ForegroundColorSpan(ResUtil.getColor(resColor)), start, end,
                0);
        return sp;
    }
    public static String getBundleString(final Bundle b, final String key, final String default_val) {
        // b must be non-null. The default is used only when the key is absent or maps to null, so
        // an empty string is returned as stored.
        if(b.getString(key) == null)
            return default_val; else return b.getString(key);
    }

    public static boolean matches(String str, String regular) {
        // Null input fails, an empty pattern accepts anything, and otherwise the whole string must
        // match. The pattern is compiled on each call, and a malformed one throws
        // PatternSyntaxException.
        if(str == null) return false;
        if(TextUtils.isEmpty(regular)) return true;
        return Pattern.compile(regular).matcher(str).matches();
    }

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        StringUtil.appId = appId;
    }
}
