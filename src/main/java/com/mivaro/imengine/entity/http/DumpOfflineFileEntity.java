/*
 * Holds the outcome of saving an offline file: two flags and the id and name of the saved file. It
 * is moved between components as a Parcelable, with booleans written as the integers 1 or 0
 * because the parcel calls used here write only ints and strings.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 转存离线文件
 */
public class DumpOfflineFileEntity extends HttpEntity {

    public boolean success;
    public String fileId;
    public boolean offlineDumpOK;
    public String fileName;

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isOfflineDumpOK() {
        return offlineDumpOK;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setOfflineDumpOK(boolean offlineDumpOK) {
        this.offlineDumpOK = offlineDumpOK;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "DumpOfflineFileEntity{" + "mSuccess=" + success + ", mFileId='" + fileId
            + '\'' + ", mIsOfflineDumpOK=" + offlineDumpOK + ", mFileName='" + fileName + '\''
            + '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 since the parcel holds only ints and strings, no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // true is written as 1 and false as 0; the order is success, fileId, offlineDumpOK,
        // fileName, and the Parcel constructor reads the same order.
        dest.writeInt(success ? 1 : 0);
        dest.writeString(fileId);
        dest.writeInt(offlineDumpOK ? 1 : 0);
        dest.writeString(fileName);
    }

    public DumpOfflineFileEntity() {
    }

    public DumpOfflineFileEntity(Parcel in) {
        super(in);
        // Only the value 1 becomes true, so the 0 or 1 written by writeToParcel round-trips
        // exactly; any other integer would read as false.
        success = in.readInt() == 1;
        fileId = in.readString();
        // Read at the third position after the superclass data, between the two strings, exactly
        // as written.
        offlineDumpOK = in.readInt() == 1;
        fileName = in.readString();
    }

    public static final Parcelable.Creator<DumpOfflineFileEntity> CREATOR =
        new Parcelable.Creator<DumpOfflineFileEntity>() {
            @Override
            public DumpOfflineFileEntity createFromParcel(Parcel source) {
                return new DumpOfflineFileEntity(source);
            }

            @Override
            public DumpOfflineFileEntity[] newArray(int size) {
                return new DumpOfflineFileEntity[size];
            }
        };
}
