/*
 * Checks strings typed into form fields against fixed formats: password composition, a three-digit
 * CVV, an 18-character ID card number, an 11-digit mobile number starting with 1, email, names
 * built from Chinese characters, ASCII letters and the middle dot, and alphanumeric verification
 * codes. The class holds no state, and each check compiles its regex on every call. Some checks
 * first remove plain spaces, so text grouped with spaces can still pass. isPwdRight checks length,
 * Chinese characters and confirmation in turn, then hands off to isPwdHas2Type, which takes the
 * broad character-set match and rejects any single-category match from the isPwdAll* helpers.
 */
package com.mivaro.mobile.epa.kits.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditInputRuleUtil {
    public static final int VERIFY_CODE_MIN_LEN = 4;
    public static final int VERIFY_CODE_MAX_LEN = 10;

    /**
     * PWD_MIN_LEN is the minLen that the one-argument isPwdRight passes. PWD_MAX_LEN caps the
     * length in every isPwdRight call, whatever minLen is.
     */
    public static final int PWD_MIN_LEN = 6;
    public static final int PWD_MAX_LEN = 20;

    public static final int REGISTER_PWD_MIN_LENGTH = 8;

    public static final int REALNAME_MAX_LEN = 21;
    public static final int REALNAME_MIN_LEN = 2;

    public static final int CD_CRAD_LEN = 18;


    /**
     * 判断是否是英文字母
     */
    public static boolean isEnglishLetter(char c) {
        String regex = "[A-Za-z]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(String.valueOf(c));
        // The input is one character, so find() is true exactly when c is an ASCII letter.
        // Accented and other non-ASCII letters give false.
        return matcher.find();
    }


    /**
     * 判断是否为全数字,限制6-20位
     */
    public static boolean isPwdAllDigits(String pwd) {
        String regex = "[0-9]{6,20}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(pwd);
        // matches() needs the whole string to fit, so "123456" is true and "12345" and "1234a6"
        // are false. pwd must not be null.
        return matcher.matches();
    }

    /**
     * 判断是否为全符号,限制6-20位
     */
    public static boolean isPwdAllSymbols(String pwd) {
        // The class holds common ASCII punctuation plus the plain space. Backslash, caret, hyphen
        // and the brackets are escaped so they count as literal characters.
        String symbol = "`~!@#$%\\\\/\\^\\&*()_\\-+={}\\[\\]|,.;:?<> ";    //符号
        String regex = "[" + symbol + "]{6,20}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(pwd);
        return matcher.matches();
    }

    /**
     * 判断是否为大小写字母,限制6-20位
     */
    public static boolean isPwdAllLetters(String pwd) {
        String regex = "[a-zA-Z]{6,20}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(pwd);
        return matcher.matches();
    }

    /**
     * 判断是否为全小写字母,限制6-20位
     */
    public static boolean isPwdAllLowerCase(String pwd) {
        String regex = "[a-z]{6,20}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(pwd);
        return matcher.matches();
    }


    /**
     * 判断符号、数字、大小写字母组合,限制6-20位
     */
    public static boolean isPwdSymbolsDigitsLetters(String pwd) {
        String symbol = "`~!@#$%\\\\/\\^\\&*()_\\-+={}\\[\\]|,.;:?<> ";    //符号
        String regex = "[" + symbol + "0-9a-zA-Z]{6,20}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(pwd);
        return matcher.matches();
    }

    /**
     * 判断是否为全大写字母,限制6-20位
     */
    public static boolean isPwdAllUpperCase(String pwd) {
        String regex = "[A-Z]{6,20}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(pwd);
        return matcher.matches();
    }


    /**
     * @desc 验证CVV格式
     */
    public static boolean isCVVNo(String cvv2) {
        if (cvv2 == null) {
            return false;
        }
        //输入数字时，会自动带空格，去除空格
        cvv2 = cvv2.replace(" ", "");//去掉空格
        // The anchors make find() act as a full match. After spaces are removed, "1 23" becomes
        // "123" and passes, while "1234" fails. Only U+0020 is removed, so a tab still makes the
        // check fail.
        String regex = "^\\d\\d\\d$";

        Pattern p = Pattern.compile(regex);
        Matcher matcher = p.matcher(cvv2);
        return matcher.find();
    }


    /**
     * 校验中文、英文字母和中间点
     */
    public static boolean isChineseAndChar(String realName) {
        // The dot here is the middle dot U+00B7. It may appear inside a name but never as its
        // first or last character.
        if (realName == null || realName.startsWith("·") || realName.endsWith("·")) {
            return false;
        }
        if (realName.length() > 20 || realName.length() < REALNAME_MIN_LEN) {
            return false;
        }

        for (int i = 0; i < realName.length(); i++) {
            char c = realName.charAt(i);
            // Each character must be the middle dot, an ASCII letter or in U+4E00–U+9FA5. Any
            // digit or space returns false at once. The length window above is 2 to 20.
            if (c != '·' && !isEnglishLetter(c)) {
                if (!isHaveChinese(String.valueOf(c))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 判断是否包含中文
     **/
    public static boolean isChineseChar(String str) {
        String regex = "[\\u4e00-\\u9fa5]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    /**
     * 验证姓名，只能输入汉字
     **/
    public static boolean isChineseName(String name) {
        return isChineseStr(name, REALNAME_MIN_LEN, REALNAME_MAX_LEN);
    }


    /**
     * 验证中文字符
     */
    public static boolean isChineseStr(String str, int min, int max) {
        if (str == null || str.startsWith("·") || str.endsWith("·")) {
            return false;
        }
        if (str.length() > max || str.length() < REALNAME_MIN_LEN) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Middle dots inside the string are skipped. Every other character must fall in
            // U+4E00–U+9FA5, so a single ASCII letter or digit fails the whole string.
            if (c != '·') {
                if (!isHaveChinese(String.valueOf(c))) {
                    return false;
                }
            }
        }
        return true;
    }

    public static final String REGEX_EMAIL = "[a-zA-Z0-9\\.\\_\\%\\-\\+]+\\@[a-zA-Z0-9\\-]+(\\.[a-zA-Z0-9\\-]+)+";

    /**
     * @desc 验证Email格式
     */
    public static boolean isEmail(String email) {
        if (email == null) {
            return false;
        }
        Pattern p = Pattern.compile(REGEX_EMAIL);
        Matcher matcher = p.matcher(email);
        return matcher.matches();
    }


    /**
     * 判断是否包含中文
     */
    @Deprecated
    public static boolean isHaveChinese(String str) {
        String regex = "[\\u4e00-\\u9fa5]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        // True as soon as any character lies in U+4E00–U+9FA5. The name checks call it on single
        // characters; isPwdRight and isVerifyCode call it on whole strings.
        return matcher.find();
    }

    /**
     * @desc 验证身份证号格式
     */
    public static boolean isIDCardNo(String idCardNo) {
        if (idCardNo == null) {
            return false;
        }
        //输入数字时，会自动带空格，去除空格
        idCardNo = idCardNo.replaceAll(" ", "");//去掉空格
        if (idCardNo.length() != CD_CRAD_LEN) {
            return false;
        }
        // After the length check, the regex wants 17 digits then one digit or X/x.
        // "12345678901234567X" passes; an X anywhere else fails.
        String regex = "^[0-9]{17}[0-9Xx]{1}$";

        Pattern p = Pattern.compile(regex);
        Matcher matcher = p.matcher(idCardNo);
        return matcher.find();
    }


    /**
     * @desc 验证手机号格式 11位,以1开头
     */
    public static boolean isMobileNo(String mobileNo) {
        if (mobileNo == null) {
            return false;
        }
        //输入数字时，会自动带空格，去除空格
        mobileNo = mobileNo.replace(" ", "");//去掉空格
        // Spaces are removed first, so a 3-4-4 grouped "1xx xxxx xxxx" is read as 11 characters.
        // The anchors then require exactly a 1 followed by ten digits.
        String regex = "^1\\d{10}$";
        Pattern p = Pattern.compile(regex);

        Matcher matcher = p.matcher(mobileNo);
        return matcher.find();
    }


    /**
     * 密码只能由符号、数字、大小写字母组成，长度6-20位，且不能全为符号、全为数字或全为字母
     */
    public static boolean isPwdHas2Type(String registerPwd) {
        // There are two stages. Every character must come from the symbol, digit and letter set,
        // at 6 to 20 characters. Then any string made of a single category is rejected. "abc123"
        // passes; "abcdef", "ABCdef", "123456" and "!!!!!!" fail.
        if (!isPwdSymbolsDigitsLetters(registerPwd)) {
            return false;
        }

        if (isPwdAllSymbols(registerPwd) ||
                isPwdAllDigits(registerPwd) ||
                isPwdAllUpperCase(registerPwd) ||
                isPwdAllLowerCase(registerPwd) ||
                isPwdAllLetters(registerPwd)) {
            return false;
        }

        return true;
    }

    public static boolean isPwdRight(String registerPwd) {
        return isPwdRight(registerPwd, registerPwd, PWD_MIN_LEN);
    }

    @Deprecated
    public static boolean isRegisterPwdRight(String registerPwd) {
        return isPwdRight(registerPwd, registerPwd, REGISTER_PWD_MIN_LENGTH);
    }

    /**
     * Any failed step returns false at once. The steps are: both strings non-empty, length from
     * minLen to 20, no Chinese character, exact equality with confirmPwd, then composition. With
     * minLen 8, "ab12345" fails on length; "abc12345" against "abc12346" fails on equality.
     */
    public static boolean isPwdRight(String registerPwd, String confirmPwd, int minLen) {
        if (TextUtils.isEmpty(registerPwd) || TextUtils.isEmpty(confirmPwd)) {
            return false;
        }
        if (registerPwd.length() < minLen || registerPwd.length() > PWD_MAX_LEN) {
            return false;
        }
        if (isHaveChinese(registerPwd)) {
            return false;
        }

        //判断两次密码是否一致
        if (!registerPwd.equals(confirmPwd)) {
            return false;
        }

        //判断密码
        return isPwdHas2Type(registerPwd);
    }

    public static boolean isVerifyCode(String verifyCode) {
        if (verifyCode == null || verifyCode.equals("")) {
            return false;
        }
        if (verifyCode.length() < VERIFY_CODE_MIN_LEN || verifyCode.length() > VERIFY_CODE_MAX_LEN) {
            return false;
        }
        if (isHaveChinese(verifyCode)) {
            return false;
        }

        // Builds ^[a-zA-Z0-9]{4,10}$ from the constants, so "12ab" passes and "12-ab" fails.
        // Changing a constant moves both the length check and the regex together.
        String regex = "^[a-zA-Z0-9]{" + VERIFY_CODE_MIN_LEN + "," + VERIFY_CODE_MAX_LEN + "}$";
        Pattern p = Pattern.compile(regex);

        Matcher matcher = p.matcher(verifyCode);
        return matcher.find();
    }
}
