/*
 * Holds a result code and three lists, two of VirtualTeamGroup (parentList and
 * virtualTeamGroupList) and one of VirtualTeamMember, and passes them through Android Parcels.
 * After HttpEntity's part, writeToParcel appends the code and then the lists in a fixed order, and
 * the Parcel constructor reads them back in that same order. Each list keeps null as null across
 * the round trip, because Parcel records a missing list as length -1.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 获取定位字段部门树
 */

public class GetVtMobileLocationEntity extends HttpEntity {

    public int code;
    /**
     * Has the same element type as virtualTeamGroupList, so only its position in the Parcel tells
     * the two apart.
     */
    public ArrayList<VirtualTeamGroup> parentList;
    public ArrayList<VirtualTeamGroup> virtualTeamGroupList;
    public ArrayList<VirtualTeamMember> virtualTeamMemberList;

    public int getCode() {
        return code;
    }

    public ArrayList<VirtualTeamGroup> getParentList() {
        return parentList;
    }

    public ArrayList<VirtualTeamGroup> getVirtualTeamGroupList() {
        return virtualTeamGroupList;
    }

    public ArrayList<VirtualTeamMember> getVirtualTeamMemberList() {
        return virtualTeamMemberList;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setParentList(ArrayList<VirtualTeamGroup> parentList) {
        this.parentList = parentList;
    }

    public void setVirtualTeamGroupList(ArrayList<VirtualTeamGroup> virtualTeamGroupList) {
        this.virtualTeamGroupList = virtualTeamGroupList;
    }

    public void setVirtualTeamMemberList(ArrayList<VirtualTeamMember> virtualTeamMemberList) {
        this.virtualTeamMemberList = virtualTeamMemberList;
    }

    @Override
    public String toString() {
        return "GetVtMobileLocationEntity{" +
                "mCode=" + code +
                ", mParentList=" + parentList +
                ", mVirtualTeamGroupList=" + virtualTeamGroupList +
                ", mVirtualTeamMemberList=" + virtualTeamMemberList +
                '}';
    }

    //Parcelable
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(code);
        // parentList must stay before virtualTeamGroupList. Both hold VirtualTeamGroup, so a
        // swapped order would still deserialize without error but put each list in the other's
        // field.
        parcel.writeList(parentList);
        parcel.writeList(virtualTeamGroupList);
        parcel.writeList(virtualTeamMemberList);
    }

    public GetVtMobileLocationEntity(Parcel parcel) {
        super(parcel);
        code = parcel.readInt();
        parentList = parcel.readArrayList(VirtualTeamGroup.class.getClassLoader());
        virtualTeamGroupList = parcel.readArrayList(VirtualTeamGroup.class.getClassLoader());
        // Each readArrayList gets the loader of its element class so the Parcel can resolve the
        // stored items.
        virtualTeamMemberList = parcel.readArrayList(VirtualTeamMember.class.getClassLoader());
    }

    public GetVtMobileLocationEntity() {

    }

    public static final Parcelable.Creator<GetVtMobileLocationEntity> CREATOR = new Parcelable.Creator<GetVtMobileLocationEntity>() {
        @Override
        public GetVtMobileLocationEntity createFromParcel(Parcel parcel) {
            return new GetVtMobileLocationEntity(parcel);
        }

        @Override
        public GetVtMobileLocationEntity[] newArray(int size) {
            return new GetVtMobileLocationEntity[size];
        }
    };
}
