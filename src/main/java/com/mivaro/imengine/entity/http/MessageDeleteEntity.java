/*
 * Holds the status returned after deleting a message and carries it through a Parcel, appending
 * one int after what HttpEntity writes. Its layout matches MessageDeleteBySeqListEntity, but the
 * two are separate types with separate CREATORs.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类功能描述：删除消息的返回结果
 */
public class MessageDeleteEntity extends HttpEntity {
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
        return "MessageDeleteEntity [mStatus=" + status + "]";
    }

    public MessageDeleteEntity() {
    }

    public MessageDeleteEntity(Parcel in) {
        // Reading the base portion first keeps the stream aligned with writeToParcel, which calls
        // super before it writes status.
        super(in);
        this.status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.status);
    }

    public static final Parcelable.Creator<MessageDeleteEntity> CREATOR =
            new Parcelable.Creator<MessageDeleteEntity>() {
                @Override
                public MessageDeleteEntity createFromParcel(Parcel source) {
                    return new MessageDeleteEntity(source);
                }

                @Override
                public MessageDeleteEntity[] newArray(int size) {
                    return new MessageDeleteEntity[size];
                }
            };
}
