package com.mivaro.snmessenger.iq.pan;

/**
 * One entry of a cloud disk folder listing: a file or a folder.
 */
public class PanListFileInfo {

    private String mId;
    private String mName;
    private boolean mFolder;
    /** The size as the server writes it, e.g. "1.2M". */
    private String mSize;
    private String mUpdateTime;
    private String mPathName;
    private int mParentId = -1;
    private String mLogoUrl;
    private String mThumbnailUrl;
    private String mExtendName;
    private int mFileType = -1;

    public PanListFileInfo() {
    }

    public PanListFileInfo(int id, String name, boolean isFolder, String size, String updateTime, String pathName,
                           int parentId, String logoUrl, String thumbnailUrl, String extendName) {
        mId = String.valueOf(id);
        mName = name;
        mFolder = isFolder;
        mSize = size;
        mUpdateTime = updateTime;
        mPathName = pathName;
        mParentId = parentId;
        mLogoUrl = logoUrl;
        mThumbnailUrl = thumbnailUrl;
        mExtendName = extendName;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public boolean isFolder() {
        return mFolder;
    }

    public void setFolder(boolean folder) {
        mFolder = folder;
    }

    public String getSize() {
        return mSize;
    }

    public void setSize(String size) {
        mSize = size;
    }

    public String getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        mUpdateTime = updateTime;
    }

    public String getPathName() {
        return mPathName;
    }

    public void setPathName(String pathName) {
        mPathName = pathName;
    }

    public int getParentId() {
        return mParentId;
    }

    public void setParentId(int parentId) {
        mParentId = parentId;
    }

    public String getLogoUrl() {
        return mLogoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        mLogoUrl = logoUrl;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        mThumbnailUrl = thumbnailUrl;
    }

    public String getExtendName() {
        return mExtendName;
    }

    public void setExtendName(String extendName) {
        mExtendName = extendName;
    }

    public int getFileType() {
        return mFileType;
    }

    public void setFileType(int fileType) {
        mFileType = fileType;
    }
}
