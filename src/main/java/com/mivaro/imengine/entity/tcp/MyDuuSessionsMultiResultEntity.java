/*
 * Same paging shape as the Ding result but for DuuMessageBx items: a timestamp, the page's items,
 * the current page number, the number of pages and the total item count. Values leave through
 * writeToParcel and come back through the Parcel constructor, which must read a long, then the
 * typed list, then three ints, in that order. CREATOR ties the two together for Android.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.ext.DuuMessageBx;

import java.util.ArrayList;

public class MyDuuSessionsMultiResultEntity extends ProtocolEntity implements Parcelable {
    public long                         timestamp;
    /**
     * Stays null when never set; toString then prints null for it rather than failing.
     */
    public ArrayList<DuuMessageBx> duuMessageBxs;
    public int                          pageNo;
    public int                          totalPages;
    public int                          totalSize;


    public MyDuuSessionsMultiResultEntity() {
    }

    public ArrayList<DuuMessageBx> getDuuMessageBxs() {
        return duuMessageBxs;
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

    public void setDuuMessageBxs(ArrayList<DuuMessageBx> duuMessageBxs) {
        this.duuMessageBxs = duuMessageBxs;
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
        return "MyDuuSessionsMultiResultEntity{" +
                "mTimestamp=" + timestamp +
                ", mDuuMessageBxs=" + duuMessageBxs +
                ", mPageNo=" + pageNo +
                ", mTotalPages=" + totalPages +
                ", mTotalSize=" + totalSize +
                '}';
    }

    public MyDuuSessionsMultiResultEntity(Parcel in) {
        timestamp = in.readLong();
        // DuuMessageBx.CREATOR is passed because the typed list carries no class names; each
        // element is rebuilt by that creator in the order it was written.
        duuMessageBxs = in.createTypedArrayList(DuuMessageBx.CREATOR);
        pageNo = in.readInt();
        totalPages = in.readInt();
        totalSize = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
        // A null list is written as a count of -1 and read back as null; an empty list comes back
        // empty.
        dest.writeTypedList(duuMessageBxs);
        dest.writeInt(pageNo);
        dest.writeInt(totalPages);
        dest.writeInt(totalSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MyDuuSessionsMultiResultEntity> CREATOR = new Creator<MyDuuSessionsMultiResultEntity>() {
        @Override
        public MyDuuSessionsMultiResultEntity createFromParcel(Parcel in) {
            return new MyDuuSessionsMultiResultEntity(in);
        }

        @Override
        public MyDuuSessionsMultiResultEntity[] newArray(int size) {
            return new MyDuuSessionsMultiResultEntity[size];
        }
    };
}
