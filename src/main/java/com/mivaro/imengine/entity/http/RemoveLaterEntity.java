package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class RemoveLaterEntity extends HttpEntity {

    public static final Parcelable.Creator<RemoveLaterEntity> CREATOR = new Parcelable.Creator<RemoveLaterEntity>() {
        @Override
        public RemoveLaterEntity createFromParcel(Parcel source) {
            return new RemoveLaterEntity(source);
        }

        @Override
        public RemoveLaterEntity[] newArray(int size) {
            return new RemoveLaterEntity[size];
        }
    };

    public int code;

    public RemoveLaterEntity() {
    }

    public RemoveLaterEntity(Parcel in) {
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
        return "RemoveLaterEntity{" + "code=" + code + "}";
    }
}
