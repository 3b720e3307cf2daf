/*
 * Holds a request to add users to a session: the session id and a list of user id strings.
 * writeToParcel writes the id and then the list. The Parcel constructor, reached through CREATOR,
 * reads them back in that same order.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DingAddMemberReqEntity extends ProtocolEntity {

    public String sessionId;

    public ArrayList<String> userIds;

    public String getSessionId() {
        return sessionId;
    }

    public ArrayList<String> getUserIds() {
        return userIds;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUserIds(ArrayList<String> userIds) {
        this.userIds = userIds;
    }

    @Override
    public String toString() {
        return "DingAddMemberReqEntity{" +
                "mSessionId='" + sessionId + '\'' +
                ", mUserIds=" + userIds +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sessionId);
        // writeList writes a length and then each element with a type tag, so the strings are
        // stored by value. A null list is written as length -1.
        dest.writeList(userIds);
    }

    public DingAddMemberReqEntity() {
    }

    public static final Parcelable.Creator<DingAddMemberReqEntity> CREATOR = new Parcelable.Creator<DingAddMemberReqEntity>() {
        @Override
        public DingAddMemberReqEntity createFromParcel(Parcel source) {
            return new DingAddMemberReqEntity(source);
        }

        @Override
        public DingAddMemberReqEntity[] newArray(int size) {
            return new DingAddMemberReqEntity[size];
        }
    };

    public DingAddMemberReqEntity(Parcel in) {
        sessionId = in.readString();
        // readArrayList returns null when the written list was null, so userIds can be null after
        // a round trip. String's loader is enough here because no custom class has to be found for
        // string elements.
        userIds = in.readArrayList(String.class.getClassLoader());
    }
}
