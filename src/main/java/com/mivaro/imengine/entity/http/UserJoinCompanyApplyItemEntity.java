/*
 * Holds two strings, a company name and a company admin value, and implements Parcelable directly
 * without a base class part. writeToParcel writes companyName and then companyAdmin, and the
 * Parcel constructor, reached through CREATOR, reads them in that same order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class UserJoinCompanyApplyItemEntity implements Parcelable {
    public String companyName;
    public String companyAdmin;

    /**
     * The getters and setters are plain field access; because the fields are public, callers can
     * also set them directly.
     */
    public String getCompanyAdmin() {
        return companyAdmin;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyAdmin(String companyAdmin) {
        this.companyAdmin = companyAdmin;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    @Override
    public String toString() {
        return "UserJoinCompanyApplyItemEntity{" + "mCompanyName='" + companyName + '\''
                + ", mCompanyAdmin='" + companyAdmin + '\'' + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters here. The constructor reads companyName first, so swapping these two
        // writes without swapping the reads would exchange the values.
        dest.writeString(this.companyName);
        dest.writeString(this.companyAdmin);
    }

    public UserJoinCompanyApplyItemEntity() {}

    public UserJoinCompanyApplyItemEntity(Parcel in) {
        this.companyName = in.readString();
        this.companyAdmin = in.readString();
    }

    /**
     * This field is declared after the constructors, but Android only needs it to be public,
     * static and named CREATOR; its position in the class does not matter.
     */
    public static final Parcelable.Creator<UserJoinCompanyApplyItemEntity> CREATOR =
            new Parcelable.Creator<UserJoinCompanyApplyItemEntity>() {
                @Override
                public UserJoinCompanyApplyItemEntity createFromParcel(Parcel source) {
                    return new UserJoinCompanyApplyItemEntity(source);
                }

                @Override
                public UserJoinCompanyApplyItemEntity[] newArray(int size) {
                    return new UserJoinCompanyApplyItemEntity[size];
                }
            };
}
