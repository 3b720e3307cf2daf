/*
 * Models a message extension announcing that a live video conference was created, holding the room
 * id, room number, subject, creator id and name, and a start time. It has three forms: a compact
 * JSON body built by toJsonBody and read back by parseMessageJexFromJsonBody using the same short
 * keys, a Parcel form that appends its own fields after those of MessageJex, and a digest string
 * taken from the app resources.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoConferenceLiveCreateMessageJex extends MessageJex {

    public static final String logTag = VideoConferenceLiveCreateMessageJex.class.getSimpleName();

    public String roomId;

    public String roomNumber;

    public String subject;

    public String creator;

    public String creatorName;

    public long startDate;

    public String getCreator() {
        return creator;
    }

    public String getCreatorName() {
        return creatorName;
    }

    @Override
    public String getMessageDigest() {
        // The digest is a fixed localized string that does not depend on any field, read through
        // the context that ProtocolEngine supplies.
        return ProtocolEngine.getContext().getString(R.string.create_live_success);
    }

    @Override
    public int getMessageType() {
        // Fixed type code for this extension; no field affects it.
        return 79;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public long getStartDate() {
        return startDate;
    }

    public String getSubject() {
        return subject;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * putOpt leaves out a key whose value is null, so unset string fields are absent from the
     * body, while startDate is always written, as 0 when unset. The keys rId, rN, s, ctr, ctrN and
     * st must match those read in parseMessageJexFromJsonBody. If building the JSON fails, the
     * error is logged and null is returned.
     */
    @Override
    public String toJsonBody() {
        String jsonBody = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("rId", roomId);
            jsonObject.putOpt("rN", roomNumber);
            jsonObject.putOpt("s", subject);
            jsonObject.putOpt("ctr", creator);
            jsonObject.putOpt("ctrN", creatorName);
            jsonObject.putOpt("st", startDate);

            jsonBody = jsonObject.toString();

        } catch (JSONException e) {
            LogX.e(logTag, e);
        }
        return jsonBody;
    }

    @Override
    public String toString() {
        return "VideoConferenceLiveCreateMessageJex{" + "mRoomId='" + roomId + '\'' + ", mRoomNumber='" + roomNumber + '\''
                + ", mSubject='" + subject + '\'' + ", mCreator='" + creator + '\'' + ", mCreatorName='" + creatorName + '\''
                + ", mStartDate=" + startDate + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first, and the Parcel constructor calls super(in) before its own
        // reads for the same reason; any other order here would misalign every read that follows.
        super.writeToParcel(dest, flags);
        dest.writeString(this.roomId);
        dest.writeString(this.roomNumber);
        dest.writeString(this.subject);
        dest.writeString(this.creator);
        dest.writeString(this.creatorName);
        // startDate is the last value written and the constructor reads it last with readLong; new
        // fields must be appended after it in both methods.
        dest.writeLong(this.startDate);
    }

    public VideoConferenceLiveCreateMessageJex() {
    }

    public VideoConferenceLiveCreateMessageJex(Parcel in) {
        super(in);
        this.roomId = in.readString();
        this.roomNumber = in.readString();
        this.subject = in.readString();
        this.creator = in.readString();
        this.creatorName = in.readString();
        this.startDate = in.readLong();
    }

    /**
     * Absent keys become empty strings, or 0 for st, instead of null, so an entity serialized with
     * null fields comes back with empty strings. Malformed JSON is logged and yields null rather
     * than a partly filled object, so callers must check the result.
     */
    public static VideoConferenceLiveCreateMessageJex parseMessageJexFromJsonBody(String jsonBody) {
        LogX.i(logTag, "parseMessageJexFromJsonBody() ---- " + jsonBody);
        VideoConferenceLiveCreateMessageJex messageJex = new VideoConferenceLiveCreateMessageJex();
        try {
            JSONObject jsonObject = new JSONObject(jsonBody);

            messageJex.setRoomId(jsonObject.optString("rId"));
            messageJex.setRoomNumber(jsonObject.optString("rN"));
            messageJex.setSubject(jsonObject.optString("s"));
            messageJex.setCreator(jsonObject.optString("ctr"));
            messageJex.setCreatorName(jsonObject.optString("ctrN"));
            messageJex.setStartDate(jsonObject.optLong("st"));

        } catch (JSONException e) {
            LogX.e(logTag, e);
            messageJex = null;
        }
        return messageJex;
    }

    public static final Parcelable.Creator<VideoConferenceLiveCreateMessageJex> CREATOR = new Parcelable.Creator<VideoConferenceLiveCreateMessageJex>() {
        @Override
        public VideoConferenceLiveCreateMessageJex createFromParcel(Parcel source) {
            return new VideoConferenceLiveCreateMessageJex(source);
        }

        @Override
        public VideoConferenceLiveCreateMessageJex[] newArray(int size) {
            return new VideoConferenceLiveCreateMessageJex[size];
        }
    };
}
