package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class RemoveRoomToDoEntity extends HttpEntity {

    public static final Parcelable.Creator<RemoveRoomToDoEntity> CREATOR = new Parcelable.Creator<RemoveRoomToDoEntity>() {
        @Override
        public RemoveRoomToDoEntity createFromParcel(Parcel source) {
            return new RemoveRoomToDoEntity(source);
        }

        @Override
        public RemoveRoomToDoEntity[] newArray(int size) {
            return new RemoveRoomToDoEntity[size];
        }
    };

    public int code;

    public RemoveRoomToDoEntity() {
    }

    public RemoveRoomToDoEntity(Parcel in) {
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
        return "RemoveRoomToDoEntity{" + "code=" + code + "}";
    }
}
