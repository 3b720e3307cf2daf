/*
 * Holds one row of the folder list: a folder name, how many media it has and the media shown for
 * it. The folder activity fills these when it builds its groups.
 */
package com.mivaro.snmessenger.picture.browser;

class ImageBean {

    private Media topMedia;
    private int imageCounts;
    private String folderName;

    public ImageBean() {
    }

    public Media getTopMedia() {
        return topMedia;
    }

    public String getFolderName() {
        return folderName;
    }

    public int getImageCounts() {
        return imageCounts;
    }

    public void setTopMedia(Media topMedia) {
        this.topMedia = topMedia;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setImageCounts(int imageCounts) {
        this.imageCounts = imageCounts;
    }
}
