/*
 * An invite validation response that holds no data of its own. Its Parcel form is empty: writing
 * adds nothing and reading consumes nothing.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

public class RoomInviteValidateRspEntity extends ProtocolEntity {

    public RoomInviteValidateRspEntity() {
    }

    @Override
    public String toString() {
        // Always yields the fixed text RoomInviteValidateRspEntity{}.
        return new StringBuffer("RoomInviteValidateRspEntity{")
                .append('}')
                .toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, and the matching Parcel constructor reads nothing. Any field added here must
     * be written and read in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public RoomInviteValidateRspEntity(Parcel in) {
    }

    public static final Parcelable.Creator<RoomInviteValidateRspEntity> CREATOR = new Parcelable.Creator<RoomInviteValidateRspEntity>() {
        @Override
        public RoomInviteValidateRspEntity createFromParcel(Parcel source) {
            return new RoomInviteValidateRspEntity(source);
        }

        @Override
        public RoomInviteValidateRspEntity[] newArray(int size) {
            return new RoomInviteValidateRspEntity[size];
        }
    };
}
