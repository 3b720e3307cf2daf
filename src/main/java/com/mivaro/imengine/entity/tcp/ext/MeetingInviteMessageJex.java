/*
 * Models a meeting invitation message with id, subject, type, mode, room type, meeting number,
 * creator id and name, and start and end timestamps. Per its javadoc, the type code is 0 for
 * voice, 1 for video and 2 for screen sharing. It picks both the protocol code from getMessageType
 * and the localized template from getMessageDigest. The fields travel as a JSON body with short
 * keys, via toJsonBody and parseMessageJexFromJsonBody. They also travel as an Android Parcel,
 * written by writeToParcel after the MessageJex parent and read in the same order by the Parcel
 * constructor.
 */
package com.mivaro.imengine.entity.tcp.ext;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议邀请消息jex格式实体类
 */
public class MeetingInviteMessageJex extends MessageJex {

    public static final String TAG = MeetingInviteMessageJex.class.getSimpleName();

    public String meetingId;
    public String subject;
    /**
     * Read by getMessageType and getMessageDigest; anything other than 0, 1 or 2 yields -1 and the
     * unsupported prompt.
     */
    public int type;
    public int mode;
    public int roomType;
    public String meetingNumber;
    public String creator;
    public String creatorName;
    public long startTime;
    public long endTime;

    /**
     * 获取会议id
     *
     * @return 会议id字符串
     */
    public String getMeetingId() {
        return meetingId;
    }

    /**
     * 设置会议id
     *
     * @param meetingId 会议id字符串
     */
    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    /**
     * 获取会议主题
     *
     * @return 会议主题字符串
     */
    public String getSubject() {
        return subject;
    }

    /**
     * 设置会议主题
     *
     * @param subject 会议主题字符串
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * 获取会议类型
     * <p>0：表示语音
     * <p>1：表示视频
     * <p>2：表示屏幕共享
     *
     * @return 会议类型
     */
    public int getType() {
        return type;
    }

    /**
     * 设置会议类型
     * <p>0：表示语音
     * <p>1：表示视频
     * <p>2：表示屏幕共享
     *
     * @param type 会议类型
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 获取会议模式
     *
     * @return 会议模式
     */
    public int getMode() {
        return mode;
    }

    /**
     * 设置会议模式
     *
     * @param mode 会议模式
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * 获取会议房间类型
     *
     * @return 会议房间类型
     */
    public int getRoomType() {
        return roomType;
    }

    /**
     * 设置会议房间类型
     *
     * @param roomType 会议房间类型
     */
    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    /**
     * 获取会议号码
     *
     * @return 会议号码字符串
     */
    public String getMeetingNumber() {
        return meetingNumber;
    }

    /**
     * 设置会议号码
     *
     * @param meetingNumber 会议号码字符串
     */
    public void setMeetingNumber(String meetingNumber) {
        this.meetingNumber = meetingNumber;
    }

    /**
     * 获取会议创建人
     *
     * @return 会议创建人字符串
     */
    public String getCreator() {
        return creator;
    }

    /**
     * 设置会议创建人
     *
     * @param creator 会议创建人字符串
     */
    public void setCreator(String creator) {
        this.creator = creator;
    }

    /**
     * 获取会议创建人名称
     *
     * @return 会议创建人名称字符串
     */
    public String getCreatorName() {
        return creatorName;
    }

    /**
     * 设置会议创建人名称
     *
     * @param creatorName 会议创建人名称字符串
     */
    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    /**
     * 获取会议开始时间
     *
     * @return 会议开始时间戳
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * 设置会议开始时间
     *
     * @param startTime 会议开始时间戳
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * 获取会议结束时间
     *
     * @return 会议结束时间戳
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * 设置会议结束时间
     *
     * @param endTime 会议结束时间戳
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        // Each append adds one labelled field, with single quotes around the String values and
        // none around the numbers.
        return new StringBuffer("MeetingInviteMessageJex{")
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
                .append('}').toString();
    }

    /**
     * There is no default branch, so messageType keeps its initial -1 for any other type. For
     * example, type 0 or 1 gives 74, type 2 gives 93, and type 3 gives -1.
     */
    @Override
    public int getMessageType() {
        int messageType = -1;
        switch (getType()) {
            case 0: // 语音会议邀请消息
                // Voice shares the video code; only the digest distinguishes them.
                messageType = 74;
                break;
            case 1: // 视频会议邀请消息
                messageType = 74;
                break;
            case 2: // 屏幕共享邀请消息
                messageType = 93;
                break;
        }
        return messageType;
    }

    @Override
    public String getMessageDigest() {
        // Needs ProtocolEngine to hold a Context. Each template takes the subject as its one
        // argument, so subject Review with type 2 fills the screen-sharing invite template with
        // Review.
        Context context = ProtocolEngine.getContext();
        switch (getType()) {
            case 0:
                // 语音会议邀请消息
                return context.getString(R.string.format_session_audio_meeting_invite_description, getSubject());
            case 1:
                // 视频会议邀请消息
                return context.getString(R.string.format_session_video_meeting_invite_description, getSubject());
            case 2:
                // 屏幕共享邀请消息
                return context.getString(R.string.format_session_screen_meeting_invite_description, getSubject());
            default:
                // Unknown types omit the subject, in line with the -1 code from getMessageType.
                return context.getString(R.string.unsupported_message_prompt);
        }
    }

    @Override
    public String toJsonBody() {
        String jsonBody = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // putOpt omits null values, so unset Strings are absent from the body. Boxed ints and
            // longs are always written, as 0 if never set. Keys must match those read in
            // parseMessageJexFromJsonBody.
            jsonObject.putOpt("mId", meetingId);
            jsonObject.putOpt("s", subject);
            jsonObject.putOpt("tp", type);
            jsonObject.putOpt("md", mode);
            jsonObject.putOpt("rt", roomType);
            jsonObject.putOpt("mN", meetingNumber);
            jsonObject.putOpt("ctr", creator);
            jsonObject.putOpt("ctrN", creatorName);
            jsonObject.putOpt("st", startTime);
            jsonObject.putOpt("et", endTime);
            jsonBody = jsonObject.toString();
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        // Null only when building throws JSONException, which is logged.
        return jsonBody;
    }

    /**
     * 从消息体创建会议邀请消息jex格式实体类
     *
     * @param jsonBody 消息体解析的json字符串
     * @return 创建成功的会议邀请消息jex格式实体类，否则null
     */
    public static MeetingInviteMessageJex parseMessageJexFromJsonBody(String jsonBody) {
        LogX.i(TAG, "parseMessageJexFromJsonBody() ---- " + jsonBody);
        MeetingInviteMessageJex meetingInviteMessageJex = new MeetingInviteMessageJex();
        try {
            // Throws only for text that is not a JSON object; the catch logs it and returns null.
            JSONObject jsonObject = new JSONObject(jsonBody);
            meetingInviteMessageJex.setMeetingId(jsonObject.optString("mId"));
            meetingInviteMessageJex.setSubject(jsonObject.optString("s"));
            // A missing "tp" becomes 0, which is voice with code 74. Absent strings become empty
            // and absent timestamps become 0.
            meetingInviteMessageJex.setType(jsonObject.optInt("tp"));
            meetingInviteMessageJex.setMode(jsonObject.optInt("md"));
            meetingInviteMessageJex.setRoomType(jsonObject.optInt("rt"));
            meetingInviteMessageJex.setMeetingNumber(jsonObject.optString("mN"));
            meetingInviteMessageJex.setCreator(jsonObject.optString("ctr"));
            meetingInviteMessageJex.setCreatorName(jsonObject.optString("ctrN"));
            meetingInviteMessageJex.setStartTime(jsonObject.optLong("st"));
            meetingInviteMessageJex.setEndTime(jsonObject.optLong("et"));
            return meetingInviteMessageJex;
        } catch (JSONException e) {
            LogX.e(TAG, e);
            return null;
        }
    }

    @Override
    public int describeContents() {
        // Nothing in the parcel is a file descriptor, so the flag is 0.
        return 0;
    }

    /**
     * Android uses this to rebuild instances and arrays; createFromParcel goes through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<MeetingInviteMessageJex> CREATOR = new Parcelable.Creator<MeetingInviteMessageJex>() {

        @Override
        public MeetingInviteMessageJex createFromParcel(Parcel in) {
            return new MeetingInviteMessageJex(in);
        }

        @Override
        public MeetingInviteMessageJex[] newArray(int size) {
            return new MeetingInviteMessageJex[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent state goes first, then the ten fields in the order and types the Parcel
        // constructor reads.
        super.writeToParcel(dest, flags);
        dest.writeString(meetingId);
        dest.writeString(subject);
        dest.writeInt(type);
        dest.writeInt(mode);
        dest.writeInt(roomType);
        dest.writeString(meetingNumber);
        dest.writeString(creator);
        dest.writeString(creatorName);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
    }

    public MeetingInviteMessageJex(Parcel in) {
        // Must mirror writeToParcel exactly; reordering either side shifts every later value.
        super(in);
        meetingId = in.readString();
        subject = in.readString();
        type = in.readInt();
        mode = in.readInt();
        roomType = in.readInt();
        meetingNumber = in.readString();
        creator = in.readString();
        creatorName = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
    }

    /**
     * Used by the parser, which then sets each field through its setter.
     */
    public MeetingInviteMessageJex() {
    }
}
