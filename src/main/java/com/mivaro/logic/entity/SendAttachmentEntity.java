/*
 * Pairs a path string with a MessageBean so both travel as one Parcelable. writeToParcel writes
 * the path, then the bean, and the Parcel constructor, reached through CREATOR, reads them back in
 * that order.
 */
package com.mivaro.logic.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.MessageBean;

public class SendAttachmentEntity implements Parcelable {

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * This field is public as well as exposed through getPath and setPath, and it stays null until
     * set.
     */
    public String path;

    public MessageBean getMessageBean() {
        return messageBean;
    }

    public void setMessageBean(MessageBean messageBean) {
        this.messageBean = messageBean;
    }

    public MessageBean messageBean;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "SendAttachmentEntity{" +
                "mPath='" + path + '\'' +
                ", mMessageBean=" + messageBean +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        // writeParcelable records the bean's class before its content and writes a null bean as a
        // null marker. readParcelable, given MessageBean's class loader, rebuilds it or returns
        // null.
        dest.writeParcelable(this.messageBean, flags);
    }

    public SendAttachmentEntity() {
    }

    public SendAttachmentEntity(Parcel in) {
        this.path = in.readString();
        this.messageBean = in.readParcelable(MessageBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<SendAttachmentEntity> CREATOR = new Parcelable
            .Creator<SendAttachmentEntity>() {
        @Override
        public SendAttachmentEntity createFromParcel(Parcel source) {
            return new SendAttachmentEntity(source);
        }

        @Override
        public SendAttachmentEntity[] newArray(int size) {
            return new SendAttachmentEntity[size];
        }
    };
}
