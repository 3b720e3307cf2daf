/*
 * Holds the integer result code of a server call and makes it Parcelable after the parent
 * HttpEntity's data. Both directions use the same order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 审核圈子入圈成员实体
 */

public class AuditVirtualTeamMemberEntity extends HttpEntity {

    /**
     * 0 until set, so an unfilled instance reports the same value as a reply with code 0.
     */
    public int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "AuditVirtualTeamMemberEntity{" +
                "mCode=" + code +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // This must follow super.writeToParcel, because the constructor calls super(in) before its
        // readInt.
        dest.writeInt(this.code);
    }

    public AuditVirtualTeamMemberEntity() {
    }

    public AuditVirtualTeamMemberEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
    }

    /**
     * Rebuilds instances for Android through the Parcel constructor.
     */
    public static final Parcelable.Creator<AuditVirtualTeamMemberEntity> CREATOR = new Parcelable.Creator<AuditVirtualTeamMemberEntity>() {
        @Override
        public AuditVirtualTeamMemberEntity createFromParcel(Parcel source) {
            return new AuditVirtualTeamMemberEntity(source);
        }

        @Override
        public AuditVirtualTeamMemberEntity[] newArray(int size) {
            return new AuditVirtualTeamMemberEntity[size];
        }
    };
}
