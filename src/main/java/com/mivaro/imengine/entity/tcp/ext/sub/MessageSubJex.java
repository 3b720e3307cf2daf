/*
 * Abstract base for message sub-objects. It keeps the "tp" type and a digest string, leaves the
 * message type, the computed digest and the JSON output to subclasses, and writes type then digest
 * at the head of the Parcel.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消息子对象
 * <ul>
 * <li>tp： 消息类型</li>
 * </ul>
 * 
 */
public abstract class MessageSubJex implements Parcelable {
    // tp字段：消息类型
    public int type;
    // 信息描述
    public String digest;

    /**
     * 获取消息类型
     * 
     * @return 消息类型
     */
    public abstract int getMessageType();

    /**
     * 从子消息实体中获取消息摘要
     * 
     * @return String 消息摘要
     */
    public abstract String getMessageDigest();

    /**
     * 将辅助Jex对象转换为JSON字符串
     * 
     * @return jsonBody JSON字符串
     */
    public abstract String toJsonBody();

    public MessageSubJex() {
    }

    /**
     * Returns the stored field, which is separate from the text computed by getMessageDigest().
     */
    public String getDigest() {
        return digest;
    }

    public int getType() {
        return type;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Subclasses call this first and then append their own fields, so their Parcel
        // constructors must call super(in) before reading anything else.
        dest.writeInt(type);
        dest.writeString(digest);
    }

    /**
     * 反序列化构造函数
     */
    public MessageSubJex(Parcel in) {
        // Reads in the same order as writeToParcel: type, then digest.
        this.type = in.readInt();
        this.digest = in.readString();
    }

}
