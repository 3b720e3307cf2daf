/*
 * Carries a single int result code after HttpEntity's fields, parcelled as the parent's data
 * followed by mCode.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/**
 * @Desc : 查看的结果
 */
public class ViewReportEntity extends HttpEntity {
    public int mCode;

    public ViewReportEntity() {
    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ViewReportEntity{");
        sb.append("mCode=").append(mCode);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // super runs first so the parent's bytes come before mCode, which is the order the Parcel
        // constructor expects.
        super.writeToParcel(parcel, i);
        parcel.writeInt(mCode);
    }

    /**
     * Reads the parent's part through super(parcel) before mCode; reversing the two would read
     * parent bytes as the code.
     */
    public ViewReportEntity(Parcel parcel) {
        super(parcel);
        mCode = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android locates this static field by name to unparcel the entity.
     */
    public static final Creator<ViewReportEntity> CREATOR = new Creator<ViewReportEntity>() {
        @Override
        public ViewReportEntity createFromParcel(Parcel in) {
            return new ViewReportEntity(in);
        }

        @Override
        public ViewReportEntity[] newArray(int size) {
            return new ViewReportEntity[size];
        }
    };
}
