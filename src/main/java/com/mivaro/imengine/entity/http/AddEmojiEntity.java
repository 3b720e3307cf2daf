/*
 * Wraps the reply to adding emojis: a list of EmojiEntity items, a total count and a result code,
 * with Parcel support. After the base data, the list is written with writeList and read with
 * readArrayList. totalNumber and code follow it, so writeToParcel and the Parcel constructor
 * depend on that shared order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AddEmojiEntity extends HttpEntity {
    public static final Parcelable.Creator<AddEmojiEntity> CREATOR = new Parcelable.Creator<AddEmojiEntity>() {
        @Override
        public AddEmojiEntity createFromParcel(Parcel in) {
            return new AddEmojiEntity(in);
        }

        @Override
        public AddEmojiEntity[] newArray(int size) {
            return new AddEmojiEntity[size];
        }
    };

    public ArrayList<EmojiEntity> emojis;
    /**
     * Count sent by the server, kept apart from emojis; nothing here ties it to emojis.size().
     */
    public int totalNumber;

    /**
     * 应答码
     */
    public int code;

    public int getCode() {
        return code;
    }

    public ArrayList<EmojiEntity> getEmojis() {
        return emojis;
    }

    public int getTotalNumber() {
        return totalNumber;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setEmojis(ArrayList<EmojiEntity> emojis) {
        this.emojis = emojis;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }

    @Override
    public String toString() {
        return "AddEmojiEntity{" +
                "mEmojis=" + emojis +
                ", mTotalNumber=" + totalNumber +
                ", mCode=" + code +
                '}';
    }

    public AddEmojiEntity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeList stores each element together with its type, so every EmojiEntity must itself
        // be writable to a Parcel. A null list is written as a null marker.
        dest.writeList(this.emojis);
        dest.writeInt(this.totalNumber);
        dest.writeInt(this.code);
    }

    public AddEmojiEntity(Parcel in) {
        super(in);
        // EmojiEntity's class loader lets the Parcel find the element classes when it rebuilds
        // them. A list written as null comes back as null.
        this.emojis = in.readArrayList(EmojiEntity.class.getClassLoader());
        this.totalNumber = in.readInt();
        this.code = in.readInt();
    }
}
