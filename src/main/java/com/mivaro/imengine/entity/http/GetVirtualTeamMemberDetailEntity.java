/*
 * Carries a result code and a single VirtualTeamMember from a member detail request, and passes
 * both through a Parcel after the base data. HTTP_RESULT_NO_PERMISSION names one code value for
 * callers to compare against code.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class GetVirtualTeamMemberDetailEntity extends HttpEntity {

    /**
     * Unlike the negative codes in GetVCardsByMobileEntity, this value is positive, so a check
     * such as code < 0 would not catch it.
     */
    public static final int HTTP_RESULT_NO_PERMISSION = 10002;

    public int code;
    public VirtualTeamMember virtualTeamMember;

    public int getCode() {
        return code;
    }

    public VirtualTeamMember getVirtualTeamMember() {
        return virtualTeamMember;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setVirtualTeamMember(VirtualTeamMember virtualTeamMember) {
        this.virtualTeamMember = virtualTeamMember;
    }

    @Override
    public String toString() {
        return "GetVirtualTeamMemberDetailEntity{" +
                "mCode=" + code +
                ", mVirtualTeamMember=" + virtualTeamMember +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(this.code);
        // The member is written after the code with writeParcelable, which stores its class name
        // first. The constructor mirrors this by reading code, then the member.
        parcel.writeParcelable(this.virtualTeamMember, i);
    }

    public static final Parcelable.Creator<GetVirtualTeamMemberDetailEntity> CREATOR = new Parcelable.Creator<GetVirtualTeamMemberDetailEntity>() {
        @Override
        public GetVirtualTeamMemberDetailEntity createFromParcel(Parcel parcel) {
            return new GetVirtualTeamMemberDetailEntity(parcel);
        }

        @Override
        public GetVirtualTeamMemberDetailEntity[] newArray(int size) {
            return new GetVirtualTeamMemberDetailEntity[size];
        }
    };

    public GetVirtualTeamMemberDetailEntity() {
    }

    public GetVirtualTeamMemberDetailEntity(Parcel parcel) {
        super(parcel);
        this.code = parcel.readInt();
        // A null member written by writeParcelable reads back as null, so getVirtualTeamMember may
        // return null.
        this.virtualTeamMember = parcel.readParcelable(VirtualTeamMember.class.getClassLoader());
    }

}
