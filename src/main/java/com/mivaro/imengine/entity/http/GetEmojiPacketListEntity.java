/*
 * Holds an emoji packet list response: the packet beans, a long version and a code, copied through
 * a Parcel. Unlike most neighbouring entities, the list is written first, then the version, then
 * the code, and the Parcel constructor follows that exact order. The version defaults to -1
 * whenever the object is built.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.EmojiPacketBean;

import java.util.ArrayList;

public class GetEmojiPacketListEntity extends HttpEntity {

    public ArrayList<EmojiPacketBean> mEmojiPackets;
    public long mVersion;
    public int mCode;

    {
        mVersion = -1;
    }

    public GetEmojiPacketListEntity() {
    }

    public int getCode() {
        return mCode;
    }

    public ArrayList<EmojiPacketBean> getEmojiPackets() {
        return mEmojiPackets;
    }

    public long getVersion() {
        return mVersion;
    }

    public void setCode(int code) {
        this.mCode = code;
    }

    public void setEmojiPackets(ArrayList<EmojiPacketBean> emojiPackets) {
        this.mEmojiPackets = emojiPackets;
    }

    public void setVersion(long version) {
        mVersion = version;
    }

    @Override
    public String toString() {
        return "GetEmojiPacketListEntity{" +
                "mEmojiPackets=" + mEmojiPackets +
                ", mVersion=" + mVersion +
                ", mCode=" + mCode +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // The order here, list, long version, int code, is unlike the other entities, and the
        // Parcel constructor must match it exactly.
        dest.writeList(mEmojiPackets);
        dest.writeLong(mVersion);
        dest.writeInt(mCode);
    }

    public GetEmojiPacketListEntity(Parcel in) {
        super(in);
        mEmojiPackets = in.readArrayList(EmojiPacketBean.class.getClassLoader());
        // Must be readLong, because the version was written as a long; reading it as an int would
        // misalign the code that follows.
        mVersion = in.readLong();
        mCode = in.readInt();
    }

    public static final Parcelable.Creator<GetEmojiPacketListEntity> CREATOR = new Parcelable.Creator<GetEmojiPacketListEntity>() {

        @Override
        public GetEmojiPacketListEntity createFromParcel(Parcel source) {
            return new GetEmojiPacketListEntity(source);
        }

        @Override
        public GetEmojiPacketListEntity[] newArray(int size) {
            return new GetEmojiPacketListEntity[size];
        }
    };
}
