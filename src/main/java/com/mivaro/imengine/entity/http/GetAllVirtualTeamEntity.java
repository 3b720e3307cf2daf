/*
 * Carries the response listing all virtual teams: a result code and the list of VirtualTeamEntity
 * items. writeToParcel writes the superclass state, then code, then the list, and the Parcel
 * constructor restores them in that order, so both must change together.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 获取所有的虚拟组接口响应实体
 *
 */

public class GetAllVirtualTeamEntity extends HttpEntity {

    public int code;// 请求处理结果编号 0 请求处理成功 其他 请求处理失败
    public ArrayList<VirtualTeamEntity> mVirtualTeamList;// 虚拟组集合

    public int getCode() {
        return code;
    }

    public ArrayList<VirtualTeamEntity> getVirtualTeamList() {
        return mVirtualTeamList;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setVirtualTeamList(ArrayList<VirtualTeamEntity> virtualTeamList) {
        mVirtualTeamList = virtualTeamList;
    }

    @Override
    public String toString() {
        return "GetAllVirtualTeamEntity{" +
            "mCode=" + code +
            ", mVirtualTeamList=" + mVirtualTeamList +
            '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        // writeList stores each element with a type tag, and a null list comes back as null, not
        // as an empty list.
        dest.writeList(this.mVirtualTeamList);
    }

    public static final Parcelable.Creator<GetAllVirtualTeamEntity> CREATOR = new Parcelable
        .Creator<GetAllVirtualTeamEntity>() {
        @Override
        public GetAllVirtualTeamEntity createFromParcel(Parcel source) {
            return new GetAllVirtualTeamEntity(source);
        }

        @Override
        public GetAllVirtualTeamEntity[] newArray(int size) {
            return new GetAllVirtualTeamEntity[size];
        }
    };

    public GetAllVirtualTeamEntity() {
    }

    public GetAllVirtualTeamEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        // The VirtualTeamEntity class loader lets Parcel locate that class when it rebuilds each
        // Parcelable element.
        this.mVirtualTeamList = in.readArrayList(VirtualTeamEntity.class.getClassLoader());
    }
}
