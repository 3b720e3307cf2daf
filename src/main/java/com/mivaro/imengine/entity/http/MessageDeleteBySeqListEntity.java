/*
 * Holds the status returned after deleting messages by a list of seq values and carries it through
 * a Parcel, adding a single int after the HttpEntity base data.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类功能描述：通过seqList删除消息的返回结果
 */
public class MessageDeleteBySeqListEntity extends HttpEntity {
    // 删除状态
    public int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "MessageDeleteBySeqListEntity [mStatus=" + status + "]";
    }

    /**
     * status stays 0 until it is set or read from a Parcel.
     */
    public MessageDeleteBySeqListEntity() {
    }

    public MessageDeleteBySeqListEntity(Parcel in) {
        // super(in) reads the base portion first, matching the order in which writeToParcel calls
        // super before writing status, so the next int read is the status.
        super(in);
        this.status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base data must precede status; otherwise the constructor would read base bytes as
        // the status.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.status);
    }

    public static final Parcelable.Creator<MessageDeleteBySeqListEntity> CREATOR =
            new Parcelable.Creator<MessageDeleteBySeqListEntity>() {
                @Override
                public MessageDeleteBySeqListEntity createFromParcel(Parcel source) {
                    return new MessageDeleteBySeqListEntity(source);
                }

                @Override
                public MessageDeleteBySeqListEntity[] newArray(int size) {
                    return new MessageDeleteBySeqListEntity[size];
                }
            };
}
