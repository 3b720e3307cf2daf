/*
 * Holds a result code, a total size as a long, a page count and a list of GroupDocInfo entries,
 * and serializes them to Android Parcels. writeToParcel writes HttpEntity's part, then an int, a
 * long, an int and the list, and the Parcel constructor reads the same sequence. describeContents
 * returns 0, declaring no file descriptors among the written values.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GetWdFileListEntity extends HttpEntity {

    public int code;
    /**
     * A long, so it takes eight bytes in the Parcel where the ints take four; the matching
     * readLong must stay at the same position.
     */
    public long totalSize;
    public int pageCounts;
    public ArrayList<GroupDocInfo> files;

    public int getCode() {
        return code;
    }

    public ArrayList<GroupDocInfo> getFiles() {
        return files;
    }

    public int getPageCounts() {
        return pageCounts;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setFiles(ArrayList<GroupDocInfo> files) {
        this.files = files;
    }

    public void setPageCounts(int pageCounts) {
        this.pageCounts = pageCounts;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public String toString() {
        // The two numbers are wrapped in single quotes in this text even though they are numeric,
        // e.g. totalSize 2048 prints as mTotalSize='2048'.
        return "GetWdFileListEntity{" +
                "mCode=" + code +
                ", mTotalSize='" + totalSize + '\'' +
                ", mPageCounts='" + pageCounts + '\'' +
                ", mFiles=" + files +
                '}';
    }

    //Parcelable
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(code);
        parcel.writeLong(totalSize);
        parcel.writeInt(pageCounts);
        parcel.writeList(files);
    }

    public GetWdFileListEntity(Parcel parcel) {
        super(parcel);
        code = parcel.readInt();
        totalSize = parcel.readLong();
        pageCounts = parcel.readInt();
        // GroupDocInfo's loader lets each stored file entry be rebuilt.
        files = parcel.readArrayList(GroupDocInfo.class.getClassLoader());
    }

    public GetWdFileListEntity() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GetWdFileListEntity> CREATOR = new Parcelable.Creator<GetWdFileListEntity>() {
        @Override
        public GetWdFileListEntity createFromParcel(Parcel parcel) {
            return new GetWdFileListEntity(parcel);
        }

        @Override
        public GetWdFileListEntity[] newArray(int size) {
            return new GetWdFileListEntity[size];
        }
    };
}
