/*
 * Holds a response code plus a list of group topic strings for an admin query, on top of
 * HttpEntity's fields, and makes it Parcelable. The parent's fields are written first, then code,
 * then the list. The Parcel constructor must read them back in that order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 查询是否是管理员接口响应.
 */
public class QueryAdminEntity extends HttpEntity {
    
    // 响应码
    public int code;
    // 群组号
    public List<String> topics;
    
    /**
     * 响应码.
     * @return 响应码
     */
    public int getCode() {
        return code;
    }
    
    /**
     * 群组号.
     * @return 是管理员的群组号
     */
    public List<String> getTopics() {
        return topics;
    }
    
    /**
     * 响应码.
     * @param code 响应码
     */
    public void setCode(int code) {
        this.code = code;
    }
    
    /**
     * 群组号.
     * @param topics 是管理员的群组号
     */
    public void setTopics(List<String> topics) {
        this.topics = topics;
    }
    
    @Override
    public String toString() {
        return "QueryAdminEntity{"
                + "mTopics=" + topics
                + ", mCode=" + code
                + '}';
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        // writeList stores the size followed by each element. A null list is written as a marker
        // and reads back as null.
        dest.writeList(this.topics);
    }
    
    public QueryAdminEntity() {
    }
    
    /**
     * readArrayList returns an ArrayList, whatever List type was set before writing. String's
     * class loader is enough because String is written as a plain value.
     */
    public QueryAdminEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        // The list is read after code because writeToParcel wrote code first.
        this.topics = in.readArrayList(String.class.getClassLoader());
    }
    
    /**
     * Android finds this field by name and delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<QueryAdminEntity> CREATOR =
            new Parcelable.Creator<QueryAdminEntity>() {
        @Override
        public QueryAdminEntity createFromParcel(Parcel source) {
            return new QueryAdminEntity(source);
        }
        
        @Override
        public QueryAdminEntity[] newArray(int size) {
            return new QueryAdminEntity[size];
        }
    };
}
