/*
 * Carries a result code and a list of LoginDeviceEntity records from a login log query, flattened
 * into a Parcel after the base data. Here the code comes before the list in both writeToParcel and
 * the constructor. That is the reverse of the list-first order used for laters, so each class must
 * match only its own writer.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GetUserLoginLogEntity extends HttpEntity {

    public int code;
    public List<LoginDeviceEntity> deviceList;

    public int getCode() {
        return code;
    }

    public List<LoginDeviceEntity> getDeviceList() {
        return deviceList;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDeviceList(List<LoginDeviceEntity> deviceList) {
        this.deviceList = deviceList;
    }

    @Override
    public String toString() {
        return "GetUserLoginLogEntity{" +
                "mCode=" + code +
                ", mDeviceList=" + deviceList +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(this.code);
        parcel.writeList(deviceList);
    }

    public static final Parcelable.Creator<GetUserLoginLogEntity> CREATOR = new Parcelable.Creator<GetUserLoginLogEntity>() {
        @Override
        public GetUserLoginLogEntity createFromParcel(Parcel parcel) {
            return new GetUserLoginLogEntity(parcel);
        }

        @Override
        public GetUserLoginLogEntity[] newArray(int size) {
            return new GetUserLoginLogEntity[size];
        }
    };

    public GetUserLoginLogEntity() {
    }

    public GetUserLoginLogEntity(Parcel parcel) {
        super(parcel);
        this.code = parcel.readInt();
        // readArrayList rebuilds the elements with LoginDeviceEntity's class loader, and a list
        // written as null comes back as null.
        this.deviceList = parcel.readArrayList(LoginDeviceEntity.class.getClassLoader());
    }
}
