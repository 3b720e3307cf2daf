/*
 * Turns a Smack Presence packet into a Parcelable record made only of strings. The packet
 * constructor parses the sender address and fills defaults for missing values, while the
 * all-arguments constructor stores values as given. The private Parcel constructor, reached only
 * through CREATOR, restores what writeToParcel wrote, in the same order.
 */
package com.mivaro.imengine.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.jivesoftware.smack.packet.Presence;

public class RosterPresence implements Parcelable{

    private String userId;
    private String type;
    private String resource;
    private String timestamp;
    private String platform;
    private String status;
    private String show;

    private RosterPresence (Parcel in) {
        userId = in.readString();
        type = in.readString();
        resource = in.readString();
        timestamp = in.readString();
        platform = in.readString();
        status = in.readString();
        show = in.readString();
    }

    /**
     * For a sender "bob@host/phone", userId becomes "bob" and resource "phone". Without an '@' the
     * whole address, resource included, becomes the userId, so "bob/phone" yields userId
     * "bob/phone" and resource "phone".
     */
    public RosterPresence (Presence item) {
        if (item.getFrom() != null) {
            this.userId = item.getFrom().split("@")[0];
            // With no '/' in the from address, resource is left null. With several, only the piece
            // after the first '/' is kept, so "a@h/x/y"
            // gives "x".
            String[] parts = item.getFrom().split("\\/");
            this.resource = parts.length > 1 ? parts[1] : null; // 设置资源
        } else {
            // A null sender gives an empty user id and leaves resource null.
            this.userId = "";
        }
        // The type is stored as its text form; a packet with no type is recorded as "unavailable".
        if (item.getType() != null) {
            this.type = String.valueOf(item.getType());
        } else {
            this.type = "unavailable";
        }
        // The timestamp is kept as text made by String.valueOf, not as a number.
        this.timestamp = String.valueOf(item.getTimestamp());
        this.platform = item.getPlatform();
        this.status = item.getStatus();
        // Presence built from a packet always has empty show; only the all-arguments constructor
        // or setShow supply a value.
        this.show = "";
    }

    public RosterPresence (String userId, String type, String resource, String timestamp, String platform,
            String status, String show) {
        this.userId = userId;
        this.type = type;
        this.resource = resource;
        this.timestamp = timestamp;
        this.platform = platform;
        this.status = status;
        this.show = show;
    }

    @Override
    public int describeContents () {
        return 0;
    }

    /**
     * Seven strings in fixed order; the private Parcel constructor reads them back in the same
     * sequence, so both must change together.
     */
    @Override
    public void writeToParcel (Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(type);
        dest.writeString(resource);
        dest.writeString(timestamp);
        dest.writeString(platform);
        dest.writeString(status);
        dest.writeString(show);
    }

    public String getUserId () {
        return userId;
    }

    public void setUserId (String userId) {
        this.userId = userId;
    }

    public String getType () {
        return type;
    }

    public void setType (String type) {
        this.type = type;
    }

    public String getResource () {
        return resource;
    }

    public void setResource (String resource) {
        this.resource = resource;
    }

    public String getTimestamp () {
        return timestamp;
    }

    public void setTimestamp (String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPlatform () {
        return platform;
    }

    public void setPlatform (String platform) {
        this.platform = platform;
    }

    public String getStatus () {
        return status;
    }

    public void setStatus (String status) {
        this.status = status;
    }

    public String getShow () {
        return show;
    }

    public void setShow (String show) {
        this.show = show;
    }

    public static final Parcelable.Creator<RosterPresence> CREATOR = new Parcelable.Creator<RosterPresence>() {

        @Override
        public RosterPresence createFromParcel (Parcel source) {
            return new RosterPresence(source);
        }

        @Override
        public RosterPresence[] newArray (int size) {
            return new RosterPresence[size];
        }
    };

    public static Creator<RosterPresence> getCreator () {
        return CREATOR;
    }

    /**
     * Produces text like "[userId=bob,type=...,resource=phone,...]" with every field, nulls
     * printed as "null", and no comma after show.
     */
    @Override
    public String toString () {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append("userId").append("=").append(userId).append(",");
        sb.append("type").append("=").append(type).append(",");
        sb.append("resource").append("=").append(resource).append(",");
        sb.append("timestamp").append("=").append(timestamp).append(",");
        sb.append("platform").append("=").append(platform).append(",");
        sb.append("status").append("=").append(status).append(",");
        sb.append("show").append("=").append(show);
        sb.append("]");
        return sb.toString();
    }
}
