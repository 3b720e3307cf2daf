/*
 * Carries a work order session's details: ID and creator, create and update times, message
 * sequence numbers, confirm and selection flags, body and body type, picture count, category,
 * level, request ID, status and delete marker. It parcels these details for Android components.
 * checked starts as false and status starts at STATUS_DEFAULT; every other field begins at its
 * Java default. writeToParcel and the Parcel constructor list the same seventeen fields in the
 * same order with matching types, and checked is not among them.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 工单详情
 */
public class WorkCardSessionBean extends BaseBean {

    /**
     * BODY_TYPE_* are the values for type and tell whether body holds text or audio. Because 0 is
     * the int default, a bean whose type was never set counts as text.
     */
    public static final int BODY_TYPE_TEXT = 0;// 正文形式：文本.
    public static final int BODY_TYPE_AUDIO = 1;// 正文形式：语音.
    public static final int STATUS_DEFAULT = 0;// 状态：默认.

    public String sessionId;// 工单ID
    public String creator;// 创建者
    public String creatorResource;// 创建者终端描述
    public String creatorNick;// 创建者昵称
    public long createTime;// 创建时间
    public long updateTime;// 最后更新时间
    /**
     * maxSeq and readSeq are plain longs copied through the parcel. Nothing in this class keeps
     * readSeq at or below maxSeq.
     */
    public long maxSeq;// 当前会话中的最大消息序列号
    public long readSeq;// 当前会话中的读到的消息序列号
    public boolean confirm;// 确认标记
    public String body;// 正文
    public int type;
    public int pictureCount;// 图片数
    public int category;// 分类
    public int level;// 状态等级
    public String requestId;// 请求ID
    /**
     * Not written by writeToParcel, so a copy rebuilt from a parcel always has checked = false,
     * whatever the sender held.
     */
    public boolean checked = false;// 选中标记
    /**
     * STATUS_DEFAULT is 0, so this starts at the same value an unset int would have.
     */
    public int status = STATUS_DEFAULT;// 当前状态
    public String deleteRegion;// 是否可删除标记

    public WorkCardSessionBean() {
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

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public boolean isChecked() {
        return checked;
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

    public void setChecked(boolean checked) {
        this.checked = checked;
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
        // Prints every parceled field but leaves out checked, so two beans that differ only in
        // selection print the same.
        final StringBuffer sb = new StringBuffer("DuuSessionBean{");
        sb.append("mSessionId='").append(sessionId).append('\'');
        sb.append(", mCreator='").append(creator).append('\'');
        sb.append(", mCreatorResource='").append(creatorResource).append('\'');
        sb.append(", mCreatorNick='").append(creatorNick).append('\'');
        sb.append(", mCreateTime=").append(createTime);
        sb.append(", mUpdateTime=").append(updateTime);
        sb.append(", mMaxSeq=").append(maxSeq);
        sb.append(", mReadSeq=").append(readSeq);
        sb.append(", mConfirm=").append(confirm);
        sb.append(", mBody='").append(body).append('\'');
        sb.append(", mType=").append(type);
        sb.append(", mPictureCount=").append(pictureCount);
        sb.append(", mCategory=").append(category);
        sb.append(", mLevel=").append(level);
        sb.append(", mRequestId='").append(requestId).append('\'');
        sb.append(", mStatus=").append(status);
        sb.append(", mDeleteRegion='").append(deleteRegion).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        // Only strings and numbers are written, so no special contents are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order and type of each write here must match the read at the same position in the
        // Parcel constructor.
        dest.writeString(this.sessionId);
        dest.writeString(this.creator);
        dest.writeString(this.creatorResource);
        dest.writeString(this.creatorNick);
        dest.writeLong(this.createTime);
        dest.writeLong(this.updateTime);
        dest.writeLong(this.maxSeq);
        dest.writeLong(this.readSeq);
        // confirm takes a single byte slot, 1 or 0, and must be read back with readByte.
        dest.writeByte(this.confirm ? (byte) 1 : (byte) 0);
        dest.writeString(this.body);
        dest.writeInt(this.type);
        dest.writeInt(this.pictureCount);
        dest.writeInt(this.category);
        dest.writeInt(this.level);
        dest.writeString(this.requestId);
        dest.writeInt(this.status);
        dest.writeString(this.deleteRegion);
    }

    /**
     * Reads the seventeen fields in the order writeToParcel wrote them. checked keeps its initial
     * false because it has no slot.
     */
    public WorkCardSessionBean(Parcel in) {
        this.sessionId = in.readString();
        this.creator = in.readString();
        this.creatorResource = in.readString();
        this.creatorNick = in.readString();
        this.createTime = in.readLong();
        this.updateTime = in.readLong();
        this.maxSeq = in.readLong();
        this.readSeq = in.readLong();
        // Any non-zero byte reads as true. writeToParcel only ever writes 1 or 0.
        this.confirm = in.readByte() != 0;
        this.body = in.readString();
        this.type = in.readInt();
        this.pictureCount = in.readInt();
        this.category = in.readInt();
        this.level = in.readInt();
        this.requestId = in.readString();
        this.status = in.readInt();
        this.deleteRegion = in.readString();
    }

    /**
     * The Android framework rebuilds WorkCardSessionBean objects and arrays from a parcel through
     * this field.
     */
    public static final Parcelable.Creator<WorkCardSessionBean> CREATOR = new Parcelable.Creator<WorkCardSessionBean>() {
        @Override
        public WorkCardSessionBean createFromParcel(Parcel source) {
            return new WorkCardSessionBean(source);
        }

        @Override
        public WorkCardSessionBean[] newArray(int size) {
            return new WorkCardSessionBean[size];
        }
    };
}
