/*
 * Describes an offline file returned by the server: its check value, object ID, size and a
 * response code. Three constants name error codes: 1 for a server error, 400 when no request ID
 * was given, and 454 when the file was recalled. The object moves as a Parcelable. The parent
 * fields come first, then sha1, objectId, fileSize and code, and the Parcel constructor reads them
 * in that exact order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 获取离线文件信息请求实体
 *
 */
public class GetOfflineInfoEntity extends HttpEntity {
    /**
     * 服务器错误
     */
    public static final int ERROR_SERVER_ERROR = 1;
    /**
     * 没有 requestId
     */
    public static final int ERROR_NO_REQUEST_ID = 400;
    /**
     * 文件已撤回
     */
    public static final int ERROR_FILE_HAS_RECALLED = 454;
    /**
     * 文件校验码
     */
    public String sha1;
    /**
     * 文件 ID
     */
    public String objectId;
    /**
     * 文件大小
     */
    public long fileSize;
    /**
     * 响应码
     */
    public int code;

    /**
     * The strings start as null and the numbers at 0 until they are set.
     */
    public GetOfflineInfoEntity() {
    }

    public int getCode() {
        return code;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getSha1() {
        return sha1;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setSha1(String sha1) {
        this.sha1 = sha1;
    }

    @Override
    public String toString() {
        return "GetOfflineInfoEntity{"
                + "mSha1='"
                + sha1
                + '\''
                + ", mObjectId='"
                + objectId
                + '\''
                + ", mFileSize="
                + fileSize
                + ", mCode="
                + code
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Either string may be null, because writeString marks a null and readString returns null
        // for it.
        dest.writeString(this.sha1);
        dest.writeString(this.objectId);
        // fileSize is a long so values beyond the int range fit. It must be read back with
        // readLong.
        dest.writeLong(this.fileSize);
        dest.writeInt(this.code);
    }

    public GetOfflineInfoEntity(Parcel in) {
        super(in);
        // The reads follow the write order. Swapping sha1 and objectId on one side would swap the
        // two strings without any error.
        this.sha1 = in.readString();
        this.objectId = in.readString();
        this.fileSize = in.readLong();
        this.code = in.readInt();
    }

    /**
     * Parcel uses this to rebuild instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<GetOfflineInfoEntity> CREATOR = new Parcelable.Creator<GetOfflineInfoEntity>() {
        @Override
        public GetOfflineInfoEntity createFromParcel(Parcel source) {
            return new GetOfflineInfoEntity(source);
        }

        @Override
        public GetOfflineInfoEntity[] newArray(int size) {
            return new GetOfflineInfoEntity[size];
        }
    };
}
