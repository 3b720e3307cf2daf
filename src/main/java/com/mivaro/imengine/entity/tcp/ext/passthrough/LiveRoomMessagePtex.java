/*
 * Holds the fields shared by the live-room passthrough messages and parses them from either a JSON
 * body or a Parcel. Subclasses call one of these constructors first, then read their own extra
 * keys or Parcel values. The int constants give numeric codes in three groups: 1 to 12, then 100
 * to 102, then 200. Parcel order is fixed as tp, sessionId, msgId, senderJid, senderNick,
 * timestamp, ctRes, and each subclass appends its values after these. writeToParcel and the Parcel
 * constructor must therefore change together, or every subclass reads shifted data.
 */
package com.mivaro.imengine.entity.tcp.ext.passthrough;

import android.os.Parcel;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LiveRoomMessagePtex extends MessagePtex {

    public static final int LIVE_ROOM_MESSAGE_TYPE_JOIN = 1; /* 成员加入 */
    public static final int LIVE_ROOM_MESSAGE_TYPE_KICK = 2; /* 剔除 */
    public static final int LIVE_ROOM_MESSAGE_TYPE_DISMISS = 3; /* 解散 */
    public static final int LIVE_ROOM_MESSAGE_TYPE_LOCK = 4; /* 锁定/解锁 */
    public static final int LIVE_ROOM_MESSAGE_TYPE_TRANSFER = 5; /* 转移直播间 */
    public static final int LIVE_ROOM_MESSAGE_TYPE_CHANGE_SPEAKER = 6; /* 添加、删除主播 */
    public static final int LIVE_ROOM_MESSAGE_TYPE_MUTE = 7; /* 全员禁言 */
    public static final int LIVE_ROOM_MESSAGE_TYPE_APPLY_SPEAK = 8; /* 允许/禁止申请主播 */
    public static final int LIVE_ROOM_MESSAGE_TYPE_CHANGE_PUSH = 9; /* 视频转声音推流 */
    public static final int LIVE_ROOM_MESSAGE_TYPE_LIKE = 10; /* 人气点赞 */
    public static final int LIVE_ROOM_MESSAGE_TYPE_REWARD = 11; /* 打赏、送花 */
    public static final int LIVE_ROOM_MESSAGE_CHANGE_LIVE_SETTING = 12; /* 直播间配置变更 */

    public static final int LIVE_ROOM_MESSAGE_TYPE_QUESTION = 101; /* 提问上墙 */
    public static final int LIVE_ROOM_MESSAGE_TYPE_ANSWER = 102; /* 答疑回复 */

    public static final int LIVE_ROOM_MESSAGE_TYPE_BARRAGE = 100; /* 发送弹幕 */

    public static final int LIVE_ROOM_MESSAGE_TYPE_TOTAL_MEMBERS = 200; /* 在线人数 */

    public static final String logTag = LiveRoomMessagePtex.class.getSimpleName();

    public int tp;
    public String sessionId;
    public String msgId;
    public String senderJid;
    public String senderNick;
    public long timestamp;
    public String ctRes;

    /**
     * Leaves every field at its Java default (0 or null). Nothing here parses or sets a value.
     */
    public LiveRoomMessagePtex() {
    }

    /**
     * The raw body is logged before parsing. If the text is not a JSON object, JSONException is
     * caught and logged and all seven fields keep their defaults. The setters are reached only
     * after the JSONObject is built, and once it exists the opt calls do not throw, so the fields
     * are set all together or not at all.
     */
    public LiveRoomMessagePtex(String jsonBody) {
        LogX.i(logTag, "parseFromJsonBody() ---- " + jsonBody);
        try {
            JSONObject jsonObject = new JSONObject(jsonBody);
            // Gives -1 when "tp" is absent or not numeric, a value none of the constants above
            // use. A plain optInt would have given 0.
            setTp(jsonObject.optInt("tp", -1));//默认值
            setSessionId(jsonObject.optString("sid"));
            setMsgId(jsonObject.optString("msgId"));
            setSenderJid(jsonObject.optString("ctr"));
            setSenderNick(jsonObject.optString("ctrNn"));
            setTimestamp(jsonObject.optLong("ct"));
            setCtRes(jsonObject.optString("ctRes"));
        } catch (JSONException e) {
            LogX.e(logTag, e);
        }
    }

    public int getTp() {
        return tp;
    }

    public void setTp(int tp) {
        this.tp = tp;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getSenderJid() {
        return senderJid;
    }

    public void setSenderJid(String senderJid) {
        this.senderJid = senderJid;
    }

    public String getSenderNick() {
        return senderNick;
    }

    public void setSenderNick(String senderNick) {
        this.senderNick = senderNick;
    }

    public String getCtRes() {
        return ctRes;
    }

    public void setCtRes(String ctRes) {
        this.ctRes = ctRes;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // Gives a bare field list with no class name or braces, so each subclass can wrap it
        // inside its own "Name{...}" string.
        return "mTp=" + tp +
                ", mSessionId='" + sessionId + '\'' +
                ", mMsgId='" + msgId + '\'' +
                ", mSenderJid='" + senderJid + '\'' +
                ", mSenderNick='" + senderNick + '\'' +
                ", mTimestamp=" + timestamp +
                ", mCtRes='" + ctRes + '\'';
    }

    /**
     * Returns 0 because only ints, longs and strings are written here, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.tp);
        out.writeString(this.sessionId);
        out.writeString(this.msgId);
        out.writeString(this.senderJid);
        out.writeString(this.senderNick);
        out.writeLong(this.timestamp);
        out.writeString(this.ctRes);
    }

    public LiveRoomMessagePtex(Parcel in) {
        this.tp = in.readInt();
        this.sessionId = in.readString();
        this.msgId = in.readString();
        this.senderJid = in.readString();
        this.senderNick = in.readString();
        this.timestamp = in.readLong();
        this.ctRes = in.readString();
    }
}
