/*
 * Holds the integer result code of a request to dissolve a virtual team and round-trips it through
 * a Parcel. writeToParcel and the Parcel constructor both handle the superclass data first and
 * code last.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class DissolveVirtualTeamEntity extends HttpEntity {

    public int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "DissolveVirtualTeamEntity{"
            + "mCode=" + code + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // code is the only field of its own; adding another field needs a matching read at the
        // same position in the Parcel constructor.
        dest.writeInt(code);
    }

    public DissolveVirtualTeamEntity() {
    }

    public DissolveVirtualTeamEntity(Parcel in) {
        super(in);
        // Must follow super(in), or code would be read from the superclass data.
        code = in.readInt();
    }

    public static final Parcelable.Creator<DissolveVirtualTeamEntity> CREATOR =
        new Parcelable.Creator<DissolveVirtualTeamEntity>() {
            @Override
            public DissolveVirtualTeamEntity createFromParcel(Parcel source) {
                return new DissolveVirtualTeamEntity(source);
            }

            @Override
            public DissolveVirtualTeamEntity[] newArray(int size) {
                return new DissolveVirtualTeamEntity[size];
            }
        };
}
