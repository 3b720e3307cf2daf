package com.telmerex.sdk.netfile.support;

import java.nio.charset.StandardCharsets;

/**
 * Byte encodings of the file server protocol: big-endian 32-bit integers and UTF-8 text.
 */
public class BytesUtils {

    public static byte[] int32ToByte(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    public static int byteToInt32(byte[] b, int offset) {
        return ((b[offset] & 0xFF) << 24) | ((b[offset + 1] & 0xFF) << 16) | ((b[offset + 2] & 0xFF) << 8) | (b[offset + 3] & 0xFF);
    }

    public static byte[] stringToBytes(String value) {
        return value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
    }
}
