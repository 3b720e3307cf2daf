/*
 * Holds the result code of an emoji package deletion, and parcels it after the parent's fields.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 删除表情包的http响应实体
 *
 */
public class DeleteEmojiEntity extends HttpEntity {
    /**
     * http请求返回码
     */
    public int code;

    public DeleteEmojiEntity() {
        super();
    }

    /**
     * Reads the parent's data through super(parcel) first, then the single int code, the same
     * sequence writeToParcel writes.
     */
    public DeleteEmojiEntity(Parcel parcel) {
        super(parcel);
        this.code = parcel.readInt();
    }

    /**
     * Creator that Android looks up by name to rebuild instances from a Parcel; newArray returns
     * null-filled arrays.
     */
    public static final Parcelable.Creator<DeleteEmojiEntity> CREATOR = new Parcelable.Creator<DeleteEmojiEntity>() {
        @Override
        public DeleteEmojiEntity createFromParcel(Parcel source) {
            return new DeleteEmojiEntity(source);
        }

        @Override
        public DeleteEmojiEntity[] newArray(int size) {
            return new DeleteEmojiEntity[size];
        }

    };

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "DeleteEmojiEntity{" + ", mCode=" + code + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
    }

}
