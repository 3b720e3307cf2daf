/*
 * Models one emoji inside an emoji pack: an id and a name for the thumbnail, and an id and a name
 * for the full emoji. toJsonObject turns the four strings into JSON, and the Parcelable methods
 * write and read them in one fixed order. It implements Parcelable directly, with no superclass
 * data.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 表情item
 * </pre>
 */

public class EmojiPacketEmojiItem implements Parcelable {
    /**
     * All four values are plain strings set through setters and may be null.
     */
    public String mThumbnailId;
    public String mThumbnailName;
    public String mEmojiId;
    public String mEmojiName;

    public String getEmojiId() {
        return mEmojiId;
    }

    public String getEmojiName() {
        return mEmojiName;
    }

    public String getThumbnailId() {
        return mThumbnailId;
    }

    public String getThumbnailName() {
        return mThumbnailName;
    }

    public void setEmojiId(String emojiId) {
        mEmojiId = emojiId;
    }

    public void setEmojiName(String emojiName) {
        mEmojiName = emojiName;
    }

    public void setThumbnailId(String thumbnailId) {
        mThumbnailId = thumbnailId;
    }

    public void setThumbnailName(String thumbnailName) {
        mThumbnailName = thumbnailName;
    }

    /**
     * Null fields are left out of the result by putOpt. Unlike EmojiEntity.toJson, this method
     * returns null when a JSONException occurs, so callers must handle a null result.
     */
    public JSONObject toJsonObject() {
        JSONObject object = new JSONObject();
        try {
            object.putOpt("thumbnailId", mThumbnailId);
            object.putOpt("thumbnailName", mThumbnailName);
            object.putOpt("emojiId", mEmojiId);
            object.putOpt("emojiName", mEmojiName);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return object;
    }

    @Override
    public String toString() {
        return "EmojiPacketEmojiItem{" +
                "mThumbnailId='" + mThumbnailId + '\'' +
                ", mThumbnailName='" + mThumbnailName + '\'' +
                ", mEmojiId='" + mEmojiId + '\'' +
                ", mEmojiName='" + mEmojiName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is thumbnail id, thumbnail name, emoji id, emoji name; the Parcel constructor
        // reads in the same order.
        dest.writeString(this.mThumbnailId);
        dest.writeString(this.mThumbnailName);
        dest.writeString(this.mEmojiId);
        dest.writeString(this.mEmojiName);
    }

    public EmojiPacketEmojiItem() {
    }

    public EmojiPacketEmojiItem(Parcel in) {
        this.mThumbnailId = in.readString();
        this.mThumbnailName = in.readString();
        this.mEmojiId = in.readString();
        this.mEmojiName = in.readString();
    }

    public static final Parcelable.Creator<EmojiPacketEmojiItem> CREATOR = new Parcelable.Creator<EmojiPacketEmojiItem>() {
        @Override
        public EmojiPacketEmojiItem createFromParcel(Parcel source) {
            return new EmojiPacketEmojiItem(source);
        }

        @Override
        public EmojiPacketEmojiItem[] newArray(int size) {
            return new EmojiPacketEmojiItem[size];
        }
    };
}
