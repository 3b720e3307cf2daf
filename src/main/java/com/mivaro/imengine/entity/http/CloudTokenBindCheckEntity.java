/*
 * Carries the reply to a check of whether a cloud token is bound: a string result code, a
 * description and a numeric bind state. These are parceled after the HttpEntity data.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/**
 * 云服务token校验
 */
public class CloudTokenBindCheckEntity extends HttpEntity{

    /**
     * These are the three values state is compared against. A new instance's state is 0, which
     * already equals STATE_NOT_BIND before any reply is set.
     */
    public static final int STATE_NOT_BIND = 0;
    public static final int STATE_HAS_BIND_OTHERS = 1;
    public static final int STATE_HAS_BIND = 2;

    /**
     * A String compared with the String code, so use equals. A null code does not match "0".
     */
    public static final String CODE_SUCCESS = "0";

    public String code;
    public String description;
    /**
     * Meant to hold one of the STATE_ constants, but setState accepts any int without checking.
     */
    public int state;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public int getState() {
        return state;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "CloudTokenBindCheckEntity [mCode=" + code + ", mDescription="
                + description + ", mState=" + state + "]";
    }

    public CloudTokenBindCheckEntity(){

    }

    public CloudTokenBindCheckEntity(Parcel source){
        super(source);
        code = source.readString();
        description = source.readString();
        state = source.readInt();
    }

    public static final Creator<CloudTokenBindCheckEntity> CREATOR = new Creator<CloudTokenBindCheckEntity>() {
        @Override
        public CloudTokenBindCheckEntity createFromParcel(Parcel source) {
            return new CloudTokenBindCheckEntity(source);
        }

        @Override
        public CloudTokenBindCheckEntity[] newArray(int size) {
            return new CloudTokenBindCheckEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The order code, description, state matches the reads in the Parcel constructor that
        // follow super(source).
        dest.writeString(code);
        dest.writeString(description);
        dest.writeInt(state);
    }

}
