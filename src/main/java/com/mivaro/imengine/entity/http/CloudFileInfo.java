/*
 * Holds one entry of a cloud file listing (a file or folder with its size, update time, path,
 * parent id and image URLs) plus a selection flag, and moves it through Android Parcels. The
 * Parcel constructor and writeToParcel are a pair that must read and write the same twelve values
 * in the same order and with the same types. CREATOR hands incoming Parcels to that constructor.
 * The list replies in this package rebuild their CloudFileInfo elements through it when they read
 * their file lists.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 云服务文件信息.
 */
public class CloudFileInfo implements Parcelable {
    /**
     * Stored as text. The int constructor converts the number, so id 42 becomes "42", and
     * getId/setId expose it under the name id.
     */
    public String fileId;

    public String fileName;

    public boolean folder;//是否为文件夹

    /**
     * Size is kept as text as received, so no arithmetic or unit conversion happens on it here.
     */
    public String fileSize;

    public String updateTime;

    public String pathName;

    public int parentId;

    public String logoUrl;//图标Url

    public String thumbnailUrl;//缩略图url

    public String extendName;

    /**
     * Neither building constructor sets this, so it starts false. It is still written to the
     * Parcel, so it survives a round trip.
     */
    public boolean selected;

    /**
     * The ten-argument constructor leaves this at 0; only setFileType or the Parcel constructor
     * sets it.
     */
    public int fileType;

    public String getExtendName() {
        return extendName;
    }

    public int getFileType() {
        return fileType;
    }

    public String getId() {
        return fileId;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getName() {
        return fileName;
    }

    public int getParentId() {
        return parentId;
    }

    public String getPathName() {
        return pathName;
    }

    public String getSize() {
        return fileSize;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public boolean isFolder() {
        return folder;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setExtendName(String extendName) {
        this.extendName = extendName;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setFolder(boolean folder) {
        this.folder = folder;
    }

    public void setId(String fileId) {
        this.fileId = fileId;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setName(String fileName) {
        this.fileName = fileName;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setPathName(String pathName) {
        this.pathName = pathName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public CloudFileInfo(){

    }

    /**
     * Fills every field except selected and fileType, which keep their defaults of false and 0.
     * The numeric id is turned into text, so id 7 gives fileId "7".
     */
    public CloudFileInfo(int id, String name, boolean isFolder, String size,
            String updateTime,
            String pathName, int parentId, String logoUrl, String thumbnailUrl, String extendName){
        fileId = String.valueOf(id);
        fileName = name;
        folder = isFolder;
        fileSize = size;
        this.updateTime = updateTime;
        this.pathName = pathName;
        this.parentId = parentId;
        this.logoUrl = logoUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.extendName = extendName;
    }


    @Override
    public String toString() {
        // Labels use m-prefixed names (mId, mName, mIsFolder and so on) that differ from the field
        // names, so search logs by these labels.
        return "CloudFileInfo{" +
                "mId='" + fileId + '\'' +
                ", mName='" + fileName + '\'' +
                ", mIsFolder=" + folder +
                ", mSize='" + fileSize + '\'' +
                ", mUpdateTime='" + updateTime + '\'' +
                ", mPathName='" + pathName + '\'' +
                ", mParentId=" + parentId +
                ", mLogoUrl='" + logoUrl + '\'' +
                ", mThumbnailUrl='" + thumbnailUrl + '\'' +
                ", mExtendName='" + extendName + '\'' +
                ", mIsSelected=" + selected +
                ", mFileType=" + fileType +
                '}';
    }

    /**
     * Reads in exactly the order writeToParcel writes. Swapping any two reads would shift every
     * later value, for example reading a string where an int was written.
     */
    public CloudFileInfo(Parcel source){
        fileId = source.readString();
        fileName = source.readString();
        // Booleans travel as ints. Only 1 decodes to true; any other value gives false.
        folder = (1 == source.readInt());
        fileSize = source.readString();
        updateTime = source.readString();
        pathName = source.readString();
        parentId = source.readInt();
        logoUrl = source.readString();
        thumbnailUrl = source.readString();
        extendName = source.readString();
        selected = (1 == source.readInt());
        fileType = source.readInt();
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel uses this to rebuild instances, including list elements read back with this class's
     * loader. newArray only allocates an array filled with nulls.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator(){

        @Override
        public CloudFileInfo createFromParcel(Parcel source) {
            return new CloudFileInfo(source);
        }

        @Override
        public CloudFileInfo[] newArray(int size) {
            return new CloudFileInfo[size];
        }

    };

    /**
     * Writes twelve values in the order the Parcel constructor reads them, so a new field must go
     * at the same position in both. flags is ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileId);
        dest.writeString(fileName);
        dest.writeInt(folder?1:0);
        dest.writeString(fileSize);
        dest.writeString(updateTime);
        dest.writeString(pathName);
        dest.writeInt(parentId);
        dest.writeString(logoUrl);
        dest.writeString(thumbnailUrl);
        dest.writeString(extendName);
        dest.writeInt(selected?1:0);
        dest.writeInt(fileType);
    }
}
