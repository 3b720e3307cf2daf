package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class RemoveVoteEntity extends HttpEntity {

    public static final Parcelable.Creator<RemoveVoteEntity> CREATOR = new Parcelable.Creator<RemoveVoteEntity>() {
        @Override
        public RemoveVoteEntity createFromParcel(Parcel source) {
            return new RemoveVoteEntity(source);
        }

        @Override
        public RemoveVoteEntity[] newArray(int size) {
            return new RemoveVoteEntity[size];
        }
    };

    public int code;

    public RemoveVoteEntity() {
    }

    public RemoveVoteEntity(Parcel in) {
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
        return "RemoveVoteEntity{" + "code=" + code + "}";
    }
}
