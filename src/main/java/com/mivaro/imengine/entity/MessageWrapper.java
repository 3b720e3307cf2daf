package com.mivaro.imengine.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class MessageWrapper implements Parcelable {

    public static final Parcelable.Creator<MessageWrapper> CREATOR = new Parcelable.Creator<MessageWrapper>() {
        @Override
        public MessageWrapper createFromParcel(Parcel source) {
            return new MessageWrapper(source);
        }

        @Override
        public MessageWrapper[] newArray(int size) {
            return new MessageWrapper[size];
        }
    };

    public String body;
    public boolean burnAfterRead;
    public String creator;
    public String creatorResource;
    public String messageId;
    public int sequence;
    public Date timestamp;

    public MessageWrapper() {
    }

    public MessageWrapper(Parcel in) {
        this.body = in.readString();
        this.burnAfterRead = in.readByte() != 0;
        this.creator = in.readString();
        this.creatorResource = in.readString();
        this.messageId = in.readString();
        this.sequence = in.readInt();
        this.timestamp = (Date) in.readValue(getClass().getClassLoader());
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setBurnAfterRead(boolean burnAfterRead) {
        this.burnAfterRead = burnAfterRead;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreatorResource() {
        return creatorResource;
    }

    public void setCreatorResource(String creatorResource) {
        this.creatorResource = creatorResource;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.body);
        dest.writeByte(this.burnAfterRead ? (byte) 1 : (byte) 0);
        dest.writeString(this.creator);
        dest.writeString(this.creatorResource);
        dest.writeString(this.messageId);
        dest.writeInt(this.sequence);
        dest.writeValue(this.timestamp);
    }

    @Override
    public String toString() {
        return "MessageWrapper{" + "body=" + body + ", " + "burnAfterRead=" + burnAfterRead + ", " + "creator=" + creator + ", " + "creatorResource=" + creatorResource + ", " + "messageId=" + messageId + ", " + "sequence=" + sequence + ", " + "timestamp=" + timestamp + "}";
    }
}
