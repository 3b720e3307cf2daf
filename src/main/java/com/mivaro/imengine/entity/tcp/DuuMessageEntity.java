/*
 * Describes a message in a session, with its creator, body text, attached files and pictures, a
 * list of user ids and a delivery method, and carries it through a Parcel. writeToParcel flattens
 * the eleven fields in a fixed order, and the Parcel constructor, used by CREATOR, reads them back
 * in that same order, so both sides must change together. The getters and setters hand out and
 * store the list references directly rather than copies.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;

import com.mivaro.imengine.model.DuuFileBean;

import java.util.ArrayList;

public class DuuMessageEntity extends ProtocolEntity {

    /**
     * These are the values for the method field, but the class never checks that method holds one
     * of them, so any int passes through a Parcel unchanged.
     */
    public static final int DOUYA_METHOD = 0;

    public static final int PHONE_METHOD = 1;

    public static final int SMS_METHOD = 2;

    public static final Creator<DuuMessageEntity> CREATOR = new Creator<DuuMessageEntity>() {

        @Override
        public DuuMessageEntity createFromParcel(Parcel source) {
            return new DuuMessageEntity(source);
        }

        @Override
        public DuuMessageEntity[] newArray(int size) {
            return new DuuMessageEntity[size];
        }
    };

    public String msgId;

    public String sessionId;

    public String creator;

    public String creatorNick;

    public long createTime;

    public String body;

    public int type;

    /**
     * files and pictures hold Parcelable DuuFileBean items and travel as typed lists; both start
     * null and stay null until a setter or the Parcel constructor assigns them.
     */
    public ArrayList<DuuFileBean> files;

    public ArrayList<DuuFileBean> pictures;

    /**
     * userIds goes through the generic list path, where each element is written with its own type
     * tag.
     */
    public ArrayList<String> userIds;

    public int method;

    public DuuMessageEntity() {
        super();
    }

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

    public ArrayList<DuuFileBean> getFiles() {
        return files;
    }

    public int getMethod() {
        return method;
    }

    public String getMsgId() {
        return msgId;
    }

    public ArrayList<DuuFileBean> getPictures() {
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

    public void setFiles(ArrayList<DuuFileBean> files) {
        this.files = files;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setPictures(ArrayList<DuuFileBean> pictures) {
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
        return "DuuMessageEntity{"
                + "mMsgId='"
                + msgId
                + '\''
                + ", mSessionId='"
                + sessionId
                + '\''
                + ", mCreator='"
                + creator
                + '\''
                + ", mCreatorNick='"
                + creatorNick
                + '\''
                + ", mCreateTime="
                + createTime
                + ", mBody='"
                + body
                + '\''
                + ", mType="
                + type
                + ", mFiles="
                + files
                + ", mPictures="
                + pictures
                + ", mUserIds="
                + userIds
                + ", mMethod="
                + method
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.msgId);
        dest.writeString(this.sessionId);
        dest.writeString(this.creator);
        dest.writeString(this.creatorNick);
        dest.writeLong(this.createTime);
        dest.writeString(this.body);
        dest.writeInt(this.type);
        // writeTypedList writes a count followed by each item without class names; a null list is
        // written as a count of -1, which createTypedArrayList turns back into null.
        dest.writeTypedList(this.files);
        dest.writeTypedList(this.pictures);
        // For example, a userIds of ["a", "b"] is written as a size of 2 followed by two tagged
        // strings, and readArrayList below reads that same shape back into a new ArrayList.
        dest.writeList(this.userIds);
        dest.writeInt(this.method);
    }

    public DuuMessageEntity(Parcel in) {
        this.msgId = in.readString();
        this.sessionId = in.readString();
        this.creator = in.readString();
        this.creatorNick = in.readString();
        this.createTime = in.readLong();
        this.body = in.readString();
        this.type = in.readInt();
        // DuuFileBean.CREATOR has to be supplied here because the typed list carries no class
        // names to look up.
        this.files = in.createTypedArrayList(DuuFileBean.CREATOR);
        this.pictures = in.createTypedArrayList(DuuFileBean.CREATOR);
        this.userIds = in.readArrayList(String.class.getClassLoader());
        this.method = in.readInt();
    }
}
