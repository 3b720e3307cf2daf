/*
 * Holds a MessageBean and two strings, mCtrPhoto and mQmId, and parcels all three. writeToParcel
 * writes them in a fixed order, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same order. All fields are null after the no-arg constructor until their setters
 * are called.
 */
package com.mivaro.snmessenger.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.MessageBean;

/**
 * 答案消息待定数据实体
 */
public class AnswerMessagePendingEntity implements IPendingEntity, Parcelable {
    private MessageBean mQMessage;
    private String mCtrPhoto;
    private String mQmId;

    public AnswerMessagePendingEntity() {
    }

    public String getCtrPhoto() {
        return mCtrPhoto;
    }

    public MessageBean getQMessage() {
        return mQMessage;
    }

    public String getQmId() {
        return mQmId;
    }

    public void setCtrPhoto(String ctrPhoto) {
        mCtrPhoto = ctrPhoto;
    }

    public void setQMessage(MessageBean QMessage) {
        mQMessage = QMessage;
    }

    public void setQmId(String qmId) {
        mQmId = qmId;
    }

    @Override
    public String toString() {
        return "AnswerMessagePendingEntity{" +
                ", mQMessage=" + mQMessage +
                ", mCtrPhoto='" + mCtrPhoto + '\'' +
                ", mQmId='" + mQmId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the format: message first, then mCtrPhoto, then mQmId. A new field
        // must be added at the same position here and in the Parcel constructor.
        dest.writeParcelable(this.mQMessage, flags);
        dest.writeString(this.mCtrPhoto);
        dest.writeString(this.mQmId);
    }

    public AnswerMessagePendingEntity(Parcel in) {
        // The reads mirror the write order. Swapping the two readString calls would silently
        // exchange mCtrPhoto and mQmId, since both are plain strings.
        this.mQMessage = in.readParcelable(MessageBean.class.getClassLoader());
        this.mCtrPhoto = in.readString();
        this.mQmId = in.readString();
    }

    public static final Parcelable.Creator<AnswerMessagePendingEntity> CREATOR = new Parcelable.Creator<AnswerMessagePendingEntity>() {
        @Override
        public AnswerMessagePendingEntity createFromParcel(Parcel source) {
            return new AnswerMessagePendingEntity(source);
        }

        @Override
        public AnswerMessagePendingEntity[] newArray(int size) {
            return new AnswerMessagePendingEntity[size];
        }
    };
}
