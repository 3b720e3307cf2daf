/*
 * Holds one page of a paged result listing DingMessageBx items, with the page number, the page
 * count, the total item count and a timestamp. The list is serialized with typed-list calls, which
 * write each element through its own Parcelable code. The Parcel constructor restores the list
 * with DingMessageBx.CREATOR. The scalar fields around the list must be read in the same order
 * they are written.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.ext.DingMessageBx;

import java.util.ArrayList;

public class MyDingSessionsMultiResultEntity extends ProtocolEntity implements Parcelable {
    public long                         timestamp;
    /**
     * The getter and setter hand this list over directly without copying it, so a caller that
     * changes the returned list changes this entity.
     */
    public ArrayList<DingMessageBx> dingMessageBxs;
    public int                          pageNo;
    public int                          totalPages;
    public int                          totalSize;


    public MyDingSessionsMultiResultEntity() {
    }

    public ArrayList<DingMessageBx> getDingMessageBxs() {
        return dingMessageBxs;
    }

    public int getPageNo() {
        return pageNo;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setDingMessageBxs(ArrayList<DingMessageBx> dingMessageBxs) {
        this.dingMessageBxs = dingMessageBxs;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public String toString() {
        return "MyDingSessionsMultiResultEntity{" +
                "mTimestamp=" + timestamp +
                ", mDingMessageBxs=" + dingMessageBxs +
                ", mPageNo=" + pageNo +
                ", mTotalPages=" + totalPages +
                ", mTotalSize=" + totalSize +
                '}';
    }

    public MyDingSessionsMultiResultEntity(Parcel in) {
        timestamp = in.readLong();
        // createTypedArrayList returns null when a null list was written, so a null dingMessageBxs
        // survives the round trip as null rather than as an empty list.
        dingMessageBxs = in.createTypedArrayList(DingMessageBx.CREATOR);
        pageNo = in.readInt();
        totalPages = in.readInt();
        totalSize = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
        // writeTypedList writes the element count and then each element without its class name,
        // which is why the reading side must be given the concrete CREATOR.
        dest.writeTypedList(dingMessageBxs);
        dest.writeInt(pageNo);
        dest.writeInt(totalPages);
        dest.writeInt(totalSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MyDingSessionsMultiResultEntity> CREATOR = new Creator<MyDingSessionsMultiResultEntity>() {
        @Override
        public MyDingSessionsMultiResultEntity createFromParcel(Parcel in) {
            return new MyDingSessionsMultiResultEntity(in);
        }

        @Override
        public MyDingSessionsMultiResultEntity[] newArray(int size) {
            return new MyDingSessionsMultiResultEntity[size];
        }
    };
}
