/*
 * Carries one notification record as seventeen public fields with plain getters and setters, and
 * lets Android move it between components through a Parcel. writeToParcel and the Parcel
 * constructor are a matched pair. The first writes every field in one fixed order, and the second
 * reads them back in that same order. CREATOR hands the Parcel constructor to the Parcelable
 * machinery. The integer constants name values for statusType and type, but nothing here checks
 * those fields, so any int is stored and round-tripped unchanged.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通知消息实体
 */
public class NotificationBean extends BaseBean {

    /**
     * Named values for statusType; no code in this class compares statusType with them.
     */
    public static final int STATUS_TYPE_COMMENTED_ALTER = 1;
    public static final int STATUS_TYPE_TRANSMIT_SERVICE = 2;
    public static final int STATUS_TYPE_MIC_VIDEO = 3;

    /** 点赞通知 **/
    public static final int TYPE_PRAISED = 1;
    /** @通知 **/
    public static final int TYPE_ALTER = 2;
    /** 评论通知 **/
    public static final int TYPE_COMMENTED = 3;
    /** 评论@通知 **/
    public static final int TYPE_COMMENTED_ALTER = 4;

    /**
     * Fields are public and also have setters, so state can change through either path; each one
     * written by writeToParcel must stay in step with the Parcel constructor.
     */
    public long notificationId;
    public long statusId;
    public String statusUid;
    public long commentId;
    public String content;
    public String comment;
    public int type;
    public int statusType;
    public String info;
    public String uid;
    public String nick;
    public String fromJid;
    public String fromNick;
    public long createTime;
    public String pictureId;
    public long pictureSize;
    public boolean deleted;

    public NotificationBean() {
        super();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a Parcel has no field names, so
     * reordering or inserting a field on one side only would shift every later read onto the wrong
     * value.
     */
    public NotificationBean(Parcel in) {
        notificationId = in.readLong();
        statusId = in.readLong();
        statusUid = in.readString();
        commentId = in.readLong();
        content = in.readString();
        comment = in.readString();
        type = in.readInt();
        statusType = in.readInt();
        info = in.readString();
        uid = in.readString();
        nick = in.readString();
        fromJid = in.readString();
        fromNick = in.readString();
        createTime = in.readLong();
        pictureId = in.readString();
        pictureSize = in.readLong();
        // The flag travels as an int; only 1 reads back as true, so 0 or any other value gives
        // false.
        deleted = (in.readInt() == 1);
    }

    public String getComment() {
        return comment;
    }

    public long getCommentId() {
        return commentId;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getFromJid() {
        return fromJid;
    }

    public String getFromNick() {
        return fromNick;
    }

    public String getInfo() {
        return info;
    }

    public String getNick() {
        return nick;
    }

    public long getNotificationId() {
        return notificationId;
    }

    public String getPictureId() {
        return pictureId;
    }

    public long getPictureSize() {
        return pictureSize;
    }

    public long getStatusId() {
        return statusId;
    }

    public int getStatusType() {
        return statusType;
    }

    public String getStatusUid() {
        return statusUid;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setFromJid(String fromJid) {
        this.fromJid = fromJid;
    }

    public void setFromNick(String fromNick) {
        this.fromNick = fromNick;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }

    public void setPictureSize(long pictureSize) {
        this.pictureSize = pictureSize;
    }

    public void setStatusId(long statusId) {
        this.statusId = statusId;
    }

    public void setStatusType(int statusType) {
        this.statusType = statusType;
    }

    public void setStatusUid(String statusUid) {
        this.statusUid = statusUid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Longs and ints go through %d and the flag through %b; a null String field is printed as
        // the text null.
        return String.format("NotificationId=%d StatusId=%d StatusUid=%s CommentId=%d Content=%s Comment=%s Type=%d StatusType=%d Info=%s Uid=%s Nick=%s FromJid=%s FromNick=%s CreateTime=%d PictureId=%s PictureSize=%d Deleted=%b", notificationId, statusId, statusUid, commentId, content, comment, type, statusType, info, uid, nick, fromJid, fromNick, createTime, pictureId, pictureSize, deleted);
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances;
     * createFromParcel just delegates to the Parcel constructor, and newArray returns an array of
     * nulls of the requested size.
     */
    public static final Parcelable.Creator<NotificationBean> CREATOR = new Parcelable.Creator<NotificationBean>() {
        @Override
        public NotificationBean createFromParcel(Parcel in) {
            return new NotificationBean(in);
        }

        @Override
        public NotificationBean[] newArray(int size) {
            return new NotificationBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero tells Parcelable that no special contents such as file descriptors are flattened
        // here.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must mirror the reads in the Parcel constructor field for field, with the
        // same width for each (long, String or int).
        dest.writeLong(notificationId);
        dest.writeLong(statusId);
        dest.writeString(statusUid);
        dest.writeLong(commentId);
        dest.writeString(content);
        dest.writeString(comment);
        dest.writeInt(type);
        dest.writeInt(statusType);
        dest.writeString(info);
        dest.writeString(uid);
        dest.writeString(nick);
        dest.writeString(fromJid);
        dest.writeString(fromNick);
        dest.writeLong(createTime);
        dest.writeString(pictureId);
        dest.writeLong(pictureSize);
        // Stored as 1 or 0 so that the reader's comparison with 1 recovers the flag.
        dest.writeInt(deleted ? 1 : 0);
    }

}
