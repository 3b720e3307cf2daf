/*
 * Parses a meeting-room chat message. After MeetingRoomMessagePtex handles the body, this
 * constructor reads "seq", "role", "subType" and "body" into its own four fields. The same four
 * are appended to the superclass's Parcel data and read back through CREATOR in matching order.
 * toString prints only these four fields, not the superclass's.
 */
package com.mivaro.imengine.entity.tcp.ext.passthrough;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingRoomChatMessagePtex extends MeetingRoomMessagePtex {

    public static final String logTag = MeetingRoomChatMessagePtex.class.getSimpleName();

    public long mSeq;
    public int mSubType;
    public int mRole;
    public String mBody;

    /**
     * The raw body is logged here before parsing. Missing numeric keys give 0, and a missing
     * "body" gives an empty string. Text that is not valid JSON is caught and logged and leaves
     * all four fields at their Java defaults.
     */
    public MeetingRoomChatMessagePtex(String jsonBody) {
        super(jsonBody);
        LogX.i(logTag, "parseFromJsonBody() ---- " + jsonBody);
        try {
            JSONObject bodyObject = new JSONObject(jsonBody);
            setSeq(bodyObject.optLong("seq"));
            setRole(bodyObject.optInt("role"));
            setSubType(bodyObject.optInt("subType"));
            setBody(bodyObject.optString("body"));
        } catch (JSONException e) {
            LogX.e(logTag, e);
        }
    }

    public long getSeq() {
        return mSeq;
    }

    public int getSubType() {
        return mSubType;
    }

    public int getRole() {
        return mRole;
    }

    public String getBody() {
        return mBody;
    }

    public void setSeq(long seq) {
        this.mSeq = seq;
    }

    public void setSubType(int subType) {
        this.mSubType = subType;
    }

    public void setRole(int role) {
        this.mRole = role;
    }

    public void setBody(String body) {
        this.mBody = body;
    }

    @Override
    public String toString() {
        return "MeetingRoomChatMessagePtex{" +
                "mSeq=" + mSeq +
                ", mSubType=" + mSubType +
                ", mRole=" + mRole +
                ", mBody='" + mBody + '\'' +
                '}';
    }

    /**
     * Returns 0, declaring that the values written by this class include no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // After the superclass fields, field order here is mSeq, mSubType, mRole, mBody, and the
        // reading constructor takes these four in the same order.
        super.writeToParcel(out, flags);
        out.writeLong(this.mSeq);
        out.writeInt(this.mSubType);
        out.writeInt(this.mRole);
        out.writeString(this.mBody);
    }

    /**
     * super(in) has to consume the superclass's values first; otherwise the four reads below start
     * at the wrong position in the Parcel.
     */
    public MeetingRoomChatMessagePtex(Parcel in) {
        super(in);
        this.mSeq = in.readLong();
        this.mSubType = in.readInt();
        this.mRole = in.readInt();
        this.mBody = in.readString();
    }

    public static final Parcelable.Creator<MeetingRoomChatMessagePtex> CREATOR = new Parcelable.Creator<MeetingRoomChatMessagePtex>() {
        @Override
        public MeetingRoomChatMessagePtex createFromParcel(Parcel in) {
            return new MeetingRoomChatMessagePtex(in);
        }

        @Override
        public MeetingRoomChatMessagePtex[] newArray(int size) {
            return new MeetingRoomChatMessagePtex[size];
        }
    };
}
