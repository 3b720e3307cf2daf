/*
 * Holds a meeting invitation shared as a chat message and converts it between three forms: a JSON
 * body with short keys, an Android Parcel, and a one-line digest. parseMessageJexFromJsonBody and
 * toJsonBody use the same ten keys, so a field added to one must be added to the other. The type
 * field drives both getMessageDigest and getMessageType, and a value outside 0 to 2 gives the
 * unsupported-message text and message type -1. Reading and writing the Parcel both rely on the
 * base class handling its own fields first.
 */
package com.mivaro.imengine.entity.tcp.ext;

import android.content.Context;
import android.os.Parcel;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议分享
 */

public class MeetingInviteShareMessageJex extends MessageJex {

    /**
     * Log tag for this class, taken from the simple class name.
     */
    public static final String TAG = MeetingInviteShareMessageJex.class.getSimpleName();

    /**
     * 语音角色
     */
    public static final int TYPE_AUDIO = 0;

    /**
     * 视频角色
     */
    public static final int TYPE_VIDEO = 1;

    /**
     * 屏幕共享角色
     */
    public static final int TYPE_SCREEN = 2;

    /**
     * 会议唯一id
     */
    public String meetingId;

    /**
     * 消息主题
     */
    public String subject;

    /**
     * 0：语音通话；1：视频通话；2：屏幕共享
     */
    public int type;

    /**
     * 会议类型
     */
    public int mode;

    /**
     * 会议房间类型
     */
    public int roomType;

    /**
     * 会议室房间号
     */
    public String meetingNumber;

    /**
     * 会议发起者JID
     */
    public String creator;

    /**
     * 会议发起者的nickName
     */
    public String creatorName;

    /**
     * 会议开始时间
     */
    public long startTime;

    /**
     * 会议结束时间
     */
    public long endTime;

    /**
     * Creates an empty instance that the JSON parser fills through the setters.
     */
    public MeetingInviteShareMessageJex() {
    }

    /**
     * Returns null only when jsonBody is not a JSON object. Every field is read with an opt
     * getter, so a missing or mistyped key leaves "" for strings and 0 for numbers instead of
     * failing the parse. For example, {"tp":1,"ctrN":"Host"} gives type 1, creatorName "Host",
     * meetingId "" and startTime 0.
     */
    public static MeetingInviteShareMessageJex parseMessageJexFromJsonBody(String jsonBody) {
        LogX.i(TAG, "parseMessageJexFromJsonBody() ---- " + jsonBody);
        MeetingInviteShareMessageJex messageJex = new MeetingInviteShareMessageJex();
        try {
            JSONObject object = new JSONObject(jsonBody);
            messageJex.setMeetingId(object.optString("mId"));
            messageJex.setSubject(object.optString("s"));
            messageJex.setType(object.optInt("tp"));
            messageJex.setMode(object.optInt("md"));
            messageJex.setRoomType(object.optInt("rt"));
            messageJex.setMeetingNumber(object.optString("mN"));
            messageJex.setCreator(object.optString("ctr"));
            messageJex.setCreatorName(object.optString("ctrN"));
            messageJex.setStartTime(object.optLong("st"));
            messageJex.setEndTime(object.optLong("et"));
            return messageJex;
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return null;
    }

    public String getCreator() {
        return creator;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public String getMeetingNumber() {
        return meetingNumber;
    }

    @Override
    public String getMessageDigest() {
        // Puts the creator's nickname in front of a localized phrase chosen by type. For example,
        // type 2 with creatorName "Host" gives "Host" followed by the screen-share invitation
        // string. creatorName is used exactly as stored, so a body parsed without ctrN starts the
        // digest with an empty name.
        Context context = ProtocolEngine.getContext();
        switch (type) {
            case TYPE_AUDIO:
                return new StringBuffer(creatorName).
                        append(context.getString(R.string.invite_you_audio_meeting))
                        .toString();
            case TYPE_VIDEO:
                return new StringBuffer(creatorName).
                        append(context.getString(R.string.invite_you_video_meeting))
                        .toString();
            case TYPE_SCREEN:
                return new StringBuffer(creatorName).
                        append(context.getString(R.string.invite_you_share_screen_meeting))
                        .toString();
            default:
                return context.getString(R.string.unsupported_message_prompt);
        }
    }

    @Override
    public int getMessageType() {
        // Audio and video invitations share one message type, so code that must tell them apart
        // has to read getType() instead.
        switch (type) {
            case TYPE_AUDIO:
            case TYPE_VIDEO:
                return 88;
            case TYPE_SCREEN:
                return 92;
            default:
                //不支持的消息类型，返回一个非法的消息类型
                return -1;
        }
    }

    public int getMode() {
        return mode;
    }

    public int getRoomType() {
        return roomType;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getSubject() {
        return subject;
    }

    public int getType() {
        return type;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public void setMeetingNumber(String meetingNumber) {
        this.meetingNumber = meetingNumber;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toJsonBody() {
        // putOpt skips any key whose value is null, so unset strings are left out and parse back
        // as "". The boxed numeric fields are never null and are always written. Returns null only
        // if a JSONException is caught.
        String result = null;
        try {
            JSONObject object = new JSONObject();
            object.putOpt("mId", meetingId);
            object.putOpt("s", subject);
            object.putOpt("tp", type);
            object.putOpt("md", mode);
            object.putOpt("rt", roomType);
            object.putOpt("mN", meetingNumber);
            object.putOpt("ctr", creator);
            object.putOpt("ctrN", creatorName);
            object.putOpt("st", startTime);
            object.putOpt("et", endTime);
            result = object.toString();
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return result;
    }

    @Override
    public String toString() {
        // Lists only this class's fields; digest, forward and senderJid from MessageJex are not
        // included.
        return new StringBuffer("MeetingInviteShareMessageJex{")
                .append("mMeetingId='").append(meetingId).append('\'')
                .append(", mSubject='").append(subject).append('\'')
                .append(", mType=").append(type)
                .append(", mMode=").append(mode)
                .append(", mRoomType=").append(roomType)
                .append(", mMeetingNumber='").append(meetingNumber).append('\'')
                .append(", mCreator='").append(creator).append('\'')
                .append(", mCreatorName='").append(creatorName).append('\'')
                .append(", mStartTime=").append(startTime)
                .append(", mEndTime=").append(endTime)
                .append('}')
                .toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first, and the Parcel constructor reads the same fields in the same order
        // with the same types, so any change here must be mirrored there.
        super.writeToParcel(dest, flags);
        dest.writeString(this.meetingId);
        dest.writeString(this.subject);
        dest.writeInt(this.type);
        dest.writeInt(this.mode);
        dest.writeInt(this.roomType);
        dest.writeString(this.meetingNumber);
        dest.writeString(this.creator);
        dest.writeString(this.creatorName);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
    }

    public MeetingInviteShareMessageJex(Parcel in) {
        // Must run before the own fields are read, so that reading starts after the base fields
        // written by super.writeToParcel.
        super(in);
        this.meetingId = in.readString();
        this.subject = in.readString();
        this.type = in.readInt();
        this.mode = in.readInt();
        this.roomType = in.readInt();
        this.meetingNumber = in.readString();
        this.creator = in.readString();
        this.creatorName = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this factory to rebuild instances from a Parcel; it delegates to the Parcel
     * constructor.
     */
    public static final Creator<MeetingInviteShareMessageJex> CREATOR = new Creator<MeetingInviteShareMessageJex>() {
        @Override
        public MeetingInviteShareMessageJex createFromParcel(Parcel in) {
            return new MeetingInviteShareMessageJex(in);
        }

        @Override
        public MeetingInviteShareMessageJex[] newArray(int size) {
            return new MeetingInviteShareMessageJex[size];
        }
    };
}
