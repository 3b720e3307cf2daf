/*
 * Holds the response code and user name returned by a transfer-contact query, with
 * HTTP_RESULT_UNBIND as a named value for code, and carries them across a Parcel.
 * QuerySopBindRelationEntity has the same fields, constant and parcel order. Reading must follow
 * the written order: base data, code, then userName.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/**
 * 客户经理转接人响应请求
 */
public class QueryECommerceBindRelationEntity extends HttpEntity {
    /*---------------------  用户不是客户经理，没有在订户聊天中开启匿名询价  -----------------*/
    public static final int HTTP_RESULT_UNBIND = 10003;

    public int code;
    public String userName;

    public int getCode() {
        return code;
    }

    public String getUserName() {
        return userName;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        return new StringBuffer("QueryECommerceBindRelationEntity{")
                .append("mCode='").append(code).append('\'')
                .append("mUserName='").append(userName).append('\'')
                .append('}').toString();
    }

    // START - 实现序列化

    @Override
    public int describeContents() {
        // Returning 0 tells the framework that the flattened data holds no special objects such as
        // file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class writes first because the Parcel constructor calls super(in) before it
        // reads code and userName.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        // writeString accepts null, and readString then returns null, so a missing user name
        // survives the round trip.
        dest.writeString(this.userName);
    }

    public QueryECommerceBindRelationEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.userName = in.readString();
    }

    /**
     * The framework uses this static CREATOR field to rebuild instances from a Parcel. newArray
     * only allocates an array of the given size, filled with nulls.
     */
    public static final Creator<QueryECommerceBindRelationEntity> CREATOR = new Creator<QueryECommerceBindRelationEntity>() {
        @Override
        public QueryECommerceBindRelationEntity createFromParcel(Parcel source) {
            return new QueryECommerceBindRelationEntity(source);
        }

        @Override
        public QueryECommerceBindRelationEntity[] newArray(int size) {
            return new QueryECommerceBindRelationEntity[size];
        }
    };

    /**
     * Leaves code at 0 and userName null until the setters or fields fill them.
     */
    public QueryECommerceBindRelationEntity() {
    }

    // END - 实现序列化
}
