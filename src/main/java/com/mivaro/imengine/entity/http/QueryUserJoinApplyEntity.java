/*
 * Holds the answer to a query for company join applications: a response code, a count and a list
 * of UserJoinCompanyApplyItemEntity items. It also names three code values: a system error, no
 * company under review, and a company already joined. count is set on its own, and nothing here
 * keeps it equal to applyItems.size(). All three values cross a Parcel after the base-class data,
 * in the order code, count, list.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

import java.util.ArrayList;

/**
 * HTTP响应实体：用户被邀请加入的公司的申请列表
 */
public class QueryUserJoinApplyEntity extends HttpEntity {
    /*----------------------------------------------  用户查询接口响应码说明  ------------------------------------------------*/
    public static final int HTTP_RESULT_SYSTEM_EXCEPTION = 99999;
    public static final int HTTP_RESULT_NO_COMPANY_IN_AUDIT = 1; // 当前用户无任何公司在审核状态
    public static final int HTTP_RESULT_HAS_JOINED_COMPANY = 4; // 已加入公司
    /*---------------------------------------------------------------------------------------------------------------------*/

    public int code;
    /**
     * Held apart from the list, so it may differ from the number of items actually present.
     */
    public int count;
    public ArrayList<UserJoinCompanyApplyItemEntity> applyItems;

    public ArrayList<UserJoinCompanyApplyItemEntity> getApplyItems() {
        return applyItems;
    }

    public int getCode() {
        return code;
    }

    public int getCount() {
        return count;
    }

    public void setApplyItems(ArrayList<UserJoinCompanyApplyItemEntity> applyItems) {
        this.applyItems = applyItems;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        return "QueryUserJoinApplyEntity{" +
                "mCode=" + code +
                ", mCount=" + count +
                ", mApplyItems=" + applyItems +
                '}';
    }

    // START - 实现序列化

    @Override
    public int describeContents() {
        // Returning 0 reports no file descriptors in the flattened contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        // code and count are both ints. Swapping these two writes would not fail; it would
        // exchange their values when read back.
        dest.writeInt(this.count);
        // writeList stores each application item with its type. A null list is written as a
        // marker.
        dest.writeList(this.applyItems);
    }

    public QueryUserJoinApplyEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.count = in.readInt();
        // readArrayList uses the item class's loader to resolve each element. A list written as
        // null comes back null.
        this.applyItems = in.readArrayList(UserJoinCompanyApplyItemEntity.class.getClassLoader());
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel through the constructor
     * above.
     */
    public static final Creator<QueryUserJoinApplyEntity> CREATOR = new Creator<QueryUserJoinApplyEntity>() {
        @Override
        public QueryUserJoinApplyEntity createFromParcel(Parcel source) {
            return new QueryUserJoinApplyEntity(source);
        }

        @Override
        public QueryUserJoinApplyEntity[] newArray(int size) {
            return new QueryUserJoinApplyEntity[size];
        }
    };

    /**
     * Defaults are code 0, count 0 and a null list.
     */
    public QueryUserJoinApplyEntity() {
    }

    // END - 实现序列化
}
