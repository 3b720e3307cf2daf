/*
 * Links one session to one session group by holding both ids, and carries the pair across Android
 * Parcels. writeToParcel writes groupId and then sessionId, the Parcel constructor reads them in
 * that same order, and CREATOR builds instances through that constructor. Neither id is checked,
 * so null or empty values pass through unchanged.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;

/**
 * 会话组-会话对应关系
 */

public class SessionGroupSessionBean extends BaseBean {

    /**
     * 会话组id
     */
    public String groupId;

    /**
     * 会话id
     */
    public String sessionId;

    public SessionGroupSessionBean() {
    }

    public String getGroupId() {
        return groupId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String toString() {
        return "SessionGroupSessionBean{" +
                "mGroupId='" + groupId + '\'' +
                ", mSessionId='" + sessionId + '\'' +
                '}';
    }

    /*****************序列化********************/

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.groupId);
        dest.writeString(this.sessionId);
    }

    /**
     * The read order must match writeToParcel. Both values are strings the Parcel cannot tell
     * apart, so swapping these reads would silently exchange the group id and the session id.
     */
    public SessionGroupSessionBean(Parcel in) {
        this.groupId = in.readString();
        this.sessionId = in.readString();
    }

    public static final Creator<SessionGroupSessionBean> CREATOR = new Creator<SessionGroupSessionBean>() {
        @Override
        public SessionGroupSessionBean createFromParcel(Parcel source) {
            return new SessionGroupSessionBean(source);
        }

        @Override
        public SessionGroupSessionBean[] newArray(int size) {
            return new SessionGroupSessionBean[size];
        }
    };
}
