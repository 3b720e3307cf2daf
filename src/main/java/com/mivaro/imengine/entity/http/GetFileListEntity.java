/*
 * Holds a paged file list response: a code, a total size, a page count and a list of
 * ServerFileInfo, copied through a Parcel. After the parent's data the writes go int, long, int,
 * list, and the Parcel constructor reads the same types in the same order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 获取文件列表Entity
 */
public class GetFileListEntity extends HttpEntity {

    public int mCode;
    /**
     * A long, so it is written with writeLong and must be read with readLong to keep the later
     * fields aligned.
     */
    public long mTotalSize;
    public int mPageCounts;
    public List<ServerFileInfo> mFiles;

    public int getCode() {
        return mCode;
    }

    public List<ServerFileInfo> getFiles() {
        return mFiles;
    }

    public int getPageCounts() {
        return mPageCounts;
    }

    public long getTotalSize() {
        return mTotalSize;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public void setFiles(List<ServerFileInfo> files) {
        mFiles = files;
    }

    public void setPageCounts(int pageCounts) {
        mPageCounts = pageCounts;
    }

    public void setTotalSize(long totalSize) {
        mTotalSize = totalSize;
    }

    @Override
    public String toString() {
        // toString wraps the size and page count in quotes even though they are numbers.
        return "GetFileListEntity{" +
                "mCode=" + mCode +
                ", mTotalSize='" + mTotalSize + '\'' +
                ", mPageCounts='" + mPageCounts + '\'' +
                ", mFiles=" + mFiles +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mCode);
        dest.writeLong(mTotalSize);
        dest.writeInt(mPageCounts);
        // writeList accepts any List implementation, and a null list is recorded as null.
        dest.writeList(mFiles);
    }

    public static final Parcelable.Creator<GetFileListEntity> CREATOR = new Parcelable.Creator<GetFileListEntity>() {

        @Override
        public GetFileListEntity createFromParcel(Parcel source) {
            return new GetFileListEntity(source);
        }

        @Override
        public GetFileListEntity[] newArray(int size) {
            return new GetFileListEntity[size];
        }
    };

    public GetFileListEntity() {
    }

    public GetFileListEntity(Parcel in) {
        super(in);
        mCode = in.readInt();
        mTotalSize = in.readLong();
        mPageCounts = in.readInt();
        // Comes back as an ArrayList regardless of the list type that was set, or as null for a
        // null list; ServerFileInfo's class loader lets the Parcel rebuild the elements.
        mFiles = in.readArrayList(ServerFileInfo.class.getClassLoader());
    }
}
