/*
 * Describes a VRoom creation message: room id, room number, subject, creator id and name, and
 * start and end times. These map to the JSON keys "rId", "rN", "s", "ctr", "ctrN", "st" and "et"
 * under message type 66. parseMessageJexFromJsonBody fills the fields from an incoming body, and
 * toJsonBody writes them back. The Parcel constructor and writeToParcel carry them between
 * components after the superclass data, in one fixed order. The digest is a fixed localized string
 * and takes nothing from the fields.
 */
package com.mivaro.imengine.entity.tcp.ext;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VRoom创建消息
 */
public class VRoomCreateMessageJex extends MessageJex {
    private static final String logTag = VRoomCreateMessageJex.class.getSimpleName();

    private String roomId;
    private String roomNumber;
    private String subject;
    private String creator;
    private String creatorName;
    private long startDate;
    private long endDate;

    /**
     * rId, rN and s are read unconditionally, so when absent they become empty strings. The
     * creator fields and times are set only when their key is present and not JSON null, and
     * otherwise stay null or 0. For example, {"rId":"a"} gives roomId "a", subject "" and creator
     * null.
     */
    public static VRoomCreateMessageJex parseMessageJexFromJsonBody(String jsonBody) {
        LogX.i(logTag, "parseMessageJexFromJsonBody() ---- " + jsonBody);
        VRoomCreateMessageJex messageJex = new VRoomCreateMessageJex();
        try {
            JSONObject jo = new JSONObject(jsonBody);
            messageJex.setRoomId(jo.optString("rId"));
            messageJex.setRoomNumber(jo.optString("rN"));
            messageJex.setSubject(jo.optString("s"));
            // isNull is true both for a missing key and for an explicit JSON null.
            if (!jo.isNull("ctr")) {
                messageJex.setCreator(jo.optString("ctr"));
            }
            if (!jo.isNull("ctrN")) {
                messageJex.setCreatorName(jo.optString("ctrN"));
            }
            if (!jo.isNull("st")) {
                messageJex.setStartDate(jo.optLong("st"));
            }
            if (!jo.isNull("et")) {
                messageJex.setEndDate(jo.optLong("et"));
            }
            return messageJex;
        } catch (JSONException e) {
            LogX.e(logTag, e);
        }
        return null;
    }

    @Override
    public int getMessageType() {
        return 66;
    }

    /**
     * Ignores all fields, so every instance yields the same resource string.
     */
    @Override
    public String getMessageDigest() {
        return ProtocolEngine.getContext().getString(R.string.create_live_success);
    }

    /**
     * putOpt skips null strings, so a creator that was never set is left out. The two longs are
     * boxed and always written, including 0 from an unset time. A default instance therefore
     * yields a body with only "st" and "et", both 0.
     */
    @Override
    public String toJsonBody() {
        String resultValue = null;
        try {
            JSONObject jo = new JSONObject();
            jo.putOpt("rId", roomId);
            jo.putOpt("rN", roomNumber);
            jo.putOpt("s", subject);
            jo.putOpt("ctr", creator);
            jo.putOpt("ctrN", creatorName);
            jo.putOpt("st", startDate);
            jo.putOpt("et", endDate);
            resultValue = jo.toString();
        } catch (JSONException e) {
            LogX.e(logTag, e);
        }
        return resultValue;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    @Override
    public String toString() {
        return "VRoomCreateMessageJex{" +
                "mRoomId='" + roomId + '\'' +
                ", mRoomNumber='" + roomNumber + '\'' +
                ", mSubject='" + subject + '\'' +
                ", mCreator='" + creator + '\'' +
                ", mCreatorName='" + creatorName + '\'' +
                ", mStartDate=" + startDate +
                ", mEndDate" + endDate +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(roomId);
        dest.writeString(roomNumber);
        dest.writeString(subject);
        dest.writeString(creator);
        dest.writeString(creatorName);
        // The times are plain long values with no null state, so an unset time crosses the parcel
        // as 0.
        dest.writeLong(startDate);
        dest.writeLong(endDate);
    }

    public VRoomCreateMessageJex() {
    }

    /**
     * Must read the fields in the exact order writeToParcel writes them: five strings, then the
     * two longs.
     */
    public VRoomCreateMessageJex(Parcel src) {
        super(src);

        roomId = src.readString();
        roomNumber = src.readString();
        subject = src.readString();
        creator = src.readString();
        creatorName = src.readString();
        startDate = src.readLong();
        endDate = src.readLong();
    }

    public static final Parcelable.Creator<VRoomCreateMessageJex> CREATOR = new Parcelable.Creator<VRoomCreateMessageJex>() {

        @Override
        public VRoomCreateMessageJex createFromParcel(Parcel source) {
            return new VRoomCreateMessageJex(source);
        }

        @Override
        public VRoomCreateMessageJex[] newArray(int size) {
            return new VRoomCreateMessageJex[size];
        }
    };
}
