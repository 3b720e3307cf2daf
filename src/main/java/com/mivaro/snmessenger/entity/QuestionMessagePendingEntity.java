package com.mivaro.snmessenger.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.MessageBean;

/**
 * 问题消息等待事件
 */

public class QuestionMessagePendingEntity implements IPendingEntity, Parcelable {
    /**
     * Both fields travel through the parcel, the message first and then the photo string.
     */
    private MessageBean mQMessage;
    private String mCtrPhoto;

    public MessageBean getQMessage() {
        return mQMessage;
    }

    public void setQMessage(MessageBean QMessage) {
        mQMessage = QMessage;
    }

    public String getCtrPhoto() {
        return mCtrPhoto;
    }

    public void setCtrPhoto(String ctrPhoto) {
        mCtrPhoto = ctrPhoto;
    }

    @Override
    public String toString() {
        return new StringBuffer("QuestionMessagePendingEntity{")
                .append(", mQMessage=").append(mQMessage)
                .append(", mCtrPhoto='").append(mCtrPhoto).append('\'')
                .append("}")
                .toString();
    }

    /**
     * Both fields stay null until their setters are called.
     */
    public QuestionMessagePendingEntity() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link Parcelable#PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is message, then string. The Parcel constructor must read in the same order,
        // or mCtrPhoto would be read from the wrong position.
        dest.writeParcelable(mQMessage, flags);
        dest.writeString(mCtrPhoto);
    }

    public QuestionMessagePendingEntity(Parcel src) {
        // MessageBean's class loader is passed so the nested parcelable's class can be found. Null
        // values written above come back null.
        mQMessage = src.readParcelable(MessageBean.class.getClassLoader());
        mCtrPhoto = src.readString();
    }

    /**
     * Creates instances through the public Parcel constructor.
     */
    public static final Parcelable.Creator<QuestionMessagePendingEntity> CREATOR
            = new Parcelable.Creator<QuestionMessagePendingEntity>() {
        /**
         * Create a new instance of the Parcelable class, instantiating it
         * from the given Parcel whose data had previously been written by
         * {@link Parcelable#writeToParcel Parcelable.writeToParcel()}.
         *
         * @param source The Parcel to read the object's data from.
         * @return Returns a new instance of the Parcelable class.
         */
        @Override
        public QuestionMessagePendingEntity createFromParcel(Parcel source) {
            return new QuestionMessagePendingEntity(source);
        }

        /**
         * Create a new array of the Parcelable class.
         *
         * @param size Size of the array.
         * @return Returns an array of the Parcelable class, with every entry
         * initialized to null.
         */
        @Override
        public QuestionMessagePendingEntity[] newArray(int size) {
            return new QuestionMessagePendingEntity[size];
        }
    };
}
