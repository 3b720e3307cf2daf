/*
 * Reversible string scrambling built on URL-safe Base64. convertUniqueString is plain Base64 of
 * the UTF-8 bytes, while stringEncodeV1 first rotates each byte left by an amount that depends on
 * its position, and stringDecodeV1 rotates it back. The rotation cycles through 1 to 7 by byte
 * index, so a string from stringEncodeV1 can only be read back through stringDecodeV1.
 */
package com.mivaro.imengine.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

public class BasicSecurity {

    /**
     * 最基本的转换
     */
    public static String convertUniqueString(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        byte[] b = new byte[0];
        try {
            b = str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {

        }
        // The output uses '-' and '_' in place of '+' and '/', keeps '=' padding and has no line
        // breaks, matching the flags the decoder uses.
        return android.util.Base64.encodeToString(b, android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
    }

    /**
     * 将编码的字符串转化回原始输入的字符串
     */
    public static String stringDecodeV1(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        // Malformed Base64 makes the decoder throw IllegalArgumentException.
        byte[] bytes = android.util.Base64.decode(str, android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
        int bytesLen = bytes.length;
        for (int i = 0; i < bytesLen; i++) {
            int rotate = i % 7 + 1;//得到需要旋转的值
            int currentEle = bytes[i];//得到当前元素字节数据
            if (currentEle < 0) {
                currentEle += 256;//将负数转化成正数
            }
            /**
             * 通过这个数字之后，原先头的部分数据会占据压抑的位置 (currentEle >>> rotate) % 256 原始8位右移后剩下的8-rotate位
             */
            int lowRight = ((currentEle >>> rotate) % 256);
            // 将原先后部分数据移动到前，实际就是剩下的 rotate位数据  (currentEle << (8 - rotate)) % 256
            int highRight = ((currentEle << (8 - rotate)) % 256);
            // Rotating right by the same amount undoes the encoder's left rotation; at index 0 the
            // rotation is 1, so the encoded byte 130 gives low 65 and high (130 << 7) % 256 = 0,
            // which restores 65 ('A').
            bytes[i] = (byte) (highRight | lowRight);
        }
        String result = "";
        try {
            // Bytes that are not valid UTF-8, as from input that stringEncodeV1 did not produce,
            // become replacement characters instead of raising an error.
            result = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return result;
    }

    public static String stringEncodeV1(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        byte[] bytes = new byte[0];
        try {
            bytes = str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {

        }
        int bytesLen = bytes.length;
        for (int i = 0; i < bytesLen; i++) {
            int rotate = i % 7 + 1;//得到需要旋转的值
            int currentEle = bytes[i];//得到当前元素字节数据
            if (currentEle < 0) {
                currentEle += 256;//将负数转化成正数
            }
            // Left rotation within 8 bits: the byte, made unsigned above, shifts left and its top
            // bits wrap to the bottom, so 'A' (65) at index 0 becomes 130; index 7 rotates by 1
            // again because 7 % 7 is 0.
            int highRight = (currentEle << rotate) % 256;
            int lowRight = ((currentEle >>> (8 - rotate)) % 256);

            bytes[i] = (byte) (highRight | lowRight);
        }
        return android.util.Base64.encodeToString(bytes, android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
    }
}
