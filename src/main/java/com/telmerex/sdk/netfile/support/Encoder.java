/*
 * Serializes a message into a caller-supplied ByteBuffer: encodeMagicNum writes the fixed header,
 * each field then goes out as a tag-length-value record through encodeTlv, and encodeEndDiv
 * appends a zero-length terminator record. The typed encoders build a Tlv whose length is the byte
 * count of its value, and encodeObject picks one by the value's exact runtime class. Nothing here
 * sizes the buffer, so the caller must allocate enough room; ByteBuffer.put throws
 * BufferOverflowException when space runs out.
 */
package com.telmerex.sdk.netfile.support;

import java.nio.ByteBuffer;

public class Encoder {

    public static final byte[] magicNum = Global.magicNum;
    public static final Integer headLength = Global.headLength;
    public static final Integer msgTypeTag = Global.msgTypeTag;

    public static void encodeMagicNum(ByteBuffer bb) {
        bb.put(magicNum);
        // Pads with zeros up to headLength: with 7 magic bytes and headLength 20, 13 zero bytes
        // follow, so the header is always 20 bytes.
        byte[] temp = new byte[headLength - magicNum.length];
        bb.put(temp);
    }

    public static void encodeEndDiv(ByteBuffer bb) throws Exception {
        Tlv tlv = new Tlv();
        tlv.setTag(Tlv.endTag);
        tlv.setLength(0);
        encodeTlv(bb, tlv);
    }

    public static void encodeObject(ByteBuffer bb, Integer tag, Object clInst)
            throws Exception {
        // A null value writes no record at all, not even a tag, so an absent field leaves no trace
        // in the stream.
        if (clInst == null)
            return;
        if (clInst.getClass() == String.class) {
            encodeString(bb, tag, (String) clInst);
            return;
        }
        if (clInst.getClass() == int.class) {
            encodeInt32(bb, tag, ((Integer) clInst).intValue());
            return;
        }
        if (clInst.getClass() == Integer.class) {
            encodeInt32(bb, tag, ((Integer) clInst).intValue());
            return;
        }
        if (clInst.getClass() == byte[].class) {
            encodeByteBuffer(bb, tag, (byte[]) clInst);
            return;
        }
        // Any other type fails with an exception whose message carries the class name.
        throw new Exception(("：" + clInst.getClass().getName()));
    }

    public static void encodeInt32(ByteBuffer bb, Integer tag, int value)
            throws Exception {
        Tlv tlv = new Tlv();
        tlv.setTag(tag);
        byte[] temp = BytesUtils.int32ToByte(value);
        tlv.setLength(temp.length);
        tlv.setValue(temp);
        encodeTlv(bb, tlv);
    }

    public static void encodeByteBuffer(ByteBuffer bb, Integer tag, byte[] value)
            throws Exception {
        Tlv tlv = new Tlv();
        tlv.setTag(tag);
        // A null value throws NullPointerException here; the bytes are copied into a fresh array
        // before being attached to the Tlv.
        tlv.setLength(value.length);
        byte[] temp = new byte[value.length];
        System.arraycopy(value, 0, temp, 0, value.length);
        tlv.setValue(temp);
        encodeTlv(bb, tlv);
    }

    public static void encodeString(ByteBuffer bb, Integer tag, String value)
            throws Exception {
        Tlv tlv = new Tlv();
        tlv.setTag(tag);
        byte[] temp = BytesUtils.stringToBytes(value);
        tlv.setLength(temp.length);
        tlv.setValue(temp);
        encodeTlv(bb, tlv);
    }

    public static void encodeTlv(ByteBuffer bb, Tlv tlv) throws Exception {
        byte[] temp = BytesUtils.int32ToByte(tlv.getTag());
        bb.put(temp);
        temp = BytesUtils.int32ToByte(tlv.getLength());
        bb.put(temp);
        // A zero-length or absent value writes only the tag and length fields, which is how the
        // end record comes out.
        if ((tlv.getValue() != null) && (tlv.getValue().length > 0))
            bb.put(tlv.getValue());
    }
}
