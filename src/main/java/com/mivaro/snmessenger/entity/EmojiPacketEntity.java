/*
 * Combines an EmojiPacketBean with an ArrayList of EmojiPacketEmojiItem and parcels both. The
 * public constructor takes both values directly. The Parcel constructor, called by CREATOR,
 * rebuilds them in the order writeToParcel wrote them: bean first, then list.
 */
package com.mivaro.snmessenger.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.entity.http.EmojiPacketEmojiItem;
import com.mivaro.imengine.model.EmojiPacketBean;

import java.util.ArrayList;

/**
 * 具备信息以及下属表情的表情包
 */
public class EmojiPacketEntity implements Parcelable {

    /**
     * Declared as ArrayList, which matches the type readArrayList returns in the Parcel
     * constructor.
     */
    private ArrayList<EmojiPacketEmojiItem> mEmojiItems;
    private EmojiPacketBean mEmojiPacketBean;

    public EmojiPacketEntity(EmojiPacketBean emojiPacketBean, ArrayList<EmojiPacketEmojiItem> emojiItems) {
        mEmojiPacketBean = emojiPacketBean;
        // Stores the given list reference as is, so later changes to the caller's list show
        // through this entity.
        mEmojiItems = emojiItems;
    }

    public ArrayList<EmojiPacketEmojiItem> getEmojiItems() {
        return mEmojiItems;
    }

    public EmojiPacketBean getEmojiPacketBean() {
        return mEmojiPacketBean;
    }

    public void setEmojiItems(ArrayList<EmojiPacketEmojiItem> emojiItems) {
        mEmojiItems = emojiItems;
    }

    public void setEmojiPacketBean(EmojiPacketBean emojiPacketBean) {
        mEmojiPacketBean = emojiPacketBean;
    }

    @Override
    public String toString() {
        return "EmojiPacketEntity{" +
                "mEmojiPacketBean=" + mEmojiPacketBean +
                ", mEmojiItems=" + mEmojiItems +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The bean comes first and the list second; the Parcel constructor reads them back in that
        // order.
        dest.writeParcelable(this.mEmojiPacketBean, flags);
        // writeList writes each item through Parcel's generic value writer, so each
        // EmojiPacketEmojiItem must be a type it can write. A null list round-trips as null.
        dest.writeList(this.mEmojiItems);
    }

    public EmojiPacketEntity(Parcel in) {
        this.mEmojiPacketBean = in.readParcelable(EmojiPacketBean.class.getClassLoader());
        // The class loader is passed to readArrayList so the item class can be found during
        // unmarshalling.
        this.mEmojiItems = in.readArrayList(EmojiPacketEmojiItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<EmojiPacketEntity> CREATOR = new Parcelable.Creator<EmojiPacketEntity>() {
        @Override
        public EmojiPacketEntity createFromParcel(Parcel source) {
            return new EmojiPacketEntity(source);
        }

        @Override
        public EmojiPacketEntity[] newArray(int size) {
            return new EmojiPacketEntity[size];
        }
    };
}
