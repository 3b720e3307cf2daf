/*
 * Builds and checks the byte frames used by the handshake, moving values between byte arrays and
 * upper-case hex strings. Each frame is the CMD header, a one-byte type, a payload and a checksum
 * byte equal to the low 8 bits of the sum of all earlier bytes. getConnectInfo puts uuid bytes in
 * the payload. getLoginInfo puts in two bytes that getSecretKey derives from the uuid and the
 * server's key bytes. verifyChecksum checks server replies in their hex form.
 */
package com.telmerex.sdk.aouth.tcp;

import com.telmerex.sdk.aouth.Connection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Locale;

public class TCPUtils {
    /**
     * The hex of the header that starts every frame; the TYPE_ constants are the hex of the
     * one-byte type.
     */
    private static final String CMD = "faaf";
    private static final String TYPE_VALIDATION = "00";
    private static final String TYPE_LOGIN = "01";
    private static final String TAG = "TCPUtils";


    /**
     * Two characters make one byte, for example "0a1F" becomes {0x0A, 0x1F}. An odd last character
     * is ignored, and a non-hex character makes Byte.decode throw NumberFormatException.
     */
    public static byte[] hexString2Bytes(String src) {
        int l = src.length() / 2;
        byte[] ret = new byte[l];
        byte[] tmp = src.getBytes();
        for (int i = 0; i < l; i++) {
            ret[i] = uniteBytes(tmp[i * 2], tmp[i * 2 + 1]);
        }
        return ret;
    }

    private static byte uniteBytes(byte src0, byte src1) {
        byte _b0 = Byte.decode("0x" + new String(new byte[]{src0}))
                .byteValue();
        // 0xF shifted left by 4 is 240, which becomes (byte) -16; its bit pattern 0xF0 is still
        // correct when ORed with the low digit.
        _b0 = (byte) (_b0 << 4);
        byte _b1 = Byte.decode("0x" + new String(new byte[]{src1}))
                .byteValue();
        return (byte) (_b0 | _b1);
    }


    /**
     * Sums signed bytes, but masking with 0xFF gives the same result as the unsigned sum mod 256:
     * {0x80, 0x01} gives -128 + 1 = -127, and -127 & 0xFF = 0x81. Null or empty input returns "".
     */
    public static String getChecksum(byte[] checksumByte) {
        if (checksumByte == null || checksumByte.length == 0) {
            return "";
        }
        int sum = 0;
        for (int i = 0; i < checksumByte.length; i++) {
            sum += checksumByte[i];
        }
        byte[] checksum = new byte[]{(byte) (sum & 0xFF)};
        String checkString = bytes2HexString(checksum);
        return checkString.substring(checkString.length() - 2, checkString.length());
    }

    /**
     * Reads the whole string as one hex number, for example "1A" gives 26. A non-hex character
     * adds digit -1, and more than 8 digits overflow int.
     */
    public static int getSum(String hex) {
        int result = 0;
        for (char c : hex.toCharArray())
            result = result * 16 + Character.digit(c, 16);
        return result;
    }

    public static String bytes2HexString(byte[] b) {
        String ret = "";
        for (int i = 0; i < b.length; i++) {
            // The 0xFF mask stops sign extension, so (byte) -1 becomes "ff" rather than
            // "ffffffff".
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            ret += hex.toUpperCase(Locale.CHINA);
        }
        return ret;
    }

    /**
     * Reads up to 100 bytes at a time until at least count bytes are collected, so the result can
     * be up to 99 bytes longer than count, or shorter if the stream ends first.
     */
    public final byte[] input2byte(InputStream inStream, int count)
            throws IOException {
        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
        byte[] buff = new byte[100];
        int rc = 0;
        while ((rc = inStream.read(buff, 0, 100)) > 0) {
            swapStream.write(buff, 0, rc);
            if (swapStream.size() >= count) {
                break;
            }
        }
        return swapStream.toByteArray();
    }

    /**
     * XORs each uuid byte's unsigned value with the key byte at index i mod key length, sums the
     * results, and keeps the low 16 bits in little-endian order. For example, uuid {01, 02} and
     * key {03} give 1^3 + 2^3 = 3, which becomes "0300". An empty key with a non-empty uuid throws
     * ArithmeticException.
     */
    public static String getSecretKey(byte[] pubKey, byte[] uuid) {
        int sum = 0;
        for (int i = 0; i < uuid.length; i++) {
            int pubKeyIndex = i % pubKey.length;
            String uuidstring = Long.parseLong(bytes2HexString(uuid).substring(i * 2, i * 2 + 2), 16)+"";
            String pubKeystring = Long.parseLong(bytes2HexString(pubKey).substring(pubKeyIndex * 2, pubKeyIndex * 2 + 2), 16)+"";
            int index = Integer.valueOf(uuidstring) ^ Integer.valueOf(pubKeystring);
            sum += index;
        }
        int highByte = sum & 0xff00;
        int lowByte = sum & 0x00ff;
        int longHex = highByte | lowByte;
        byte[] secretKey = intToByteLH(longHex);
        return bytes2HexString(secretKey).substring(0, 4);
    }

    private static  byte[] intToByteLH(int n) {
        byte[] b = new byte[4];
        b[0] = (byte) (n & 0xff);
        b[1] = (byte) (n >> 8 & 0xff);
        b[2] = (byte) (n >> 16 & 0xff);
        b[3] = (byte) (n >> 24 & 0xff);
        return b;
    }


    /**
     * A pair that fails to parse stays 0. The input string is returned unchanged only if UTF-8
     * decoding throws.
     */
    public static String hexToString(String s) {
        byte[] baKeyword = new byte[s.length() / 2];
        for (int i = 0; i < baKeyword.length; i++) {
            try {
                baKeyword[i] = (byte) (0xff & Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            s = new String(baKeyword, "utf-8");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return s;
    }

    /**
     * The last two hex chars must equal the checksum of everything before them, so "010203" passes
     * because 1 + 2 = 3. The comparison is against upper-case output, so a lower-case a–f digit in
     * the checksum fails. Input of 2 chars or fewer returns false.
     */
    public static boolean verifyChecksum(String result) {
        if (result.length() > 2) {
            String checkSum = TCPUtils.getChecksum(TCPUtils.hexString2Bytes(result.substring(0, result.length() - 2)));
            print("verifyChecksum:"+checkSum+"/"+result.substring(result.length() - 2));
            if (result.substring(result.length() - 2).equals(checkSum)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 登录tcp：命令头+类型+2字节秘钥+校验码
     *
     * @param uuid    用户uuid
     * @param pubKeyString 公钥字符串
     */
    public static byte[] getLoginInfo(String uuid, String pubKeyString) {
        byte[] cmd = hexString2Bytes(CMD);
        byte[] type = hexString2Bytes(TYPE_LOGIN);
        // getSecretKey returns 4 hex chars, so the payload is always 2 bytes.
        String secretKeyString = getSecretKey(hexString2Bytes(pubKeyString), hexString2Bytes(uuid));
        byte[] pubKey = hexString2Bytes(secretKeyString);
        //faaf+TYPE_LOGIN+秘钥
        Integer allocateSize1 = cmd.length + type.length + pubKey.length;
        ByteBuffer byteBuffer1 = ByteBuffer.allocate(allocateSize1);
        byteBuffer1.put(cmd);
        byteBuffer1.put(type);
        byteBuffer1.put(pubKey);
        // The buffer was allocated at exactly this size, so array() holds just the frame without
        // its checksum.
        byte[] checksumByte = byteBuffer1.array();
        //+校验码
        byte[] checksum = hexString2Bytes(getChecksum(checksumByte));
        Integer allocateSize2 = cmd.length + type.length + pubKey.length + checksum.length;
        ByteBuffer byteBuffer2 = ByteBuffer.allocate(allocateSize2);
        byteBuffer2.put(cmd);
        byteBuffer2.put(type);
        byteBuffer2.put(pubKey);
        byteBuffer2.put(checksum);
        return byteBuffer2.array();
    }

    private static void print(String msg){
        Connection.getInstance().print(TAG,msg);
    }

    public static byte[] getConnectInfo(String uuid) {
        print("getConnectInfo:"+uuid);
        byte[] cmd = hexString2Bytes(CMD);
        byte[] type = hexString2Bytes(TYPE_VALIDATION);
        // Each pair of uuid hex chars adds one payload byte; a 32-char uuid makes the frame 2 + 1
        // + 16 + 1 = 20 bytes.
        byte[] uuidBytes = hexString2Bytes(uuid);

        Integer allocateSize1 = cmd.length + type.length + uuidBytes.length ;
        ByteBuffer byteBuffer1 = ByteBuffer.allocate(allocateSize1);
        byteBuffer1.put(cmd);
        byteBuffer1.put(type);
        byteBuffer1.put(uuidBytes);

        byte[] checksumByte = byteBuffer1.array(); //获取校验码字节数组
        String cs = getChecksum(checksumByte);
        byte[] checksum = hexString2Bytes(cs);//获取校验码
        Integer allocateSize2 = cmd.length + type.length + uuidBytes.length + checksum.length;
        ByteBuffer byteBuffer2 = ByteBuffer.allocate(allocateSize2);
        byteBuffer2.put(cmd);
        byteBuffer2.put(type);
        byteBuffer2.put(uuidBytes);
        byteBuffer2.put(checksum);
        return byteBuffer2.array();
    }



}
