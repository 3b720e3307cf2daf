/*
 * Holds the response to fetching the list of followed people, on top of HttpEntity's fields, and
 * makes it Parcelable. It carries a result code, a version number and a list of user id strings.
 * Parceling writes the parent's fields, then code, version and the list, and the Parcel
 * constructor reads them back in exactly that order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 服务器返回请求拉取已关注人员列表接口响应实体.
 */
public class QueryAttentionPeopleEntity extends HttpEntity {
    
    /**
     * A result code named for the no-change case. 10001 lies outside any small code range used
     * elsewhere in this package.
     */
    public static final int HTTP_RESULT_NO_CHANGE = 10001;
    
    public int code;

    /**
     * A long, so it takes 8 bytes in the Parcel and must be read back with readLong.
     */
    public long version;

    public ArrayList<String> userIdList;

    public int getCode() {
        return code;
    }

    public ArrayList<String> getUserIdList() {
        return userIdList;
    }

    public long getVersion() {
        return version;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setUserIdList(ArrayList<String> userIdList) {
        this.userIdList = userIdList;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "QueryAttentionPeopleEntity{"
                + "mCode=" + code
                + ", mVersion=" + version
                + ", mUserIdList=" + userIdList
                + '}';
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are among the flattened contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        // The version is written between code and the list. Moving it would shift the reads in the
        // Parcel constructor.
        dest.writeLong(this.version);
        dest.writeList(this.userIdList);
    }

    public QueryAttentionPeopleEntity() {
    }

    /**
     * Reads the parent's fields, then code, version and the list, matching writeToParcel. A null
     * list reads back as null.
     */
    public QueryAttentionPeopleEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.version = in.readLong();
        this.userIdList = in.readArrayList(String.class.getClassLoader());
    }

    /**
     * Android finds this field by name to rebuild instances.
     */
    public static final Parcelable.Creator<QueryAttentionPeopleEntity> CREATOR =
            new Parcelable.Creator<QueryAttentionPeopleEntity>() {
        @Override
        public QueryAttentionPeopleEntity createFromParcel(Parcel source) {
            return new QueryAttentionPeopleEntity(source);
        }

        @Override
        public QueryAttentionPeopleEntity[] newArray(int size) {
            return new QueryAttentionPeopleEntity[size];
        }
    };
}
