/*
 * Holds the result of a user label query: code, a description, a label count and an existence
 * flag, with Parcel support for passing it between components. Fields are written and read in one
 * order: base data, code, desc, labelCount, exist. Parcel keeps no field names.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class GetUserLabelEntity extends HttpEntity {

    public int code;
    public String desc;
    public int labelCount;
    public boolean exist;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public boolean isExist() {
        return exist;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public void setLabelCount(int labelCount) {
        this.labelCount = labelCount;
    }

    @Override
    public String toString() {
        return "GetUserLabelEntity{" +
                "mCode=" + code +
                ", mDesc='" + desc + '\'' +
                ", mLabelCount=" + labelCount +
                ", mExist=" + exist +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(this.code);
        parcel.writeString(this.desc);
        parcel.writeInt(this.labelCount);
        // The boolean is stored as an int, 1 for true and 0 for false. The constructor treats only
        // 1 as true, so any other int read back means false.
        parcel.writeInt(this.exist ? 1 : 0);
    }

    public static final Parcelable.Creator<GetUserLabelEntity> CREATOR = new Parcelable.Creator<GetUserLabelEntity>() {
        @Override
        public GetUserLabelEntity createFromParcel(Parcel parcel) {
            return new GetUserLabelEntity(parcel);
        }

        @Override
        public GetUserLabelEntity[] newArray(int size) {
            return new GetUserLabelEntity[size];
        }
    };

    public GetUserLabelEntity() {
    }

    /**
     * Must read each value in the order writeToParcel wrote it. For example, reading labelCount
     * before desc would take the string's data as a number.
     */
    public GetUserLabelEntity(Parcel parcel) {
        super(parcel);
        this.code = parcel.readInt();
        this.desc = parcel.readString();
        this.labelCount = parcel.readInt();
        this.exist = (parcel.readInt() == 1);
    }
}
