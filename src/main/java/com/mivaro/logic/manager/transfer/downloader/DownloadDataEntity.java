/*
 * Holds the state of one download (result file, bytes received, total bytes and an error status)
 * and can be sent through an Android Parcel. DownloadRunnable keeps one instance that it updates
 * while reading. DownloadManager builds a fresh one for each event to carry progress, the file or
 * the failure code.
 */
package com.mivaro.logic.manager.transfer.downloader;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * Download data entity.
 */

public class DownloadDataEntity implements Parcelable {

    /** Status:The parameter is wrong. */
    public static final int STATUS_PARAM_WRONG = 400;

    /** Status:No authority. */
    public static final int STATUS_NO_AUTHORITY = 403;

    /** Status:File is not exist. */
    public static final int STATUS_FILE_IS_NOT_EXIST = 404;

    /** Status:File is recalled. */
    public static final int STATUS_FILE_IS_RECALLED = 454;

    /** Status:Object is empty. */
    public static final int STATUS_OBJECT_IS_EMPTY = 470;

    /** Status:get file download addr error */
    public static final int STATUS_GET_DOWNLOAD_ADDR_FAIL = 460;

    /** Status:Need login. */
    public static final int STATUS_NEED_LOGIN = 0x80000002;

    /** Status:undefined error. */
    public static final int STATUS_UNDEFINED_ERROR = 0x80000001;

    public File mFile;//结果文件（外界使用接受下载结果）/Result file
    public long mCurrent;
    public long mTotal;
    /**
     * Starts at STATUS_UNDEFINED_ERROR, so an entity whose status was never set reads as that
     * error; the success paths do not reset it.
     */
    public int mErrorStatus = STATUS_UNDEFINED_ERROR;

    public DownloadDataEntity() {
    }

    public File getFile() {
        return mFile;
    }

    public void setFile(File file) {
        mFile = file;
    }

    public long getCurrent() {
        return mCurrent;
    }

    public void setCurrent(long current) {
        mCurrent = current;
    }

    public long getTotal() {
        return mTotal;
    }

    public void setTotal(long total) {
        mTotal = total;
    }

    public int getErrorStatus() {
        return mErrorStatus;
    }

    public void setErrorStatus(int status) {
        mErrorStatus = status;
    }

    @Override
    public String toString() {
        return "DownloadDataEntity{" +
                "mFile=" + mFile +
                ", mCurrent=" + mCurrent +
                ", mTotal=" + mTotal +
                ", mErrorStatus=" + mErrorStatus +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The field order here must match the Parcel constructor below exactly, because a Parcel
        // is read back in the order it was written: the File as a Serializable, then current,
        // total and status.
        out.writeSerializable(mFile);
        out.writeLong(mCurrent);
        out.writeLong(mTotal);
        out.writeInt(mErrorStatus);
    }

    public static final Parcelable.Creator<DownloadDataEntity> CREATOR
            = new Parcelable.Creator<DownloadDataEntity>() {
        @Override
        public DownloadDataEntity createFromParcel(Parcel in) {
            return new DownloadDataEntity(in);
        }

        @Override
        public DownloadDataEntity[] newArray(int size) {
            return new DownloadDataEntity[size];
        }
    };

    public DownloadDataEntity(Parcel in) {
        // Reads the fields in the same order writeToParcel wrote them; the cast assumes the first
        // value written was a File or null.
        mFile = (File) in.readSerializable();
        mCurrent = in.readLong();
        mTotal = in.readLong();
        mErrorStatus = in.readInt();
    }
}
