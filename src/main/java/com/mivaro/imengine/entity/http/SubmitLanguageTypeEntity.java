/*
 * Response entity with no fields of its own, so parcelling it writes and reads only the parent's
 * data.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class SubmitLanguageTypeEntity extends HttpEntity {

    public SubmitLanguageTypeEntity() {
    }

    @Override
    public String toString() {
        return "SubmitLanguageLogEntity{" +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the parent's data is written, and the Parcel constructor reads nothing more. Any
        // field added here must be written here and read there in the same order.
        super.writeToParcel(dest, flags);
    }

    public SubmitLanguageTypeEntity(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<SubmitLanguageTypeEntity> CREATOR = new Parcelable.Creator<SubmitLanguageTypeEntity>() {
        @Override
        public SubmitLanguageTypeEntity createFromParcel(Parcel source) {
            return new SubmitLanguageTypeEntity(source);
        }

        @Override
        public SubmitLanguageTypeEntity[] newArray(int size) {
            return new SubmitLanguageTypeEntity[size];
        }
    };
}
