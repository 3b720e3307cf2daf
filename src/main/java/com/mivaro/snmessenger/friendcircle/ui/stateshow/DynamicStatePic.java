/*
 * Holds one picture of a post: the post id, an original URL, optional thumbnail and original
 * values, and a size string. DynamicStateItem.parsePicture uses the three-argument constructor,
 * which leaves thumbnail and original null until their setters run.
 */
package com.mivaro.snmessenger.friendcircle.ui.stateshow;

import java.io.Serializable;

public class DynamicStatePic implements Serializable {
    private static final long serialVersionUID = -7217748913701182804L;
    /**
     * Holds the id of the post the picture belongs to; parsePicture passes the status id here.
     */
    private String mDId;
    private String mThumbnail;
    private String mOriginalUrl;
    private String mOriginal;
    private String mPicSize;

    /**
     * picSize is stored as given. DynamicStateItem.parsePicture passes "0" when the JSON has no
     * size.
     */
    public DynamicStatePic(String did, String originalUrl, String picSize) {
        super();
        this.mDId = did;
        this.mThumbnail = null;
        this.mOriginalUrl = originalUrl;
        this.mOriginal = null;
        this.mPicSize = picSize;
    }

    public DynamicStatePic(String id, String thumbnail, String originalUrl, String original, String picSize) {

        this.mDId = id;
        this.mThumbnail = thumbnail;
        this.mOriginalUrl = originalUrl;
        this.mOriginal = original;
        this.mPicSize = picSize;
    }

    public String getDId() {
        return mDId;
    }

    public String getOriginalUrl() {
        return mOriginalUrl;
    }

    public String getPicSize() {
        return mPicSize;
    }

    public void setDId(String id) {
        mDId = id;
    }

    public void setOriginalUrl(String url) {
        mOriginalUrl = url;
    }

    public void setThumbnail(String url) {
        mThumbnail = url;
    }

    public void setOriginal(String url) {
        mOriginal = url;
    }

    public String getThumbnail() {
        return mThumbnail;
    }

    public String getOriginal() {
        return mOriginal;
    }

    public void setPicSize(String picSize) {
        mPicSize = picSize;
    }
}
