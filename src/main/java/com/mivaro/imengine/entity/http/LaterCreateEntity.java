/*
 * Holds an integer code and a string id on top of HttpEntity's state and copies them through a
 * Parcel.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class LaterCreateEntity extends HttpEntity {

    public int code;

    public String id;

    public LaterCreateEntity() {
    }

    public int getCode() {
        return code;
    }

    public String getId() {
        return id;
    }

    public void setCode(final int jsonInt) {
        code = jsonInt;
    }

    public void setId(final String jsonString) {
        id = jsonString;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "LaterCreateEntity{" +
                "mCode=" + code +
                ", mId='" + id + '\'' +
                '}';
    }

    public static final Parcelable.Creator<LaterCreateEntity> CREATOR = new Parcelable.Creator<LaterCreateEntity>() {
        @Override
        public LaterCreateEntity createFromParcel(Parcel source) {
            return new LaterCreateEntity(source);
        }

        @Override
        public LaterCreateEntity[] newArray(int size) {
            return new LaterCreateEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent writes first, then code, then id. The Parcel constructor calls super(in) and
        // reads code and id in that same order, and a null id comes back as null through
        // writeString and readString.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeString(this.id);
    }

    public LaterCreateEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.id = in.readString();
    }

}
