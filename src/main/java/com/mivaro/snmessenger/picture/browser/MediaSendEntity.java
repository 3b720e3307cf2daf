/*
 * Parcelable value carrying one picked image or video to send: its file path, whether to send it
 * as original, a type string, and for videos the first-frame thumbnail path, its orientation, the
 * duration and the rotation. Fields are set only by the constructors and read through getters,
 * while writeToParcel and the private Parcel constructor move them in one fixed order.
 */
package com.mivaro.snmessenger.picture.browser;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片和视频等
 */
public class MediaSendEntity implements Parcelable {
    private String mPath;
    private boolean mSendOriginalMedia;
    private String mMediaType;
    private String mFirstFramePath;
    private long mDuration;
    private int mFrameOrientation;
    private int mRotate;//视频旋转角度

    public long getDuration() {
        return mDuration;
    }

    public String getFirstFramePath() {
        return mFirstFramePath;
    }

    public int getFrameOrientation() {
        return mFrameOrientation;
    }

    /**
     * 获取视频旋转角度
     * @return 旋转角度
     */
    public int getRotate() {
        return mRotate;
    }

    public String getMediaType() {
        return mMediaType;
    }

    public String getPath() {
        return mPath;
    }

    public boolean isSendOriginalMedia() {
        return mSendOriginalMedia;
    }

    /**
     * Rebuilds instances through the private Parcel constructor when Android unparcels them.
     */
    public static final Creator<MediaSendEntity> CREATOR = new Creator<MediaSendEntity>() {

        @Override
        public MediaSendEntity createFromParcel(Parcel source) {
            return new MediaSendEntity(source);
        }

        @Override
        public MediaSendEntity[] newArray(int size) {
            return new MediaSendEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPath);
        // The flag goes into the parcel as 1 or 0 and is read back as true only for 1.
        dest.writeInt(mSendOriginalMedia ? 1 : 0);
        dest.writeString(mMediaType);
        dest.writeString(mFirstFramePath);
        dest.writeLong(mDuration);
        dest.writeInt(mFrameOrientation);
        dest.writeInt(mRotate);
    }

    /**
     * Leaves frame orientation and rotation at 0; the seven-argument constructor delegates here
     * and then sets both.
     */
    public MediaSendEntity(String path, boolean mMediaOriginal, String mimeType, String thumbPath,
            long duration) {
        super();
        this.mPath = path;
        this.mSendOriginalMedia = mMediaOriginal;
        this.mMediaType = mimeType;
        this.mFirstFramePath = thumbPath;
        this.mDuration = duration;
    }

    /**
     * 构造函数
     * @param path 文件路径
     * @param mMediaOriginal 是否发原图
     * @param mimeType 类型，图片或视频
     * @param thumbPath  视频第一帧缩略图
     * @param frameOrientation 第一帧画面方向
     * @param duration 视频时长，单位毫秒
     * @param rotate 视频旋转角度
     */

    public MediaSendEntity(String path, boolean mMediaOriginal, String mimeType, String thumbPath,
            int frameOrientation, long duration,int rotate) {
        this(path, mMediaOriginal, mimeType, thumbPath, duration);
        this.mFrameOrientation = frameOrientation;
        this.mRotate = rotate;
    }

    /**
     * Reads in exactly the order writeToParcel writes, so adding or reordering a field in one
     * without the other shifts every later value.
     */
    private MediaSendEntity(Parcel source) {
        mPath = source.readString();
        mSendOriginalMedia = source.readInt() == 1 ? true : false;
        mMediaType = source.readString();
        mFirstFramePath = source.readString();
        mDuration = source.readLong();
        mFrameOrientation = source.readInt();
        mRotate = source.readInt();
    }

}
