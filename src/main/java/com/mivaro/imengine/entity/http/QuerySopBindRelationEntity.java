/*
 * Holds the response code and user name returned by a transfer-contact query, with
 * HTTP_RESULT_UNBIND as a named value for code, and carries them across a Parcel. It matches
 * QueryECommerceBindRelationEntity in fields, constant value and parcel order. The read order must
 * stay base data, code, then userName.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/**
 * 客户经理转接人响应请求
 */
public class QuerySopBindRelationEntity extends HttpEntity {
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
        return new StringBuffer("QuerySopBindRelationEntity{")
                .append("mCode='").append(code).append('\'')
                .append("mUserName='").append(userName).append('\'')
                .append('}').toString();
    }

    // START - 实现序列化

    @Override
    public int describeContents() {
        // Returning 0 tells the framework that no file descriptors are part of the flattened data.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class must write first, since the Parcel constructor calls super(in) before it
        // reads the two fields here.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        // A null userName is accepted by writeString and read back as null.
        dest.writeString(this.userName);
    }

    public QuerySopBindRelationEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.userName = in.readString();
    }

    /**
     * Android reads this static CREATOR to rebuild instances; newArray returns an array of nulls.
     */
    public static final Creator<QuerySopBindRelationEntity> CREATOR = new Creator<QuerySopBindRelationEntity>() {
        @Override
        public QuerySopBindRelationEntity createFromParcel(Parcel source) {
            return new QuerySopBindRelationEntity(source);
        }

        @Override
        public QuerySopBindRelationEntity[] newArray(int size) {
            return new QuerySopBindRelationEntity[size];
        }
    };

    /**
     * Leaves code at 0 and userName null.
     */
    public QuerySopBindRelationEntity() {
    }

    // END - 实现序列化
}
