/*
 * Holds the response to a bound-user query: a result code and a list of BindUsersInfoEntity
 * records. writeToParcel writes the superclass state, then code, then the list. The Parcel
 * constructor reads them back in that order, and Android reaches that constructor through CREATOR.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 查询绑定用户列表信息接口响应实体
 *
 */

public class GetBindUsersInfoEntity extends HttpEntity {

    public int code;
    public ArrayList<BindUsersInfoEntity> mBindUsersInfoEntities;

    public ArrayList<BindUsersInfoEntity> getBindUsersInfoEntities() {
        return mBindUsersInfoEntities;
    }

    public int getCode() {
        return code;
    }

    public void setBindUsersInfoEntities(ArrayList<BindUsersInfoEntity> bindUsersInfoEntities) {
        mBindUsersInfoEntities = bindUsersInfoEntities;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "GetBindUsersInfoEntity{" +
            "mCode=" + code +
            ", mBindUsersInfoEntities=" + mBindUsersInfoEntities +
            '}';
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        // Each element is written with a type tag so it can be rebuilt later, and a null list is
        // read back as null.
        dest.writeList(this.mBindUsersInfoEntities);
    }

    public static final Parcelable.Creator<GetBindUsersInfoEntity> CREATOR = new Parcelable
        .Creator<GetBindUsersInfoEntity>() {
        @Override
        public GetBindUsersInfoEntity createFromParcel(Parcel source) {
            return new GetBindUsersInfoEntity(source);
        }

        @Override
        public GetBindUsersInfoEntity[] newArray(int size) {
            return new GetBindUsersInfoEntity[size];
        }
    };

    public GetBindUsersInfoEntity() {
    }

    public GetBindUsersInfoEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        // readArrayList needs the element class's loader to resolve BindUsersInfoEntity while
        // unparcelling.
        this.mBindUsersInfoEntities = in.readArrayList(BindUsersInfoEntity.class.getClassLoader());
    }
}
