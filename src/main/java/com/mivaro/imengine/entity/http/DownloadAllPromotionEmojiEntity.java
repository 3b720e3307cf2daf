/*
 * Carries the result of downloading all promotion emojis: a result code, a version and the emoji
 * list. The parcel order here is code, version, emojis, unlike the download-all emoji result, so
 * the two layouts cannot be read with each other's constructor.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 下载全部促销表情
 */
public class DownloadAllPromotionEmojiEntity extends HttpEntity {

    public ArrayList<EmojiEntity> emojis;
    /**
     * Defaults to 0 for the no-arg constructor, unlike the -1 default in the download-all emoji
     * result.
     */
    public long version;
    public int code;

    public int getCode() {
        return code;
    }

    public ArrayList<EmojiEntity> getEmojis() {
        return emojis;
    }

    public long getVersion() {
        return version;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setEmojis(ArrayList<EmojiEntity> emojis) {
        this.emojis = emojis;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "DownloadAllPromotionEmojiEntity{" + "mCode=" + code + ", mVersion=" + version
            + ", mEmojis=" + emojis + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(code);
        dest.writeLong(version);
        // The list is written last; the Parcel constructor reads it last too, through
        // readArrayList.
        dest.writeList(emojis);
    }

    public DownloadAllPromotionEmojiEntity() {
    }

    public DownloadAllPromotionEmojiEntity(Parcel in) {
        super(in);
        code = in.readInt();
        version = in.readLong();
        // The EmojiEntity class loader lets the parcelled elements be rebuilt as their own
        // classes.
        emojis = in.readArrayList(EmojiEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<DownloadAllPromotionEmojiEntity> CREATOR =
        new Parcelable.Creator<DownloadAllPromotionEmojiEntity>() {
            @Override
            public DownloadAllPromotionEmojiEntity createFromParcel(Parcel source) {
                return new DownloadAllPromotionEmojiEntity(source);
            }

            @Override
            public DownloadAllPromotionEmojiEntity[] newArray(int size) {
                return new DownloadAllPromotionEmojiEntity[size];
            }
        };
}
