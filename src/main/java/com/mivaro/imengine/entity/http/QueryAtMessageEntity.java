/*
 * Holds a response code and a list of QuickAccessEntity items for unread messages that mention the
 * user, on top of HttpEntity's fields, and makes it Parcelable. The parent's fields are written
 * first, then code, then the list. The Parcel constructor reads them back in that order and
 * rebuilds each element.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 提醒我的得未读消息列表查询结果.
 */
public class QueryAtMessageEntity extends HttpEntity {
    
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
        return "QueryAtMessageEntity{"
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
        // Each element is written through writeList, which records the size first; a null list
        // reads back as null.
        dest.writeList(this.entities);
    }
    
    public QueryAtMessageEntity() {
    }
    
    /**
     * Reads in the order written: the parent's fields, then code, then the list.
     */
    public QueryAtMessageEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        // QuickAccessEntity's class loader lets each element be rebuilt from the class recorded in
        // the Parcel.
        this.entities = in.readArrayList(QuickAccessEntity.class.getClassLoader());
    }
    
    /**
     * Android finds this field by name to rebuild instances.
     */
    public static final Parcelable.Creator<QueryAtMessageEntity> CREATOR =
            new Parcelable.Creator<QueryAtMessageEntity>() {
        @Override
        public QueryAtMessageEntity createFromParcel(Parcel source) {
            return new QueryAtMessageEntity(source);
        }
        
        @Override
        public QueryAtMessageEntity[] newArray(int size) {
            return new QueryAtMessageEntity[size];
        }
    };
}
