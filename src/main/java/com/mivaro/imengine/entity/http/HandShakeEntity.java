package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import com.mivaro.imengine.LoginAccount;
import android.os.Parcelable;
import java.util.HashMap;
import java.util.Map;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class HandShakeEntity extends HttpEntity {

    public static final Parcelable.Creator<HandShakeEntity> CREATOR = new Parcelable.Creator<HandShakeEntity>() {
        @Override
        public HandShakeEntity createFromParcel(Parcel source) {
            return new HandShakeEntity(source);
        }

        @Override
        public HandShakeEntity[] newArray(int size) {
            return new HandShakeEntity[size];
        }
    };

    public LoginAccount account;
    public HashMap<String, String> auths;
    public HashMap<String, Integer> companySettings;
    public boolean success;

    public HandShakeEntity() {
    }

    public HandShakeEntity(Parcel in) {
        super(in);
        this.account = (LoginAccount) in.readValue(getClass().getClassLoader());
        this.auths = (HashMap<String, String>) in.readValue(getClass().getClassLoader());
        this.companySettings = (HashMap<String, Integer>) in.readValue(getClass().getClassLoader());
        this.success = in.readByte() != 0;
    }

    public LoginAccount getAccount() {
        return account;
    }

    public void setAccount(LoginAccount account) {
        this.account = account;
    }

    public HashMap<String, String> getAuths() {
        return auths;
    }

    public void setAuths(Map<String, String> auths) {
        this.auths = auths == null ? null : new HashMap<>(auths);
    }

    public HashMap<String, Integer> getCompanySettings() {
        return companySettings;
    }

    public void setCompanySettings(Map<String, Integer> companySettings) {
        this.companySettings = companySettings == null ? null : new HashMap<>(companySettings);
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(this.account);
        dest.writeValue(this.auths);
        dest.writeValue(this.companySettings);
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
    }

    @Override
    public String toString() {
        return "HandShakeEntity{" + "account=" + account + ", " + "auths=" + auths + ", " + "companySettings=" + companySettings + ", " + "success=" + success + "}";
    }
}
