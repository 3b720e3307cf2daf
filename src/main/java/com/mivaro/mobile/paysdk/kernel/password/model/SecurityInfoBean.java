/*
 * Carries eight boolean and string fields and one string array between Android components through
 * a Parcel. A Parcel stores no field names, so writeToParcel and the private readFromParcel must
 * keep one order: four booleans, two strings, two booleans, then the array. CREATOR and the Parcel
 * constructor both route unmarshalling through readFromParcel. A null array is sent with length 0
 * and comes back as an empty array.
 */
package com.mivaro.mobile.paysdk.kernel.password.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SecurityInfoBean implements Parcelable {

    /**
     * isOpenPhonePwd : false
     * isOpenJotPay : false 是否支持pay+
     * jotAmount :  PAY+账户余额
     * isFirstSimplePwd : false 是否首次进行极简支付应用
     * channelCode : 渠道
     * isFaceFreePwd : 是否支持人脸校验
     * cerSeirlNumberList : 实名认证列表
     * isNeedCert :  true 需要人脸认证 false 不需要人脸认证
     *
     */

    private boolean isOpenPhonePwd;
    private boolean isReqPaymentPwd;
    private boolean isOpenJotPay;
    private String jotAmount;
    private boolean isFirstSimplePwd;
    private String channelCode;
    private boolean isFaceFreePwd;
    private boolean isNeedCert;
    /**
     * Null until set; after a Parcel round trip it is never null.
     */
    private String[] cerSeirlNumberList;

    public SecurityInfoBean() {
    }

    /**
     * Each read must match the matching write in writeToParcel in both order and type. A mismatch
     * shifts every later value.
     */
    private void readFromParcel(Parcel in) {
        // Booleans travel as ints, and any nonzero int reads back as true.
        isOpenPhonePwd = in.readInt() != 0;
        isReqPaymentPwd = in.readInt() != 0;
        isOpenJotPay = in.readInt() != 0;
        isFirstSimplePwd = in.readInt() != 0;
        channelCode = in.readString();
        jotAmount = in.readString();
        isFaceFreePwd = in.readInt() != 0;
        isNeedCert = in.readInt() != 0;
        // The size written ahead of the array by writeToParcel, or 0 for a null array.
        int size = in.readInt();
        cerSeirlNumberList = new String[size];
        // readStringArray reads its own length prefix and fills the array only when that prefix
        // equals the array's length. For example, {"a","b"} is written as 2, then 2, "a", "b"; the
        // reader allocates two slots and fills them.
        if (size != 0)
            in.readStringArray(cerSeirlNumberList);
        else
            in.readInt();
    }

    public String[] getCerSeirlNumberList() {
        return cerSeirlNumberList;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getJotAmount() {
        return jotAmount;
    }

    public boolean isIsFaceFreePwd() {
        return isFaceFreePwd;
    }

    public boolean isIsFirstSimplePwd() {
        return isFirstSimplePwd;
    }

    public boolean isIsOpenJotPay() {
        return isOpenJotPay;
    }

    public boolean isIsOpenPhonePwd() {
        return isOpenPhonePwd;
    }

    public boolean isIsReqPaymentPwd() {
        return isReqPaymentPwd;
    }

    public boolean isNeedCert() {
        return isNeedCert;
    }

    public void setCerSeirlNumberList(String[] cerSeirlNumberList) {
        this.cerSeirlNumberList = cerSeirlNumberList;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setIsFaceFreePwd(boolean isFaceFreePwd) {
        this.isFaceFreePwd = isFaceFreePwd;
    }

    public void setIsFirstSimplePwd(boolean isFirstSimplePwd) {
        this.isFirstSimplePwd = isFirstSimplePwd;
    }

    public void setIsNeedCert(boolean isNeedCert) {
        this.isNeedCert = isNeedCert;
    }

    public void setIsOpenJotPay(boolean isOpenJotPay) {
        this.isOpenJotPay = isOpenJotPay;
    }

    public void setIsOpenPhonePwd(boolean isOpenPhonePwd) {
        this.isOpenPhonePwd = isOpenPhonePwd;
    }

    public void setIsReqPaymentPwd(boolean isReqPaymentPwd) {
        this.isReqPaymentPwd = isReqPaymentPwd;
    }

    public void setJotAmount(String jotAmount) {
        this.jotAmount = jotAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 1 for true and 0 for false, which readFromParcel turns back with != 0.
        dest.writeInt(isOpenPhonePwd ? 1 : 0);
        dest.writeInt(isReqPaymentPwd ? 1 : 0);
        dest.writeInt(isOpenJotPay ? 1 : 0);
        dest.writeInt(isFirstSimplePwd ? 1 : 0);
        dest.writeString(channelCode);
        dest.writeString(jotAmount);
        dest.writeInt(isFaceFreePwd ? 1 : 0);
        dest.writeInt(isNeedCert ? 1 : 0);
        // This extra length lets the reader size the array before readStringArray fills it. A null
        // array is reported as 0.
        if (cerSeirlNumberList != null) {
            dest.writeInt(cerSeirlNumberList.length);
        } else {
            dest.writeInt(0);
        }
        // Writes its own length prefix, or -1 for null, after the one above.
        dest.writeStringArray(cerSeirlNumberList);
    }

    /**
     * Android finds this static field by name to rebuild instances; newArray only allocates a
     * null-filled array.
     */
    public static final Parcelable.Creator<SecurityInfoBean> CREATOR = new Parcelable.Creator<SecurityInfoBean>() {
        @Override
        public SecurityInfoBean createFromParcel(Parcel in) {
            return new SecurityInfoBean(in);
        }

        @Override
        public SecurityInfoBean[] newArray(int size) {
            return new SecurityInfoBean[size];
        }
    };

    /**
     * Used by CREATOR; fields are filled only from the Parcel, in the order writeToParcel used.
     */
    public SecurityInfoBean(Parcel parcel) {
        readFromParcel(parcel);
    }
}
