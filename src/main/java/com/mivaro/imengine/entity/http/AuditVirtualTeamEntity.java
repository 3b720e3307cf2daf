/*
 * Parcelable response entity with one integer code after the parent HttpEntity's data, plus a
 * named constant for callers to compare it with. The parent's state is written and read before
 * code.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 圈子审核入圈
 */

public class AuditVirtualTeamEntity extends HttpEntity {

    /**
     * Has the same name and value as the constant in the other team entities in this package.
     */
    public static final int HTTP_RESULT_VIRTUAL_TEAM_NOT_EXIST = -10001;

    /**
     * 必传code： -10001圈子不存在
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
        return "AuditVirtualTeamEntity{" +
                "mCode=" + code +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The order, parent's data then code, is the one the Parcel constructor reads back.
        dest.writeInt(this.code);
    }

    public AuditVirtualTeamEntity() {
    }

    public AuditVirtualTeamEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
    }

    /**
     * The static CREATOR Android requires. It delegates to the Parcel constructor, which first
     * restores the parent's state.
     */
    public static final Parcelable.Creator<AuditVirtualTeamEntity> CREATOR = new Parcelable.Creator<AuditVirtualTeamEntity>() {
        @Override
        public AuditVirtualTeamEntity createFromParcel(Parcel source) {
            return new AuditVirtualTeamEntity(source);
        }

        @Override
        public AuditVirtualTeamEntity[] newArray(int size) {
            return new AuditVirtualTeamEntity[size];
        }
    };
}
