package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class RemoveEmojiPacketEntity extends HttpEntity {

    public static final Parcelable.Creator<RemoveEmojiPacketEntity> CREATOR = new Parcelable.Creator<RemoveEmojiPacketEntity>() {
        @Override
        public RemoveEmojiPacketEntity createFromParcel(Parcel source) {
            return new RemoveEmojiPacketEntity(source);
        }

        @Override
        public RemoveEmojiPacketEntity[] newArray(int size) {
            return new RemoveEmojiPacketEntity[size];
        }
    };

    public int code;

    public RemoveEmojiPacketEntity() {
    }

    public RemoveEmojiPacketEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
    }

    @Override
    public String toString() {
        return "RemoveEmojiPacketEntity{" + "code=" + code + "}";
    }
}
