/*
 * Couples a session group with the sessions listed under it and moves both across a Parcel. The
 * group is written first as a Parcelable, then the sessions as a typed list that is rebuilt
 * through SessionGroupSessionBean's creator. Both sides follow the same field order.
 */
package com.mivaro.imengine.model.ext;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.SessionGroupBean;
import com.mivaro.imengine.model.SessionGroupSessionBean;

import java.util.ArrayList;

/**
 * Name: SessionGroupBx
 * Comment: // 会话组bx业务类
 */

public class SessionGroupBx implements Parcelable {

    public SessionGroupBean sessionGroup;
    public ArrayList<SessionGroupSessionBean> sessionGroupSessions;

    public SessionGroupBx() {
        // nothing
    }

    /**
     * The group is read before the sessions to match writeToParcel. The typed list needs
     * SessionGroupSessionBean.CREATOR because no element type is stored in the Parcel.
     */
    public SessionGroupBx(Parcel in) {
        sessionGroup = in.readParcelable(SessionGroupBean.class.getClassLoader());
        sessionGroupSessions = in.createTypedArrayList(SessionGroupSessionBean.CREATOR);
    }

    /**getter方法*/
    public SessionGroupBean getSessionGroup() {
        return sessionGroup;
    }

    public ArrayList<SessionGroupSessionBean> getSessionGroupSessions() {
        return sessionGroupSessions;
    }

    /**setter方法*/
    public void setSessionGroup(SessionGroupBean sessionGroup) {
        this.sessionGroup = sessionGroup;
    }

    public void setSessionGroupSessions(ArrayList<SessionGroupSessionBean> sessionGroupSessions) {
        this.sessionGroupSessions = sessionGroupSessions;
    }

    /**覆写方法*/
    @Override
    public String toString() {
        return "SessionGroupBx{" +
                "mSessionGroup=" + sessionGroup +
                ", mSessionGroupSessions=" + sessionGroupSessions +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(sessionGroup, flags);
        // Writes the sessions without type names; the reader depends on the creator given in the
        // Parcel constructor.
        dest.writeTypedList(sessionGroupSessions);
    }

    public static final Parcelable.Creator<SessionGroupBx> CREATOR = new Parcelable.Creator<SessionGroupBx>() {
        @Override
        public SessionGroupBx createFromParcel(Parcel source) {
            return new SessionGroupBx(source);
        }

        @Override
        public SessionGroupBx[] newArray(int size) {
            return new SessionGroupBx[size];
        }
    };
}
