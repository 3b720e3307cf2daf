/*
 * Carries a chat presence across Android component or process boundaries. One constructor takes a
 * snapshot of a Smack Presence packet, turning its type and status into int codes through
 * PresenceType and Status. The Parcelable pair of writeToParcel and the Parcel constructor then
 * moves that snapshot as seven values in a fixed order, and getters and setters give plain mutable
 * access afterwards.
 */
package com.mivaro.imengine.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.PresenceType;
import com.mivaro.imengine.util.Status;

import org.jivesoftware.smack.packet.Presence;

public class PresenceWrapper implements Parcelable {

    private int mType;
    private int mStatus;
    private String mTo;
    private String mFrom;
    private String mStatusText;
    /** 优先级 */
    private int priority = Integer.MIN_VALUE;
    /** 平台标识 */
    private String mPlatform;

    /**
     * Must read in exactly the order writeToParcel writes: type, status, to, from, status text,
     * priority, platform. Moving one read shifts every later value into the wrong field.
     */
    public PresenceWrapper (Parcel source) {
        mType = source.readInt();
        mStatus = source.readInt();
        mTo = source.readString();
        mFrom = source.readString();
        mStatusText = source.readString();
        priority = source.readInt();
        mPlatform = source.readString();
    }

    /**
     * Copies values once, so changes made to the packet afterwards do not reach this wrapper;
     * priority and platform are taken straight from the packet.
     */
    public PresenceWrapper (Presence presence) {
        mType = PresenceType.getPresenceType(presence);
        mStatus = Status.getStatusFromPresence(presence);
        mTo = presence.getTo();
        mFrom = presence.getFrom();
        mStatusText = presence.getStatus();
        priority = presence.getPriority();
        mPlatform = presence.getPlatform();
    }

    @Override
    public int describeContents () {
        return 0;
    }

    /**
     * The write order here and the read order in the Parcel constructor form one contract and must
     * change together.
     */
    @Override
    public void writeToParcel (Parcel dest, int flags) {
        dest.writeInt(mType);
        dest.writeInt(mStatus);
        dest.writeString(mTo);
        dest.writeString(mFrom);
        dest.writeString(mStatusText);
        dest.writeInt(priority);
        dest.writeString(mPlatform);
    }

    public static final Parcelable.Creator<PresenceWrapper> CREATOR = new Parcelable.Creator<PresenceWrapper>() {

        @Override
        public PresenceWrapper createFromParcel (Parcel source) {
            return new PresenceWrapper(source);
        }

        @Override
        public PresenceWrapper[] newArray (int size) {
            return new PresenceWrapper[size];
        }
    };

    public String getFrom () {
        return mFrom;
    }

    public int getStatus () {
        return mStatus;
    }

    public String getStatusText () {
        return mStatusText;
    }

    public String getTo () {
        return mTo;
    }

    public int getType () {
        return mType;
    }

    public int getPriority () {
        return priority;
    }

    public String getPlatform () {
        return mPlatform;
    }

    public void setFrom (String from) {
        mFrom = from;
    }

    public void setStatus (int status) {
        mStatus = status;
    }

    public void setStatusText (String statusText) {
        mStatusText = statusText;
    }

    public void setTo (String to) {
        mTo = to;
    }

    public void setType (int type) {
        mType = type;
    }

    public void setPriority (int priority) {
        this.priority = priority;
    }

    public void setPlatform (String platform) {
        mPlatform = platform;
    }
}
