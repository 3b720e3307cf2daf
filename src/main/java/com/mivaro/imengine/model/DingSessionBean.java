/*
 * Holds a session summary: the creator and creator resource, create and update times, the largest
 * sent and read sequence numbers, a confirm flag, a body with a BODY_TYPE code, and picture and
 * file counts. The values live in public fields with plain accessors and travel between processes
 * through writeToParcel and the Parcel constructor. Those two share a fixed order of fourteen
 * fields. The type code says how body should be parsed, but nothing here parses body or checks
 * type against the constants. Nothing keeps readSeq at or below maxSeq either; both are stored
 * exactly as given.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @描述 叮的会话实体
 */
public class DingSessionBean extends BaseBean {
    public static final int BODY_TYPE_TEXT = 0;
    public static final int BODY_TYPE_AUDIO = 1;
    /**
     * These three codes are the values type is meant to hold; a new bean has type 0, so it counts
     * as BODY_TYPE_TEXT until set.
     */
    public static final int BODY_TYPE_APPROVAL = 2;
    /**
     * 会话标识
     */
    public String sessionId;
    /**
     * 叮的创建者
     */
    public String creator;
    /**
     * 创建者所在资源
     */
    public String creatorResource;
    /**
     * 叮的创建者的昵称
     */
    public String creatorNick;
    /**
     * 创建时间
     */
    public long createTime;
    /**
     * 更新时间
     */
    public long updateTime;
    /**
     * 已发送的消息最大序列号
     */
    public long maxSeq;
    /**
     * 已读的消息最大序列号
     */
    public long readSeq;
    /**
     * 是否已回复，即提交成员信息
     */
    public boolean confirm;
    /**
     * 叮内容
     */
    public String body;
    /**
     * 标识body如何解析，0为文本消息，1为语音，2为审批
     */
    public int type;
    /**
     * 图片数量
     */
    public int pictureCount;
    /**
     * 文件数量
     */
    public int fileCount;
    /**
     * 此会话标识
     */
    public int category;

    /**
     * Leaves the strings null, the times and sequence numbers 0, confirm false and the counts 0.
     */
    public DingSessionBean() {
    }

    public String getBody() {
        return body;
    }

    /**
     * Returns the raw category int; this class defines no constants for it.
     */
    public int getCategory() {
        return category;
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

    public String getCreatorResource() {
        return creatorResource;
    }

    public int getFileCount() {
        return fileCount;
    }

    public long getMaxSeq() {
        return maxSeq;
    }

    public int getPictureCount() {
        return pictureCount;
    }

    public long getReadSeq() {
        return readSeq;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Returns the raw code for comparison with BODY_TYPE_TEXT, BODY_TYPE_AUDIO or
     * BODY_TYPE_APPROVAL. A value outside those three passes through unchanged, because setType
     * does no check.
     */
    public int getType() {
        return type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public boolean isConfirm() {
        return confirm;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setConfirm(boolean confirm) {
        this.confirm = confirm;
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

    public void setCreatorResource(String creatorResource) {
        this.creatorResource = creatorResource;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public void setMaxSeq(long maxSeq) {
        this.maxSeq = maxSeq;
    }

    public void setPictureCount(int pictureCount) {
        this.pictureCount = pictureCount;
    }

    public void setReadSeq(long readSeq) {
        this.readSeq = readSeq;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // The whole body is placed in the text, so a long body gives a long string.
        return "DingSessionBean{" +
                "mSessionId='" + sessionId + '\'' +
                ", mCreator='" + creator + '\'' +
                ", mCreatorResource='" + creatorResource + '\'' +
                ", mCreatorNick='" + creatorNick + '\'' +
                ", mCreateTime=" + createTime +
                ", mUpdateTime=" + updateTime +
                ", mMaxSeq=" + maxSeq +
                ", mReadSeq=" + readSeq +
                ", mConfirm=" + confirm +
                ", mBody='" + body + '\'' +
                ", mType=" + type +
                ", mPictureCount=" + pictureCount +
                ", mFileCount=" + fileCount +
                ", mCategory=" + category +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 tells Parcel that no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // The fourteen fields go out in the order sessionId, creator, creatorResource,
        // creatorNick, createTime, updateTime, maxSeq, readSeq, confirm, body, type, pictureCount,
        // fileCount, category, and the Parcel constructor reads them in that same order.
        parcel.writeString(sessionId);
        parcel.writeString(creator);
        parcel.writeString(creatorResource);
        parcel.writeString(creatorNick);
        parcel.writeLong(createTime);
        parcel.writeLong(updateTime);
        parcel.writeLong(maxSeq);
        parcel.writeLong(readSeq);
        // confirm becomes one byte, 1 for true and 0 for false.
        parcel.writeByte((byte) (confirm ? 1 : 0));
        parcel.writeString(body);
        parcel.writeInt(type);
        parcel.writeInt(pictureCount);
        parcel.writeInt(fileCount);
        parcel.writeInt(category);
    }

    /**
     * Parcel rebuilds sessions through this CREATOR; newArray only sizes an empty array.
     */
    public static final Parcelable.Creator<DingSessionBean> CREATOR
            = new Parcelable.Creator<DingSessionBean>() {
        public DingSessionBean createFromParcel(Parcel parcel) {
            return new DingSessionBean(parcel);
        }

        public DingSessionBean[] newArray(int i) {
            return new DingSessionBean[i];
        }
    };

    /**
     * Every read must match the type and position of the matching write; reading readLong where
     * writeString was used would garble every field after it.
     */
    public DingSessionBean(Parcel parcel) {
        sessionId = parcel.readString();
        creator = parcel.readString();
        creatorResource = parcel.readString();
        creatorNick = parcel.readString();
        createTime = parcel.readLong();
        updateTime = parcel.readLong();
        maxSeq = parcel.readLong();
        readSeq = parcel.readLong();
        // Any nonzero byte gives true.
        confirm = parcel.readByte() != 0;
        body = parcel.readString();
        type = parcel.readInt();
        pictureCount = parcel.readInt();
        fileCount = parcel.readInt();
        category = parcel.readInt();
    }
}
