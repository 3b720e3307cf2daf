/*
 * Holds a response code and a list of QuickAccessEntity items for unread messages from followed
 * sources, on top of HttpEntity's fields, and makes it Parcelable. Its layout matches the mention
 * query: the parent's fields, then code, then the list. The Parcel constructor must keep that
 * order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 关注的得未读消息列表查询结果.
 */
public class QueryAttentionMessageEntity extends HttpEntity {
    
    // 响应代码
    public int code;
    // 消息列表
    public ArrayList<QuickAccessEntity> entities;
    
    public int getCode() {
        return code;
    }
    
    public ArrayList<QuickAccessEntity> getEntities() {
        return entities;
    }
    
    public void setCode(int code) {
        this.code = code;
    }
    
    public void setEntities(ArrayList<QuickAccessEntity> entities) {
        this.entities = entities;
    }
    
    @Override
    public String toString() {
        return "QueryAttentionMessageEntity{"
                + "mCode=" + code
                + ", mEntities=" + entities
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
        // writeList records the size and then each element. A null list reads back as null.
        dest.writeList(this.entities);
    }
    
    public QueryAttentionMessageEntity() {
    }
    
    /**
     * Mirrors writeToParcel: the parent's fields, then code, then the list.
     */
    public QueryAttentionMessageEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        // QuickAccessEntity's class loader lets each element be rebuilt from the class recorded in
        // the Parcel.
        this.entities = in.readArrayList(QuickAccessEntity.class.getClassLoader());
    }
    
    /**
     * Android finds this field by name and delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<QueryAttentionMessageEntity> CREATOR =
            new Parcelable.Creator<QueryAttentionMessageEntity>() {
        @Override
        public QueryAttentionMessageEntity createFromParcel(Parcel source) {
            return new QueryAttentionMessageEntity(source);
        }
        
        @Override
        public QueryAttentionMessageEntity[] newArray(int size) {
            return new QueryAttentionMessageEntity[size];
        }
    };
}
