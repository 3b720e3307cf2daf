/*
 * Holds the reply to adding a favorite: a result code and a separate favoriteCode, both ints, with
 * Parcel support. Parcelling writes code before favoriteCode, the reverse of their declaration
 * order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class AddFavoriteEntity extends HttpEntity {
    public static final Parcelable.Creator<AddFavoriteEntity> CREATOR = new Parcelable.Creator<AddFavoriteEntity>() {
        @Override
        public AddFavoriteEntity createFromParcel(Parcel source) {
            return new AddFavoriteEntity(source);
        }

        @Override
        public AddFavoriteEntity[] newArray(int size) {
            return new AddFavoriteEntity[size];
        }
    };
    /**
     * Named value 1; this class does not itself compare it with either field, so the caller
     * decides which one to check.
     */
    public static final int HTTP_RESULT_REPETITION = 1;
    public int favoriteCode;

    /**
     * 应答码
     */
    public int code;

    public int getCode() {
        return code;
    }

    public int getFavoriteCode() {
        return favoriteCode;
    }

    public void setCode(int code) {

        this.code = code;
    }

    public void setFavoriteCode(int favoriteCode) {
        this.favoriteCode = favoriteCode;
    }

    @Override
    public String toString() {
        return "AddFavoriteEntity{" +
                "mCode=" + code +
                ", mFavoriteCode=" + favoriteCode +
                '}';
    }

    public AddFavoriteEntity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Both fields are ints, so reading them in the wrong order would swap them without any
        // error. The Parcel constructor reads code and then favoriteCode to match.
        dest.writeInt(this.code);
        dest.writeInt(this.favoriteCode);
    }

    public AddFavoriteEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.favoriteCode = in.readInt();
    }
}
