/*
 * Carries a server prompt that holds an overall status int and a list of sessions, each with its
 * own seq value. The outer entity parcels the status and then the item list. Each SrvMsgNotifyItem
 * parcels itself as a session id and a long seq, so unparcelling the entity rebuilds every item
 * through the item's own CREATOR. Neither class declares a no-argument constructor; instances come
 * from the value constructors or from a Parcel.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 服务端会话消息seq提醒
 */
public class SrvMsgNotifyEntity extends ProtocolEntity {

    public static final String TAG = SrvMsgNotifyEntity.class.getSimpleName();

    public int status;
    /**
     * May be null; writeList records a null list as such, and readArrayList then returns null.
     */
    public ArrayList<SrvMsgNotifyItem> items;

    public ArrayList<SrvMsgNotifyItem> getItems() {
        return items;
    }

    public int getStatus() {
        return status;
    }

    public void setItems(ArrayList<SrvMsgNotifyItem> items) {
        this.items = items;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return String.format("mStatus=%d, mItems=%s", status, items);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        // writeList writes each element as a tagged value. For an item, that value includes its
        // class name, which the reader resolves with the supplied class loader to find
        // SrvMsgNotifyItem.CREATOR.
        dest.writeList(this.items);
    }

    public SrvMsgNotifyEntity(Parcel in) {
        this.status = in.readInt();
        // Must come after the status int, matching the write order.
        this.items = in.readArrayList(SrvMsgNotifyItem.class.getClassLoader());
    }

    /**
     * Stores the list reference as given, so later changes to the caller's list show through
     * items.
     */
    public SrvMsgNotifyEntity(int status, ArrayList<SrvMsgNotifyItem> items) {
        this.status = status;
        this.items = items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SrvMsgNotifyEntity> CREATOR = new Parcelable.Creator<SrvMsgNotifyEntity>() {
        @Override
        public SrvMsgNotifyEntity createFromParcel(Parcel source) {
            return new SrvMsgNotifyEntity(source);
        }

        @Override
        public SrvMsgNotifyEntity[] newArray(int size) {
            return new SrvMsgNotifyEntity[size];
        }
    };

    /**
     * 单个会话的seq提醒item
     */
    public static class SrvMsgNotifyItem implements Parcelable {

        public String sessionId;
        public long seq;

        public long getSeq() {
            return seq;
        }

        public String getSessionId() {
            return sessionId;
        }

        public void setSeq(long seq) {
            this.seq = seq;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        @Override
        public String toString() {
            return String.format("sessionId=%s, seq=%d", sessionId, seq);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the session id, then the seq; the item's Parcel constructor reads them in
            // this order.
            dest.writeString(this.sessionId);
            dest.writeLong(this.seq);
        }

        public SrvMsgNotifyItem(Parcel in) {
            this.sessionId = in.readString();
            this.seq = in.readLong();
        }

        public SrvMsgNotifyItem(String sessionId, long seq) {
            this.sessionId = sessionId;
            this.seq = seq;
        }

        public static final Parcelable.Creator<SrvMsgNotifyItem> CREATOR = new Parcelable.Creator<SrvMsgNotifyItem>() {
            @Override
            public SrvMsgNotifyItem createFromParcel(Parcel source) {
                return new SrvMsgNotifyItem(source);
            }

            @Override
            public SrvMsgNotifyItem[] newArray(int size) {
                return new SrvMsgNotifyItem[size];
            }
        };
    }
}
