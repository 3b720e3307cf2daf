/*
 * Turns strings into URL-safe, unwrapped Base64 text and back. convertUniqueString encodes the
 * UTF-8 bytes as they are. stringEncodeV1 first rotates each byte left by (index % 7) + 1 bits,
 * and stringDecodeV1 rotates right by the same amount, so decoding undoes encoding. Null or empty
 * input is returned unchanged.
 */
package com.mivaro.snmessenger.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class BasicSecurity
{

    private static final int BASE64_FLAG = Base64.URL_SAFE | Base64.NO_WRAP;

    private static final int BYTE8_MIX_BASE = 7;

    private static final int BYTE_MASK = 0xFF;

    private static final String CHARSET_UTF8 = "UTF-8";

    public static String convertUniqueString(String str)
    {
        if (TextUtils.isEmpty(str))
        {
            return str;
        }

        byte[] utf8Array;
        try
        {
            utf8Array = str.getBytes(CHARSET_UTF8);
        }
        catch (UnsupportedEncodingException e)
        {
            utf8Array = new byte[0];
        }

        return Base64.encodeToString(utf8Array, BASE64_FLAG);
    }

    public static String stringDecodeV1(String str)
    {
        if (TextUtils.isEmpty(str))
        {
            return str;
        }

        // Text that is not valid Base64 makes Base64.decode throw IllegalArgumentException.
        // Nothing here catches it.
        byte[] source = Base64.decode(str, BASE64_FLAG);

        for (int i = 0, length = source.length; i < length; i++)
        {
            int move = i % BYTE8_MIX_BASE + 1;
            // Negative bytes are lifted into 0..255 so the shifts work on an unsigned value. For
            // example, byte 2 at index 0 gives move 1, and (2 >>> 1) | ((2 << 7) % 256) = 1 | 0 =
            // 1.
            int pixel = source[i] < 0 ? BYTE_MASK + 1 + source[i] : source[i];
            source[i] = (byte) ((((pixel >>> move) % (BYTE_MASK + 1)) | ((pixel << (8 - move)) % (BYTE_MASK + 1)))
                    & BYTE_MASK);
        }

        try
        {
            return new String(source, CHARSET_UTF8);
        }
        catch (UnsupportedEncodingException e)
        {
            return "";
        }
    }

    public static String stringEncodeV1(String str)
    {
        if (TextUtils.isEmpty(str))
        {
            return str;
        }

        byte[] source;
        try
        {
            source = str.getBytes(CHARSET_UTF8);
        }
        catch (UnsupportedEncodingException e)
        {
            source = new byte[0];
        }

        for (int j = 0, length = source.length; j < length; j++)
        {
            int move = j % BYTE8_MIX_BASE + 1;
            int pixel = source[j] < 0 ? BYTE_MASK + 1 + source[j] : source[j];
            // Left rotation within 8 bits. For byte 1 at index 0, move is 1 and (1 << 1) % 256 |
            // (1 >>> 7) = 2, which the decode loop maps back to 1.
            source[j] = (byte) ((((pixel << move) % (BYTE_MASK + 1)) | ((pixel >>> (8 - move))
                    % (BYTE_MASK + 1))) & BYTE_MASK);
        }

        return Base64.encodeToString(source, BASE64_FLAG);
    }
}
