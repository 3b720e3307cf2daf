/*
 * Carries a single integer result code on top of the CalendarHttpEntity data. Parcelling writes
 * the superclass data first and then resultCode, and the Parcel constructor reads them back in
 * that same order through CREATOR.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class SetShareKalendarColorEntity  extends CalendarHttpEntity {
    public int resultCode;
    public static final Parcelable.Creator<SetShareKalendarColorEntity> CREATOR = new Parcelable.Creator<SetShareKalendarColorEntity>() {
        @Override
        public SetShareKalendarColorEntity createFromParcel(Parcel in) {
            return new SetShareKalendarColorEntity(in);
        }

        @Override
        public SetShareKalendarColorEntity[] newArray(int size) {
            return new SetShareKalendarColorEntity[size];
        }
    };

    public SetShareKalendarColorEntity() {
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public String toString() {
        return "SetShareKalendarColorEntity{" +
                "mResultCode=" + resultCode +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.resultCode);
    }

    public SetShareKalendarColorEntity(Parcel in) {
        super(in);
        // super(in) must consume exactly what super.writeToParcel wrote, or resultCode is read
        // from the wrong position.
        this.resultCode = in.readInt();
    }
}
