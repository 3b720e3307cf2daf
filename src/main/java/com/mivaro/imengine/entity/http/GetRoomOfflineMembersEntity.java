/*
 * Carries the offline group-member sync response, a code and a list of RoomOfflineMemberBean, and
 * passes it through a Parcel. The parent's state is written and read first, then code, then the
 * list, so the write and read sides must keep the same sequence.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.RoomOfflineMemberBean;

import java.util.List;

/**
 * 同步离线群成员接口返回实体
 */
public class GetRoomOfflineMembersEntity extends HttpEntity {
    // 响应码
    public int code;

    // 离线成员列表
    public List<RoomOfflineMemberBean> data;

    public int getCode() {
        return code;
    }

    public List<RoomOfflineMemberBean> getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<RoomOfflineMemberBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GetRoomOfflineMembersEntity{"
                + "mCode=" + code
                + ", mData=" + data + '}';
    }

    public GetRoomOfflineMembersEntity() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(code);
        // writeList sends each member through writeValue, so RoomOfflineMemberBean must be a type
        // Parcel can serialize; a null list becomes -1.
        dest.writeList(data);
    }

    public GetRoomOfflineMembersEntity(Parcel in) {
        super(in);
        code = in.readInt();
        // Member classes are resolved with RoomOfflineMemberBean's class loader; a list written as
        // null reads back as null, and any other list comes back as an ArrayList.
        data = in.readArrayList(RoomOfflineMemberBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<GetRoomOfflineMembersEntity> CREATOR = new Creator<GetRoomOfflineMembersEntity>() {
        @Override
        public GetRoomOfflineMembersEntity createFromParcel(Parcel source) {
            return new GetRoomOfflineMembersEntity(source);
        }

        @Override
        public GetRoomOfflineMembersEntity[] newArray(int size) {
            return new GetRoomOfflineMembersEntity[size];
        }
    };
}
