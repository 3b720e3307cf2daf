/*
 * Holds one meeting-room passthrough message: its type, session, message id, sender details and
 * creation time. It is filled either from a JSON body with short keys (tp, sid, msgId, ctr,
 * ctrPhoto, ctrNn, ct, ctrRes) or from an Android Parcel. It writes itself back to a Parcel in a
 * fixed field order, which the Parcel constructor reads in the same sequence. A malformed JSON
 * body is logged rather than thrown, so callers get an object with default field values instead of
 * an error.
 */
package com.mivaro.imengine.entity.tcp.ext.passthrough;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MeetingRoomMessage的透传扩展部分
 *
 */
public class MeetingRoomMessagePtex extends ProtocolEntity {
    /**
     * Log tag used by the JSON constructor, both for the incoming body and for parse errors.
     */
    public static final String TAG = MeetingRoomMessagePtex.class.getSimpleName();
    /**
     * 消息类型：聊天消息
     */
    public static final int TYPE_CHAT = 1;
    /**
     * 消息子类型：文本聊天消息
     */
    public static final int SUB_TYPE_TEXT = 1;


    /**
     * 透传消息类型，{@link #TYPE_CHAT}
     */
    public int mType;
    /**
     * 群组SessionId
     */
    public String mSessionId;
    /**
     * 消息Id
     */
    public String mMsgId;
    /**
     * 消息创建者EmployeeCode
     */
    public String mCreator;
    /**
     * 消息创建者头像URL
     */
    public String mCreatorPhoto;
    /**
     * 消息创建者显示昵称
     */
    public String mCreatorName;
    /**
     * 消息创建时间
     */
    public long mCreateTime;
    /**
     * 消息创建者设备标记
     */
    public String mCreateRes;

    /**
     * Leaves every field at its Java default (0 or null); callers fill it through the setters.
     */
    public MeetingRoomMessagePtex() {
    }

    public String getCreateRes() {
        return mCreateRes;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public String getCreator() {
        return mCreator;
    }

    public String getCreatorName() {
        return mCreatorName;
    }

    public String getCreatorPhoto() {
        return mCreatorPhoto;
    }

    public String getMsgId() {
        return mMsgId;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public int getType() {
        return mType;
    }

    public void setCreateRes(String createRes) {
        mCreateRes = createRes;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    public void setCreator(String creator) {
        mCreator = creator;
    }

    public void setCreatorName(String creatorName) {
        mCreatorName = creatorName;
    }

    public void setCreatorPhoto(String creatorPhoto) {
        mCreatorPhoto = creatorPhoto;
    }

    public void setMsgId(String msgId) {
        mMsgId = msgId;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    public void setType(int type) {
        mType = type;
    }

    @Override
    public String toString() {
        // Lists all eight fields for logging; a null string prints as null inside the quotes.
        return "MeetingRoomMessagePtex{" +
                "mType=" + mType +
                ", mSessionId='" + mSessionId + '\'' +
                ", mMsgId='" + mMsgId + '\'' +
                ", mCreator='" + mCreator + '\'' +
                ", mCreatorPhoto='" + mCreatorPhoto + '\'' +
                ", mCreatorName='" + mCreatorName + '\'' +
                ", mCreateTime=" + mCreateTime +
                ", mCreateRes='" + mCreateRes + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Reports no special contents, since only plain ints, longs and strings are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is int, five strings, long, then a string. The Parcel constructor must read
        // the same types in the same order, or every later field is read from the wrong bytes.
        dest.writeInt(mType);
        dest.writeString(mSessionId);
        dest.writeString(mMsgId);
        dest.writeString(mCreator);
        dest.writeString(mCreatorPhoto);
        dest.writeString(mCreatorName);
        dest.writeLong(mCreateTime);
        dest.writeString(mCreateRes);
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel through the Parcel constructor
     * and to allocate typed arrays.
     */
    public static final Parcelable.Creator<MeetingRoomMessagePtex> CREATOR = new Parcelable.Creator<MeetingRoomMessagePtex>() {
        @Override
        public MeetingRoomMessagePtex createFromParcel(Parcel in) {
            return new MeetingRoomMessagePtex(in);
        }

        @Override
        public MeetingRoomMessagePtex[] newArray(int size) {
            return new MeetingRoomMessagePtex[size];
        }
    };

    /**
     * Parses a JSON body. A missing key gives 0 for tp and ct and an empty string for the text
     * fields, so {"tp":1,"sid":"s1"} gives mType 1, mSessionId "s1", mMsgId "" and mCreateTime 0.
     */
    public MeetingRoomMessagePtex(String jsonBody) {
        // Logs the raw body at info level before parsing.
        LogX.i(TAG, "parseFromJsonBody() ---- " + jsonBody);
        try {
            JSONObject jsonObject = new JSONObject(jsonBody);

            this.setType(jsonObject.optInt("tp"));
            this.setSessionId(jsonObject.optString("sid"));
            this.setMsgId(jsonObject.optString("msgId"));
            this.setCreator(jsonObject.optString("ctr"));
            this.setCreatorPhoto(jsonObject.optString("ctrPhoto"));
            this.setCreatorName(jsonObject.optString("ctrNn"));
            this.setCreateTime(jsonObject.optLong("ct"));
            this.setCreateRes(jsonObject.optString("ctrRes"));
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so the two must change
     * together.
     */
    public MeetingRoomMessagePtex(Parcel in) {
        mType = in.readInt();
        mSessionId = in.readString();
        mMsgId = in.readString();
        mCreator = in.readString();
        mCreatorPhoto = in.readString();
        mCreatorName = in.readString();
        mCreateTime = in.readLong();
        mCreateRes = in.readString();
    }

}
