/*
 * Carries one integer result code on top of the state held by CalendarHttpEntity, and moves both
 * through a Parcel with the parent's data first and mResultCode after it.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class JoinTimeTableEntity extends CalendarHttpEntity {

    public int mResultCode;

    public JoinTimeTableEntity() {
    }

    public int getResultCode() {
        return mResultCode;
    }

    public void setResultCode(final int resultCode) {
        mResultCode = resultCode;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "JoinTimeTableEntity{" +
                "mResultCode=" + mResultCode +
                '}';
    }

    public static final Parcelable.Creator<JoinTimeTableEntity> CREATOR = new Parcelable.Creator<JoinTimeTableEntity>() {
        @Override
        public JoinTimeTableEntity createFromParcel(Parcel source) {
            return new JoinTimeTableEntity(source);
        }

        @Override
        public JoinTimeTableEntity[] newArray(int size) {
            return new JoinTimeTableEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent state goes out before mResultCode, and the Parcel constructor calls super(in)
        // before reading it; swapping either order would make the two sides read each other's
        // bytes.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mResultCode);
    }

    /**
     * Used by CREATOR, so each unparcelled instance is rebuilt here and must read exactly what
     * writeToParcel wrote.
     */
    public JoinTimeTableEntity(Parcel in) {
        super(in);
        this.mResultCode = in.readInt();
    }

}
