/*
 * Carries an online member count from the "mc" key of a live-room JSON body, alongside the common
 * LiveRoomMessagePtex fields. A missing or non-numeric key, or a body that does not parse, leaves
 * the count at 0. Parcel data holds the superclass fields followed by the count as one int, read
 * back in the same order.
 */
package com.mivaro.imengine.entity.tcp.ext.passthrough;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoomTotalMembersMessagePtex extends LiveRoomMessagePtex {

    public static final String TAG = LiveRoomTotalMembersMessagePtex.class.getSimpleName();

    public int memberCount;

    /**
     * The superclass has already parsed this same string. This second parse reads only "mc", and a
     * parse failure is logged under this class's tag.
     */
    public LiveRoomTotalMembersMessagePtex(String jsonBody) {
        super(jsonBody);
        try {
            JSONObject jsonObject = new JSONObject(jsonBody);
            setMemberCount(jsonObject.optInt("mc"));
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    @Override
    public String toString() {
        return "LiveRoomTotalMembersMessagePtex{" +
                super.toString() +
                ", mMemberCount=" + memberCount +
                '}';
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(this.memberCount);
    }

    public LiveRoomTotalMembersMessagePtex(Parcel in) {
        super(in);
        this.memberCount = in.readInt();
    }

    public static final Parcelable.Creator<LiveRoomTotalMembersMessagePtex> CREATOR = new Parcelable.Creator<LiveRoomTotalMembersMessagePtex>() {
        @Override
        public LiveRoomTotalMembersMessagePtex createFromParcel(Parcel source) {
            return new LiveRoomTotalMembersMessagePtex(source);
        }

        @Override
        public LiveRoomTotalMembersMessagePtex[] newArray(int size) {
            return new LiveRoomTotalMembersMessagePtex[size];
        }
    };
}
