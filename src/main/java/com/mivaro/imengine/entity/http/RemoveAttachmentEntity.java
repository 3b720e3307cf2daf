/*
 * Carries an int result code on top of CalendarHttpEntity and writes it into a Parcel after the
 * superclass data.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class RemoveAttachmentEntity extends CalendarHttpEntity {

    public static final Parcelable.Creator<RemoveAttachmentEntity> CREATOR = new Parcelable.Creator<RemoveAttachmentEntity>() {
        @Override
        public RemoveAttachmentEntity createFromParcel(Parcel in) {
            return new RemoveAttachmentEntity(in);
        }

        @Override
        public RemoveAttachmentEntity[] newArray(int size) {
            return new RemoveAttachmentEntity[size];
        }
    };

    /**
     * Defaults to 0 until set directly or read from a Parcel.
     */
    public int resultCode;

    public RemoveAttachmentEntity() {
    }

    /**
     * The CalendarHttpEntity part is consumed by super(in) before resultCode is read, mirroring
     * writeToParcel.
     */
    public RemoveAttachmentEntity(Parcel in) {
        super(in);
        resultCode = in.readInt();
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public String toString() {
        return "RemoveAttachmentEntity{" +
                "mResultCode=" + resultCode +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(resultCode);
    }
}
