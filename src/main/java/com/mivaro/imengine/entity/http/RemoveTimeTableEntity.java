package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class RemoveTimeTableEntity extends HttpEntity {

    public static final Parcelable.Creator<RemoveTimeTableEntity> CREATOR = new Parcelable.Creator<RemoveTimeTableEntity>() {
        @Override
        public RemoveTimeTableEntity createFromParcel(Parcel source) {
            return new RemoveTimeTableEntity(source);
        }

        @Override
        public RemoveTimeTableEntity[] newArray(int size) {
            return new RemoveTimeTableEntity[size];
        }
    };

    public int responseCode;
    public int resultCode;

    public RemoveTimeTableEntity() {
    }

    public RemoveTimeTableEntity(Parcel in) {
        super(in);
        this.responseCode = in.readInt();
        this.resultCode = in.readInt();
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.responseCode);
        dest.writeInt(this.resultCode);
    }

    @Override
    public String toString() {
        return "RemoveTimeTableEntity{" + "responseCode=" + responseCode + ", " + "resultCode=" + resultCode + "}";
    }
}
