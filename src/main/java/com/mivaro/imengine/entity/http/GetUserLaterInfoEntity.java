/*
 * Wraps one LaterEntity plus a result code for a single-item lookup and carries both across a
 * Parcel. After the base data, the nested entity is written first and then the code, and the
 * constructor reads them back in that order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class GetUserLaterInfoEntity extends HttpEntity {

    public LaterEntity later;
    public int code;

    public int getCode() {
        return code;
    }

    public LaterEntity getLater() {
        return later;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setLater(LaterEntity later) {
        this.later = later;
    }

    @Override
    public String toString() {
        return "GetUserLaterInfoEntity{" +
                "mLater=" + later +
                ", mCode=" + code +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // writeParcelable records the object's class name before its contents, so a null later is
        // written and read back as null.
        parcel.writeParcelable(this.later, i);
        parcel.writeInt(this.code);
    }

    public static final Parcelable.Creator<GetUserLaterInfoEntity> CREATOR = new Parcelable.Creator<GetUserLaterInfoEntity>() {
        @Override
        public GetUserLaterInfoEntity createFromParcel(Parcel parcel) {
            return new GetUserLaterInfoEntity(parcel);
        }

        @Override
        public GetUserLaterInfoEntity[] newArray(int size) {
            return new GetUserLaterInfoEntity[size];
        }
    };

    public GetUserLaterInfoEntity() {
    }

    public GetUserLaterInfoEntity(Parcel parcel) {
        super(parcel);
        // The class loader lets Parcel find the LaterEntity class named in the stream when it
        // rebuilds the nested object.
        this.later = parcel.readParcelable(LaterEntity.class.getClassLoader());
        this.code = parcel.readInt();
    }

}
