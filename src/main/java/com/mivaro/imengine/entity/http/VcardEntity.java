/*
 * Holds a user's card data as seven strings plus an integer status and an activated flag, and
 * implements Parcelable directly without a base class part. writeToParcel writes all nine fields
 * in declaration order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that order. activated is written as an int, 1 for true and 0 for false, rather than as a byte.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class VcardEntity implements Parcelable {

    public String userId;
    public String companyCode;
    public String employeeCode;
    public String companyName;
    public String mobile;
    public String nickName;
    /**
     * The explicit 0 matches the int default. Unparceling always overwrites it with the value that
     * was written.
     */
    public int status = 0;
    public String photoName;
    public boolean activated;

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public boolean isActivated() {
        return activated;

    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public String getPhotoName() {
        return photoName;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public String toString() {
        // status is shown inside quotes even though it is an int, for example status='0'. Only the
        // first label carries an m prefix.
        return "VcardEntity{" +
                "mUserId='" + userId + '\'' +
                ", companyCode='" + companyCode + '\'' +
                ", employeeCode='" + employeeCode + '\'' +
                ", companyName='" + companyName + '\'' +
                ", mobile='" + mobile + '\'' +
                ", nickName='" + nickName + '\'' +
                ", status='" + status + '\'' +
                ", photoName='" + photoName + '\'' +
                ", activated=" + activated +
                '}';
    }

    public static final Parcelable.Creator<VcardEntity> CREATOR = new Parcelable.Creator<VcardEntity>() {
        @Override
        public VcardEntity createFromParcel(Parcel source) {
            return new VcardEntity(source);
        }

        @Override
        public VcardEntity[] newArray(int size) {
            return new VcardEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.companyCode);
        dest.writeString(this.employeeCode);
        dest.writeString(this.companyName);
        dest.writeString(this.mobile);
        dest.writeString(this.nickName);
        // status sits between nickName and photoName in the stream, and the constructor reads it
        // at the same position.
        dest.writeInt(this.status);
        dest.writeString(this.photoName);
        // readInt() == 1 in the constructor maps 1 to true and 0 to false. Since only these two
        // values are ever written, the round trip is exact.
        dest.writeInt(this.activated ? 1 : 0);
    }

    /**
     * Leaves the strings null, status at 0 and activated false.
     */
    public VcardEntity() {
    }


    /**
     * This must mirror writeToParcel's order. Reading photoName before status would take the int's
     * bytes as string data and shift every later field.
     */
    public VcardEntity(Parcel in) {
        this.userId = in.readString();
        this.companyCode = in.readString();
        this.employeeCode = in.readString();
        this.companyName = in.readString();
        this.mobile = in.readString();
        this.nickName = in.readString();
        this.status = in.readInt();
        this.photoName = in.readString();
        this.activated = in.readInt() == 1;
    }
}
