/*
 * String helpers: a test for null, empty or the word "null"; a deprecated phone formatter that
 * inserts spaces into numbers accepted by EditInputRuleUtil.isMobileNo; and a reflective object
 * dumper. objectToString relies on primitiveTypeNames to decide which declared fields have their
 * values printed and which appear only as "Object".
 */
package com.mivaro.mobile.epa.kits.utils;

import android.text.TextUtils;

import java.lang.reflect.Field;

public class StringUtil {

    /**
     * Matched case-insensitively against Class.getName() of each field type. String is the only
     * reference type listed, so boxed types such as java.lang.Integer print as Object.
     */
    public static final String[] primitiveTypeNames = new String[]{"int", "java.lang.String", "boolean", "char", "float", "double", "long", "short", "byte"};

    public static boolean isEmptyOrNull(String text) {
        if (TextUtils.isEmpty(text)) {
            return true;
        }

        // Any casing of the literal word counts as empty, e.g. "NULL" or "Null".
        if ("null".equals(text.toLowerCase())) {
            return true;
        }

        return false;
    }
    /**
     * 格式化手机号码,加入空格分隔
     * @param phoneNum 手机号码
     * @return 格式化后的号码
     */
    @Deprecated
    public static String formatPhoneNumWithSpace(String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)){
            return "";
        }
        if(phoneNum.startsWith("+86")){
            String number = phoneNum.substring(3);

            if (EditInputRuleUtil.isMobileNo(number)) {
                StringBuilder sb = new StringBuilder(number);
                // Spaces go after the 3rd and 7th digits: 13812345678 becomes "138 12345678", then
                // "138 1234 5678". The second index is 8 because the first space already shifted
                // the digits.
                sb.insert(3, " ");
                sb.insert(8, " ");
                // The prefix goes back with no space after it, giving e.g. "+86138 1234 5678"; a
                // number that fails the check keeps its original +86 form.
                sb.insert(0,"+86");
                phoneNum = sb.toString();
            }
        }else {
            if (EditInputRuleUtil.isMobileNo(phoneNum)) {
                StringBuilder sb = new StringBuilder(phoneNum);
                sb.insert(3, " ");
                sb.insert(8, " ");
                phoneNum = sb.toString();
            }
        }
        return phoneNum;
    }
    /**
     * @param o 不要尝试把二进制数据转出字符串看...
     */
    public static <T extends Object> String objectToString(T o) {
        if (o == null) {
            return "Object{object is null}";
        }

        String objectString = o.toString();
        // Only a default Object.toString() result (ClassName@hash) falls through to the field
        // dump; an overriding toString is returned as it is.
        if (!objectString.startsWith(o.getClass().getName() + '@')) {
            return objectString;
        }

        final StringBuilder result = new StringBuilder(o.getClass().getSimpleName() + " { ");
        // getDeclaredFields covers this class only, including static and private fields, but not
        // inherited ones.
        final Field[] fields = o.getClass().getDeclaredFields();
        for (Field f : fields) {
            // make sure we can access fields marked "private"
            f.setAccessible(true);

            boolean isType = false;
            for (String type : primitiveTypeNames) {
                if (f.getType().getName().equalsIgnoreCase(type)) {
                    String text = "";
                    try {
                        Object fieldObj = f.get(o);
                        text = String.format("%s=%s, ", f.getName(), fieldObj == null ? "null" : fieldObj.toString());
                    } catch (IllegalAccessException e) {
                        text = String.format("%s=%s, ", f.getName(), e.toString());
                    } catch (Throwable e) {
                        text = String.format("%s=%s, ", f.getName(), "null");
                    }

                    result.append(text);
                    isType = true;
                    break;
                }
            }

            if (!isType) {
                result.append(String.format("%s=%s, ", f.getName(), "Object"));
            }
        }

        if (fields.length > 0) {
            // Replaces only the last comma with " }", so "P { x=1, y=2, " ends as "P { x=1, y=2 }
            // " with the trailing space kept. With no fields the result is "P { }".
            result.replace(result.length() - 2, result.length() - 1, " }");
        } else {
            result.append("}");
        }

        return result.toString();
    }

}
