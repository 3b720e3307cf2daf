/*
 * Carries an int result code on top of the shared HttpEntity data and parcels it after the
 * superclass part.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class RemoveAtMessageEntity extends HttpEntity {

    public static final Parcelable.Creator<RemoveAtMessageEntity> CREATOR = new Parcelable.Creator<RemoveAtMessageEntity>() {
        @Override
        public RemoveAtMessageEntity createFromParcel(Parcel in) {
            return new RemoveAtMessageEntity(in);
        }

        @Override
        public RemoveAtMessageEntity[] newArray(int size) {
            return new RemoveAtMessageEntity[size];
        }
    };

    /**
     * Defaults to 0 until setCode or the Parcel constructor assigns it.
     */
    public int code;

    public RemoveAtMessageEntity() {
    }

    /**
     * super(in) must run first so the code is read from the position writeToParcel put it in.
     */
    public RemoveAtMessageEntity(Parcel in) {
        super(in);
        code = in.readInt();
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "RemoveAtMessageEntity{" +
                "mCode=" + code +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(code);
    }
}
