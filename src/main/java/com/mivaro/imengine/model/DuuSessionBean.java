/*
 * Holds a session summary like the one in DingSessionBean, with four more fields: a level, a
 * request id, a status and a delete region. The values sit in public fields with accessors and
 * cross processes through writeToParcel and the Parcel constructor. The first fourteen fields of
 * its layout follow the same order as DingSessionBean, and level, requestId, status and
 * deleteRegion follow after them. The two classes are separate types with their own CREATOR.
 * Nothing here checks type, level or status against their constants, or keeps readSeq at or below
 * maxSeq.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @描述 叮的会话实体
 */
public class DuuSessionBean extends BaseBean {
    public static final int BODY_TYPE_TEXT = 0;
    public static final int BODY_TYPE_AUDIO = 1;
    /**
     * These codes tell how body is meant to be parsed; type starts at 0, so a new session counts
     * as text.
     */
    public static final int BODY_TYPE_APPROVAL = 2;

    /**
     * The only named status value; status starts at it.
     */
    public static final int STATUS_DEFAULT = 0;

    public static final int SESSION_LEVEL_NORMAL = 0;
    /**
     * Level codes; level starts at 0, so a new session counts as SESSION_LEVEL_NORMAL until
     * setLevel changes it.
     */
    public static final int SESSION_LEVEL_WARN = 1;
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
     * 会话级别，0：普通会话，1：预警会话
     */
    public int level;
    /**
     * 填写报备的requestId
     */
    public String requestId;
    /**
     * 会话状态
     */
    public int status = STATUS_DEFAULT;
    /**
     * 删除会话标识
     */
    public String deleteRegion;

    /**
     * The field initializer sets status to STATUS_DEFAULT, which is 0 like the int default. The
     * other numbers start at 0 and the strings start null.
     */
    public DuuSessionBean() {
    }

    public String getBody() {
        return body;
    }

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

    public String getDeleteRegion() {
        return deleteRegion;
    }

    public int getFileCount() {
        return fileCount;
    }

    /**
     * Returns the raw level; compare it with SESSION_LEVEL_NORMAL or SESSION_LEVEL_WARN.
     */
    public int getLevel() {
        return level;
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

    public String getRequestId() {
        return requestId;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Returns the stored status; STATUS_DEFAULT is the only named value.
     */
    public int getStatus() {
        return status;
    }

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

    public void setDeleteRegion(String deleteRegion) {
        this.deleteRegion = deleteRegion;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public void setLevel(int level) {
        this.level = level;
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

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // Prints all eighteen fields in parcel order, with the whole body inline.
        return "DuuSessionBean{" +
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
                ", mLevel=" + level +
                ", mRequestId='" + requestId + '\'' +
                ", mStatus=" + status +
                ", mDeleteRegion='" + deleteRegion + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 reports that no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // Writes eighteen fields; the Parcel constructor reads them in exactly this order and with
        // the same types.
        parcel.writeString(sessionId);
        parcel.writeString(creator);
        parcel.writeString(creatorResource);
        parcel.writeString(creatorNick);
        parcel.writeLong(createTime);
        parcel.writeLong(updateTime);
        parcel.writeLong(maxSeq);
        parcel.writeLong(readSeq);
        // confirm goes out as byte 1 or 0.
        parcel.writeByte((byte) (confirm ? 1 : 0));
        parcel.writeString(body);
        parcel.writeInt(type);
        parcel.writeInt(pictureCount);
        parcel.writeInt(fileCount);
        parcel.writeInt(category);
        // The four fields added in this class go after category. Adding a field in the middle of
        // the layout would misplace every read that follows it.
        parcel.writeInt(level);
        parcel.writeString(requestId);
        parcel.writeInt(status);
        parcel.writeString(deleteRegion);
    }

    /**
     * Parcel uses this CREATOR to rebuild sessions; newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<DuuSessionBean> CREATOR
            = new Parcelable.Creator<DuuSessionBean>() {
        public DuuSessionBean createFromParcel(Parcel parcel) {
            return new DuuSessionBean(parcel);
        }

        public DuuSessionBean[] newArray(int i) {
            return new DuuSessionBean[i];
        }
    };

    /**
     * The field initializer sets status before this body runs, and readInt then overwrites it, so
     * the parcel value always wins.
     */
    public DuuSessionBean(Parcel parcel) {
        sessionId = parcel.readString();
        creator = parcel.readString();
        creatorResource = parcel.readString();
        creatorNick = parcel.readString();
        createTime = parcel.readLong();
        updateTime = parcel.readLong();
        maxSeq = parcel.readLong();
        readSeq = parcel.readLong();
        // A nonzero byte becomes true.
        confirm = parcel.readByte() != 0;
        body = parcel.readString();
        type = parcel.readInt();
        pictureCount = parcel.readInt();
        fileCount = parcel.readInt();
        category = parcel.readInt();
        level = parcel.readInt();
        requestId = parcel.readString();
        // Status is read between requestId and deleteRegion, matching its place in writeToParcel.
        status = parcel.readInt();
        deleteRegion = parcel.readString();
    }
}
