/*
 * Holds a business-type query response: a result code and a list of first-level business types.
 * writeToParcel writes the superclass state, code, then the list, and the Parcel constructor
 * mirrors that order, so both sides must match.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

import com.mivaro.imengine.model.ext.BusinessTypeLevel1;

import java.util.List;

/**
 * 查询业务类型接口响应实体
 *
 */

public class GetBusinessTypeRspEntity extends HttpEntity {

    public int code;// code=0 查询成功 2 非法请求，请求参数为空 99999 系统异常
    /**
     * Declared as a List, but after unparcelling it holds the ArrayList returned by readArrayList,
     * or null.
     */
    public List<BusinessTypeLevel1> businessTypeList;// 业务类型集合

    public List<BusinessTypeLevel1> getBusinessTypeList() {
        return businessTypeList;
    }

    public int getCode() {
        return code;
    }

    public void setBusinessTypeList(List<BusinessTypeLevel1> businessTypeList) {
        this.businessTypeList = businessTypeList;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "GetBusinessTypeRspEntity{" +
            "mCode=" + code +
            ", mBusinessTypeList=" + businessTypeList +
            '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        // writeList tags each element's type, and a null list is written as a marker and read back
        // as null.
        dest.writeList(this.businessTypeList);
    }

    public static final Creator<GetBusinessTypeRspEntity> CREATOR = new Creator<GetBusinessTypeRspEntity>() {
        @Override
        public GetBusinessTypeRspEntity createFromParcel(Parcel source) {
            return new GetBusinessTypeRspEntity(source);
        }

        @Override
        public GetBusinessTypeRspEntity[] newArray(int size) {
            return new GetBusinessTypeRspEntity[size];
        }
    };

    public GetBusinessTypeRspEntity() {
    }

    public GetBusinessTypeRspEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        // BusinessTypeLevel1's class loader lets the elements be resolved when unparcelling.
        this.businessTypeList = in.readArrayList(BusinessTypeLevel1.class.getClassLoader());
    }
}
