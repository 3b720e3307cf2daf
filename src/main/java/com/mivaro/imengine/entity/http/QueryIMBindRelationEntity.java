/*
 * Holds the outcome of a bind-status lookup: a response code, a description and a user alias, with
 * HTTP_RESULT_UNBIND as a named code value. The values are filled through setters or public
 * fields, then carried across a Parcel. The constructor reads back base data, code, desc and
 * userAlias in exactly the order writeToParcel wrote them. Swapping the two string writes would
 * not fail; it would silently exchange desc and userAlias on the reading side.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/**
 * 查询订户IM绑定状态 - http请求对应的实体
 */

public class QueryIMBindRelationEntity extends HttpEntity {
    /*---------------------  用户未绑定  -----------------*/
    public static final int HTTP_RESULT_UNBIND  = 2114;

    public int code ;
    public String desc;
    public String userAlias;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getUserAlias() {
        return userAlias;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setUserAlias(String userAlias) {
        this.userAlias = userAlias;
    }

    @Override
    public String toString() {
        return new StringBuffer("QueryIMBindRelationEntity{")
                .append("mCode=").append(code)
                .append(", mDesc='").append(desc).append('\'')
                .append(", mUserAlias='").append(userAlias).append('\'')
                .append('}').toString();
    }

    // START - 实现序列化

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base-class data comes first, matching the super(in) call at the start of the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeString(this.desc);
        dest.writeString(this.userAlias);
    }

    public QueryIMBindRelationEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.desc = in.readString();
        // Either string comes back null if it was null when written.
        this.userAlias = in.readString();
    }

    /**
     * Android finds this static CREATOR to turn a Parcel back into an instance through the Parcel
     * constructor.
     */
    public static final Creator<QueryIMBindRelationEntity> CREATOR = new Creator<QueryIMBindRelationEntity>() {
        @Override
        public QueryIMBindRelationEntity createFromParcel(Parcel source) {
            return new QueryIMBindRelationEntity(source);
        }

        @Override
        public QueryIMBindRelationEntity[] newArray(int size) {
            return new QueryIMBindRelationEntity[size];
        }
    };

    /**
     * Creates an empty result: code 0, desc and userAlias null.
     */
    public QueryIMBindRelationEntity() {
    }

    // END - 实现序列化
}
