/*
 * Holds the server reply to adding a comment: a result code, its description, the new comment's id
 * and its creation timestamp. It can travel through an Android Parcel. writeToParcel writes the
 * HttpEntity part first, then code, description, createTime and cmtId. The Parcel constructor
 * reads them back in that exact order, so the two methods must change together. The static error
 * constants name values a caller can compare with code. They are static, so they are never
 * parcelled.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 添加评论返回实体
 */

public class AddCommentEntity extends HttpEntity {

    /**
     * Creator the Parcel framework uses to rebuild instances; createFromParcel delegates to the
     * Parcel constructor, so all reading logic lives in one place.
     */
    public static final Parcelable.Creator<AddCommentEntity> CREATOR = new Parcelable.Creator<AddCommentEntity>() {
        @Override
        public AddCommentEntity createFromParcel(Parcel source) {
            return new AddCommentEntity(source);
        }

        @Override
        public AddCommentEntity[] newArray(int size) {
            return new AddCommentEntity[size];
        }
    };

    /**
     * 评论id
     */
    public long cmtId;

    /**
     * 应答码
     */
    public int code = Integer.MIN_VALUE;

    /**
     * 应答描述
     */
    public String description;

    /**
     * 评论创建时间戳
     */
    public long createTime;

    /**
     * 状态不存在
     */
    public final static int CODE_ERROR_STATUS_DOES_NOT_EXIST = 10002;

    /**
     * 评论长度超出限制
     */
    public final static int CODE_ERROR_CONTEXT_IS_TOO_LONG = 10003;

    //无此评论
    public final static int CODE_ERROR_COMMENT_DOES_NOT_EXIST = 10007;

    /**
     * 系统错误
     */
    public final static int CODE_ERROR_EXECUTE_ERROR = 10008;

    /**
     * 参数错误
     */
    public final static int CODE_ERROR_PARAM_NOT_CORRECT = 10009;

    /**
     * 无权限发表评论
     */
    public final static int CODE_ERROR_NO_PERMISSION_ADD_COMMENT = 10016;

    /**
     * 超出评论限制
     */
    public final static int CODE_ERROR_EXCEEDS_LIMIT_ADD_COMMENT = 10017;

    /**
     * 状态不正确	只有在审核通过以后，才能进行评论
     */
    public final static int CODE_ERROR_UNAUDITED_STATUS_ADD_COMMENT = 10018;

    public long getCmtId() {
        return cmtId;
    }

    public int getCode() {
        return code;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }

    public void setCmtId(long cmtId) {
        this.cmtId = cmtId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "AddCommentEntity [mCode=" + code + ", mDescription=" + description + ", mCreateTime=" + createTime
                + ", mCmtId=" + cmtId + "]";
    }

    /**
     * Leaves code at Integer.MIN_VALUE and the other fields at zero or null until the setters or
     * direct field writes fill them.
     */
    public AddCommentEntity() {
    }

    /**
     * Reads in write order, which differs from declaration order: code, description, createTime,
     * cmtId. Reading cmtId before createTime would swap the two longs without raising any error.
     */
    public AddCommentEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.description = in.readString();
        this.createTime = in.readLong();
        this.cmtId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base part is written before the subclass fields so that super(in) in the Parcel
        // constructor consumes it first.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeString(this.description);
        dest.writeLong(this.createTime);
        dest.writeLong(this.cmtId);
    }
}
