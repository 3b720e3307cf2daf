/*
 * Records a read region for one session and one jid, together with a timestamp, and carries the
 * record across Android Parcels. The Parcel layout is sessionId, jid, timestamp as a long, then
 * readRegion. writeToParcel and the Parcel constructor keep that order, and CREATOR uses the
 * constructor. No field is validated, and timestamp stays 0 until set.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;

/**
 * 会话已读区域
 */

public class SessionReadRegionBean extends BaseBean {

    public String sessionId;
    public String jid;
    public long timestamp;
    /**
     * Kept as an opaque string; nothing in this class parses it.
     */
    public String readRegion;

    public SessionReadRegionBean() {
    }

    public String getJid() {
        return jid;
    }

    public String getReadRegion() {
        return readRegion;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setReadRegion(String readRegion) {
        this.readRegion = readRegion;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "SessionReadRegionBean{" +
                "mSessionId='" + sessionId + '\'' +
                ", mJid='" + jid + '\'' +
                ", mTimestamp=" + timestamp +
                ", mReadRegion='" + readRegion + '\'' +
                '}';
    }

    /*****************序列化********************/

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sessionId);
        dest.writeString(this.jid);
        dest.writeLong(this.timestamp);
        dest.writeString(this.readRegion);
    }

    /**
     * The long must be read between the two strings, exactly where writeToParcel placed it.
     * Reading it at any other position would misalign every later value and fill readRegion with
     * the wrong data.
     */
    public SessionReadRegionBean(Parcel in) {
        this.sessionId = in.readString();
        this.jid = in.readString();
        this.timestamp = in.readLong();
        this.readRegion = in.readString();
    }

    public static final Creator<SessionReadRegionBean> CREATOR = new Creator<SessionReadRegionBean>() {
        @Override
        public SessionReadRegionBean createFromParcel(Parcel source) {
            return new SessionReadRegionBean(source);
        }

        @Override
        public SessionReadRegionBean[] newArray(int size) {
            return new SessionReadRegionBean[size];
        }
    };
}
