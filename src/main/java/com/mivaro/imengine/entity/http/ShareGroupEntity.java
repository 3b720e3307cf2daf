/*
 * Holds the outcome of a share-to-group request: a success flag and the ID of the shared file.
 * Both are parcelled after the superclass data, success as an int and fileId as a string. The
 * Parcel constructor reads them back in that order, so the two sides must change together.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareGroupEntity extends HttpEntity {

    public boolean success;            // 操作成功与否（取值true、false，前者表示成功，后者表示失败）
    public String fileId;              // 共享文件ID

    public static final Parcelable.Creator<ShareGroupEntity> CREATOR = new Parcelable.Creator<ShareGroupEntity>() {

        @Override
        public ShareGroupEntity createFromParcel(Parcel source) {
            return new ShareGroupEntity(source);
        }

        @Override
        public ShareGroupEntity[] newArray(int size) {
            return new ShareGroupEntity[size];
        }
    };

    public ShareGroupEntity() {
    }

    public String getFileId() {
        return fileId;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "ShareGroupEntity{" +
                "mSuccess=" + success +
                ", mFileId='" + fileId + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // success is written as 1 or 0 ahead of fileId.
        dest.writeInt(this.success ? 1 : 0);
        dest.writeString(this.fileId);
    }

    public ShareGroupEntity(Parcel in) {
        super(in);
        // Only the value 1 maps to true, matching the 1 or 0 written by writeToParcel; reading
        // success first keeps fileId at the right position.
        this.success = in.readInt() == 1;
        this.fileId = in.readString();
    }
}
