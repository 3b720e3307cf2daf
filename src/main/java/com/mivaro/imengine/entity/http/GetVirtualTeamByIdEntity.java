/*
 * Wraps a result code and one VirtualTeamEntity fetched by id and carries them across a Parcel.
 * After the base data, the code is written before the nested entity, and the constructor reads
 * them back in that order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class GetVirtualTeamByIdEntity extends HttpEntity {

    public int code;
    public VirtualTeamEntity virtualTeamEntity;

    public int getCode() {
        return code;
    }

    public VirtualTeamEntity getVirtualTeamEntity() {
        return virtualTeamEntity;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setVirtualTeamEntity(VirtualTeamEntity virtualTeamEntity) {
        this.virtualTeamEntity = virtualTeamEntity;
    }

    @Override
    public String toString() {
        return "GetVirtualTeamByIdEntity{" +
                "mCode=" + code +
                ", mVirtualTeamEntity=" + virtualTeamEntity +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(this.code);
        // writeParcelable stores the class name with the object and passes the flags on, so the
        // nested entity writes its own fields. A null entity is written as null.
        parcel.writeParcelable(this.virtualTeamEntity, i);
    }

    public static final Parcelable.Creator<GetVirtualTeamByIdEntity> CREATOR = new Parcelable.Creator<GetVirtualTeamByIdEntity>() {
        @Override
        public GetVirtualTeamByIdEntity createFromParcel(Parcel parcel) {
            return new GetVirtualTeamByIdEntity(parcel);
        }

        @Override
        public GetVirtualTeamByIdEntity[] newArray(int size) {
            return new GetVirtualTeamByIdEntity[size];
        }
    };

    public GetVirtualTeamByIdEntity() {
    }

    public GetVirtualTeamByIdEntity(Parcel parcel) {
        super(parcel);
        this.code = parcel.readInt();
        // Reading with VirtualTeamEntity's class loader lets Parcel resolve the stored class name,
        // and a null entity comes back as null.
        this.virtualTeamEntity = parcel.readParcelable(VirtualTeamEntity.class.getClassLoader());
    }

}
