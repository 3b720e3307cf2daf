package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class RemoveRosterItemEntity extends HttpEntity {

    public static final Parcelable.Creator<RemoveRosterItemEntity> CREATOR = new Parcelable.Creator<RemoveRosterItemEntity>() {
        @Override
        public RemoveRosterItemEntity createFromParcel(Parcel source) {
            return new RemoveRosterItemEntity(source);
        }

        @Override
        public RemoveRosterItemEntity[] newArray(int size) {
            return new RemoveRosterItemEntity[size];
        }
    };

    public int code;

    public RemoveRosterItemEntity() {
    }

    public RemoveRosterItemEntity(Parcel in) {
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
        return "RemoveRosterItemEntity{" + "code=" + code + "}";
    }
}
