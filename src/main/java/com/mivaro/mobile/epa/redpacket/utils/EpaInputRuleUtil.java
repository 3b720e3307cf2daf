/*
 * Validates user input with static checks on names, e-mail, ID card numbers, mobile numbers,
 * verification codes and passwords. Each check compiles its regular expression on every call; the
 * top-level checks return false for null, while the single-pattern helpers such as isPwdCharsValid
 * and isHaveChinese do not guard null. A Chinese character means one in the CJK range U+4E00 to
 * U+9FA5. The password checks build on each other: isPwdRight enforces emptiness, length, no
 * Chinese and confirmation, then isPwdHas2Type requires the allowed character set and rejects
 * passwords made of a single character class.
 */
package com.mivaro.mobile.epa.redpacket.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EpaInputRuleUtil {

    //真实姓名最大长度
    public static final int REALNAME_MAX_LEN = 21;
    //真实姓名最小长度
    public static final int REALNAME_MIN_LEN = 2;

    /**
     * 判断是否只由汉字和·组成，最小长度固定为REALNAME_MIN_LEN
     *
     * @param minLen 最小长度（未使用）
     * @param maxLen 最大长度
     */
    public static boolean isChineseStr(String oneOfTwoLength, int minLen, int maxLen) {
        String str = oneOfTwoLength;
        // Besides null, a leading or trailing middle dot and a length outside 2..maxLen fail; e.g.
        // "张·三" (3 chars) passes, "·张三" fails.
        if (str == null || str.startsWith("·") || str.endsWith("·") || str.length() > maxLen || str.length() < REALNAME_MIN_LEN) {
            return false;
        } else {
            for (int i = 0; i < str.length(); i++) {
                char temp = str.charAt(i);
                // Each character must be the middle dot or a Chinese character; isHaveChinese on a
                // one-character string tests exactly that character.
                if (temp != '·' && !isHaveChinese(String.valueOf(temp))) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isChineseChar(String cardName) {
        String regex = "[\u4e00-\u9fa5]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(cardName);
        // find succeeds on the first match anywhere, so this is true when any one character is
        // Chinese, not only when all are.
        boolean result = matcher.find();
        return result;
    }

    /**
     * 判断是否只由汉字、英文字母和·组成
     *
     * @param checkString
     */
    public static boolean isChineseAndChar(String checkString) {
        String str = checkString;
        // The upper limit is fixed at 20 here, not REALNAME_MAX_LEN.
        if (str == null || str.startsWith("·") || str.endsWith("·") || str.length() > 20 || str.length() < REALNAME_MIN_LEN) {
            return false;
        } else {
            for (int i = 0; i < str.length(); i++) {
                char temp = str.charAt(i);
                // Letters count only as ASCII A-Z and a-z, per isEnglishLetter.
                if (temp != '·'
                        && !isEnglishLetter(temp)
                        && !isHaveChinese(String.valueOf(temp))) {
                    return false;
                }
            }
        }
        return true;
    }

    //只支持汉字和·
    public static boolean isChineseName(String realname) {
        // Accepts 2 to 21 characters.
        return isChineseStr(realname, REALNAME_MIN_LEN, REALNAME_MAX_LEN);
    }

    public static boolean isEmail(String email) {
        if (email == null)
            return false;
        String regex = REGEX_EMAIL;
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(email);
        boolean isMatch = matcher.matches();
        return isMatch;
    }

    /**
     * @param str
     */
    public static boolean isHaveChinese(String str) {
        String regExp = "[\u4e00-\u9fa5]";
        boolean flag = false;
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(str);
        flag = m.find();
        return flag;
    }

    /**
     * @param cardNameAuth
     */
    public static boolean isIDCardNo(String cardNameAuth) {
        // 判断身份证是否为空
        if (cardNameAuth == null) {
            return false;
        }
        // 去除所有空格
        String id = cardNameAuth.replaceAll(" ", "");
        if (id.length() != CD_CRAD_LEN)
            return false;
        // 18位身份证最后一位可能是X
        String regex = "^[0-9]{17}[0-9Xx]{1}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(id);
        // The pattern is anchored at both ends, so find here acts as a full match.
        boolean result = matcher.find();
        return result;
    }

    /**
     * 
     * @param str 
     */
    public static boolean isMobileNo(String str) {
        if (str == null)
            return false;
        // Spaces are dropped first, e.g. "138 0013 8000" becomes "13800138000": a 1 followed by
        // ten digits, which matches.
        str = str.replace(" ", "");
        String regex = "^1\\d{10}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        boolean result = matcher.find();
        return result;
    }

    /**
     * @param pwd
     */
    public static boolean isPwdHas2Type(String pwd) {
        if (!isPwdCharsValid(pwd))
            return false;
        // After the charset check, a password made only of special characters, only digits or only
        // letters (upper, lower or mixed) fails; e.g. "abcDEF" fails while "abc123" passes.
        return !(isSpecialCharsOnly(pwd)||isAllDigits(pwd)||isAllUpperLetters(pwd)||isAllLowerLetters(pwd)||isAllLetters(pwd));
    }

    /**
     * @param pwd
     */
    public static boolean isPwdRight(String pwd) {
        // Passing pwd as its own confirmation makes the equality check always hold; the minimum
        // length is 6.
        return isPwdRight(pwd, pwd, PWD_MIN_LEN);
    }

    public static boolean isRegisterPwdRight(String pwd){
        // Same rules with a minimum length of 8.
        return isPwdRight(pwd, pwd, REGISTER_PWD_MIN_LENGTH);
    }

    /**
     * @param verifyCode
     */
    public static boolean isVerifyCode(String verifyCode) {
        // Length must be 4..10; e.g. "ab12" passes this step, "abc" fails.
        if (verifyCode == null || verifyCode.equals("") || verifyCode.length() < VERIFY_CODE_MIN_LEN
                || verifyCode.length() > VERIFY_CODE_MAX_LEN) {
            return false;
        }
        // 不能有汉字
        if (isHaveChinese(verifyCode)) {
            return false;
        }
        // The regex repeats the 4..10 length and also limits the code to ASCII letters and digits.
        String regex = "^[a-zA-Z0-9]{4,10}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(verifyCode);
        boolean result = matcher.find();
        return result;
    }

    /**
     * isPwdHas2Type also enforces 6..20 through its pattern, so a minLength below 6 still behaves
     * as 6.
     */
    public static boolean isPwdRight(String pwd,String confirmPwd,int minLength){
        return // 密码和确认密码不能为空
                !TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(confirmPwd)
                        // 密码长度不能少于minLength
                        && (pwd.length() >= minLength)
                        // 密码长度不能超过PWD_MAX_LEN
                        && (pwd.length() <= PWD_MAX_LEN)
                        // 密码中不能包含中文
                        && !isHaveChinese(pwd)
                        // 密码必须与重复密码的一致
                        && (pwd.equals(confirmPwd))
                        // 密码至少需要包含两种以上字符
                        && isPwdHas2Type(pwd);
    }

    /**
     * 判断密码是否只由允许的字符组成
     */
    public static boolean isPwdCharsValid(String chars){
        // The whole string must be 6..20 characters from ASCII letters, digits, space and the
        // listed punctuation; a null argument throws NullPointerException.
        Pattern pattern=Pattern.compile("[`~!@#$%\\^\\&*()_\\-+={}\\[\\]|,.;:?<> 0-9a-zA-Z]{6,20}");
        Matcher matcher=pattern.matcher(chars);
        return matcher.matches();
    }

    /**
     * Each class check is a full match over 6..20 characters, the same bounds as isPwdCharsValid.
     */
    public static boolean isAllDigits(String chars){
        Pattern pattern=Pattern.compile("[0-9]{6,20}");
        Matcher matcher=pattern.matcher(chars);
        return matcher.matches();
    }

    public static boolean isSpecialCharsOnly(String chars){
        Pattern pattern=Pattern.compile("[`~!@#$%\\^\\&*()_\\-+={}\\[\\]|,.;:?<> ]{6,20}");
        Matcher matcher=pattern.matcher(chars);
        return matcher.matches();
    }

    public static boolean isAllLowerLetters(String chars){
        Pattern pattern=Pattern.compile("[a-z]{6,20}");
        Matcher matcher=pattern.matcher(chars);
        return matcher.matches();
    }

    public static boolean isAllUpperLetters(String chars){
        Pattern pattern=Pattern.compile("[A-Z]{6,20}");
        Matcher matcher=pattern.matcher(chars);
        return matcher.matches();
    }

    public static boolean isAllLetters(String chars){
        Pattern pattern=Pattern.compile("[a-zA-Z]{6,20}");
        Matcher matcher=pattern.matcher(chars);
        return matcher.matches();
    }

    public static boolean isEnglishLetter(char ch){
        Pattern pattern=Pattern.compile("[A-Za-z]");
        Matcher matcher=pattern.matcher(String.valueOf(ch));
        return matcher.find();
    }
    /**
     * Length limits used by the password, registration password and verification code checks
     * above.
     */
    public static final int PWD_MIN_LEN = 6;
    public static final int PWD_MAX_LEN = 20;
    public static final int REGISTER_PWD_MIN_LENGTH = 8;
    public static final int VERIFY_CODE_MIN_LEN = 4;
    public static final int VERIFY_CODE_MAX_LEN = 10;

    /**
     * Exact length isIDCardNo requires after spaces are removed.
     */
    public static final int CD_CRAD_LEN=18;
    public static final String REGEX_EMAIL="[a-zA-Z0-9\\.\\_\\%\\-\\+]+\\@[a-zA-Z0-9\\-]+(\\.[a-zA-Z0-9\\-]+)+";
}
