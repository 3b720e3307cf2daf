/*
 * Abstract base for a favorite item that holds content text, a numeric code, a creation time and a
 * type string. It fills these fields from a JSON object and copies them through an Android Parcel.
 * Subclasses supply keyword matching and their own JSON output. This class has no CREATOR, so each
 * concrete subclass needs one that calls the Parcel constructor, which reads the four base fields
 * back in the order writeToParcel wrote them.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public abstract class FavoriteEntity implements Parcelable {

    public static final String TAG = FavoriteEntity.class.getSimpleName();

    public FavoriteEntity() {
    }

    /**
     * Missing keys do not cause a failure: content becomes null, favoriteCode and createTime
     * become 0, and favoriteType becomes an empty string. The method therefore returns true in
     * every case, and a null json throws NullPointerException.
     */
    public boolean fillFromJson(JSONObject json) {
        setContent(json.optString("content", null));
        setFavoriteCode(json.optLong("favoriteCode"));
        setCreateTime(json.optLong("createTime"));
        setFavoriteType(json.optString("favoriteType"));
        return true;
    }

    public abstract boolean match(String keyword);

    public abstract String toJson();

    /** the content of the favorite entity */
    public String content;

    /** code of favorite */
    public long favoriteCode;

    /** favorite create time */
    public long createTime;

    /** favorite entity type */
    public String favoriteType;

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getFavoriteCode() {
        return favoriteCode;
    }

    public String getFavoriteType() {
        return favoriteType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setFavoriteCode(long favoriteCode) {
        this.favoriteCode = favoriteCode;
    }

    public void setFavoriteType(String favoriteType) {
        this.favoriteType = favoriteType;
    }

    @Override
    public String toString() {
        return "FavoriteEntity{" + "mContent='" + content + '\'' + ", mFavoriteCode=" + favoriteCode
                + ", mCreateTime=" + createTime + ", mFavoriteType='" + favoriteType + '\'' + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeLong(this.favoriteCode);
        dest.writeLong(this.createTime);
        dest.writeString(this.favoriteType);
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. A subclass that writes extra
     * data must read it after calling this constructor.
     */
    public FavoriteEntity(Parcel in) {
        this.content = in.readString();
        this.favoriteCode = in.readLong();
        this.createTime = in.readLong();
        this.favoriteType = in.readString();
    }

}
