package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.ToDoBean;

import java.util.ArrayList;

/**
 * 待办信息
 */

public class GetToDoListEntity extends HttpEntity {
    
    /** 返回结果代码 */
    public int code;
    
    /** 待办集合 */
    public ArrayList<ToDoBean> toDoList;
    
    public GetToDoListEntity() {}
    
    public int getCode() {
        return code;
    }
    
    public ArrayList<ToDoBean> getToDoList() {
        return toDoList;
    }
    
    public void setCode(int pCode) {
        this.code = pCode;
    }
    
    public void setToDoList(ArrayList<ToDoBean> pToDoList) {
        this.toDoList = pToDoList;
    }
    
    @Override
    public String toString() {
        // Single-line debug text listing code and each to-do item through the list's own toString.
        return "GetToDoListEntity{" + "mCode=" + code + ", mToDoList=" + toDoList + '}';
    }
    
    /**
     * Creator that rebuilds instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<GetToDoListEntity> CREATOR
            = new Parcelable.Creator<GetToDoListEntity>() {
        @Override
        public GetToDoListEntity createFromParcel(Parcel in) {
            return new GetToDoListEntity(in);
        }
        
        @Override
        public GetToDoListEntity[] newArray(int size) {
            return new GetToDoListEntity[size];
        }
    };
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeList(this.toDoList);
    }
    
    public GetToDoListEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.toDoList = in.readArrayList(ToDoBean.class.getClassLoader());
    }
}
