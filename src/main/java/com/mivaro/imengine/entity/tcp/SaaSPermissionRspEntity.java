/*
 * Holds the permission answer as a map from a permission key to a Boolean flag, and moves it
 * through a Parcel with writeMap and readHashMap.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * SaaS权限返回实体
 */
public class SaaSPermissionRspEntity extends ProtocolEntity {

    /**
     * May be null until set. A lookup of a missing key returns null rather than false, so code
     * that unboxes the value must handle that case.
     */
    public HashMap<String, Boolean> permissionMap;

    public SaaSPermissionRspEntity() {
    }

    public HashMap<String, Boolean> getPermissionMap() {
        return permissionMap;
    }

    public void setPermissionMap(HashMap<String, Boolean> permissionMap) {
        this.permissionMap = permissionMap;
    }

    @Override
    public String toString() {
        return String.format("mPermissionMap=%s", permissionMap);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(this.permissionMap);
    }

    public SaaSPermissionRspEntity(Parcel in) {
        // Entries are read back as generic tagged values. String and Boolean use built-in type
        // codes, so the class loader passed here is not needed to resolve them.
        this.permissionMap = in.readHashMap(HashMap.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SaaSPermissionRspEntity> CREATOR = new Parcelable.Creator<SaaSPermissionRspEntity>() {
        @Override
        public SaaSPermissionRspEntity createFromParcel(Parcel source) {
            return new SaaSPermissionRspEntity(source);
        }

        @Override
        public SaaSPermissionRspEntity[] newArray(int size) {
            return new SaaSPermissionRspEntity[size];
        }
    };
}
