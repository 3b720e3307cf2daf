/*
 * Describes one attachment of a work item: request id, file name, file path, size and document id.
 * It implements Parcelable directly and writes four strings and one long in a fixed order, which
 * the Parcel constructor must mirror.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 工作事项附件
 */
public class TodoFileEntity implements Parcelable {

    public String mRequestId;
    public String mFileName;
    public String mFilePath;
    /**
     * File size is stored as a long, so values beyond the int range fit. It defaults to 0 when not
     * set.
     */
    public long mFileSize;
    public String mDocId;

    public TodoFileEntity() {

    }


    public String getDocId() {
        return mDocId;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public void setDocId(String docId) {
        mDocId = docId;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public void setFileSize(long fileSize) {
        mFileSize = fileSize;
    }

    public void setRequestId(String requestId) {
        mRequestId = requestId;
    }


    @Override
    public String toString() {
        return "TodoFileEntity{" +
                "mRequestId='" + mRequestId + '\'' +
                ", mFileName='" + mFileName + '\'' +
                ", mFilePath='" + mFilePath + '\'' +
                ", mFileSize=" + mFileSize +
                ", mDocId='" + mDocId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mRequestId);
        dest.writeString(this.mFileName);
        dest.writeString(this.mFilePath);
        // The size is written between the path and the document id, so the reader must call
        // readLong at exactly this point. Reading it with any other type would shift every later
        // field.
        dest.writeLong(this.mFileSize);
        dest.writeString(this.mDocId);
    }

    /**
     * Restores fields in write order: request id, name, path, size, document id. A string written
     * as null comes back as null.
     */
    public TodoFileEntity(Parcel in) {
        this.mRequestId = in.readString();
        this.mFileName = in.readString();
        this.mFilePath = in.readString();
        this.mFileSize = in.readLong();
        this.mDocId = in.readString();
    }

    public static final Parcelable.Creator<TodoFileEntity> CREATOR = new Parcelable.Creator<TodoFileEntity>() {
        @Override
        public TodoFileEntity createFromParcel(Parcel source) {
            return new TodoFileEntity(source);
        }

        @Override
        public TodoFileEntity[] newArray(int size) {
            return new TodoFileEntity[size];
        }
    };
}
