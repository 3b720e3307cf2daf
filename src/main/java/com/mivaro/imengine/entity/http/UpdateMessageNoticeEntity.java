package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class UpdateMessageNoticeEntity extends HttpEntity {

    public static final Parcelable.Creator<UpdateMessageNoticeEntity> CREATOR = new Parcelable.Creator<UpdateMessageNoticeEntity>() {
        @Override
        public UpdateMessageNoticeEntity createFromParcel(Parcel source) {
            return new UpdateMessageNoticeEntity(source);
        }

        @Override
        public UpdateMessageNoticeEntity[] newArray(int size) {
            return new UpdateMessageNoticeEntity[size];
        }
    };

    public int code;

    public UpdateMessageNoticeEntity() {
    }

    public UpdateMessageNoticeEntity(Parcel in) {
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
        return "UpdateMessageNoticeEntity{" + "code=" + code + "}";
    }
}
