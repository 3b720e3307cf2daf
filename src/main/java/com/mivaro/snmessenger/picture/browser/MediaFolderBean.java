package com.mivaro.snmessenger.picture.browser;

/**
 * Plain holder with no validation; the folder adapter reads the top media's path without a null
 * check, so it must be set.
 */
public class MediaFolderBean {
    /** 当前文件夹的名字 */
    private String mFolderName;

    /** 当前文件夹下面图片的数量 */
    private int mMediaCount;

    /** 顶层图片 */
    private Media mTopMedia;

    public String getFolderName() {
        return mFolderName;
    }

    public int getMediaCount() {
        return mMediaCount;
    }

    public Media getTopMedia() {
        return mTopMedia;
    }

    public void setFolderName(String folderName) {
        this.mFolderName = folderName;
    }

    public void setMediaCount(int mediaCount) {
        this.mMediaCount = mediaCount;
    }

    public void setTopMedia(Media topMedia) {
        this.mTopMedia = topMedia;
    }
}
