/*
 * Pairs a session id with a message id so the two can pass between Android components as a Parcel.
 * The string is written first and then the int, and they are read back in that same order.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SendingMessageBean extends BaseBean {
    public String sessionId;//会话id
    public int messageId;//消息id

    public SendingMessageBean() {
    }

    /**
     * Must read in the order writeToParcel writes: the string first, then the int.
     */
    public SendingMessageBean(Parcel in) {
        this.sessionId = in.readString();
        this.messageId = in.readInt();
    }

    /**
     * Returns 0 because the parcel holds only a string and an int.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sessionId);
        dest.writeInt(this.messageId);
    }

    public static final Parcelable.Creator<SendingMessageBean> CREATOR = new Parcelable.Creator<SendingMessageBean>() {
        @Override
        public SendingMessageBean createFromParcel(Parcel source) {
            return new SendingMessageBean(source);
        }

        @Override
        public SendingMessageBean[] newArray(int size) {
            return new SendingMessageBean[size];
        }
    };

    public int getMessageId() {
        return messageId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String toString() {
        // Formats with the default locale; a null session id prints as null.
        return String.format("SessionId=%s MessageId=%d", sessionId, messageId);
    }
}
