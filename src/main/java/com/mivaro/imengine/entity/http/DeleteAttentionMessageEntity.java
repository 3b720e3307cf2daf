/*
 * Holds only a server result code for a delete request, and passes it through Android Parcels
 * after the parent's fields.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class DeleteAttentionMessageEntity extends HttpEntity {

    /**
     * Result code from the server, written as a single int after the parent's data.
     */
    public int code;

    /**
     * No super call is written, but Java calls the parent's no-argument constructor implicitly.
     */
    public DeleteAttentionMessageEntity() {
    }

    /**
     * Lets the parent read its fields first, then reads code, matching the order in writeToParcel.
     */
    public DeleteAttentionMessageEntity(Parcel in) {
        super(in);
        code = in.readInt();
    }

    public static final Parcelable.Creator<DeleteAttentionMessageEntity> CREATOR = new Parcelable.Creator<DeleteAttentionMessageEntity>() {
        @Override
        public DeleteAttentionMessageEntity createFromParcel(Parcel in) {
            return new DeleteAttentionMessageEntity(in);
        }

        @Override
        public DeleteAttentionMessageEntity[] newArray(int size) {
            return new DeleteAttentionMessageEntity[size];
        }
    };

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "DeleteAttentionMessageEntity{" + "mCode=" + code + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(code);
    }

    /**
     * Returns 0, marking no special objects in the parcelled data.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
