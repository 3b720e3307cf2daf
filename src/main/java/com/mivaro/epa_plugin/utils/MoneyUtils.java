/*
 * Converts and checks money amounts held as strings: between yuan and fen, to comma-grouped or
 * two-decimal text, and by comparison. The BigDecimal-based converters return an empty string for
 * empty or unparsable input instead of throwing, and the parse helpers return zero. EditTextHelper
 * also calls formatTwoDecimals to normalize typed amounts.
 */
package com.mivaro.epa_plugin.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 金额转换工具类
 */

public class MoneyUtils {

    /**
     * 将单位"元"转换为"分"
     * @param origin 单位元
     * @return 单位分
     */
    public static String yuanToFen(String origin) {
        try {
            if (TextUtils.isEmpty(origin)) {
                return "";
            } else {
                // Multiplies by 100 exactly and prints with no decimals. A fractional fen is
                // rounded by DecimalFormat's default HALF_EVEN mode, so "1.005" gives "100" and
                // "1.015" gives "102".
                BigDecimal bigIn = BigDecimal.valueOf(100l);
                BigDecimal value = bigIn.multiply(new BigDecimal(origin));
                DecimalFormat df=new DecimalFormat("#0");
                return df.format(value);
            }
        }catch (Exception e){
            Logger.logInfo(e);
            return "";
        }
    }
    
    /**
     * 将单位"分"转换为"元"
     * @param origin 单位分
     * @return 单位元
     */
    public static String fenToYuan(String origin) {
        try {
            if (TextUtils.isEmpty(origin)) {
                return "";
            } else {
                BigDecimal value = new BigDecimal(origin);
                // Dividing by 100 always gives an exact terminating result, so divide without a
                // scale does not throw here. "1234" gives "12.34" and "5" gives "0.05".
                BigDecimal bigVal = value.divide(BigDecimal.valueOf(100l));
                DecimalFormat df = new DecimalFormat("#0.00");//保留2位小数
                return df.format(bigVal);
            }
        }catch (Exception e){
            Logger.logInfo(e);
            return "";
        }
    }
    
    /**
     * 
     * @param cash 金额数据
     * @return formatted String
     */
    public static String formatWithCommas(String cash) {
    	try {
        	if (TextUtils.isEmpty(cash)) {
                return "";
            } else {
                BigDecimal value = new BigDecimal(cash);
                // "1234567.891" gives "1,234,567.89".
                DecimalFormat df = new DecimalFormat("##,##0.00");//保留两位小数，千位分割
                return df.format(value);
            }
        }catch (Exception e){
            Logger.logInfo(e);
            return "";
        }   	
	}
    
    /**
     * 数字验证，只能输入整数和2位小数
     * @param amount 金额
     * @return 验证通过返回true
     */
    public static boolean isValidAmount(String amount) {
    	if (TextUtils.isEmpty(amount)) {
    		return false;
    	}else{
    		// Accepts 0 or a number with no leading zero, optionally followed by a dot and up to
    		// two decimals: "0.5", "10." and "12.34" pass, while "01" and "1.234" fail.
    		Pattern pattern = Pattern.compile("^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){0,2})?$");
        	Matcher matcher = pattern.matcher(amount.toString());
    		if (matcher.matches() == false) {
    			return false;
    		}
    	}
    	return true;
    }
    
    public static Long parseLongOrZero(String str) {
    	if (TextUtils.isEmpty(str)){
    		return 0L;
    	}
    	Long l;
    	try {
    		// Any parse failure, including a value beyond the long range, gives 0.
    		l = Long.parseLong(str);
		} catch (Exception e) {
			l = 0L;
		}
    	return l;
    }
    
    public static Double parseDoubleOrZero(String str) {
    	if (TextUtils.isEmpty(str)){
    		return 0.0d;
    	}
    	Double l;
    	try {
    		// Double.parseDouble also accepts forms such as "1e3" or "NaN"; any failure gives 0.
    		l = Double.parseDouble(str);
		} catch (Exception e) {
			l = 0.0d;
		}
    	return l;
    }
    
    public static int compareAmounts(String amt1, String amt2) {
		try {
			BigDecimal bd1 = new BigDecimal(amt1);
			BigDecimal bd2 = new BigDecimal(amt2);
			// Returns -1, 0 or 1 by numeric value, ignoring scale, so "1.0" equals "1". Null or
			// unparsable input also returns -1.
			return bd1.compareTo(bd2);
		} catch (Exception e) {
			Logger.logInfo(e);
		}
		return -1;
	}

    public static String formatTwoDecimals(double doubleNumber){
        DecimalFormat df = new DecimalFormat("#0.00");//保留2位小数
        // HALF_EVEN applies to the binary double, so 12.5 gives "12.50" and 0.125 gives "0.12".
        return df.format(doubleNumber);
    }
    public  static String longToString(Long longNum){
        // Null, zero and negative values all give "0".
        if (longNum != null && longNum > 0) {
            try{
                return String.valueOf(longNum);
            }catch (Exception e){
                return "0";
            }
        } else {
            return "0";
        }
    }

}
