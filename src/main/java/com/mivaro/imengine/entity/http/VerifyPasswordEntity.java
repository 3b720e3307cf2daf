/*
 * Carries an integer result code on top of the base HttpEntity data, along with two named result
 * values. It is Parcelable: the base part and then code are written and read back in the same
 * order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class VerifyPasswordEntity extends HttpEntity {
    public int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "VerifyPasswordEntity{" + "mCode=" + code + '}';
    }

    /**
     * These are named result values a caller can compare with code, for example code ==
     * HTTP_RESULT_ACCOUNT_LOCKED. The class itself never tests code against them.
     */
    public static final int HTTP_RESULT_PASSWORD_ERROR = 10001;
    public static final int HTTP_RESULT_ACCOUNT_LOCKED = 10002;

    public static final Parcelable.Creator<VerifyPasswordEntity> CREATOR =
            new Parcelable.Creator<VerifyPasswordEntity>() {
                @Override
                public VerifyPasswordEntity createFromParcel(Parcel source) {
                    return new VerifyPasswordEntity(source);
                }

                @Override
                public VerifyPasswordEntity[] newArray(int size) {
                    return new VerifyPasswordEntity[size];
                }
            };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base part goes first, so super(in) in the constructor reads it back before code.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
    }

    /**
     * code starts at 0, which matches neither constant above.
     */
    public VerifyPasswordEntity() {}

    public VerifyPasswordEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
    }
}
