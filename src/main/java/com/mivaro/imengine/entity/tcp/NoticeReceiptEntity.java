/*
 * Holds a session id and a notice id and moves them through an Android Parcel. writeToParcel
 * writes sessionId and then noticeId, and the Parcel constructor reads them back in that order.
 * CREATOR calls that constructor when the framework unparcels. Either string may be null, because
 * writeString and readString carry null through.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Desc 通知回执
 */

public class NoticeReceiptEntity extends ProtocolEntity {

    public String sessionId;
    public String noticeId;

    public NoticeReceiptEntity() {}

    public NoticeReceiptEntity(Parcel in) {
        // A Parcel has no field names, so these reads must follow the write order. Swapping the
        // two lines would put each id in the other field.
        sessionId = in.readString();
        noticeId = in.readString();
    }

    public String getNoticeId() {
        return noticeId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String toString() {
        // Produces, for example, mSessionId=s1, mNoticeId=n9, and a null field prints as null.
        return String.format("mSessionId=%s, mNoticeId=%s", sessionId, noticeId);
    }

    public static final Parcelable.Creator<NoticeReceiptEntity> CREATOR = new Parcelable.Creator<NoticeReceiptEntity>() {
        @Override
        public NoticeReceiptEntity createFromParcel(Parcel in) {
            return new NoticeReceiptEntity(in);
        }

        @Override
        public NoticeReceiptEntity[] newArray(int size) {
            return new NoticeReceiptEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sessionId);
        dest.writeString(noticeId);
    }
}
