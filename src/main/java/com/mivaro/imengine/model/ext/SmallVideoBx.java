/*
 * Pairs a short video with its thumbnail, both held as the same media bean type, and moves the
 * pair across a Parcel. Since the two fields share a type, only their write order tells them apart
 * when read back.
 */
package com.mivaro.imengine.model.ext;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.DynamicStateMediaBean;

/**
 * <pre>
 *     desc    : 小视频业务类
 * </pre>
 */
public class SmallVideoBx implements Parcelable {

    /**
     * 小视频
     */
    public DynamicStateMediaBean smallVideo;
    /**
     * The thumbnail image shown for the video above.
     */
    public DynamicStateMediaBean thumbnail;

    public SmallVideoBx() {
        // nothing
    }

    /**
     * The first item read becomes the video and the second the thumbnail. If the order here or in
     * writeToParcel changed on one side only, the two would be silently swapped rather than
     * failing.
     */
    public SmallVideoBx(Parcel in) {
        smallVideo = in.readParcelable(DynamicStateMediaBean.class.getClassLoader());
        thumbnail = in.readParcelable(DynamicStateMediaBean.class.getClassLoader());
    }

    /**
     * getter方法
     */
    public DynamicStateMediaBean getSmallVideo() {
        return smallVideo;
    }

    public DynamicStateMediaBean getThumbnail() {
        return thumbnail;
    }

    /**
     * setter方法
     */
    public void setSmallVideo(DynamicStateMediaBean smallVideo) {
        this.smallVideo = smallVideo;
    }

    public void setThumbnail(DynamicStateMediaBean thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Video before thumbnail, matching the constructor's read order.
        dest.writeParcelable(smallVideo, flags);
        dest.writeParcelable(thumbnail, flags);
    }

    public static final Parcelable.Creator<SmallVideoBx> CREATOR = new Parcelable.Creator<SmallVideoBx>() {
        @Override
        public SmallVideoBx createFromParcel(Parcel source) {
            return new SmallVideoBx(source);
        }

        @Override
        public SmallVideoBx[] newArray(int size) {
            return new SmallVideoBx[size];
        }
    };
}
