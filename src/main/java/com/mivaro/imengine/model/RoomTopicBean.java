/*
 * Holds one room topic: the room's jid, the topic's id and name, the creator's id and name, and a
 * long timestamp. The bean is carried through a Parcel. writeToParcel writes the five strings and
 * then the long, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 群话题实体
 */
public class RoomTopicBean extends BaseBean {

    public String roomJid;
    public String topicId;
    public String topicName;
    public String creator;
    public String creatorName;
    /**
     * Stored as a raw long with no unit or conversion in this class, and parceled with
     * writeLong/readLong.
     */
    public long    timestamp;


    public RoomTopicBean() {
        super();
    }

    /**
     * Must read the five strings in write order before the long; reading the long earlier would
     * take bytes that belong to a String and corrupt the following fields.
     */
    public RoomTopicBean(Parcel in) {
        roomJid = in.readString();
        topicId = in.readString();
        topicName = in.readString();
        creator = in.readString();
        creatorName = in.readString();
        timestamp = in.readLong();
    }

    public String getCreator() {
        return creator;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getRoomJid() {
        return roomJid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public void setRoomJid(String roomJid) {
        this.roomJid = roomJid;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    @Override
    public String toString() {
        // Builds the text by concatenation, so null fields appear as null and the timestamp as its
        // decimal value.
        return "RoomTopicBean [mRoomJid=" + roomJid + ", mTopicId=" + topicId + ", mTopicName="
                + topicName + ", mCreator=" + creator + ", mCreatorName=" + creatorName + ", mTimestamp="
                + timestamp + "]";
    }

    /**
     * Static field Android locates by name to rebuild instances; createFromParcel delegates to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<RoomTopicBean> CREATOR = new Parcelable.Creator<RoomTopicBean>() {
        @Override
        public RoomTopicBean createFromParcel(Parcel in) {
            return new RoomTopicBean(in);
        }

        @Override
        public RoomTopicBean[] newArray(int size) {
            return new RoomTopicBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero tells Parcelable that no file descriptors or other special contents are flattened
        // here.
        return 0;
    }

    /**
     * Sets the layout the Parcel constructor depends on; a new field should be appended at the end
     * on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomJid);
        dest.writeString(topicId);
        dest.writeString(topicName);
        dest.writeString(creator);
        dest.writeString(creatorName);
        dest.writeLong(timestamp);
   }

}
