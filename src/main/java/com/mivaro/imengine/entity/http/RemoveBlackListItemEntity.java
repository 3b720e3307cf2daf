/*
 * Carries an int code on top of the shared HttpEntity data, defines one named code value, and
 * parcels the code after the superclass part.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class RemoveBlackListItemEntity extends HttpEntity {

    /**
     * A new instance starts with code 0, so it never equals this value by default.
     */
    public static final int HTTP_RESULT_USER_NOT_EXIST  = 3;

    public static final Parcelable.Creator<RemoveBlackListItemEntity> CREATOR = new Parcelable.Creator<RemoveBlackListItemEntity>() {
        @Override
        public RemoveBlackListItemEntity createFromParcel(Parcel in) {
            return new RemoveBlackListItemEntity(in);
        }

        @Override
        public RemoveBlackListItemEntity[] newArray(int size) {
            return new RemoveBlackListItemEntity[size];
        }
    };

    public int code;

    public RemoveBlackListItemEntity() {
    }

    /**
     * Reads the code after the HttpEntity fields, in the same position writeToParcel writes it.
     */
    public RemoveBlackListItemEntity(Parcel in) {
        super(in);
        code = in.readInt();
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "RemoveBlackListItemEntity{" +
                "mCode=" + code +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes first; changing this order would break the Parcel constructor's
        // reads.
        super.writeToParcel(dest, flags);
        dest.writeInt(code);
    }
}
