package com.mivaro.imengine.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class Presence implements Parcelable {

    public static final Parcelable.Creator<Presence> CREATOR = new Parcelable.Creator<Presence>() {
        @Override
        public Presence createFromParcel(Parcel source) {
            return new Presence(source);
        }

        @Override
        public Presence[] newArray(int size) {
            return new Presence[size];
        }
    };

    public int agentStatus;
    public boolean available;
    public String error;
    public String from;
    public String mode;
    public String platform;
    public int priority;
    public String resource;
    public String show;
    public String status;
    public long timestamp;
    public String to;
    public String type;
    public String userId;

    public Presence() {
    }

    public Presence(Parcel in) {
        this.agentStatus = in.readInt();
        this.available = in.readByte() != 0;
        this.error = in.readString();
        this.from = in.readString();
        this.mode = in.readString();
        this.platform = in.readString();
        this.priority = in.readInt();
        this.resource = in.readString();
        this.show = in.readString();
        this.status = in.readString();
        this.timestamp = in.readLong();
        this.to = in.readString();
        this.type = in.readString();
        this.userId = in.readString();
    }

    public int getAgentStatus() {
        return agentStatus;
    }

    public void setAgentStatus(int agentStatus) {
        this.agentStatus = agentStatus;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.agentStatus);
        dest.writeByte(this.available ? (byte) 1 : (byte) 0);
        dest.writeString(this.error);
        dest.writeString(this.from);
        dest.writeString(this.mode);
        dest.writeString(this.platform);
        dest.writeInt(this.priority);
        dest.writeString(this.resource);
        dest.writeString(this.show);
        dest.writeString(this.status);
        dest.writeLong(this.timestamp);
        dest.writeString(this.to);
        dest.writeString(this.type);
        dest.writeString(this.userId);
    }

    @Override
    public String toString() {
        return "Presence{" + "agentStatus=" + agentStatus + ", " + "available=" + available + ", " + "error=" + error + ", " + "from=" + from + ", " + "mode=" + mode + ", " + "platform=" + platform + ", " + "priority=" + priority + ", " + "resource=" + resource + ", " + "show=" + show + ", " + "status=" + status + ", " + "timestamp=" + timestamp + ", " + "to=" + to + ", " + "type=" + type + ", " + "userId=" + userId + "}";
    }
}
