/*
 * Holds the outcome of a virtual team join request: a result code, the team, the inviting member,
 * an audit flag and a reason text. It extends HttpEntity and copies all five through a Parcel
 * after the parent's own data, and the Parcel constructor reads them back in the exact order
 * writeToParcel writes them.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class JoinVirtualTeamStatusEntity extends HttpEntity {

    /**
     * Result code named by this class; callers compare getCode() against it.
     */
    public static final int HTTP_RESULT_VIRTUAL_TEAM_NOT_EXIST = -10001;

    public int mCode;
    public VirtualTeamEntity virtualTeamEntity;
    public VirtualTeamMember inviterMember;
    /**
     * Starts at 1 for objects made with the no-argument constructor, so an audit flag that is
     * never set reads as 1, not 0. The Parcel constructor overwrites it with whatever was written.
     */
    public int mAudited = 1;
    public String mReason;

    public JoinVirtualTeamStatusEntity() {
    }

    public int getAudited() {
        return mAudited;
    }

    public int getCode() {
        return mCode;
    }

    public VirtualTeamMember getInviterMember() {
        return inviterMember;
    }

    public String getReason() {
        return mReason;
    }

    public void setVirtualTeamEntity(VirtualTeamEntity virtualTeamEntity) {
        this.virtualTeamEntity = virtualTeamEntity;
    }

    public void setAudited(final int audited) {
        mAudited = audited;
    }

    public void setCode(final int code) {
        mCode = code;
    }

    public void setInviterMember(VirtualTeamMember inviterMember) {
        this.inviterMember = inviterMember;
    }

    public void setReason(final String reason) {
        mReason = reason;
    }

    public VirtualTeamEntity getVirtualTeamEntity() {
        return virtualTeamEntity;
    }

    @Override
    public String toString() {
        return "JoinVirtualTeamStatusEntity{" +
                "mCode=" + mCode +
                ", mVirtualTeamEntity=" + virtualTeamEntity +
                ", mInviterMember=" + inviterMember +
                ", mAudited=" + mAudited +
                ", mReason=" + mReason +
                '}';
    }

    public static final Parcelable.Creator<JoinVirtualTeamStatusEntity> CREATOR = new Parcelable.Creator<JoinVirtualTeamStatusEntity>() {
        @Override
        public JoinVirtualTeamStatusEntity createFromParcel(Parcel source) {
            return new JoinVirtualTeamStatusEntity(source);
        }

        @Override
        public JoinVirtualTeamStatusEntity[] newArray(int size) {
            return new JoinVirtualTeamStatusEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mCode);
        // writeParcelable records the object's class before its data, so a null team or inviter
        // goes out as a null marker and comes back as null. Each read passes its own type's class
        // loader so that class can be found.
        dest.writeParcelable(this.virtualTeamEntity, flags);
        dest.writeParcelable(this.inviterMember, flags);
        dest.writeInt(this.mAudited);
        dest.writeString(this.mReason);
    }

    public JoinVirtualTeamStatusEntity(Parcel in) {
        super(in);
        this.mCode = in.readInt();
        this.virtualTeamEntity = in.readParcelable(VirtualTeamEntity.class.getClassLoader());
        this.inviterMember = in.readParcelable(VirtualTeamMember.class.getClassLoader());
        this.mAudited = in.readInt();
        this.mReason = in.readString();
    }

}
