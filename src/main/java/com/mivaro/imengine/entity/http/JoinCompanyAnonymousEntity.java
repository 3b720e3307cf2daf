package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class JoinCompanyAnonymousEntity extends HttpEntity {

    public static final Parcelable.Creator<JoinCompanyAnonymousEntity> CREATOR = new Parcelable.Creator<JoinCompanyAnonymousEntity>() {
        @Override
        public JoinCompanyAnonymousEntity createFromParcel(Parcel source) {
            return new JoinCompanyAnonymousEntity(source);
        }

        @Override
        public JoinCompanyAnonymousEntity[] newArray(int size) {
            return new JoinCompanyAnonymousEntity[size];
        }
    };

    public int code;
    public String userId;

    public JoinCompanyAnonymousEntity() {
    }

    public JoinCompanyAnonymousEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.userId = in.readString();
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeString(this.userId);
    }

    @Override
    public String toString() {
        return "JoinCompanyAnonymousEntity{" + "code=" + code + ", " + "userId=" + userId + "}";
    }
}
