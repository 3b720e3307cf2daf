/*
 * Holds a result code plus two lists, virtual team groups and virtual team members, and flattens
 * them into a Parcel. writeToParcel writes base data, code, the group list, then the member list,
 * and the constructor reads them in the same sequence. Both lists go through writeList, so each
 * element carries its type and the reader needs a class loader that can resolve it.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GetVirtualTeamGroupEntity extends HttpEntity {

    public int code;
    public ArrayList<VirtualTeamGroup> virtualTeamGroupList;
    public ArrayList<VirtualTeamMember> virtualTeamMemberList;

    public int getCode() {
        return code;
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

    public void setVirtualTeamGroupList(ArrayList<VirtualTeamGroup> virtualTeamGroupList) {
        this.virtualTeamGroupList = virtualTeamGroupList;
    }

    public void setVirtualTeamMemberList(ArrayList<VirtualTeamMember> virtualTeamMemberList) {
        this.virtualTeamMemberList = virtualTeamMemberList;
    }

    @Override
    public String toString() {
        return "GetVirtualTeamGroupEntity{" +
                "mCode=" + code +
                ", mVirtualTeamGroupList=" + virtualTeamGroupList +
                ", mVirtualTeamMemberList=" + virtualTeamMemberList +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(this.code);
        parcel.writeList(this.virtualTeamGroupList);
        // The member list must follow the group list. Reading them the other way round would put
        // group elements into the member field and member elements into the group field.
        parcel.writeList(this.virtualTeamMemberList);
    }

    public static final Parcelable.Creator<GetVirtualTeamGroupEntity> CREATOR = new Parcelable.Creator<GetVirtualTeamGroupEntity>() {
        @Override
        public GetVirtualTeamGroupEntity createFromParcel(Parcel parcel) {
            return new GetVirtualTeamGroupEntity(parcel);
        }

        @Override
        public GetVirtualTeamGroupEntity[] newArray(int size) {
            return new GetVirtualTeamGroupEntity[size];
        }
    };

    public GetVirtualTeamGroupEntity() {
    }

    public GetVirtualTeamGroupEntity(Parcel parcel) {
        super(parcel);
        this.code = parcel.readInt();
        // Each readArrayList call takes the next list in stream order. A list written as null
        // reads back as null, and an empty one as empty.
        this.virtualTeamGroupList = parcel.readArrayList(VirtualTeamGroup.class.getClassLoader());
        this.virtualTeamMemberList = parcel.readArrayList(VirtualTeamMember.class.getClassLoader());
    }

}
