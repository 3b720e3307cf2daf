/*
 * Carries a message from one sender to a list of receiver uids, with a subtype, a timestamp and a
 * body string, through an Android Parcel. writeToParcel and the Parcel constructor walk the six
 * fields in one fixed order, and CREATOR uses that constructor to rebuild instances. The public
 * fields and the getters and setters give the same access. Any of the strings and the uid list may
 * be null and come back null.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * @Desc 透传消息
 */

public class PassthroughMessageEntity extends ProtocolEntity {
    public static final String TAG = PassthroughMessageEntity.class.getSimpleName();

    public String fromUid;
    public String fromAppUid;
    public ArrayList<String> toUids;
    public int subType;
    public long timestamp;
    public String body;

    public PassthroughMessageEntity() {}

    public PassthroughMessageEntity(Parcel in) {
        fromUid = in.readString();
        fromAppUid = in.readString();
        // readArrayList returns an untyped list, so the cast is unchecked. @SuppressWarnings
        // cannot be placed on a plain assignment, so the value goes through a local declaration
        // first. A null list written by writeList reads back as null.
        @SuppressWarnings("unchecked") ArrayList<String> toUids = in.readArrayList(String.class.getClassLoader());
        this.toUids = toUids;
        subType = in.readInt();
        timestamp = in.readLong();
        body = in.readString();
    }

    public String getBody() {
        return body;
    }

    public String getFromAppUid() {
        return fromAppUid;
    }

    public String getFromUid() {
        return fromUid;
    }

    public int getSubType() {
        return subType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public ArrayList<String> getToUids() {
        return toUids;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setFromAppUid(String fromAppUid) {
        this.fromAppUid = fromAppUid;
    }

    public void setFromUid(String fromUid) {
        this.fromUid = fromUid;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setToUids(ArrayList<String> toUids) {
        this.toUids = toUids;
    }

    @Override
    public String toString() {
        return "PassthroughMessageEntity{" +
                "mFromUid='" + fromUid + '\'' +
                ", mFromAppUid='" + fromAppUid + '\'' +
                ", mToUids=" + toUids +
                ", mSubType=" + subType +
                ", mTimestamp=" + timestamp +
                ", mBody='" + body + '\'' +
                '}';
    }

    public static final Parcelable.Creator<PassthroughMessageEntity> CREATOR = new Parcelable.Creator<PassthroughMessageEntity>() {
        @Override
        public PassthroughMessageEntity createFromParcel(Parcel in) {
            return new PassthroughMessageEntity(in);
        }

        @Override
        public PassthroughMessageEntity[] newArray(int size) {
            return new PassthroughMessageEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fromUid);
        dest.writeString(fromAppUid);
        // writeList tags each element with its type, and readArrayList in the constructor decodes
        // those tags. The list must therefore sit between fromAppUid and subType in both methods.
        dest.writeList(toUids);
        dest.writeInt(subType);
        dest.writeLong(timestamp);
        // body is written last, so the constructor must read it last.
        dest.writeString(body);
    }
}
