/*
 * Pairs a password-or-key string with a SecurityInfoBean and passes both through a Parcel. The
 * string is written first and the nested bean second, and readFromParcel reads them back in that
 * same order.
 */
package com.mivaro.mobile.paysdk.kernel.password.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;

public class SpecialSecurityInfoBean implements Parcelable {

    private String simplePass;//极简密码，或随机密钥

    private SecurityInfoBean security;

    public SpecialSecurityInfoBean() {
    }

    private void readFromParcel(Parcel in) {
        simplePass = in.readString();
        // The class loader lets Android find SecurityInfoBean's CREATOR. A null security written
        // by writeParcelable reads back as null.
        security = in.readParcelable(SecurityInfoBean.class.getClassLoader());
    }
    public SecurityInfoBean getSecurity() {
        return security;
    }


    public String getSimplePass() {
        return simplePass;
    }


    public void setSecurity(SecurityInfoBean security) {
        this.security = security;
        // The "" + concatenation turns a null security into "null", so logging never throws here.
        LogUtils.d("--------", "" + security);
    }

    public void setSimplePass(String simplePass) {
        this.simplePass = simplePass;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(simplePass);
        // Passes the flags on to the nested bean's writeToParcel.
        dest.writeParcelable(security, flags);
    }

    public static final Parcelable.Creator<SpecialSecurityInfoBean> CREATOR = new Parcelable.Creator<SpecialSecurityInfoBean>() {
        @Override
        public SpecialSecurityInfoBean createFromParcel(Parcel in) {
            return new SpecialSecurityInfoBean(in);
        }

        @Override
        public SpecialSecurityInfoBean[] newArray(int size) {
            return new SpecialSecurityInfoBean[size];
        }
    };

    public SpecialSecurityInfoBean(Parcel parcel) {
        readFromParcel(parcel);
    }
}
