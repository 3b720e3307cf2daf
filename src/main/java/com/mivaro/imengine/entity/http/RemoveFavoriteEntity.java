package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class RemoveFavoriteEntity extends HttpEntity {

    public static final Parcelable.Creator<RemoveFavoriteEntity> CREATOR = new Parcelable.Creator<RemoveFavoriteEntity>() {
        @Override
        public RemoveFavoriteEntity createFromParcel(Parcel source) {
            return new RemoveFavoriteEntity(source);
        }

        @Override
        public RemoveFavoriteEntity[] newArray(int size) {
            return new RemoveFavoriteEntity[size];
        }
    };

    public int code;

    public RemoveFavoriteEntity() {
    }

    public RemoveFavoriteEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
    }

    @Override
    public String toString() {
        return "RemoveFavoriteEntity{" + "code=" + code + "}";
    }
}
