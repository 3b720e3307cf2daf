package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class RemoveFriendEntity extends HttpEntity {

    public static final Parcelable.Creator<RemoveFriendEntity> CREATOR = new Parcelable.Creator<RemoveFriendEntity>() {
        @Override
        public RemoveFriendEntity createFromParcel(Parcel source) {
            return new RemoveFriendEntity(source);
        }

        @Override
        public RemoveFriendEntity[] newArray(int size) {
            return new RemoveFriendEntity[size];
        }
    };

    public int code;

    public RemoveFriendEntity() {
    }

    public RemoveFriendEntity(Parcel in) {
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
        return "RemoveFriendEntity{" + "code=" + code + "}";
    }
}
