/*
 * Holds a server result code and the id of a virtual team, and moves them through Android Parcels
 * after the parent's data, code before vtId.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 创建虚拟团队的请求响应实体
 */
public class CreateVirtualTeamEntity extends HttpEntity {
    /**
     * 服务器返回结果码
     */
    public int code;
    /**
     * 虚拟团队id
     */
    public String vtId;

    public CreateVirtualTeamEntity() {
        super();
    }

    /**
     * Consumes the parent's fields through super(parcel), then reads code and vtId, mirroring
     * writeToParcel. A null vtId survives the round trip as null.
     */
    public CreateVirtualTeamEntity(Parcel parcel) {
        super(parcel);
        this.code = parcel.readInt();
        this.vtId = parcel.readString();
    }

    public int getCode() {
        return code;
    }

    public String getVtId() {
        return vtId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setVtId(String vtId) {
        this.vtId = vtId;
    }

    @Override
    public String toString() {
        return "CreateVirtualTeamEntity{" + "mCode=" + code + ", mVtId='" + vtId + '\'' + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeString(this.vtId);
    }

    /**
     * Android finds this field by name when unparcelling; createFromParcel delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<CreateVirtualTeamEntity> CREATOR = new Parcelable.Creator<CreateVirtualTeamEntity>() {
        @Override
        public CreateVirtualTeamEntity createFromParcel(Parcel source) {
            return new CreateVirtualTeamEntity(source);
        }

        @Override
        public CreateVirtualTeamEntity[] newArray(int size) {
            return new CreateVirtualTeamEntity[size];
        }
    };
}
