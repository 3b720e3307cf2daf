/*
 * Wraps the reply to adding an emoji packet: one EmojiPacketBean and a result code. After the
 * HttpEntity data, writeToParcel appends the bean with writeParcelable and then code. The Parcel
 * constructor reads the base data, the bean and code in that order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.EmojiPacketBean;

public class AddEmojiPacketEntity extends HttpEntity {
    public static final Parcelable.Creator<AddEmojiPacketEntity> CREATOR = new Parcelable.Creator<AddEmojiPacketEntity>() {
        @Override
        public AddEmojiPacketEntity createFromParcel(Parcel in) {
            return new AddEmojiPacketEntity(in);
        }

        @Override
        public AddEmojiPacketEntity[] newArray(int size) {
            return new AddEmojiPacketEntity[size];
        }
    };

    public EmojiPacketBean emojiPacket;

    /**
     * 应答码
     */
    public int code;

    public AddEmojiPacketEntity() {
    }

    public int getCode() {
        return code;
    }

    public EmojiPacketBean getEmojiPacket() {
        return emojiPacket;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setEmojiPacket(EmojiPacketBean emojiPacket) {
        this.emojiPacket = emojiPacket;
    }

    @Override
    public String toString() {
        return "AddEmojiPacketEntity{" +
                "mEmojiPacket=" + emojiPacket +
                ", mCode=" + code +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable records the bean's class name before its contents and passes the same
        // flags on. A null bean is stored as a null marker and read back as null.
        dest.writeParcelable(this.emojiPacket, flags);
        dest.writeInt(this.code);
    }

    public AddEmojiPacketEntity(Parcel in) {
        super(in);
        // EmojiPacketBean's class loader is needed to resolve the class name that writeParcelable
        // recorded when the bean is rebuilt.
        this.emojiPacket = in.readParcelable(EmojiPacketBean.class.getClassLoader());
        this.code = in.readInt();
    }
}
