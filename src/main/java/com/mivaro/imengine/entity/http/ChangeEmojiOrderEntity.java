/*
 * Response to reordering emoji, holding a server code and a list of emoji entities, both parcelled
 * after the superclass state.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

import java.util.ArrayList;

/**
 * The list is parcelled before the code, the reverse of the field declaration order, and the
 * Parcel constructor follows the same list-then-code order.
 */
public class ChangeEmojiOrderEntity extends HttpEntity {
    /** 服务器响应成功，code为0，失败非零 */
    public int mCode;
    /** 表情列表 */
    public ArrayList<EmojiEntity> mEmojis;

    public ChangeEmojiOrderEntity() {
        super();
    }

    public int getCode() {
        return mCode;
    }

    public ArrayList<EmojiEntity> getEmojis() {
        return mEmojis;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public void setEmojis(ArrayList<EmojiEntity> emojis) {
        mEmojis = emojis;
    }

    @Override
    public String toString() {
        return "ChangeEmojiOrderEntity{" +
                ", mEmojis=" + mEmojis +
                ", mCode=" + mCode +
                '}';
    }

    // Parcelable

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeList stores each EmojiEntity with its type, and a null list is written as a marker
        // that reads back as null.
        dest.writeList(mEmojis);
        dest.writeInt(mCode);
    }

    public ChangeEmojiOrderEntity(Parcel in) {
        super(in);
        // The EmojiEntity class loader lets readArrayList instantiate the stored elements.
        mEmojis = in.readArrayList(EmojiEntity.class.getClassLoader());
        mCode = in.readInt();
    }

    public static final Creator<ChangeEmojiOrderEntity> CREATOR = new Creator<ChangeEmojiOrderEntity>() {
        @Override
        public ChangeEmojiOrderEntity createFromParcel(Parcel source) {
            return new ChangeEmojiOrderEntity(source);
        }

        @Override
        public ChangeEmojiOrderEntity[] newArray(int size) {
            return new ChangeEmojiOrderEntity[size];
        }
    };
}
