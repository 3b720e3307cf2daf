/*
 * Carries a MessageBean together with a sessionId string as one Parcelable. The string is written
 * first and the bean second, the Parcel constructor reads them in the same order, and CREATOR
 * delegates to that constructor.
 */
package com.mivaro.imengine.model.ext;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.MessageBean;

public class MessageBx implements Parcelable {

    public String sessionId;

    public MessageBean messageBean;

    public MessageBean getMessageBean() {
        return messageBean;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setMessageBean(MessageBean messageBean) {
        this.messageBean = messageBean;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // String.format prints a null field as the text null, so an instance with only some fields
        // set still formats without throwing.
        return String.format("mSessionId=%s, mMessageBean=%s", sessionId, messageBean);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sessionId);
        // writeParcelable stores the bean's class name, and readParcelable resolves it with
        // MessageBean's class loader. A null bean comes back as null.
        dest.writeParcelable(this.messageBean, flags);
    }

    public MessageBx() {

    }

    public MessageBx(Parcel source) {
        this.sessionId = source.readString();
        this.messageBean = source.readParcelable(MessageBean.class.getClassLoader());
    }

    public static final Creator<MessageBx> CREATOR = new Creator<MessageBx>() {

        @Override
        public MessageBx createFromParcel(Parcel source) {
            return new MessageBx(source);
        }

        @Override
        public MessageBx[] newArray(int size) {
            return new MessageBx[size];
        }
    };

}
