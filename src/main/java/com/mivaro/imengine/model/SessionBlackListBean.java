/*
 * Holds one session blacklist entry, a single jid string, and carries it across Android Parcels.
 * writeToParcel writes only the jid, the Parcel constructor reads it back, and CREATOR builds
 * instances through that constructor.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;

/**
 * 会话黑名单
 */

public class SessionBlackListBean extends BaseBean {

    public String jid;

    public SessionBlackListBean() {
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    @Override
    public String toString() {
        return "SessionBlackListBean{" +
                "mJid='" + jid + '\'' +
                '}';
    }

    /*****************序列化********************/

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.jid);
    }

    /**
     * Reads the single string that writeToParcel wrote. A null jid round-trips as null, because
     * Parcel.writeString and readString both accept null.
     */
    public SessionBlackListBean(Parcel in) {
        this.jid = in.readString();
    }

    public static final Creator<SessionBlackListBean> CREATOR = new Creator<SessionBlackListBean>() {
        @Override
        public SessionBlackListBean createFromParcel(Parcel source) {
            return new SessionBlackListBean(source);
        }

        @Override
        public SessionBlackListBean[] newArray(int size) {
            return new SessionBlackListBean[size];
        }
    };
}
