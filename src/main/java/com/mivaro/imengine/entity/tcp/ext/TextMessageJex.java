/*
 * Holds a plain text message whose body is the raw text itself rather than JSON, so parsing and
 * serializing both pass the string through unchanged. The message type is a settable field
 * defaulting to 0 instead of a constant. It travels through parcels but not through the body.
 */
package com.mivaro.imengine.entity.tcp.ext;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.LogX;

/**
 * 普通文本消息,如：单聊文本消息
 */
public class TextMessageJex extends MessageJex {
    private static final String logTag = TextMessageJex.class.getSimpleName();

    /**
     * This value is not part of the body, so callers that need a type other than 0 must call
     * setMessageType after parsing.
     */
    private int messageType = 0;
    private String text;

    /**
     * Always returns a new instance and does no JSON parsing. The message type stays 0 because the
     * body does not carry it.
     */
    public static TextMessageJex parseMessageJexFromJsonBody(String jsonBody) {
        LogX.i(logTag, "parseMessageJexFromJsonBody() ---- " + jsonBody);
        TextMessageJex messageJex = new TextMessageJex();
        messageJex.setText(jsonBody);
        return messageJex;
    }

    @Override
    public int getMessageType() {
        return messageType;
    }

    @Override
    public String getMessageDigest() {
        return text;
    }

    @Override
    public String toJsonBody() {
        return text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    @Override
    public String toString() {
        return "TextMessageJex{" +
                "mType=" + messageType +
                ", mText='" + text + "'" +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // text and messageType follow the superclass data.
        dest.writeString(text);
        dest.writeInt(messageType);
    }

    public TextMessageJex() {
    }

    private TextMessageJex(Parcel src) {
        super(src);

        text = src.readString();
        messageType = src.readInt();
    }

    public static final Parcelable.Creator<TextMessageJex> CREATOR = new Parcelable.Creator<TextMessageJex>() {

        @Override
        public TextMessageJex createFromParcel(Parcel source) {
            return new TextMessageJex(source);
        }

        @Override
        public TextMessageJex[] newArray(int size) {
            return new TextMessageJex[size];
        }

    };
}
