package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class UpdateRecognitionEntity extends HttpEntity {

    public static final Parcelable.Creator<UpdateRecognitionEntity> CREATOR = new Parcelable.Creator<UpdateRecognitionEntity>() {
        @Override
        public UpdateRecognitionEntity createFromParcel(Parcel source) {
            return new UpdateRecognitionEntity(source);
        }

        @Override
        public UpdateRecognitionEntity[] newArray(int size) {
            return new UpdateRecognitionEntity[size];
        }
    };

    public int code;

    public UpdateRecognitionEntity() {
    }

    public UpdateRecognitionEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
    }

    @Override
    public String toString() {
        return "UpdateRecognitionEntity{" + "code=" + code + "}";
    }
}
