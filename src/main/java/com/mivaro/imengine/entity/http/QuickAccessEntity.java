/*
 * Represents one quick-access entry that points at a message in a session, and converts it between
 * server JSON and Android Parcels. parseFromJson fills the fields from a JSON object. It accepts
 * two spellings each for the user and timestamp keys, maps the numeric subType to a message type
 * through MessageResolver, and builds mId from the session id and seq. toJson goes the other way
 * and turns mMsgType back into a subType. writeToParcel and the Parcel constructor copy the same
 * eleven fields in one fixed order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速跳转列表实体
 */
@SuppressWarnings("PMD")
public class QuickAccessEntity implements Parcelable {

    /**
     * Log tag passed to LogX when toJson hits a JSONException.
     */
    public static final String TAG = QuickAccessEntity.class.getSimpleName();

    /**
     * Also the default of mTop, so an entry made with the no-arg constructor counts as pinned
     * until setTop changes it.
     */
    public static final int TOP_TYPE_ON_TOP = 0;

    public static final int TOP_TYPE_RECENT_7_DAYS = 1;

    /**
     * Lets Android rebuild entries from a Parcel; each one is read back through the Parcel
     * constructor.
     */
    public static final Creator<QuickAccessEntity> CREATOR = new Creator<QuickAccessEntity>() {
        @Override
        public QuickAccessEntity createFromParcel(Parcel in) {
            return new QuickAccessEntity(in);
        }

        @Override
        public QuickAccessEntity[] newArray(int size) {
            return new QuickAccessEntity[size];
        }
    };

    /**
     * Set by parseFromJson from the session id and seq. For example, session "s1" with seq 7 gives
     * "s1-7". toJson writes it out under "id", but parseFromJson never reads that key back and
     * always rebuilds it.
     */
    public String mId; // sessionId-seq

    public String mUid;

    public String mName;

    public String mSessionId;

    public long mSeq;

    public long mTimestamp;

    public String mBody;

    public boolean mRead;

    public int mTop = TOP_TYPE_ON_TOP;

    /**
     * Stays 0 when MessageResolver finds no MessageJex for the subType.
     */
    public int mMsgType;

    public boolean mBurnAfterRead;

    /**
     * Missing keys fall back to org.json defaults (empty string, 0, false) rather than throwing,
     * so an empty object yields an entry with empty strings and zero numbers.
     */
    public static QuickAccessEntity parseFromJson(JSONObject jsonObject) {
        QuickAccessEntity quickAccessEntity = new QuickAccessEntity();
        // "userId" wins when present; otherwise the uid comes from "creator".
        if (jsonObject.has("userId")) {
            quickAccessEntity.setUid(jsonObject.optString("userId"));
        } else {
            quickAccessEntity.setUid(jsonObject.optString("creator"));
        }
        quickAccessEntity.setName(jsonObject.optString("name"));
        quickAccessEntity.setSessionId(jsonObject.optString("sessionId"));
        quickAccessEntity.setSeq(jsonObject.optLong("seq"));
        // toJson writes "timeStamp", so an entry round-tripped through toJson and back always
        // takes this fallback branch.
        if (jsonObject.has("timestamp")) {
            quickAccessEntity.setTimestamp(jsonObject.optLong("timestamp"));
        }else {
            quickAccessEntity.setTimestamp(jsonObject.optLong("timeStamp"));
        }
        quickAccessEntity.setBody(jsonObject.optString("body"));
        // Only the integer 1 counts as read; an absent key or any other number gives false.
        quickAccessEntity.setRead(jsonObject.optInt("read") == 1);
        quickAccessEntity.setTop(jsonObject.optInt("top"));
        int msgSubType = jsonObject.optInt("subType");
        quickAccessEntity.setBurnAfterRead(jsonObject.optBoolean("burnAfterRead"));
        // Must run after setUid and setBody, because both values are passed in to resolve the
        // type.
        MessageJex messageJex = MessageResolver.parseMessageJexBySubType(msgSubType, false, false, quickAccessEntity.getUid(), quickAccessEntity.getBody());
        if (messageJex != null) {
            quickAccessEntity.setMsgType(messageJex.getMessageType());
        }
        // Built last because it needs the session id and seq already set. A JSON object with
        // neither key yields "-0", since optString and optLong return an empty string and 0.
        quickAccessEntity.setId(String.format("%s-%d", quickAccessEntity.getSessionId(), quickAccessEntity.getSeq()));
        return quickAccessEntity;
    }

    public QuickAccessEntity() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one without the other
     * misaligns every later field.
     */
    public QuickAccessEntity(Parcel in) {
        mId = in.readString();
        mUid = in.readString();
        mName = in.readString();
        mSessionId = in.readString();
        mSeq = in.readLong();
        mTimestamp = in.readLong();
        mBody = in.readString();
        // Booleans travel as ints: 1 is true and anything else is false, for both mRead and
        // mBurnAfterRead.
        mRead = in.readInt() == 1;
        mTop = in.readInt();
        mMsgType = in.readInt();
        mBurnAfterRead = in.readInt() == 1;
    }

    public String getBody() { return mBody; }

    public String getId() { return mId; }

    public int getMsgType() { return mMsgType; }

    public String getName() { return mName; }

    public long getSeq() {
        return mSeq;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    /**
     * 0：置顶<br>
     * 1：近7天
     */
    public int getTop() { return mTop; }

    public String getUid() {
        return mUid;
    }

    public boolean isBurnAfterRead() {
        return mBurnAfterRead;
    }

    public boolean isRead() { return mRead; }

    public void setBody(String body) { mBody = body; }

    public void setBurnAfterRead(boolean burnAfterRead) {
        mBurnAfterRead = burnAfterRead;
    }

    public void setId(String id) { mId = id; }

    public void setMsgType(int msgType) { mMsgType = msgType; }

    public void setName(String name) { mName = name; }

    public void setRead(boolean read) { mRead = read; }

    public void setSeq(long seq) {
        mSeq = seq;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    public void setTop(int top) { mTop = top; }

    public void setUid(String uid) {
        mUid = uid;
    }

    @Override
    public int describeContents() { return 0; }

    /**
     * QuickAccessEntity to JSONObject
     */
    public JSONObject toJson() {
        // putOpt skips null values, so null string fields are left out of the object instead of
        // appearing as JSON null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("id", mId);
            jsonObject.putOpt("userId", mUid);
            jsonObject.putOpt("name", mName);
            jsonObject.putOpt("sessionId", mSessionId);
            jsonObject.putOpt("seq", mSeq);
            jsonObject.putOpt("timeStamp", mTimestamp);
            jsonObject.putOpt("body", mBody);
            jsonObject.putOpt("read", mRead ? 1 : 0);
            jsonObject.putOpt("top", mTop);
            // Reverse of the subType-to-type lookup done in parseFromJson.
            int msgSubType = MessageResolver.getMessageSubType(mMsgType);
            jsonObject.putOpt("subType", msgSubType);
            jsonObject.putOpt("burnAfterRead", mBurnAfterRead);
        } catch (JSONException e) {
            // On failure the error is only logged, and the partly filled object is still returned.
            LogX.e(TAG, e);
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        return "QuickAccessEntity{" +
                "mId='" + mId + '\'' +
                ", mUid='" + mUid + '\'' +
                ", mName='" + mName + '\'' +
                ", mSessionId='" + mSessionId + '\'' +
                ", mSeq=" + mSeq +
                ", mTimestamp=" + mTimestamp +
                ", mBody='" + mBody + '\'' +
                ", mRead=" + mRead +
                ", mTop=" + mTop +
                ", mMsgType=" + mMsgType +
                ", mBurnAfterRead=" + mBurnAfterRead +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor field for field.
        dest.writeString(mId);
        dest.writeString(mUid);
        dest.writeString(mName);
        dest.writeString(mSessionId);
        dest.writeLong(mSeq);
        dest.writeLong(mTimestamp);
        dest.writeString(mBody);
        dest.writeInt(mRead ? 1 : 0);
        dest.writeInt(mTop);
        dest.writeInt(mMsgType);
        dest.writeInt(mBurnAfterRead ? 1 : 0);
    }
}
