/*
 * Wraps a list of RoomMemberBx entries and carries it through Android Parcels as its only field.
 * writeList stores each element with a type tag. The Parcel constructor rebuilds the list with
 * readArrayList, using RoomMemberBx's class loader to resolve element classes.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.ext.RoomMemberBx;

import java.util.ArrayList;

public class GetRoomMemberWithVCardEntity extends ProtocolEntity {
    public ArrayList<RoomMemberBx> members;

    public ArrayList<RoomMemberBx> getMembers() {
        return members;
    }

    public void setMembers(ArrayList<RoomMemberBx> members) {
        this.members = members;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "GetRoomMemberWithVCardEntity [mMembers=" + members + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.members);
    }

    public GetRoomMemberWithVCardEntity() {
    }

    public GetRoomMemberWithVCardEntity(Parcel in) {
        // A list written as null reads back as null, and an empty list reads back empty.
        this.members = in.readArrayList(RoomMemberBx.class.getClassLoader());
    }

    public static final Parcelable.Creator<GetRoomMemberWithVCardEntity> CREATOR = new Parcelable.Creator<GetRoomMemberWithVCardEntity>() {
        @Override
        public GetRoomMemberWithVCardEntity createFromParcel(Parcel source) {
            return new GetRoomMemberWithVCardEntity(source);
        }

        @Override
        public GetRoomMemberWithVCardEntity[] newArray(int size) {
            return new GetRoomMemberWithVCardEntity[size];
        }
    };
}
