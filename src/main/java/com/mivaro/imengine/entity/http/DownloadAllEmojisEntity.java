/*
 * Carries the result of downloading every emoji: the list of emoji entries, a version number, a
 * total count and a result code. All four fields are written to a Parcel after the superclass data
 * and read back in the same order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DownloadAllEmojisEntity extends HttpEntity {

    public ArrayList<EmojiEntity> emojis;
    /**
     * Starts at -1 for an instance built with the no-arg constructor, until setVersion runs; the
     * Parcel constructor replaces it with the parcelled value.
     */
    public long version = -1;
    public int totalNumber;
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

    public long getVersion() {
        return version;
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

    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "DownloadAllEmojisEntity{" + "mEmojis=" + emojis + ", mVersion=" + version
            + ", mTotalNumber=" + totalNumber + ", mCode=" + code + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeList stores each element as a generic value, and a null list is written so that
        // readArrayList returns null again. Order after the list is version, totalNumber, code.
        dest.writeList(emojis);
        dest.writeLong(version);
        dest.writeInt(totalNumber);
        dest.writeInt(code);
    }

    public DownloadAllEmojisEntity() {
    }

    public DownloadAllEmojisEntity(Parcel in) {
        super(in);
        // Uses the class loader of EmojiEntity so that the element classes can be resolved when
        // the list is rebuilt.
        emojis = in.readArrayList(EmojiEntity.class.getClassLoader());
        version = in.readLong();
        totalNumber = in.readInt();
        code = in.readInt();
    }

    public static final Parcelable.Creator<DownloadAllEmojisEntity> CREATOR =
        new Parcelable.Creator<DownloadAllEmojisEntity>() {
            @Override
            public DownloadAllEmojisEntity createFromParcel(Parcel source) {
                return new DownloadAllEmojisEntity(source);
            }

            @Override
            public DownloadAllEmojisEntity[] newArray(int size) {
                return new DownloadAllEmojisEntity[size];
            }
        };
}
