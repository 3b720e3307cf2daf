/*
 * Carries one selected picture or video from the picker to its caller inside an Intent: its path,
 * a compressed flag, a media-type string, a first-frame image path and a duration. writeToParcel
 * and the Parcel constructor must keep the same field order: path, flag as int, type, first-frame
 * path, duration.
 */
package com.mivaro.snmessenger.picture.browser;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaSelectItem implements Parcelable {

    private String mPath;
    private Boolean mCompressed;

    private String mMediaType;

    private String mFirstFramePath;

    private long mDuration;
    
    public MediaSelectItem(String path, Boolean compressed, String mediaType, String firstFramePath, long duration) {
        mPath = path;
        mCompressed = compressed;
        
        mMediaType = mediaType;
        
        // Null for images, as sendPics passes it.
        mFirstFramePath = firstFramePath;
        
        mDuration = duration;
    }

    public String getPath() {
        return mPath;
    }

    public Boolean isCompressed() {
        return mCompressed;
    }
    
    public String getMediaType() {

        return mMediaType;
    }
    
    public String getFirstFramePath() {
        return mFirstFramePath;
    }
    
    public long getDuration() {
        return mDuration;
    }

    public static final Parcelable.Creator<MediaSelectItem> CREATOR = new Parcelable.Creator<MediaSelectItem>() {

        public MediaSelectItem createFromParcel(Parcel in) {
            return new MediaSelectItem(in);
        }

        public MediaSelectItem[] newArray(int size) {

            return null;
        }

    };

    private MediaSelectItem(Parcel in) {
        mPath = in.readString();
        // The flag travels as an int: 1 means true, any other value false.
        mCompressed = in.readInt() == 1 ? true : false;
        
        mMediaType = in.readString();
        
        mFirstFramePath = in.readString();
        
        mDuration = in.readLong();
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPath);
        // mCompressed is unboxed here, so it must not be null when the item is parcelled. sendPics
        // always passes true.
        dest.writeInt(mCompressed ? 1 : 0);
        
        dest.writeString(mMediaType);
        
        dest.writeString(mFirstFramePath);
        
        dest.writeLong(mDuration);
    }

}
