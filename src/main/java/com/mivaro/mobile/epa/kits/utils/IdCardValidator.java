/*
 * Checks an identity number of 15 or 18 characters and stores a reason for the first failed check
 * in errorMessage, which getCodeError returns. validateIdCardNo runs the length, digit, area,
 * birth-date and check-code tests in that order. A 15-digit number is first widened to 18 digits,
 * so the later tests only deal with the 18-character layout. The constructor fills the static
 * tables that the area and date tests read, and getInstance lazily keeps one shared instance.
 */
package com.mivaro.mobile.epa.kits.utils;

import java.util.HashMap;

public class IdCardValidator {
    /**
     * These weights multiply the first 17 digits in calculateCheckCode; the loop there never reads
     * the eighteenth entry.
     */
    public static final int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2, 1 };

    /**
     * This table is indexed by the weighted sum modulo 11, so it needs 11 entries; index 2 is
     * never read because that remainder returns "X".
     */
    public static final int[] checkCodes = { 1, 0, 88, 9, 8, 7, 6, 5, 4, 3, 2 };

    public static String[] provinceCodes = { "11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35", "36", "37", "41", "42",
            "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64", "65", "71", "81", "82", "91" };

    /**
     * February maps to null, which tells checkBirthDate to apply the leap-year rule; months such
     * as "00" or "13" are absent and fail.
     */
    public static HashMap<String, Integer> monthDays;

    /**
     * Only the keys are used, as the set of accepted two-digit prefixes.
     */
    public static HashMap<String, String> regionCodes;

    public String errorMessage;

    public static IdCardValidator instance;

    /**
     * Each construction replaces both static tables with freshly filled maps.
     */
    public IdCardValidator() {
        monthDays = new HashMap<>();
        monthDays.put("01", 31);
        monthDays.put("02", null);
        monthDays.put("03", 31);
        monthDays.put("04", 30);
        monthDays.put("05", 31);
        monthDays.put("06", 30);
        monthDays.put("07", 31);
        monthDays.put("08", 31);
        monthDays.put("09", 30);
        monthDays.put("10", 31);
        monthDays.put("11", 30);
        monthDays.put("12", 31);

        regionCodes = new HashMap<>();

        for (String code : provinceCodes) {
            regionCodes.put(code, null);
        }
    }

    public static IdCardValidator getInstance() {
        if (instance == null) {
            instance = new IdCardValidator();
        }
        return instance;
    }

    public String getCodeError() {
        return this.errorMessage;
    }

    public boolean validateIdCardNo(String idCardNo) {
        // The message is cleared so that a passing run does not keep the message from an earlier
        // failure.
        this.errorMessage = "";
        if (!checkLength(idCardNo))
            return false;
        if (!checkAllDigits(idCardNo))
            return false;
        // A 15-digit input gets a computed check code, so checkCheckCode always passes for it.
        if (idCardNo.length() == 15)
            idCardNo = convertTo18Digits(idCardNo);
        if (!checkAreaCode(idCardNo))
            return false;
        if (!checkBirthDate(idCardNo))
            return false;
        if (!checkCheckCode(idCardNo))
            return false;
        return true;
    }

    public final boolean checkLength(String idCardNo) {
        if (idCardNo == null) {
            this.errorMessage = "输入的身份证号码为空";
            return false;
        }
        int len = idCardNo.length();
        if (18 != len && 15 != len) {
            this.errorMessage = "输入的身份证号码位数不正确";
            return false;
        }
        return true;
    }

    public final boolean checkAllDigits(String idCardNo) {
        boolean result = true;
        String idCard = "";
        // For 18 characters only the first 17 are tested, because the last may be X; the reported
        // position is 1-based.
        if (idCardNo.length() == 15)
            idCard = idCardNo.substring(0, 15);
        if (idCardNo.length() == 18)
            idCard = idCardNo.substring(0, 17);
        char[] cs = idCard.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            if (cs[i] >= '0' && cs[i] <= '9')
                continue;
            result = false;
            this.errorMessage = String.format("错误：输入的身份证号第%s位包含字母", i + 1);
            return result;
        }

        return result;
    }

    /**
     * The method puts "19" after the six-digit prefix and then appends the check code, so
     * "123456780101001" becomes "12345619780101001" plus its check character.
     */
    public final String convertTo18Digits(String idCardNo) {
        StringBuffer idCardBuff = new StringBuffer();

        idCardBuff.append(idCardNo.substring(0, 6));
        idCardBuff.append(19);
        idCardBuff.append(idCardNo.substring(6, 15));
        String check = calculateCheckCode(idCardBuff.toString());
        idCardBuff.append(check);

        return idCardBuff.toString();
    }

    /**
     * A full 18-character number has its last character dropped. The sum of digit times weight is
     * taken modulo 11; remainder 2 gives "X". For example, "10000000000000000" sums to 7 and gives
     * checkCodes[7] = 5, while "00000000000000001" sums to 2 and gives "X".
     */
    public final String calculateCheckCode(String idCardNo) {
        int sum = 0;

        if (idCardNo.length() == 18)
            idCardNo = idCardNo.substring(0, 17);
        int[] ints = new int[18];
        // Any other length skips the loop and leaves sum at 0, so the result is "1".
        if (idCardNo.length() == 17) {
            for (int i = 0; i < 17; i++) {
                ints[i] = Integer.parseInt(idCardNo.substring(i, i + 1));
            }

            for (int i = 0; i < 17; i++) {
                sum += ints[i] * weights[i];
            }
            sum = sum % 11;
        }
        return sum == 2 ? "X" : String.valueOf(checkCodes[sum]);
    }

    public final boolean checkAreaCode(String idCardNo) {
        String areaCode = idCardNo.substring(0, 2);
        if (!regionCodes.containsKey(areaCode)) {
            this.errorMessage = "输入的身份证号码位与行政区划分不符";
            return false;
        }
        return true;
    }

    /**
     * The year is read from offsets 6–9, the month from 10–11 and the day from 12–13. February
     * allows a 29th day when the year divides by 4 but not by 100, or divides by 400, so 2000
     * allows 29 while 1900 allows only 28.
     */
    public final boolean checkBirthDate(String idCardNo) {
        String month = idCardNo.substring(10, 12);
        int len = idCardNo.length();
        if (monthDays.containsKey(month)) {
            String day = idCardNo.substring(12, 14);
            Integer monthEndDay = (Integer) monthDays.get(month);
            Integer year = Integer.valueOf(idCardNo.substring(6, 10));
            if (monthEndDay != null) {
                if (Integer.valueOf(day).intValue() <= monthEndDay.intValue() && Integer.valueOf(day).intValue() >= 1)
                    return true;
                this.errorMessage = "输入的身份证号码出生年月日有误";
                return false;
            } else {
                if (((year.intValue() % 4 == 0) && (year.intValue() % 100 != 0)) || (year.intValue() % 400 == 0)) {
                    if (Integer.valueOf(day).intValue() <= 29 && Integer.valueOf(day).intValue() >= 1) {
                        return true;
                    }
                    this.errorMessage = "输入的身份证号码出生年月日有误";
                    return false;
                }

                if (Integer.valueOf(day).intValue() <= 28 && Integer.valueOf(day).intValue() >= 1) {
                    return true;
                }
                this.errorMessage = "输入的身份证号码出生年月日有误";
                return false;
            }

        } else {
            this.errorMessage = "输入的身份证号码出生年月日有误";
            return false;
        }
    }

    public final boolean checkCheckCode(String idCardNo) {
        String check = idCardNo.substring(17, 18);
        // A lowercase x is accepted as X; any other final character must match the computed digit
        // or X exactly.
        if ("x".equals(check)) {
            idCardNo = idCardNo.replaceAll("x", "X");
            check = "X";
        }

        if (!check.equals(calculateCheckCode(idCardNo))) {
            this.errorMessage = "输入的身份证号码校验位有误";
            return false;
        }
        return true;
    }
}
