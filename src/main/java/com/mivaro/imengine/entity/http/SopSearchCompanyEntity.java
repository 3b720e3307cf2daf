/*
 * Holds one page of company search suggestions: a status code, the companies found and whether
 * this page is the last. These fields go into the Parcel after the parent HttpEntity's state, and
 * the Parcel constructor reads them back in the same sequence. The company list is rebuilt through
 * SopCompanyInfo's CREATOR, so no class name is stored per element.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 功能：搜索输入联想公司返回数据
 */
public class SopSearchCompanyEntity extends HttpEntity {

    public int code;                                       // 状态码
    /**
     * Starts as an empty list, so getData on a new instance is not null. setData can still replace
     * it with null, and a list written as null also reads back as null.
     */
    public ArrayList<SopCompanyInfo> data = new ArrayList<>(); // 数据
    public boolean ifLastPage;                             // 是否是最后一页

    public int getCode() {
        return code;
    }

    public ArrayList<SopCompanyInfo> getData() {
        return data;
    }

    public boolean isIfLastPage() {
        return ifLastPage;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(ArrayList<SopCompanyInfo> data) {
        this.data = data;
    }

    public void setIfLastPage(boolean ifLastPage) {
        this.ifLastPage = ifLastPage;
    }

    @Override
    public String toString() {
        return "SopSearchCompanyEntity{" +
                "mCode=" + code +
                ", mData=" + data +
                ", mIfLastPage=" + ifLastPage +
                '}';
    }

    public SopSearchCompanyEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        // writeTypedList writes the size and then each element's own fields. A null list is
        // written as size -1.
        dest.writeTypedList(this.data);
        // The flag travels as one byte, 1 for true and 0 for false. The reader treats any nonzero
        // byte as true.
        dest.writeByte(this.ifLastPage ? (byte) 1 : (byte) 0);
    }

    public SopSearchCompanyEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.data = in.createTypedArrayList(SopCompanyInfo.CREATOR);
        this.ifLastPage = in.readByte() != 0;
    }

    public static final Parcelable.Creator<SopSearchCompanyEntity> CREATOR = new Parcelable.Creator<SopSearchCompanyEntity>() {
        @Override
        public SopSearchCompanyEntity createFromParcel(Parcel source) {
            return new SopSearchCompanyEntity(source);
        }

        @Override
        public SopSearchCompanyEntity[] newArray(int size) {
            return new SopSearchCompanyEntity[size];
        }
    };
}
