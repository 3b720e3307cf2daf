/*
 * Holder for a file's name, size, type, request id and object id, which can be turned into a JSON
 * object and copied through a Parcel. toJson uses the five field names as keys. The Parcel
 * constructor and CREATOR rebuild an instance by reading the fields in the order writeToParcel
 * wrote them.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * file  base information entity
 */
public class FileInfoEntity implements Parcelable {

    public static final String TAG = FileInfoEntity.class.getSimpleName();

    /** file name */
    public String fileName;

    /** file size */
    public long fileSize;

    public String fileType;

    public String requestId;

    public String objectId;

    public FileInfoEntity() {
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * Builds a new object on each call. With org.json, putting a null string leaves that key out,
     * so a reader sees a missing key rather than a null value. If put throws, the exception is
     * logged rather than rethrown, and the keys added so far are still returned.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("fileName", fileName);
            json.put("fileSize", fileSize);
            json.put("fileType", fileType);
            json.put("requestId", requestId);
            json.put("objectId", objectId);
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return json;
    }

    @Override
    public String toString() {
        return "FileInfoEntity{" + "mFileName='" + fileName + '\'' + ", mFileSize=" + fileSize
                + ", mFileType='" + fileType + '\'' + ", mRequestId='" + requestId + '\''
                + ", mObjectId='" + objectId + '\'' + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is a string, a long, then three strings. The Parcel constructor must read the same
     * types in the same order, or every later field gets a shifted value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fileName);
        dest.writeLong(this.fileSize);
        dest.writeString(this.fileType);
        dest.writeString(this.requestId);
        dest.writeString(this.objectId);
    }

    public FileInfoEntity(Parcel in) {
        this.fileName = in.readString();
        this.fileSize = in.readLong();
        this.fileType = in.readString();
        this.requestId = in.readString();
        this.objectId = in.readString();
    }

    public static final Creator<FileInfoEntity> CREATOR = new Creator<FileInfoEntity>() {
        @Override
        public FileInfoEntity createFromParcel(Parcel source) {
            return new FileInfoEntity(source);
        }

        @Override
        public FileInfoEntity[] newArray(int size) {
            return new FileInfoEntity[size];
        }
    };
}
