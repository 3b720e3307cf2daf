/*
 * Converts bytes to standard Base64 text with = padding and no line breaks, and back. encode packs
 * each three bytes into a 24-bit number and emits four 6-bit alphabet indexes, then handles a tail
 * of one or two bytes; decode strips spaces, tabs and CRLF pairs, rebuilds 24-bit groups from each
 * four characters and trims one output byte per '='.
 */
package com.mivaro.sastatistics.tools.encrypt;

/**
 * Base64 编解码工具类
 */
public final class Base64Util {

    /**
     * 编码为Base64字符串（不换行）
     *
     * @param data 原始字节
     * @return Base64字符串
     */
    public static String encode(byte[] data) {
        int start = 0;
        int len = data.length;
        StringBuffer buf = new StringBuffer();

        int end = len - 3;
        int i = start;

        // end is len-3, so the loop takes only full groups of three; for 4 bytes it runs once and
        // leaves i=3 with one byte over. An empty array skips everything and yields "".
        while (i <= end) {
            int d = ((((int) data[i]) & 0x0ff) << 16)
                    | ((((int) data[i + 1]) & 0x0ff) << 8)
                    | (((int) data[i + 2]) & 0x0ff);

            buf.append(codes.charAt((d >> 18) & 63));
            buf.append(codes.charAt((d >> 12) & 63));
            buf.append(codes.charAt((d >> 6) & 63));
            buf.append(codes.charAt(d & 63));

            i += 3;
        }

        // Two leftover bytes give 16 bits, emitted as three characters plus one '='; one leftover
        // byte gives two characters plus "==".
        if (i == start + len - 2) {
            int d = ((((int) data[i]) & 0x0ff) << 16)
                    | ((((int) data[i + 1]) & 255) << 8);

            buf.append(codes.charAt((d >> 18) & 63));
            buf.append(codes.charAt((d >> 12) & 63));
            buf.append(codes.charAt((d >> 6) & 63));
            buf.append("=");
        } else if (i == start + len - 1) {
            int d = (((int) data[i]) & 0x0ff) << 16;

            buf.append(codes.charAt((d >> 18) & 63));
            buf.append(codes.charAt((d >> 12) & 63));
            buf.append("==");
        }

        return buf.toString();
    }

    /**
     * 解码Base64字符串，忽略空格、制表符和回车换行
     *
     * @param str Base64字符串
     * @return 解码后的字节
     * @throws Exception 长度或字符不合法时
     */
    public static byte[] decode(String str) throws Exception {
        StringBuffer buf = new StringBuffer(str);
        int i = 0;

        // Remove CRLF pairs, tabs and spaces
        char prevCh = ' ';
        while (i < buf.length()) {
            char c = buf.charAt(i);

            // Only a CR immediately followed by LF is removed, as a pair; a lone CR or LF stays
            // and later fails as a bad character. i steps back so the character that slid into the
            // current position is examined next.
            if ((prevCh == '\r') && (c == '\n')) {
                buf.deleteCharAt(i);
                buf.deleteCharAt(i - 1);
                i -= 2;
            } else if (c == '\t') {
                buf.deleteCharAt(i);
                i--;
            } else if (c == ' ') {
                buf.deleteCharAt(i);
                i--;
            }

            i++;
            prevCh = c;
        }

        if ((buf.length() % 4) != 0) {
            throw new Exception("Base64 decoding invalid length");
        }

        int size = (buf.length() / 4) * 3;
        int s = 0;
        int e = 0;
        byte[] d = new byte[size];

        for (i = 0; i < buf.length(); i += 4) {
            char cc = 0;
            int value = 0;

            for (int j = 0; j < 4; j++) {
                char c = buf.charAt(i + j);

                // Padding counts toward e and contributes value 0, so "QQ==" builds
                // 16*64^3+16*64^2 = 4259840, whose top byte is 65, and e=2 trims the two zero
                // bytes to leave one byte.
                if (c == '=') {
                    e++;
                    c = cc;
                } else {
                    c = (char) indexOfChar(c);
                }

                if (c == (char) -1) {
                    throw new Exception("Base64 decoding bad character");
                }

                value = (value * 64) + c;
            }

            d[s++] = (byte) ((value >> 16) & 255);
            d[s++] = (byte) ((value >> 8) & 255);
            d[s++] = (byte) (value & 255);
        }

        byte[] res = new byte[d.length - e];

        for (i = 0; i < res.length; i++) {
            res[i] = d[i];
        }

        return res;
    }

    /**
     * 返回字符在Base64字母表中的位置，不存在时返回-1
     */
    public static byte indexOfChar(char ch) {
        byte result;
        // Linear search over the 64-character alphabet; running off the end leaves 64, which is
        // reported as -1.
        for (result = 0; result < 64; result++) {
            if (codes.charAt(result) == ch) {
                break;
            }
        }
        if (result == 64) {
            result = -1;
        }
        return result;
    }

    private static final String codes = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

}
