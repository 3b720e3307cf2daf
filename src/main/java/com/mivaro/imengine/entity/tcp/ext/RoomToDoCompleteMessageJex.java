/*
 * Represents a group to-do completion notice, reported as message type 97. It holds who created it
 * and who sent it, a to-do id, the text, and a span range inside that text. The JSON uses
 * full-word keys matching the field names, plus a digest key that fills the inherited digest
 * returned by getMessageDigest. The Parcelable pair moves the seven declared fields after the
 * superclass data; this class does not write the digest itself.
 */
package com.mivaro.imengine.entity.tcp.ext;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群待办完成消息实体类
 *
 */
public class RoomToDoCompleteMessageJex extends MessageJex {
    public static final String TAG = RoomToDoCompleteMessageJex.class.getSimpleName();
    public static final Parcelable.Creator<RoomToDoCompleteMessageJex> CREATOR = new Parcelable.Creator<RoomToDoCompleteMessageJex>() {
        @Override
        public RoomToDoCompleteMessageJex createFromParcel(Parcel source) {
            return new RoomToDoCompleteMessageJex(source);
        }

        @Override
        public RoomToDoCompleteMessageJex[] newArray(int size) {
            return new RoomToDoCompleteMessageJex[size];
        }
    };

    public String creator;
    public String nickName;
    public String senderId;
    public String tId;
    public String content;
    /**
     * Offsets into content, copied as given from spanStart and spanEnd. Both default to 0 when
     * their keys are missing.
     */
    public int spanStart;
    public int spanEnd;

    public RoomToDoCompleteMessageJex() {
    }

    public RoomToDoCompleteMessageJex(Parcel in) {
        super(in);
        creator = in.readString();
        nickName = in.readString();
        senderId = in.readString();
        tId = in.readString();
        content = in.readString();
        spanStart=in.readInt();
        spanEnd=in.readInt();
    }

    /**
     * Returns null on invalid JSON. Missing string keys give empty strings and missing span keys
     * give 0, so a body without spans yields the range 0 to 0.
     */
    public static RoomToDoCompleteMessageJex parseMessageJexFromJsonBody(String body) {
        LogX.i(TAG, "parseMessageJexFromJsonBody ---- " + body);
        RoomToDoCompleteMessageJex messageJex = new RoomToDoCompleteMessageJex();

        try {
            JSONObject json = new JSONObject(body);
            String creator = json.optString("creator");
            messageJex.setCreator( creator);
            String nickName = json.optString("nickName");
            messageJex.setNickName(nickName);
            String senderId=json.optString("senderId");
            messageJex.setSenderId(senderId);
            String tId=json.optString("tId");
            messageJex.setTId(tId);
            String content=json.optString("content");
            messageJex.setContent(content);
            int spanStart=json.optInt("spanStart");
            messageJex.setSpanStart(spanStart);
            int spanEnd=json.optInt("spanEnd");
            messageJex.setSpanEnd(spanEnd);

            // The digest key is read last and stored on the inherited field, which makes it the
            // text getMessageDigest returns later. When absent it becomes an empty string.
            String digest=json.optString("digest");
            messageJex.setDigest(digest);
        } catch (JSONException e) {
            LogX.e(TAG, e);
            messageJex = null;
        }

        return messageJex;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String id) {
        this.nickName = id;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getTId() {
        return tId;
    }

    public void setTId(String tId) {
        this.tId = tId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSpanStart() {
        return spanStart;
    }

    public void setSpanStart(int spanStart) {
        this.spanStart = spanStart;
    }

    public int getSpanEnd() {
        return spanEnd;
    }

    public void setSpanEnd(int spanEnd) {
        this.spanEnd = spanEnd;
    }

    @Override
    public int getMessageType() {
        return 97;
    }

    @Override
    public String toJsonBody() {
        JSONObject jsonObject = null;
        String result = null;

        try {
            // putOpt drops null strings, including a null digest. spanStart and spanEnd use put,
            // so they are always written, even when 0.
            jsonObject = new JSONObject();
            jsonObject.putOpt("creator",creator);
            jsonObject.putOpt("nickName",nickName);
            jsonObject.putOpt("senderId",senderId);
            jsonObject.putOpt("tId",tId);
            jsonObject.putOpt("content",content);
            jsonObject.put("spanStart",spanStart);
            jsonObject.put("spanEnd",spanEnd);
            // Writing digest keeps it in the body, so parsing the body again restores the same
            // message digest.
            jsonObject.putOpt("digest",digest);
            result = jsonObject.toString();
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }

        return result;
    }

    @Override
    public String getMessageDigest() {
        // Returns whatever digest was set, here from the parsed body, instead of building text
        // from the fields or a resource string.
        return digest;
    }

    @Override
    public String toString() {
        return "RoomToDoCompleteMessageJex{" +
                "mCreator='" + creator + '\'' +
                ", mNickName='" + nickName + '\'' +
                ", mSenderId='" + senderId + '\'' +
                ", mTId='" + tId + '\'' +
                ", mContent='" + content + '\'' +
                ", mSpanStart="+spanStart+
                ", mSpanEnd="+spanEnd+
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data goes first, then the five strings and the two span ints, in the same
        // order the Parcel constructor reads them.
        super.writeToParcel(dest, flags);
        dest.writeString(this.creator);
        dest.writeString(this.nickName);
        dest.writeString(this.senderId);
        dest.writeString(this.tId);
        dest.writeString(this.content);
        dest.writeInt(this.spanStart);
        dest.writeInt(this.spanEnd);
    }
}
