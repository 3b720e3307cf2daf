/*
 * Holds a response code and the list of voters for one vote option, using VoteOptionUserEntity
 * items. Both are carried across a Parcel after the base-class data, code first, then the list,
 * and the Parcel constructor reads them back in that order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

import java.util.List;

/**
 * 查询某一个选项的投票人信息，群和虚拟群的接口 - http请求return
 */

public class QueryVoteUserEntity extends HttpEntity {

    public int code; //状态码
    public List<VoteOptionUserEntity> voteUserList; // 该选项下的投票用户列表

    public int getCode() {
        return code;
    }

    public List<VoteOptionUserEntity> getVoteUserList() {
        return voteUserList;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setVoteUserList(List<VoteOptionUserEntity> voteUserList) {
        this.voteUserList = voteUserList;
    }

    @Override
    public String toString() {
        return "QueryVoteUserEntity{" +
                "mCode=" + code +
                ", mVoteUserList=" + voteUserList +
                '}';
    }

    // START - 实现序列化

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base data must be written first, because the Parcel constructor reads it first through
        // super(in).
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        // writeList stores each voter with its type. A null list is written as a marker.
        dest.writeList(this.voteUserList);
    }

    public QueryVoteUserEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        // readArrayList returns an ArrayList, which fits the List-typed field. The
        // VoteOptionUserEntity loader resolves each element, and a null list comes back null.
        this.voteUserList = in.readArrayList(VoteOptionUserEntity.class.getClassLoader());
    }

    /**
     * Static CREATOR that Android looks up to rebuild instances from a Parcel.
     */
    public static final Creator<QueryVoteUserEntity> CREATOR = new Creator<QueryVoteUserEntity>() {
        @Override
        public QueryVoteUserEntity createFromParcel(Parcel source) {
            return new QueryVoteUserEntity(source);
        }

        @Override
        public QueryVoteUserEntity[] newArray(int size) {
            return new QueryVoteUserEntity[size];
        }
    };

    /**
     * Starts with code 0 and a null voter list.
     */
    public QueryVoteUserEntity() {
    }

    // END - 实现序列化
}
