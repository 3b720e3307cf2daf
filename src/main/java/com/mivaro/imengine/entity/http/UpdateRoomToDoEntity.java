package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class UpdateRoomToDoEntity extends HttpEntity {

    public static final Parcelable.Creator<UpdateRoomToDoEntity> CREATOR = new Parcelable.Creator<UpdateRoomToDoEntity>() {
        @Override
        public UpdateRoomToDoEntity createFromParcel(Parcel source) {
            return new UpdateRoomToDoEntity(source);
        }

        @Override
        public UpdateRoomToDoEntity[] newArray(int size) {
            return new UpdateRoomToDoEntity[size];
        }
    };

    public int code;

    public UpdateRoomToDoEntity() {
    }

    public UpdateRoomToDoEntity(Parcel in) {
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
        return "UpdateRoomToDoEntity{" + "code=" + code + "}";
    }
}
