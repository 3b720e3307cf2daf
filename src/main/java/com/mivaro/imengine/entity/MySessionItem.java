/*
 * Describes one entry of a session list: the session, its last message, sequence bounds, read
 * state, mention data and an optional room notice. It is a final Parcelable, and its private
 * Parcel constructor must read fields in exactly the order and types that writeToParcel writes
 * them. Nested beans go through writeParcelable and readParcelable with their own class loaders,
 * so each bean keeps its own layout. Instances start empty and are filled through the setters.
 */
package com.mivaro.imengine.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.RoomNoticeBean;
import com.mivaro.imengine.model.SessionBean;

import java.util.List;

/**
 * Define JSON protocol of entity for one item of MY_SESSIONS request
 *
 */
public final class MySessionItem implements Parcelable {

    private SessionBean mSessionBean;
    private MessageBean mLastMessage;

    private long mMaxSequence;
    private String mReadRegion;
    private long mLastActiveTime;
    private String mUnreadAtSeqs;

    private long mStartSeq;
    private long mEndSeq;

    private List<Long> mAtIds;

    private RoomNoticeBean mRoomNoticeBean;

    public MySessionItem() {
    }

    /**
     * This read order mirrors writeToParcel field for field. Reordering one side without the other
     * shifts every later read onto the wrong bytes.
     */
    private MySessionItem( Parcel in ) {
        mSessionBean = in.readParcelable(SessionBean.class.getClassLoader());
        mLastMessage = in.readParcelable(MessageBean.class.getClassLoader());

        // The primitives and strings sit between the two leading beans and the trailing list and
        // notice. A new field must go into the same slot in both methods.
        mMaxSequence = in.readLong();
        mReadRegion = in.readString();
        mLastActiveTime = in.readLong();
        mUnreadAtSeqs = in.readString();

        mStartSeq = in.readLong();
        mEndSeq = in.readLong();

        // writeList stores each Long as a boxed value, so they read back as Long objects without
        // an app class loader. A null list written by writeList comes back as null.
        mAtIds = in.readArrayList(Long.class.getClassLoader());

        mRoomNoticeBean = in.readParcelable(RoomNoticeBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        // Each nested bean may be null. writeParcelable writes a null marker for it, and
        // readParcelable returns null for that marker.
        dest.writeParcelable(mSessionBean, flags);
        dest.writeParcelable(mLastMessage, flags);

        dest.writeLong(mMaxSequence);
        dest.writeString(mReadRegion);
        dest.writeLong(mLastActiveTime);
        dest.writeString(mUnreadAtSeqs);

        dest.writeLong(mStartSeq);
        dest.writeLong(mEndSeq);

        // writeList encodes each element by its runtime type, so the reader sees whatever types
        // were stored in the list.
        dest.writeList(mAtIds);

        dest.writeParcelable(mRoomNoticeBean, flags);
    }

    /**
     * The framework uses this CREATOR to rebuild items, for example when MySessionEntity and
     * MySessionsEntity read their nested items.
     */
    public static final Creator<MySessionItem> CREATOR = new Creator<MySessionItem>() {
        @Override
        public MySessionItem[] newArray( int size ) {
            return new MySessionItem[size];
        }

        @Override
        public MySessionItem createFromParcel( Parcel source ) {
            return new MySessionItem(source);
        }
    };

    public SessionBean getSessionBean() {
        return mSessionBean;
    }

    public void setSessionBean( SessionBean sessionBean ) {
        mSessionBean = sessionBean;
    }

    public long getMaxSequence() {
        return mMaxSequence;
    }

    public void setMaxSequence( long maxSequence ) {
        mMaxSequence = maxSequence;
    }

    public String getReadRegion() {
        return mReadRegion;
    }

    public void setReadRegion( String readRegion ) {
        this.mReadRegion = readRegion;
    }

    public long getLastActiveTime() {
        return mLastActiveTime;
    }

    public void setLastActiveTime( long lastActiveTime ) {
        mLastActiveTime = lastActiveTime;
    }

    public String getUnreadAtSeqs() {
        return mUnreadAtSeqs;
    }

    public void setUnreadAtSeqs( String unreadAtSeqs ) {
        mUnreadAtSeqs = unreadAtSeqs;
    }

    public long getStartSeq() {
        return mStartSeq;
    }

    public void setStartSeq( long startSeq ) {
        this.mStartSeq = startSeq;
    }

    public long getEndSeq() {
        return mEndSeq;
    }

    public void setEndSeq( long endSeq ) {
        this.mEndSeq = endSeq;
    }

    public MessageBean getLastMessage() {
        return mLastMessage;
    }

    public void setLastMessage( MessageBean lastMessage ) {
        mLastMessage = lastMessage;
    }

    public List<Long> getAtIds() {
        return mAtIds;
    }

    public void setAtIds( List<Long> atIds ) {
        mAtIds = atIds;
    }

    public RoomNoticeBean getRoomNoticeBean() {
        return mRoomNoticeBean;
    }

    public void setRoomNoticeBean( RoomNoticeBean roomNoticeBean ) {
        mRoomNoticeBean = roomNoticeBean;
    }

}
