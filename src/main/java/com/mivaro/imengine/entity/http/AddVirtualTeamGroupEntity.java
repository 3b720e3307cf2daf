/*
 * Response entity with two integers, a result code and a group id, that can travel through an
 * Android Parcel. Parent fields go first, then code, then groupId. The writer and the Parcel
 * constructor must keep that sequence, or groupId would be read into code.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class AddVirtualTeamGroupEntity extends HttpEntity {

    public int code;
    /**
     * Both ints default to 0 when the no-argument constructor is used, so an unfilled instance
     * looks like code 0 with groupId 0.
     */
    public int groupId;

    public int getCode() {
        return code;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    @Override
    public String toString() {
        return "AddVirtualTeamGroupEntity{" +
                "mCode=" + code +
                ", mGroupId=" + groupId +
                '}';
    }

    public AddVirtualTeamGroupEntity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The order is code then groupId, and the Parcel constructor below reads them back in
        // exactly that order.
        dest.writeInt(this.code);
        dest.writeInt(this.groupId);
    }

    public AddVirtualTeamGroupEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.groupId = in.readInt();
    }

    /**
     * Android needs this static CREATOR to unparcel the type, and each call builds a fresh
     * instance through the Parcel constructor.
     */
    public static final Parcelable.Creator<AddVirtualTeamGroupEntity> CREATOR = new Parcelable.Creator<AddVirtualTeamGroupEntity>() {
        @Override
        public AddVirtualTeamGroupEntity createFromParcel(Parcel source) {
            return new AddVirtualTeamGroupEntity(source);
        }

        @Override
        public AddVirtualTeamGroupEntity[] newArray(int size) {
            return new AddVirtualTeamGroupEntity[size];
        }
    };
}
