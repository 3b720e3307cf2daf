/*
 * Holds a service card message together with its session id and sequence id, and carries it across
 * Android Parcels. writeToParcel writes sessionId, seqId and cardMessage in that order, and the
 * Parcel constructor reads them back in the same order, so the two must change together. CREATOR
 * hands incoming parcels to that constructor, and clone gives a field-by-field copy of the bean.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;

import androidx.annotation.NonNull;

public class ServiceCardBean extends BaseBean implements Cloneable {

    public String cardMessage;
    public String sessionId;
    public String seqId;

    public ServiceCardBean() {
    }

    public String getCardMessage() {
        return cardMessage;
    }

    public String getSeqId() {
        return seqId;
    }

    public String getSessionId() {
        return sessionId;
    }


    public void setCardMessage(String cardMessage) {
        this.cardMessage = cardMessage;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String toString() {
        return "ServiceCardBean{" +
                "mSessionId='" + sessionId + '\'' +
                ", mSeqId='" + seqId + '\'' +
                ", mCardMessage='" + cardMessage + '\'' +
                '}';
    }

    /*****************序列化********************/

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sessionId);
        dest.writeString(this.seqId);
        dest.writeString(this.cardMessage);
    }

    @NonNull
    @Override
    public ServiceCardBean clone() {
        try {
            // Object.clone copies every field, so the copy shares the same String instances, which
            // are immutable. Because the class implements Cloneable, the catch branch is not
            // expected to run, and the AssertionError marks it as unreachable.
            return (ServiceCardBean) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }

    /**
     * The read order must match writeToParcel exactly (sessionId, seqId, cardMessage). All three
     * values are strings, so a mismatch would not fail; it would quietly put values into the wrong
     * fields.
     */
    public ServiceCardBean(Parcel in) {
        this.sessionId = in.readString();
        this.seqId = in.readString();
        this.cardMessage = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ServiceCardBean> CREATOR = new Creator<ServiceCardBean>() {
        @Override
        public ServiceCardBean createFromParcel(Parcel source) {
            return new ServiceCardBean(source);
        }

        @Override
        public ServiceCardBean[] newArray(int size) {
            return new ServiceCardBean[size];
        }
    };
}
