/*
 * Carries an int status and a list of items, each pairing a session id with a long sequence
 * number, through a Parcel. The outer entity writes the status and then the list with writeList,
 * which parcels each SrvMsgNotifyItem through that nested class's own writeToParcel. On the way
 * back, readArrayList finds the nested CREATOR. At both levels, private constructors reached by
 * CREATOR read fields in write order.
 */
package com.mivaro.imengine.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Server message notification entity
 */
public class SrvMsgNotifyEntity extends ProtocolEntity {

    private static final String TAG = SrvMsgNotifyEntity.class.getSimpleName();

    private int mStatus;
    /**
     * May be null or empty; neither case is checked. It is stored by reference, so changes the
     * caller makes later show through.
     */
    private ArrayList<SrvMsgNotifyItem> mItems;

    /**
     * This is the only public constructor, so the status and items must be given up front.
     */
    public SrvMsgNotifyEntity(int status, ArrayList<SrvMsgNotifyItem> items) {
        this.mStatus = status;
        this.mItems = items;
    }

    private SrvMsgNotifyEntity(Parcel in) {
        this.mStatus = in.readInt();
        // The item class loader lets readArrayList locate SrvMsgNotifyItem.CREATOR for each
        // element that writeList tagged by class.
        this.mItems = in.readArrayList(SrvMsgNotifyItem.class.getClassLoader());
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mStatus);
        // Must follow writeInt to match the read order in the private constructor.
        dest.writeList(mItems);
    }

    public int getStatus() {
        return this.mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public ArrayList<SrvMsgNotifyItem> getItems() {
        return this.mItems;
    }

    public void setItems(ArrayList<SrvMsgNotifyItem> items) {
        this.mItems = items;
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // %s calls each item's toString, so one item gives "mStatus=1, mItems=[sessionId=a,
        // seq=5]".
        return String.format("mStatus=%d, mItems=%s", mStatus, mItems);
    }

    /**
     * One entry of the notice: a session id with a long sequence number, parcelled as the string
     * and then the long.
     */
    public static class SrvMsgNotifyItem implements Parcelable {

        private String sessionId;
        private long seq;

        public SrvMsgNotifyItem(String sessionId, long seq) {
            this.sessionId = sessionId;
            this.seq = seq;
        }

        /**
         * Reads sessionId and then seq, mirroring writeToParcel below.
         */
        private SrvMsgNotifyItem(Parcel in) {
            this.sessionId = in.readString();
            this.seq = in.readLong();
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(sessionId);
            dest.writeLong(seq);
        }

        public String getSessionId() {
            return this.sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public long getSeq() {
            return this.seq;
        }

        public void setSeq(long seq) {
            this.seq = seq;
        }

        @Override
        public String toString() {
            return String.format("sessionId=%s, seq=%d", sessionId, seq);
        }

        public static final Parcelable.Creator<SrvMsgNotifyItem> CREATOR = new Parcelable.Creator<SrvMsgNotifyItem>() {

            @Override
            public SrvMsgNotifyItem createFromParcel(Parcel in) {
                return new SrvMsgNotifyItem(in);
            }

            @Override
            public SrvMsgNotifyItem[] newArray(int size) {
                return new SrvMsgNotifyItem[size];
            }

        };
    }

    public static final Parcelable.Creator<SrvMsgNotifyEntity> CREATOR = new Parcelable.Creator<SrvMsgNotifyEntity>() {

        @Override
        public SrvMsgNotifyEntity createFromParcel(Parcel in) {
            return new SrvMsgNotifyEntity(in);
        }

        @Override
        public SrvMsgNotifyEntity[] newArray(int size) {
            return new SrvMsgNotifyEntity[size];
        }

    };
}
