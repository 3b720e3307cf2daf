/*
 * Wraps a result code and a list of quit records on top of the shared HttpEntity data. Parcelling
 * writes the superclass part first, then the code, then the list, and the Parcel constructor reads
 * them back in that order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class QuitRecordsEntity extends HttpEntity {

    public static final int HTTP_RESULT_ROOM_NOT_EXIST = -10001;

    public static final int HTTP_RESULT_USER_NOT_IN_ROOM = -10002;

    public static final Parcelable.Creator<QuitRecordsEntity> CREATOR = new Parcelable.Creator<QuitRecordsEntity>() {
        @Override
        public QuitRecordsEntity createFromParcel(Parcel in) {
            return new QuitRecordsEntity(in);
        }

        @Override
        public QuitRecordsEntity[] newArray(int size) {
            return new QuitRecordsEntity[size];
        }
    };

    public int mCode;

    public ArrayList<QuitRecordEntity> mQuitRecords;

    public QuitRecordsEntity() {
    }

    public QuitRecordsEntity(Parcel in) {
        // Superclass fields come first in the parcel, matching super.writeToParcel in
        // writeToParcel.
        super(in);
        mCode = in.readInt();
        // Returns null when a null list was written, so getQuitRecords can yield null as well as
        // an empty list.
        mQuitRecords = in.createTypedArrayList(QuitRecordEntity.CREATOR);
    }

    public int getCode() {
        return mCode;
    }

    public ArrayList<QuitRecordEntity> getQuitRecords() {
        return mQuitRecords;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public void setQuitRecords(ArrayList<QuitRecordEntity> quitRecords) {
        mQuitRecords = quitRecords;
    }

    @Override
    public String toString() {
        return "QuitRecordsEntity{" +
                "mCode=" + mCode +
                ", mQuitRecords=" + mQuitRecords +
                '}';
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mCode);
        dest.writeTypedList(mQuitRecords);
    }
}
