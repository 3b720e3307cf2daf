/*
 * Holds a code and two string-keyed maps, auths with string values and companySettings with
 * integer values, and writes them to the parcel after HttpEntity's state. The three error
 * constants give names to values that the code field can be compared against. Both the write and
 * the read follow the order code, auths, companySettings.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

import java.util.HashMap;

public class ListCAuthEntity extends HttpEntity {

    /**
     * These are named values to compare against code. This class does not limit code to them, so
     * any other value passes through unchanged.
     */
    public static final int CODE_ERROR_INVALID_USER = 10001;
    public static final int CODE_ERROR_INVALID_PARAMETER = 10002;
    public static final int CODE_ERROR_SERVER_INTERNAL_ERROR = 99999;

    public int code;
    public HashMap<String, String> auths;
    public HashMap<String, Integer> companySettings;

    public HashMap<String, String> getAuths() {
        return auths;
    }

    public int getCode() {
        return code;
    }

    public HashMap<String, Integer> getCompanySettings() {
        return companySettings;
    }

    public void setAuths(HashMap<String, String> auths) {
        this.auths = auths;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCompanySettings(HashMap<String, Integer> companySettings) {
        this.companySettings = companySettings;
    }

    @Override
    public String toString() {
        return "ListCAuthEntity{" +
                "mCode=" + code +
                ", mAuths=" + auths +
                ", mCompanySettings=" + companySettings +
                '}';
    }

    public ListCAuthEntity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        // writeMap stores each key and value with a type tag, so the String and Integer entries
        // come back as the same types. A null map is read back as null.
        dest.writeMap(this.auths);
        dest.writeMap(this.companySettings);
    }

    public ListCAuthEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.auths = in.readHashMap(HashMap.class.getClassLoader());
        this.companySettings = in.readHashMap(HashMap.class.getClassLoader());
    }

    public static final Creator<ListCAuthEntity> CREATOR = new Creator<ListCAuthEntity>() {
        @Override
        public ListCAuthEntity createFromParcel(Parcel source) {
            return new ListCAuthEntity(source);
        }

        @Override
        public ListCAuthEntity[] newArray(int size) {
            return new ListCAuthEntity[size];
        }
    };
}
