/*
 * Groups invite status results under one session id and passes the group through Parcel. The list
 * is written with writeList, which tags each element. For these Parcelable elements it stores the
 * class name followed by the element's own writeToParcel output.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RoomInviteStatusRspEntity extends ProtocolEntity {
    public String sessionId;
    public ArrayList<RoomInviteStatusResultEntity> resultEntities;

    public RoomInviteStatusRspEntity() {
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public ArrayList<RoomInviteStatusResultEntity> getResultEntities() {
        return resultEntities;
    }

    public void setResultEntities(ArrayList<RoomInviteStatusResultEntity> resultEntities) {
        this.resultEntities = resultEntities;
    }

    @Override
    public String toString() {
        return "RoomInviteStatusRspEntity{" +
                "mSessionId='" + sessionId + '\'' +
                ", mResultEntities=" + resultEntities +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sessionId);
        // A null list is written as a marker and restored as null. An empty list is restored as an
        // empty list.
        dest.writeList(this.resultEntities);
    }

    public RoomInviteStatusRspEntity(Parcel in) {
        this.sessionId = in.readString();
        // RoomInviteStatusResultEntity's class loader lets Parcel turn each stored class name into
        // its CREATOR. The untyped result is assigned straight to the typed list.
        this.resultEntities = in.readArrayList(RoomInviteStatusResultEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<RoomInviteStatusRspEntity> CREATOR = new Parcelable.Creator<RoomInviteStatusRspEntity>() {
        @Override
        public RoomInviteStatusRspEntity createFromParcel(Parcel source) {
            return new RoomInviteStatusRspEntity(source);
        }

        @Override
        public RoomInviteStatusRspEntity[] newArray(int size) {
            return new RoomInviteStatusRspEntity[size];
        }
    };
}
