/*
 * Holds the reply to removing a workbench app, a result code and its description, which
 * writeToParcel writes after the HttpEntity base part and the Parcel constructor, reached through
 * CREATOR, reads back in that same order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class RoleWorkbenchRemoveAppEntity extends HttpEntity {
    /**
     * These result codes use the same values as in the other workbench entities: 99999 for a
     * system exception, 10001 for an illegal user and 10002 for a parameter error.
     */
    public static final int HTTP_RESULT_SYSTEM_EXCEPTION = 99999;
    public static final int HTTP_RESULT_ILLEGAL_USER = 10001;
    public static final int HTTP_RESULT_ARGUMENT_EXCEPTION = 10002;

    /**
     实体-响应码
     */
    public int code;
    /**
     实体-响应码描述
     */
    public String desc;

    public RoleWorkbenchRemoveAppEntity(final Parcel in) {
        // super(in) must run first because the base part sits at the front of the stream, ahead of
        // code and desc.
        super(in);
        this.code = in.readInt();
        this.desc = in.readString();
    }

    public static final Parcelable.Creator<RoleWorkbenchRemoveAppEntity> CREATOR = new Parcelable.Creator<RoleWorkbenchRemoveAppEntity>() {
        @Override
        public RoleWorkbenchRemoveAppEntity createFromParcel(final Parcel source) {
            return new RoleWorkbenchRemoveAppEntity(source);
        }

        @Override
        public RoleWorkbenchRemoveAppEntity[] newArray(final int size) {
            return new RoleWorkbenchRemoveAppEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeString(this.desc);
    }

    /**
     * The no-argument constructor leaves code at 0 and desc null until the setters run.
     */
    public RoleWorkbenchRemoveAppEntity() {
    }

    public int getCode() {
        return this.code;
    }

    public String getDesc() {
        return this.desc;
    }

    public void setCode(final int code) {
        this.code = code;
    }

    public void setDesc(final String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "RoleWorkbenchRemoveAppEntity{" +
                "mCode=" + code +
                ", mDesc='" + desc + '\'' +
                '}';
    }
}
