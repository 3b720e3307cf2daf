/*
 * Wraps a count and a list of DuuReplyEntity objects and carries them through a Parcel. Each reply
 * is flattened by its own writeToParcel and rebuilt by DuuReplyEntity.CREATOR.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;

import java.util.ArrayList;

public class DuuSessionReplyRspEntity extends ProtocolEntity {

    public static final Creator<DuuSessionReplyRspEntity> CREATOR
            = new Creator<DuuSessionReplyRspEntity>() {

        @Override
        public DuuSessionReplyRspEntity createFromParcel(Parcel source) {
            return new DuuSessionReplyRspEntity(source);
        }

        @Override
        public DuuSessionReplyRspEntity[] newArray(int size) {
            return new DuuSessionReplyRspEntity[size];
        }
    };

    /**
     * count is stored separately from replies and is never derived from replies.size(), so the two
     * can differ.
     */
    public int count;

    public ArrayList<DuuReplyEntity> replies;

    public DuuSessionReplyRspEntity() {
    }

    public int getCount() {
        return count;
    }

    public ArrayList<DuuReplyEntity> getReplies() {
        return replies;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setReplies(ArrayList<DuuReplyEntity> replies) {
        this.replies = replies;
    }

    @Override
    public String toString() {
        return "DuuSessionReplyRspEntity{"
                + "mCount="
                + count
                + ", mReplies="
                + replies
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.count);
        // A null replies list is written as -1 and reads back as null, while an empty list reads
        // back as an empty list. count is written first, so it must be read first.
        dest.writeTypedList(this.replies);
    }

    public DuuSessionReplyRspEntity(Parcel in) {
        this.count = in.readInt();
        this.replies = in.createTypedArrayList(DuuReplyEntity.CREATOR);
    }
}
