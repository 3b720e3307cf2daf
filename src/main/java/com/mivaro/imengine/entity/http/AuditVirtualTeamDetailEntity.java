/*
 * Gathers the result of a team-detail request: a code, a team object, an inviting member, a reason
 * string, a member list and an audited flag. writeToParcel and the Parcel constructor handle these
 * fields in one fixed order after the parent's data. Each nested object is read with its own
 * class's loader so the Parcel can resolve the class name it stored. Adding or moving a field
 * means changing both methods in step, or every later value is read from the wrong bytes.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 获取允许添加圈子详情实体
 */

public class AuditVirtualTeamDetailEntity extends HttpEntity {

    /**
     * A constant for callers to compare with code. It has the same name and value as the constant
     * in the other team entities here.
     */
    public static final int HTTP_RESULT_VIRTUAL_TEAM_NOT_EXIST = -10001;

    public int code;
    public VirtualTeamEntity virtualTeamEntity;
    public VirtualTeamMember inviterMember;
    public String reason;
    public ArrayList<VirtualTeamMember> members;
    /**
     * Starts at 1 rather than 0, so an instance whose flag was never set reads as 1. The Parcel
     * constructor overwrites it with the written value.
     */
    public int audited = 1;

    public int getAudited() {
        return audited;
    }

    public int getCode() {
        return code;
    }

    public VirtualTeamMember getInviterMember() {
        return inviterMember;
    }

    public ArrayList<VirtualTeamMember> getMembers() {
        return members;
    }

    public String getReason() {
        return reason;
    }

    public VirtualTeamEntity getVirtualTeamEntity() {
        return virtualTeamEntity;
    }

    public void setAudited(int audited) {
        this.audited = audited;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setInviterMember(VirtualTeamMember inviterMember) {
        this.inviterMember = inviterMember;
    }

    public void setMembers(ArrayList<VirtualTeamMember> members) {
        this.members = members;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setVirtualTeamEntity(VirtualTeamEntity virtualTeamEntity) {
        this.virtualTeamEntity = virtualTeamEntity;
    }

    @Override
    public String toString() {
        return "AuditVirtualTeamDetailEntity{" +
                "mCode=" + code +
                ", mVirtualTeamEntity=" + virtualTeamEntity +
                ", mInviterMember=" + inviterMember +
                ", mReason='" + reason + '\'' +
                ", mMembers=" + members +
                ", mAudited=" + audited +
                '}';
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        // writeParcelable stores the class name before the object and writes a null marker for
        // null. Either nested object may therefore be null and comes back as null.
        dest.writeParcelable(this.virtualTeamEntity, flags);
        dest.writeParcelable(this.inviterMember, flags);
        // writeString accepts null and readString returns it, so a missing reason survives the
        // round trip.
        dest.writeString(this.reason);
        // writeList stores each element with its type, and a null list is written as length -1 and
        // comes back as null from readArrayList.
        dest.writeList(this.members);
        // audited is last on both sides. Any new field has to go into the same slot in both
        // methods.
        dest.writeInt(this.audited);
    }

    public AuditVirtualTeamDetailEntity() {
    }

    public AuditVirtualTeamDetailEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        // The loader passed here has to be able to find the class whose name writeParcelable
        // recorded, so the matching CREATOR can be called.
        this.virtualTeamEntity = in.readParcelable(VirtualTeamEntity.class.getClassLoader());
        this.inviterMember = in.readParcelable(VirtualTeamMember.class.getClassLoader());
        this.reason = in.readString();
        // readArrayList returns an untyped list built from the written elements. The assignment
        // relies on the writer having put only VirtualTeamMember objects in it.
        this.members = in.readArrayList(VirtualTeamMember.class.getClassLoader());
        this.audited = in.readInt();
    }

    public static final Parcelable.Creator<AuditVirtualTeamDetailEntity> CREATOR = new Parcelable.Creator<AuditVirtualTeamDetailEntity>() {
        @Override
        public AuditVirtualTeamDetailEntity createFromParcel(Parcel source) {
            return new AuditVirtualTeamDetailEntity(source);
        }

        @Override
        public AuditVirtualTeamDetailEntity[] newArray(int size) {
            return new AuditVirtualTeamDetailEntity[size];
        }
    };
}
