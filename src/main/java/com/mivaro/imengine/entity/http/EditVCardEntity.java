/*
 * Carries the result of a profile edit as one success flag on top of the HttpEntity data, and
 * parcels that flag after the superclass fields.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <pre>
 *     desc   : 编辑个人信息
 * </pre>
 */

public class EditVCardEntity extends HttpEntity {
    public boolean mSuccess;

    public boolean isSuccess() {
        return mSuccess;
    }

    public void setSuccess(boolean success) {
        mSuccess = success;
    }


    @Override
    public String toString() {
        return "EditVCardEntity{" +
                "mSuccess=" + mSuccess +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The flag travels as an int, 1 for true and 0 for false.
        dest.writeInt(this.mSuccess ? 1 : 0);
    }

    public EditVCardEntity() {
    }

    public EditVCardEntity(Parcel in) {
        super(in);
        // Only exactly 1 reads back as true; any other int gives false.
        this.mSuccess = in.readInt() == 1;
    }

    public static final Parcelable.Creator<EditVCardEntity> CREATOR = new Parcelable.Creator<EditVCardEntity>() {
        @Override
        public EditVCardEntity createFromParcel(Parcel source) {
            return new EditVCardEntity(source);
        }

        @Override
        public EditVCardEntity[] newArray(int size) {
            return new EditVCardEntity[size];
        }
    };
}
