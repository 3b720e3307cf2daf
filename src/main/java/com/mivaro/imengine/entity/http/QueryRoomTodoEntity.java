/*
 * Holds a response code and a list of RoomToDoEntity items for a group to-do and notice query.
 * Both are carried across a Parcel after the base-class data, code first, then the list, and the
 * Parcel constructor reads them back in that order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 查询群待办和群公告 - http_entity
 */
public class QueryRoomTodoEntity extends HttpEntity implements Parcelable {

    public int code;
    public ArrayList<RoomToDoEntity> items;

    public int getCode() {
        return code;
    }

    public ArrayList<RoomToDoEntity> getItems() {
        return items;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setItems(ArrayList<RoomToDoEntity> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "QueryRoomTodoEntity{" +
                ", mCode=" + code +
                ", mItems=" + items +
                '}';
    }

    // START - 实现序列化

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base data is written first to match the super(in) call at the head of the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        // writeList stores each to-do item with its type; a null list is written as a marker.
        dest.writeList(this.items);
    }

    public QueryRoomTodoEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        // The RoomToDoEntity loader resolves each element's class when reading. A null list is
        // read back as null.
        this.items = in.readArrayList(RoomToDoEntity.class.getClassLoader());
    }

    /**
     * Static CREATOR that Android looks up to rebuild instances from a Parcel.
     */
    public static final Creator<QueryRoomTodoEntity> CREATOR = new Creator<QueryRoomTodoEntity>() {
        @Override
        public QueryRoomTodoEntity createFromParcel(Parcel source) {
            return new QueryRoomTodoEntity(source);
        }

        @Override
        public QueryRoomTodoEntity[] newArray(int size) {
            return new QueryRoomTodoEntity[size];
        }
    };

    /**
     * Leaves code at 0 and items null until set.
     */
    public QueryRoomTodoEntity() {
    }


    // END - 实现序列化
}
