/*
 * Holds the result of a one-to-one face comparison as a Parcelable value: status, request id,
 * similarity confidence and the captured Bitmap, on top of the message inherited from HttpEntity.
 * writeToParcel and the Parcel constructor form a pair, and CREATOR routes unparceling through
 * that constructor, so the two must keep the same field order and types.
 */
package com.mivaro.facedetectmanager.http.entity;

import android.graphics.Bitmap;
import android.os.Parcel;

/**
 * 人证比一比结果实体类
 */
public class CompareInGroupEntity extends HttpEntity {
    /**
     * 最小相识度 0.5
     */
    public static final float MIN_CONFIDENCE_VALUE = 0.5f;

    public int status;
    public String requestId;
    /**
     * Similarity score as a float; MIN_CONFIDENCE_VALUE above gives 0.5 as the reference minimum,
     * though this class itself never checks the value against it.
     */
    public float confidence;
    public Bitmap bitmap;

    public CompareInGroupEntity() {
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getConfidence() {
        return confidence;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getStatus() {
        return status;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setConfidence(float confidence) {
        this.confidence = confidence;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("CompareInGroupEntity{");
        sb.append("mStatus=").append(status);
        sb.append(", mRequestId='").append(requestId).append('\'');
        sb.append(", mConfidence=").append(confidence);
        sb.append(", mBitmap=").append(bitmap);
        sb.append('}');
        return sb.toString();
    }

    public static final Creator<CompareInGroupEntity> CREATOR = new Creator<CompareInGroupEntity>() {
        @Override
        public CompareInGroupEntity createFromParcel(Parcel invoke) {
            return new CompareInGroupEntity(invoke);
        }

        @Override
        public CompareInGroupEntity[] newArray(int size) {
            return new CompareInGroupEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the inherited message first, then status, requestId, confidence and bitmap; the
        // Parcel constructor reads in this exact order, so reordering either side shifts every
        // later value.
        super.writeToParcel(dest, flags);
        dest.writeInt(status);
        dest.writeString(requestId);
        dest.writeFloat(confidence);
        // A null bitmap is written as a null marker and comes back as null when read.
        dest.writeParcelable(bitmap, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public CompareInGroupEntity(Parcel invoke) {
        super(invoke);
        status = invoke.readInt();
        requestId = invoke.readString();
        confidence = invoke.readFloat();
        bitmap = invoke.readParcelable(Bitmap.class.getClassLoader());
    }
}
