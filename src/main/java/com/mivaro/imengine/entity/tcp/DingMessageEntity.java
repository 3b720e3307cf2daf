/*
 * Holds one ding message: its id and session id, the creator and creator nickname, the creation
 * time, the body text, an int type, two lists of DingFileBean for files and pictures, and a list
 * of user ids. It moves between components as a Parcel. writeToParcel writes the ten values in a
 * fixed order, and the Parcel constructor, called from CREATOR, reads them back in the same order.
 * The two bean lists use typed-list calls backed by DingFileBean.CREATOR, while the user-id list
 * uses the generic list calls.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.DingFileBean;

import java.util.ArrayList;

public class DingMessageEntity extends ProtocolEntity {

    public String msgId;

    public String sessionId;

    public String creator;

    public String creatorNick;

    public long createTime;

    public String body;

    /**
     * This class attaches no meaning to type values and checks none.
     */
    public int type;

    /**
     * Files and pictures share one element type. They are told apart only by which list holds them
     * and by that list's position in the parcel.
     */
    public ArrayList<DingFileBean> files;

    public ArrayList<DingFileBean> pictures;

    public ArrayList<String> userIds;

    public String getBody() {
        return body;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCreator() {
        return creator;
    }

    public String getCreatorNick() {
        return creatorNick;
    }

    public ArrayList<DingFileBean> getFiles() {
        return files;
    }

    public String getMsgId() {
        return msgId;
    }

    public ArrayList<DingFileBean> getPictures() {
        return pictures;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getType() {
        return type;
    }

    public ArrayList<String> getUserIds() {
        return userIds;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setCreatorNick(String creatorNick) {
        this.creatorNick = creatorNick;
    }

    public void setFiles(ArrayList<DingFileBean> files) {
        this.files = files;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setPictures(ArrayList<DingFileBean> pictures) {
        this.pictures = pictures;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserIds(ArrayList<String> userIds) {
        this.userIds = userIds;
    }

    @Override
    public String toString() {
        return "DingMessageEntity{" +
                "mMsgId='" + msgId + '\'' +
                ", mSessionId='" + sessionId + '\'' +
                ", mCreator='" + creator + '\'' +
                ", mCreatorNick='" + creatorNick + '\'' +
                ", mCreateTime=" + createTime +
                ", mBody='" + body + '\'' +
                ", mType=" + type +
                ", mFiles=" + files +
                ", mPictures=" + pictures +
                ", mUserIds=" + userIds +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is msgId, sessionId, creator, creatorNick, createTime, body, type,
        // files, pictures, userIds. The constructor must read exactly this sequence. Because four
        // strings come first in a row, a misordered read would not throw; it would swap values
        // silently.
        dest.writeString(msgId);
        dest.writeString(sessionId);
        dest.writeString(creator);
        dest.writeString(creatorNick);
        dest.writeLong(createTime);
        dest.writeString(body);
        dest.writeInt(type);
        // writeTypedList stores each bean without its class name, which is why the reader must
        // supply DingFileBean.CREATOR. A null list is written as length -1.
        dest.writeTypedList(files);
        dest.writeTypedList(pictures);
        // writeList tags each string element with its type, so the user ids are read back without
        // a CREATOR.
        dest.writeList(userIds);
    }

    public DingMessageEntity() {
    }

    public static final Parcelable.Creator<DingMessageEntity> CREATOR = new Parcelable.Creator<DingMessageEntity>() {
        @Override
        public DingMessageEntity createFromParcel(Parcel source) {
            return new DingMessageEntity(source);
        }

        @Override
        public DingMessageEntity[] newArray(int size) {
            return new DingMessageEntity[size];
        }
    };

    public DingMessageEntity(Parcel in) {
        msgId = in.readString();
        sessionId = in.readString();
        creator = in.readString();
        creatorNick = in.readString();
        createTime = in.readLong();
        body = in.readString();
        type = in.readInt();
        // createTypedArrayList returns null for a list written as null and an empty list for an
        // empty one. Files and pictures therefore keep the difference between unset and empty.
        files = in.createTypedArrayList(DingFileBean.CREATOR);
        pictures = in.createTypedArrayList(DingFileBean.CREATOR);
        // Like the typed reads above, readArrayList returns null when userIds was written as null.
        userIds = in.readArrayList(String.class.getClassLoader());
    }
}
