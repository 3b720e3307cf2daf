/*
 * Carries one notice about session groups, holding an action code plus group ids, a group name,
 * one or several session ids, a pin flag and an icon type. The ACTION_ constants list the codes
 * that action is meant to hold. Nothing in this class ties particular fields to particular
 * actions. Like the other entities, it is parcelled field by field, with writeToParcel and the
 * Parcel constructor sharing one fixed order.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 会话群组通知
 */
public class SessionGroupNotifyEntity extends ProtocolEntity {

    /**
     * Values for action run from 1 to 8. The field is a plain int, so nothing here stops it
     * holding 0 or another number, which is what happens when it is left at its default.
     */
    public static final int ACTION_CREATE = 1;
    public static final int ACTION_DELETE = 2;
    public static final int ACTION_MODIFY_NAME = 3;
    public static final int ACTION_SET_TOP = 4;
    public static final int ACTION_REMOVE_SESSION = 5;
    public static final int ACTION_MOVE_SESSION = 6;
    public static final int ACTION_ADD_SESSION = 7;
    public static final int ACTION_BATCH_UPDATE_SESSION = 8;

    public int action;
    public String groupId;
    public String groupName;
    public String sessionId;
    public boolean top;
    public String newGroupId;
    /**
     * Parcelled with writeStringList and restored by createStringArrayList, so the restored list
     * is a new ArrayList and not the instance that was written. A null list comes back as null.
     */
    public List<String> sessionIds;
    public int iconType;

    public SessionGroupNotifyEntity() {
    }

    public int getAction() {
        return action;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getIconType() {
        return iconType;
    }

    public String getNewGroupId() {
        return newGroupId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public List<String> getSessionIds() {
        return sessionIds;
    }

    public boolean isTop() {
        return top;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public void setNewGroupId(String newGroupId) {
        this.newGroupId = newGroupId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionIds(List<String> sessionIds) {
        this.sessionIds = sessionIds;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    @Override
    public String toString() {
        return "SessionGroupNotifyEntity{" +
                "mAction=" + action +
                ", mGroupId='" + groupId + '\'' +
                ", mGroupName='" + groupName + '\'' +
                ", mSessionId='" + sessionId + '\'' +
                ", mTop=" + top +
                ", mNewGroupId='" + newGroupId + '\'' +
                ", mSessionIds=" + sessionIds +
                ", mIconType=" + iconType +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is action, groupId, groupName, sessionId, top, newGroupId, sessionIds,
        // iconType, and the Parcel constructor must read the same sequence. Three strings sit in a
        // row, so misordering them would swap values without any error.
        dest.writeInt(this.action);
        dest.writeString(this.groupId);
        dest.writeString(this.groupName);
        dest.writeString(this.sessionId);
        // The flag is packed as a single byte, 1 or 0, unlike the int used by the room enable
        // notices. The reader treats any non-zero byte as true.
        dest.writeByte(this.top ? (byte) 1 : (byte) 0);
        dest.writeString(this.newGroupId);
        dest.writeStringList(this.sessionIds);
        dest.writeInt(this.iconType);
    }

    public SessionGroupNotifyEntity(Parcel in) {
        this.action = in.readInt();
        this.groupId = in.readString();
        this.groupName = in.readString();
        this.sessionId = in.readString();
        this.top = in.readByte() != 0;
        this.newGroupId = in.readString();
        // Reads the counterpart of writeStringList; reading anything else here would misalign
        // iconType, which follows it.
        this.sessionIds = in.createStringArrayList();
        this.iconType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SessionGroupNotifyEntity> CREATOR = new Parcelable.Creator<SessionGroupNotifyEntity>() {
        @Override
        public SessionGroupNotifyEntity createFromParcel(Parcel source) {
            return new SessionGroupNotifyEntity(source);
        }

        @Override
        public SessionGroupNotifyEntity[] newArray(int size) {
            return new SessionGroupNotifyEntity[size];
        }
    };
}
