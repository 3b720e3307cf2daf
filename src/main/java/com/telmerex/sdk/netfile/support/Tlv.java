package com.telmerex.sdk.netfile.support;

/**
 * One tag-length-value record of the file server protocol; endTag closes a message.
 */
public class Tlv {
    public static final Integer endTag = 0;

    private Integer tag;
    private int length;
    private byte[] value;

    public Integer getTag() {
        return tag;
    }

    public void setTag(Integer tag) {
        this.tag = tag;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public byte[] getValue() {
        return value;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }
}
