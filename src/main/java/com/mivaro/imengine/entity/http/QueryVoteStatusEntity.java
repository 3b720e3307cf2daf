/*
 * Holds only a response code for a vote-status request, and carries it across a Parcel after the
 * base-class data.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/**
 * 群/虚拟群投票的投票状态 - http请求return
 */

public class QueryVoteStatusEntity extends HttpEntity {

    public int code;

    public int getCode() {
        return code;
    }



    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "QueryVoteStatusEntity{" +
                "mCode=" + code +
                '}';
    }

    // START - 实现序列化

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // code follows the base-class data, matching the read order in the Parcel constructor.
        dest.writeInt(this.code);
    }

    public QueryVoteStatusEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
    }

    /**
     * Android uses this static CREATOR to rebuild an instance; newArray returns an array of nulls.
     */
    public static final Creator<QueryVoteStatusEntity> CREATOR = new Creator<QueryVoteStatusEntity>() {
        @Override
        public QueryVoteStatusEntity createFromParcel(Parcel source) {
            return new QueryVoteStatusEntity(source);
        }

        @Override
        public QueryVoteStatusEntity[] newArray(int size) {
            return new QueryVoteStatusEntity[size];
        }
    };

    /**
     * Leaves code at 0.
     */
    public QueryVoteStatusEntity() {
    }

    // END - 实现序列化
}
