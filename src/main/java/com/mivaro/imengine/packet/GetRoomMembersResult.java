/*
 * Holds a member-list version and the member ids, and carries them through a Parcel. writeToParcel
 * writes the version and then the list, and the Parcel constructor reads them back in that same
 * order.
 */
package com.mivaro.imengine.packet;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GetRoomMembersResult implements Parcelable {
    private long mVersion;
    private List<String> mMembers;

    public GetRoomMembersResult(final long version, final List<String> members) {
        mVersion = version;
        // The given list is stored as is, not copied, so later changes by the caller show through
        // getMembers.
        mMembers = members;
    }

    public GetRoomMembersResult(Parcel source) {
        mVersion = source.readLong();
        // readArrayList rebuilds an ArrayList using String's class loader, matching the strings
        // that writeList stored.
        mMembers = source.readArrayList(String.class.getClassLoader());
    }

    public long getVersion() {
        return mVersion;
    }

    public List<String> getMembers() {
        return mMembers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mVersion);
        dest.writeList(mMembers);
    }

    public static Parcelable.Creator<GetRoomMembersResult> getCreator() {
        return CREATOR;
    }


    public static final Parcelable.Creator<GetRoomMembersResult> CREATOR = new Creator<GetRoomMembersResult>() {
        @Override
        public GetRoomMembersResult createFromParcel(Parcel source) {
            return new GetRoomMembersResult(source);
        }

        @Override
        public GetRoomMembersResult[] newArray(int size) {
            return new GetRoomMembersResult[size];
        }
    };
}
