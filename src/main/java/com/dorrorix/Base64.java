/*
 * Converts between bytes and standard Base64 text with '=' padding. encode packs each three bytes
 * into four characters from the alphabet table. decodeTo reverses this using decodeChar, which
 * inverts that table, and decode collects decodeTo's output in memory.
 */
package com.dorrorix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64 {
    /**
     * Each character's index is its 6-bit value, and decodeChar maps the character back to that
     * index.
     */
    public static final char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public static int decodeChar(char c) {
        if (c >= 'A' && c <= 'Z') {
            return c - 'A';
        }
        if (c >= 'a' && c <= 'z') {
            return c - 'a' + 26;
        }
        if (c >= '0' && c <= '9') {
            return (c - '0') + 26 + 26;
        }
        if (c == '+') {
            return 62;
        }
        if (c == '/') {
            return 63;
        }
        // Padding counts as zero so it adds no bits; decodeTo checks for '=' separately to know
        // when to stop writing.
        if (c == '=') {
            return 0;
        }
        // Any other character, including whitespace inside a group, ends decoding with this
        // exception.
        throw new RuntimeException("unexpected code: " + c);
    }

    // Decodes four-character groups, skipping whitespace before each group, until the end or padding.
    public static void decodeTo(String s, OutputStream out) throws IOException {
        int i = 0;
        int delta = s.length();
        while (true) {
            // Characters up to space, control characters included, are skipped only between
            // groups.
            while (i < delta && s.charAt(i) <= ' ') {
                i++;
            }
            if (i == delta) {
                return;
            }
            // Each group needs four characters, and a shorter tail makes charAt throw. For
            // example, "TWE=" gives 19<<18 + 22<<12 + 4<<6 + 0 = 5071104, which is written as the
            // bytes 77 and 97.
            int i3 = (decodeChar(s.charAt(i)) << 18) + (decodeChar(s.charAt(i + 1)) << 12);
            int i4 = i + 2;
            i3 += decodeChar(s.charAt(i4)) << 6;
            int i5 = i + 3;
            int i6 = i3 + decodeChar(s.charAt(i5));
            out.write((i6 >> 16) & 255);
            // A '=' in third place leaves one byte and a '=' in fourth place leaves two; any text
            // after the padding is ignored.
            if (s.charAt(i4) == '=') {
                return;
            }
            out.write((i6 >> 8) & 255);
            if (s.charAt(i5) == '=') {
                return;
            }
            out.write(i6 & 255);
            i = i + 4;
        }
    }

    public static byte[] decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            decodeTo(s, out);
            byte[] data = out.toByteArray();
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return data;
        } catch (IOException ex) {
            throw new RuntimeException();
        }
    }

    public static String encode(byte[] data) {
        int len = data.length;
        // The capacity is only an estimate; the output is exactly four characters for each started
        // three-byte group.
        StringBuffer buf = new StringBuffer((data.length * 3) / 2);
        int end = len - 3;
        int i = 0;
        while (i <= end) {
            int d = (((data[i] & 255) << 16) | ((data[i + 1] & 255) << 8)) | (data[i + 2] & 255);
            buf.append(alphabet[(d >> 18) & 63]);
            buf.append(alphabet[(d >> 12) & 63]);
            buf.append(alphabet[(d >> 6) & 63]);
            buf.append(alphabet[d & 63]);
            i += 3;
        }
        // With two leftover bytes, {77, 97} packs to 5071104 and yields "TWE=". An empty array
        // matches neither branch and returns an empty string.
        if (i == (len + 0) - 2) {
            int d2 = (data[i] & 255) << 16;
            int d3 = d2 | ((data[i + 1] & 255) << 8);
            buf.append(alphabet[(d3 >> 18) & 63]);
            buf.append(alphabet[(d3 >> 12) & 63]);
            buf.append(alphabet[(d3 >> 6) & 63]);
            buf.append("=");
        } else if (i == len - 1) {
            int d4 = (data[i] & 255) << 16;
            buf.append(alphabet[(d4 >> 18) & 63]);
            buf.append(alphabet[(d4 >> 12) & 63]);
            buf.append("==");
        }
        return buf.toString();
    }
}
