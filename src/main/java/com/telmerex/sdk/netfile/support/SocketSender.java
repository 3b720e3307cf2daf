/*
 * Writes a byte range to a DataOutputStream in slices of at most MaxPdu bytes and flushes once at
 * the end; the two-argument form sends the whole array.
 */
package com.telmerex.sdk.netfile.support;

import java.io.DataOutputStream;

public class SocketSender {

    private final static int MaxPdu = 1000;

    /**
     * 按最大 MaxPdu 字节分块写出
     *
     * @param out
     * @param buff
     * @param offset
     * @param length
     * @throws Exception
     */
    public static void send(DataOutputStream out, byte[] buff, int offset, int length) throws Exception {
        int nowOffset = offset;
        int len = length;
        // A null or empty array returns without writing or flushing; an offset or length outside
        // the array is not checked here.
        if ((buff == null) || (buff.length <= 0))
            return;

        // For length 2500 the loop writes 1000, 1000 and then 500 bytes.
        while (len > 0) {
            if (len > MaxPdu) {
                out.write(buff, nowOffset, MaxPdu);
                len -= MaxPdu;
                nowOffset += MaxPdu;
            } else {
                out.write(buff, nowOffset, len);
                len = 0;
                nowOffset += len;
            }
        }
        out.flush();
    }

    public static void send(DataOutputStream out, byte[] buff) throws Exception {
        send(out, buff, 0, buff.length);
    }
}
