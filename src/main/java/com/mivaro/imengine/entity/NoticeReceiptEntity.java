/*
 * Holds a session id and a notice id as a Parcelable pair, written and read as two strings in that
 * order.
 */
package com.mivaro.imengine.entity;

import android.os.Parcel;

/**
 * Define JSON protocol of entity for NOTICE_RECEIPT request
 *
 */
public class NoticeReceiptEntity extends ProtocolEntity {

    private String mSessionId;
    private String mNoticeId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        // Both values are strings. If this order and the private constructor's ever differed,
        // nothing would fail; the two ids would simply swap. The session id must stay first on
        // both sides.
        dest.writeString(mSessionId);
        dest.writeString(mNoticeId);
    }

    public static final Creator<NoticeReceiptEntity> CREATOR = new Creator<NoticeReceiptEntity>() {
        @Override
        public NoticeReceiptEntity[] newArray( int size ) {
            return new NoticeReceiptEntity[size];
        }

        @Override
        public NoticeReceiptEntity createFromParcel( Parcel source ) {
            return new NoticeReceiptEntity(source);
        }
    };

    public NoticeReceiptEntity() {
    }

    private NoticeReceiptEntity( Parcel source ) {
        mSessionId = source.readString();
        mNoticeId = source.readString();
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId( String sessionId ) {
        mSessionId = sessionId;
    }

    public String getNoticeId() {
        return mNoticeId;
    }

    public void setNoticeId( String noticeId ) {
        mNoticeId = noticeId;
    }

    @Override
    public String toString() {
        // Null ids print as "null", so a partly filled receipt can still be logged.
        return String.format(
                "mSessionId=%s, mNoticeId=%s",
                mSessionId,
                mNoticeId
        );
    }

}
