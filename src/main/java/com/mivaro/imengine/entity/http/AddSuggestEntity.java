/*
 * Carries the result code of submitting a suggestion. Parcel support adds that one int after the
 * HttpEntity data, and the Parcel constructor reads it back from the same position.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class AddSuggestEntity extends HttpEntity {
    public static final Parcelable.Creator<AddSuggestEntity> CREATOR = new Parcelable.Creator<AddSuggestEntity>() {
        @Override
        public AddSuggestEntity createFromParcel(Parcel in) {
            return new AddSuggestEntity(in);
        }

        @Override
        public AddSuggestEntity[] newArray(int size) {
            return new AddSuggestEntity[size];
        }
    };

    /**
     * 应答码
     */
    public int code;

    public AddSuggestEntity() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "AddSuggestEntity{" +
                "mCode=" + code +
                '}';
    }

    /**
     * Returning 0 declares no file descriptors in the parcelled content.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Base data is written first so that super(in) can read it before code.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
    }

    public AddSuggestEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
    }
}
