package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class UploadCalendarAttachmentEntity extends HttpEntity {

    public static final Parcelable.Creator<UploadCalendarAttachmentEntity> CREATOR = new Parcelable.Creator<UploadCalendarAttachmentEntity>() {
        @Override
        public UploadCalendarAttachmentEntity createFromParcel(Parcel source) {
            return new UploadCalendarAttachmentEntity(source);
        }

        @Override
        public UploadCalendarAttachmentEntity[] newArray(int size) {
            return new UploadCalendarAttachmentEntity[size];
        }
    };

    public int attachmentId;
    public int resultCode;

    public UploadCalendarAttachmentEntity() {
    }

    public UploadCalendarAttachmentEntity(Parcel in) {
        super(in);
        this.attachmentId = in.readInt();
        this.resultCode = in.readInt();
    }

    public int getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(int attachmentId) {
        this.attachmentId = attachmentId;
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
        dest.writeInt(this.attachmentId);
        dest.writeInt(this.resultCode);
    }

    @Override
    public String toString() {
        return "UploadCalendarAttachmentEntity{" + "attachmentId=" + attachmentId + ", " + "resultCode=" + resultCode + "}";
    }
}
