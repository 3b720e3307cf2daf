/*
 * Wraps a message body whose payload is the raw string itself rather than JSON. Parsing stores the
 * incoming body unchanged and toJsonBody returns it unchanged, so a body of hello comes back as
 * hello. The same text serves as the digest and is written after the base fields when parcelled.
 */
package com.mivaro.imengine.entity.tcp.ext;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.LogX;

/**
 * 普通群相关事务纯文本消息体
 */
public class RoomTopicTextMessageJex extends MessageJex {

    public static final String TAG = RoomTopicTextMessageJex.class.getSimpleName();

    public String text;

    /**
     * 从json的消息体解析成当前对象.
     *
     * @param jsonBody json消息体.
     * @return 消息体对象.
     */
    public static RoomTopicTextMessageJex parseMessageJexFromJsonBody(String jsonBody) {
        LogX.i(TAG, "parseMessageJexFromJsonBody() ---- " + jsonBody);
        // No JSON is parsed here, so this never fails and never returns null; a null body simply
        // leaves text null.
        RoomTopicTextMessageJex messageJex = new RoomTopicTextMessageJex();
        messageJex.setText(jsonBody);
        return messageJex;
    }

    @Override
    public String getMessageDigest() {
        return text;
    }

    @Override
    public int getMessageType() {
        // Fixed code that separates this body from the HTML variant, which reports 1002.
        return 1001;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toJsonBody() {
        return text;
    }

    @Override
    public String toString() {
        return String.format("mText=%s", text);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(text);
    }

    public RoomTopicTextMessageJex() {
    }

    public RoomTopicTextMessageJex(Parcel in) {
        super(in);
        // Must stay in step with writeToParcel: base fields first, then text.
        text = in.readString();
    }

    public static final Parcelable.Creator<RoomTopicTextMessageJex> CREATOR = new Parcelable.Creator<RoomTopicTextMessageJex>() {

        @Override
        public RoomTopicTextMessageJex createFromParcel(Parcel in) {
            return new RoomTopicTextMessageJex(in);
        }

        @Override
        public RoomTopicTextMessageJex[] newArray(int size) {
            return new RoomTopicTextMessageJex[size];
        }
    };

}
