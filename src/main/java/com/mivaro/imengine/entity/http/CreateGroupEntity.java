/*
 * Carries one integer result code on top of the fields inherited from CalendarHttpEntity. The code
 * is moved through a Parcel after those inherited fields.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/**
 * Create group entity. It`s used for saving http response entity.
 */
public class CreateGroupEntity extends CalendarHttpEntity {
    /**
     * Holds 0 on an instance built with the no-argument constructor until it is set.
     */
    public int mResultCode;

    public CreateGroupEntity() {

    }

    public int getResultCode() {
        return mResultCode;
    }

    public void setResultCode(int resultCode) {
        mResultCode = resultCode;
    }

    @Override
    public String toString() {
        return "CreateGroupEntity{" +
                "mResultCode=" + mResultCode +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields are written first; the constructor's super(in) reads them back
        // before the code.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mResultCode);
    }

    /**
     * super(in) consumes CalendarHttpEntity's part of the parcel, and then the code is read.
     */
    public CreateGroupEntity(Parcel in) {
        super(in);
        this.mResultCode = in.readInt();
    }

    public static final Creator<CreateGroupEntity> CREATOR = new Creator<CreateGroupEntity>() {
        @Override
        public CreateGroupEntity createFromParcel(Parcel source) {
            return new CreateGroupEntity(source);
        }

        @Override
        public CreateGroupEntity[] newArray(int size) {
            return new CreateGroupEntity[size];
        }
    };
}
