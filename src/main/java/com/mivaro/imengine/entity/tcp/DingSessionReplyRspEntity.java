/*
 * Holds a page of ding session replies: an int count and a list of DingReplyEntity. writeToParcel
 * writes the count and then the list as a typed list. The Parcel constructor reads both back and
 * rebuilds each reply through DingReplyEntity.CREATOR.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DingSessionReplyRspEntity extends ProtocolEntity {

    /**
     * Parcelled separately from replies; nothing here keeps it equal to replies.size().
     */
    public int count;

    public ArrayList<DingReplyEntity> replies;

    public int getCount() {
        return count;
    }

    public ArrayList<DingReplyEntity> getReplies() {
        return replies;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setReplies(ArrayList<DingReplyEntity> replies) {
        this.replies = replies;
    }

    @Override
    public String toString() {
        return "DingSessionReplyRspEntity{" +
                "mCount=" + count +
                ", mReplies=" + replies +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        // writeTypedList calls each reply's own writeToParcel in turn, so any change to
        // DingReplyEntity's field order carries through here. A null list is written as length -1.
        dest.writeTypedList(replies);
    }

    public DingSessionReplyRspEntity() {
    }

    public static final Parcelable.Creator<DingSessionReplyRspEntity> CREATOR = new Parcelable.Creator<DingSessionReplyRspEntity>() {
        @Override
        public DingSessionReplyRspEntity createFromParcel(Parcel source) {
            return new DingSessionReplyRspEntity(source);
        }

        @Override
        public DingSessionReplyRspEntity[] newArray(int size) {
            return new DingSessionReplyRspEntity[size];
        }
    };

    public DingSessionReplyRspEntity(Parcel in) {
        count = in.readInt();
        // Returns null when replies was written as null, and an empty list when it was empty.
        replies = in.createTypedArrayList(DingReplyEntity.CREATOR);
    }
}
