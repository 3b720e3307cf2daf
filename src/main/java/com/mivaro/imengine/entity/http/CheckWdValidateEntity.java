/*
 * Holds the integer status code from a check on whether a file has been recalled. The code is
 * compared with the status constants 454, 460 and 470. Parcel transfer writes the parent's state
 * first and then the code.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description 校验文件是否被撤回
 */
public class CheckWdValidateEntity extends HttpEntity {
    /**
     * 被撤回
     */
    public static final int HTTP_STATUS_CODE_FILE_IS_RECALLED = 454;
    /**
     * Further status values that code is compared with, alongside the recall value 454.
     */
    public static final int HTTP_STATUS_CODE_SAL_ERROR = 460;
    public static final int HTTP_STATUS_CODE_FILE_NOT_EXIST = 470;
    /**
     * Stays 0 until set, which matches none of the status constants.
     */
    public int code;

    public static final Parcelable.Creator<CheckWdValidateEntity> CREATOR
            = new Parcelable.Creator<CheckWdValidateEntity>() {
        public CheckWdValidateEntity createFromParcel(Parcel in) {
            return new CheckWdValidateEntity(in);
        }

        public CheckWdValidateEntity[] newArray(int size) {
            return new CheckWdValidateEntity[size];
        }
    };

    public CheckWdValidateEntity() {

    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "CheckWdValidateEntity{"
                + "mCode=" + code
                + '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the parent's fields; the Parcel constructor reads it last in the same way.
        dest.writeInt(this.code);
    }

    public CheckWdValidateEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
    }
}
