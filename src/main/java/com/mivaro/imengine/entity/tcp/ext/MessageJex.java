/*
 * Abstract base for the JSON message bodies. It keeps a digest, a forward flag and the sender JID,
 * and it defines the Parcel prefix that each subclass writes before its own fields. Subclasses
 * supply the digest text, a numeric message type and the JSON body.
 */
package com.mivaro.imengine.entity.tcp.ext;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Jex -- JSON Extension
 */

public abstract class MessageJex implements Parcelable {

    /**
     * 消息摘要，非消息正文，具体请参考 MessageBean
     */
    public String digest;

    /**
     * 是否转发
     */
    public boolean forward = false;

    /**
     * 消息发送者的JID
     */
    public String senderJid;

    public MessageJex() {
    }

    public abstract String getMessageDigest();

    public abstract int getMessageType();

    public String getSenderJid() {
        return senderJid;
    }

    public boolean isForward() {
        return forward;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public void setForward(boolean forward) {
        this.forward = forward;
    }

    public void setSenderJid(String senderJid) {
        this.senderJid = senderJid;
    }

    public abstract String toJsonBody();

    @Override
    public String toString() {
        return String.format("mDigest=%s, mForward=%s, mSenderJid=%s", digest, forward, senderJid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.digest);
        // The boolean is sent as an int, 1 or 0; the reader treats only 1 as true.
        dest.writeInt(this.forward ? 1 : 0);
        dest.writeString(this.senderJid);
    }

    public MessageJex(Parcel in) {
        this.digest = in.readString();
        this.forward = in.readInt() == 1;
        this.senderJid = in.readString();
    }
}
