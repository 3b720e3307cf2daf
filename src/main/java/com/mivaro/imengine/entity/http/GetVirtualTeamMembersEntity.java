/*
 * Holds a result code and a list of VirtualTeamMember objects and moves them across Android Parcel
 * boundaries. writeToParcel lets HttpEntity write its own fields first, then appends code and the
 * list. The Parcel constructor reads in exactly that order, so the two must change together.
 * CREATOR gives Android the entry point to rebuild an instance from a Parcel.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GetVirtualTeamMembersEntity extends HttpEntity {

    public int code;
    public ArrayList<VirtualTeamMember> virtualTeamMemberList;


    public int getCode() {
        return code;
    }

    public ArrayList<VirtualTeamMember> getVirtualTeamMemberList() {
        return virtualTeamMemberList;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setVirtualTeamMemberList(ArrayList<VirtualTeamMember> virtualTeamMemberList) {
        this.virtualTeamMemberList = virtualTeamMemberList;
    }

    @Override
    public String toString() {
        return "GetMembersEntity{" +
                "mCode=" + code +
                ", mVirtualTeamMemberList=" + virtualTeamMemberList +
                '}';
    }


    //Parcelable
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(code);
        // A null list is written as length -1 and comes back as null from readArrayList, so a null
        // field survives the round trip.
        parcel.writeList(virtualTeamMemberList);
    }

    public GetVirtualTeamMembersEntity(Parcel parcel) {
        super(parcel);
        code = parcel.readInt();
        // The element class's loader lets the Parcel find VirtualTeamMember when it rebuilds each
        // item.
        virtualTeamMemberList = parcel.readArrayList(VirtualTeamMember.class.getClassLoader());
    }

    public GetVirtualTeamMembersEntity() {

    }

    public static final Parcelable.Creator<GetVirtualTeamMembersEntity> CREATOR = new Parcelable.Creator<GetVirtualTeamMembersEntity>() {
        @Override
        public GetVirtualTeamMembersEntity createFromParcel(Parcel parcel) {
            return new GetVirtualTeamMembersEntity(parcel);
        }

        @Override
        public GetVirtualTeamMembersEntity[] newArray(int size) {
            return new GetVirtualTeamMembersEntity[size];
        }
    };
}
