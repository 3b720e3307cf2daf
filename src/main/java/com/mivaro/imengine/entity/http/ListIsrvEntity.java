/*
 * Carries a code and a list of ServiceBx items as a parcelable HttpEntity. It writes the
 * base-class state, then code, then serviceList, and reads them back in the same sequence.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

import com.mivaro.imengine.model.ext.ServiceBx;

import java.util.List;

public class ListIsrvEntity extends HttpEntity {

    public int code;
    public List<ServiceBx> serviceList;

    public int getCode() {
        return code;
    }

    public List<ServiceBx> getServiceList() {
        return serviceList;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setServiceList(List<ServiceBx> serviceList) {
        this.serviceList = serviceList;
    }

    @Override
    public String toString() {
        return "ListIsrvEntity{" +
                "mCode=" + code +
                ", mServiceList=" + serviceList +
                '}';
    }

    public ListIsrvEntity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeList(this.serviceList);
    }

    public ListIsrvEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        // ServiceBx's class loader lets the parcel restore the element type. Whatever List
        // implementation was written, it is read back as an ArrayList, and a null list stays null.
        this.serviceList = in.readArrayList(ServiceBx.class.getClassLoader());
    }

    public static final Creator<ListIsrvEntity> CREATOR = new Creator<ListIsrvEntity>() {
        @Override
        public ListIsrvEntity createFromParcel(Parcel source) {
            return new ListIsrvEntity(source);
        }

        @Override
        public ListIsrvEntity[] newArray(int size) {
            return new ListIsrvEntity[size];
        }
    };
}
