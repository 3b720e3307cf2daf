/*
 * Holds one virtual team: id, name, sort and group keys, two permission flags, a role code and a
 * member count. It parcels these as four strings, two flag bytes and two ints in a fixed order
 * that the Parcel constructor reads back, and CREATOR sends incoming parcels there.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Desc : 虚拟组织实体类
 */
public class VirtualTeamEntity implements Parcelable {
    public String mVtId;//虚拟组织id
    public String mVtName;//虚拟组织名称
    public String mSortKey;//虚拟组织名称排序字段
    public String mGroupKey;//虚拟组织名称分组字段
    public boolean mQrEnable;//是否允许二维码入群 false-不允许  true-允许
    public boolean mValidate;//是否允许匿名入群  false-不允许  true-允许
    /**
     * Set to 0, which is also the int default, so an unset role reads as the code the comment
     * lists for administrator.
     */
    public int mRole = 0;//0-管理员，1-普通成员，2-创建人
    public int mCount;//虚拟组织成员

    /**
     * Leaves strings null, both flags false and the count zero.
     */
    public VirtualTeamEntity() {
    }

    public String getVtId() {
        return mVtId;
    }

    public void setVtId(String vtId) {
        mVtId = vtId;
    }

    public String getVtName() {
        return mVtName;
    }

    public void setVtName(String vtName) {
        mVtName = vtName;
    }

    public String getSortKey() {
        return mSortKey;
    }

    public void setSortKey(String sortKey) {
        mSortKey = sortKey;
    }

    public String getGroupKey() {
        return mGroupKey;
    }

    public void setGroupKey(String groupKey) {
        mGroupKey = groupKey;
    }

    public boolean getQrEnable() {
        return mQrEnable;
    }

    public void setQrEnable(boolean qrEnable) {
        mQrEnable = qrEnable;
    }

    public boolean getValidate() {
        return mValidate;
    }

    public void setValidate(boolean validate) {
        mValidate = validate;
    }

    public int getRole() {
        return mRole;
    }

    public void setRole(int role) {
        mRole = role;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }

    @Override
    public String toString() {
        // Quotes the string fields and prints the booleans and ints bare; a null string shows as
        // null.
        final StringBuffer sb = new StringBuffer("VirtualTeamEntity{");
        sb.append("mVtId='").append(mVtId).append('\'');
        sb.append(", mVtName='").append(mVtName).append('\'');
        sb.append(", mSortKey='").append(mSortKey).append('\'');
        sb.append(", mGroupKey='").append(mGroupKey).append('\'');
        sb.append(", mQrEnable=").append(mQrEnable);
        sb.append(", mValidate=").append(mValidate);
        sb.append(", mRole=").append(mRole);
        sb.append(", mCount=").append(mCount);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mVtId);
        parcel.writeString(mVtName);
        parcel.writeString(mSortKey);
        parcel.writeString(mGroupKey);
        parcel.writeByte(mQrEnable ? (byte) 1 : (byte) 0);
        parcel.writeByte(mValidate ? (byte) 1 : (byte) 0);
        parcel.writeInt(mRole);
        parcel.writeInt(mCount);
    }

    /**
     * Reads back in write order; any non-zero byte gives true.
     */
    public VirtualTeamEntity(Parcel parcel) {
        mVtId = parcel.readString();
        mVtName = parcel.readString();
        mSortKey = parcel.readString();
        mGroupKey = parcel.readString();
        mQrEnable = parcel.readByte() != 0;
        mValidate = parcel.readByte() != 0;
        mRole = parcel.readInt();
        mCount = parcel.readInt();
    }

    /**
     * Android finds this static field by name to rebuild teams from a Parcel.
     */
    public static final Creator<VirtualTeamEntity> CREATOR = new Creator<VirtualTeamEntity>() {
        @Override
        public VirtualTeamEntity createFromParcel(Parcel in) {
            return new VirtualTeamEntity(in);
        }

        @Override
        public VirtualTeamEntity[] newArray(int size) {
            return new VirtualTeamEntity[size];
        }
    };
}
