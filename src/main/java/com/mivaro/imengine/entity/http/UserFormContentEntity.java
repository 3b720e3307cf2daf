/*
 * Describes one entry of a user form as three strings: a field name, its value and a type tag. Its
 * accessors use the short names getFn/getVal/getTp and setFn/setVal/setTp. It implements
 * Parcelable itself rather than extending HttpEntity, so writeToParcel and the Parcel constructor
 * handle just these three strings, in the order name, value, type. UserFormEntity keeps lists of
 * these and rebuilds them through this class's CREATOR.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class UserFormContentEntity implements Parcelable {
    /**
     * These are the expected values for type. Nothing in this class checks them, so setTp accepts
     * any string, null included.
     */
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_SELECT = "select";
    public static final String TYPE_FILE = "file";
    public static final String TYPE_DATE = "date";

    public String fieldName;
    public String value;
    public String type;

    /**
     * getFn returns fieldName; getVal and getTp pair with value and type in the same way, and the
     * setters mirror them.
     */
    public String getFn() {
        return fieldName;
    }

    public String getVal() {
        return value;
    }

    public String getTp() {
        return type;
    }

    public void setFn(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setVal(String value) {
        this.value = value;
    }

    public void setTp(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "UserFormContentEntity{" + "mFn='" + fieldName + '\'' + ", mVal='" + value + '\''
                + ", mTp='" + type + '\'' + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UserFormContentEntity> CREATOR =
            new Parcelable.Creator<UserFormContentEntity>() {
                @Override
                public UserFormContentEntity createFromParcel(Parcel source) {
                    return new UserFormContentEntity(source);
                }

                @Override
                public UserFormContentEntity[] newArray(int size) {
                    return new UserFormContentEntity[size];
                }
            };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // There is no super call because this class has no base Parcelable part; the three strings
        // are the whole payload.
        dest.writeString(this.fieldName);
        dest.writeString(this.value);
        dest.writeString(this.type);
    }

    public UserFormContentEntity() {}

    /**
     * Reads fieldName, value and type in the same order writeToParcel wrote them; swapping any two
     * reads would exchange those values without error.
     */
    public UserFormContentEntity(Parcel in) {
        this.fieldName = in.readString();
        this.value = in.readString();
        this.type = in.readString();
    }
}
