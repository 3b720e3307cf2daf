/*
 * Carries an int code on top of the shared HttpEntity data. It defines two named code values and
 * parcels the code after the superclass part.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class RelieveCompanyTrustEntity extends HttpEntity {

    /**
     * 服务端接口请求错误
     */
    public static final int HTTP_RESULT_INTERFACE_ERROR = 99999;

    /**
     * 无权限
     */
    public static final int HTTP_RESULT_NO_AUTHORITY = 2;

    public static final Parcelable.Creator<RelieveCompanyTrustEntity> CREATOR = new Parcelable.Creator<RelieveCompanyTrustEntity>() {
        @Override
        public RelieveCompanyTrustEntity createFromParcel(Parcel in) {
            return new RelieveCompanyTrustEntity(in);
        }

        @Override
        public RelieveCompanyTrustEntity[] newArray(int size) {
            return new RelieveCompanyTrustEntity[size];
        }
    };

    /**
     * Defaults to 0, which differs from both constants above.
     */
    public int code;

    public RelieveCompanyTrustEntity() {
    }

    /**
     * Reads the code only after super(in) has taken the HttpEntity fields, matching writeToParcel.
     */
    public RelieveCompanyTrustEntity(Parcel in) {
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
        return "RelieveCompanyTrustEntity{" +
                "mCode=" + code +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Appended after the HttpEntity data; the Parcel constructor reads it from that same
        // position.
        super.writeToParcel(dest, flags);
        dest.writeInt(code);
    }
}
