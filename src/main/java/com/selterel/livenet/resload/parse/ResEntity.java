/*
 * Parcelable description of one downloadable resource package: the name used for its cache files,
 * the source URL, a version key, the cache directory and flags for downloading and version checks.
 * SimpleDownloadService reads these fields to decide where files live and whether to fetch again.
 * CREATOR rebuilds instances through the Parcel constructor, which reads the fields in the order
 * writeToParcel writes them.
 */
package com.selterel.livenet.resload.parse;

import android.os.Parcel;
import android.os.Parcelable;

public class ResEntity implements Parcelable {


    /**
     * Base name for cache files. For example, "foo" means cacheDir/foo.zip and the folder
     * cacheDir/foo/. It is also the key for the stored version in DataCache's sp cache.
     */
    public String zipIcon;

    public String zipUrl;

    /**
     * Version value compared with the stored one in checkAndClearVersion; it is saved under
     * zipIcon after a successful unzip.
     */
    public String key;

    /**
     * When false, prepareDownload never fetches and addDownloadedEntity does not track the entity;
     * only the local cache is checked.
     */
    public boolean download;

    public int priority = 999;

    public String cachePath;

    /**
     * Extension for the saved file. Only "zip" is unzipped and checked as a folder; any other type
     * is checked as the single file cacheDir/zipIcon.fileType.
     */
    public String fileType = "zip";

    /**
     * When false, a version mismatch no longer forces a refetch by itself, but
     * checkAndClearVersion has already deleted the stale files by then.
     */
    public boolean checkMD5 = true;

    public boolean checkUpdate = true;

    public String getCachePath() {
        return cachePath;
    }

    public String getFileType() {
        return fileType;
    }

    public String getKey() {
        return key;
    }

    public int getPriority() {
        return priority;
    }

    public String getZipIcon() {
        return zipIcon;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public boolean isCheckMD5() {
        return checkMD5;
    }

    public boolean isCheckUpdate() {
        return checkUpdate;
    }

    public boolean isDownload() {
        return download;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public void setCheckMD5(boolean checkMD5) {
        this.checkMD5 = checkMD5;
    }

    public void setCheckUpdate(boolean checkUpdate) {
        this.checkUpdate = checkUpdate;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setZipIcon(String zipIcon) {
        this.zipIcon = zipIcon;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must match the Parcel constructor exactly; booleans are written as one byte,
        // 1 or 0.
        dest.writeString(this.zipIcon);
        dest.writeString(this.zipUrl);
        dest.writeString(this.key);
        dest.writeInt(this.priority);
        dest.writeString(this.cachePath);
        dest.writeByte(this.download ? (byte) 1 : (byte) 0);
        dest.writeString(this.fileType);
        dest.writeByte(this.checkMD5 ? (byte) 1 : (byte) 0);
        dest.writeByte(this.checkUpdate ? (byte) 1 : (byte) 0);
    }

    public ResEntity() {
    }

    public ResEntity(Parcel in) {
        this.zipIcon = in.readString();
        this.zipUrl = in.readString();
        this.key = in.readString();
        this.priority = in.readInt();
        this.cachePath = in.readString();
        // Any nonzero byte reads as true.
        this.download = in.readByte() != 0;
        this.fileType = in.readString();
        this.checkMD5 = in.readByte() != 0;
        this.checkUpdate = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ResEntity> CREATOR = new Parcelable.Creator<ResEntity>() {
        @Override
        public ResEntity createFromParcel(Parcel source) {
            return new ResEntity(source);
        }

        @Override
        public ResEntity[] newArray(int size) {
            return new ResEntity[size];
        }
    };
}
