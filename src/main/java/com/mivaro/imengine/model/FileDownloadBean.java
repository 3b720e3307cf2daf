package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class FileDownloadBean extends BaseBean {

    public static final Parcelable.Creator<FileDownloadBean> CREATOR = new Parcelable.Creator<FileDownloadBean>() {
        @Override
        public FileDownloadBean createFromParcel(Parcel source) {
            return new FileDownloadBean(source);
        }

        @Override
        public FileDownloadBean[] newArray(int size) {
            return new FileDownloadBean[size];
        }
    };

    public String fileId;
    public String fileName;
    public long fileSize;
    public String localPath;

    public FileDownloadBean() {
    }

    public FileDownloadBean(Parcel in) {
        super(in);
        this.fileId = in.readString();
        this.fileName = in.readString();
        this.fileSize = in.readLong();
        this.localPath = in.readString();
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.fileId);
        dest.writeString(this.fileName);
        dest.writeLong(this.fileSize);
        dest.writeString(this.localPath);
    }

    @Override
    public String toString() {
        return "FileDownloadBean{" + "fileId=" + fileId + ", " + "fileName=" + fileName + ", " + "fileSize=" + fileSize + ", " + "localPath=" + localPath + "}";
    }
}
