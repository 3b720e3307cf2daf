/*
 * Describes a shared file together with a second picture file. It converts them to and from a JSON
 * object with short keys, and parcels them after ShareInfoEntity's own fields. JSON carries the
 * ids, names, sizes, duration and rotation; the two path fields travel only through the Parcel.
 * parseFromJson builds an instance and delegates to populateFromJson, and toJson writes the same
 * keys back.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc : 原图分享、视频实体类
 */
public class VideoShareInfoEntity extends ShareInfoEntity {
    /**
     * Log tag passed to LogX.e when building JSON fails.
     */
    public static final String TAG = VideoShareInfoEntity.class.getSimpleName();
    public int mDuration;
    public String mFileId;
    public String mFileName;
    public long mFileSize;
    public String mFilePath;
    public int mRotate;
    public String mPicFileId;
    public String mPicFileName;
    public long mPicFileSize;
    public String mPicFilePath;

    /**
     * Sets the inherited type field to 3, so both this constructor and parseFromJson produce that
     * value. The Parcel constructor does not run this line; there, type comes from super(parcel).
     */
    public VideoShareInfoEntity() {
        type = 3;
    }

    /**
     * 方法用途：将json转成实体类
     */
    public static VideoShareInfoEntity parseFromJson(JSONObject jsonObject) {
        VideoShareInfoEntity entity = new VideoShareInfoEntity();
        entity.populateFromJson(jsonObject);
        return entity;
    }

    /**
     * Reads keys in a fixed sequence, and the first missing or wrongly typed key throws. That
     * field and all later ones then keep their previous values. Example: if pid is absent, id, n,
     * sz, du and ro are set, but pid, pn and psz stay null or zero.
     */
    public void populateFromJson(JSONObject jsonObj) {
        try {
            mFileId = jsonObj.getString("id");
            mFileName = jsonObj.getString("n");
            mFileSize = jsonObj.getLong("sz");
            mDuration = jsonObj.getInt("du");
            mRotate = jsonObj.getInt("ro");
            mPicFileId = jsonObj.getString("pid");
            mPicFileName = jsonObj.getString("pn");
            mPicFileSize = jsonObj.getLong("psz");
        } catch (JSONException e) {
            // The exception is printed and swallowed, so callers get no signal that parsing
            // stopped early.
            e.printStackTrace();
        }
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public String getFileId() {
        return mFileId;
    }

    public void setFileId(String fileId) {
        mFileId = fileId;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public void setFileSize(long fileSize) {
        mFileSize = fileSize;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public int getRotate() {
        return mRotate;
    }

    public void setRotate(int rotate) {
        mRotate = rotate;
    }

    public String getPicFileId() {
        return mPicFileId;
    }

    public void setPicFileId(String picFileId) {
        mPicFileId = picFileId;
    }

    public String getPicFileName() {
        return mPicFileName;
    }

    public void setPicFileName(String picFileName) {
        mPicFileName = picFileName;
    }

    public long getPicFileSize() {
        return mPicFileSize;
    }

    public void setPicFileSize(long picFileSize) {
        mPicFileSize = picFileSize;
    }

    public String getPicFilePath() {
        return mPicFilePath;
    }

    public void setPicFilePath(String picFilePath) {
        mPicFilePath = picFilePath;
    }

    /**
     * 方法用途：将实体类转成json
     */
    @Override
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", mFileId == null ? "" : mFileId);
            json.put("n", mFileName == null ? "" : mFileName);
            json.put("sz", mFileSize);
            json.put("du", mDuration);
            json.put("ro", mRotate);
            json.put("pid", mPicFileId == null ? "" : mPicFileId);
            json.put("pn", mPicFileName == null ? "" : mPicFileName);
            json.put("psz", mPicFileSize);
        } catch (JSONException e) {
            // A put failure is logged, and the partly filled object is still serialized below.
            LogX.e(TAG, e);
        }

        return json.toString();
    }

    @Override
    public String toString() {
        return "VideoInfoEntity{" +
                "mDuration=" + mDuration +
                ", mFileId='" + mFileId + '\'' +
                ", mFileName='" + mFileName + '\'' +
                ", mFileSize=" + mFileSize +
                ", mFilePath='" + mFilePath + '\'' +
                ", mRotate=" + mRotate +
                ", mPicFileId='" + mPicFileId + '\'' +
                ", mPicFileName='" + mPicFileName + '\'' +
                ", mPicFileSize=" + mPicFileSize +
                ", mPicFilePath='" + mPicFilePath + '\'' +
                '}';
    }

    /**
     * @return 描述当前对象的描述信息
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 将数据写入parcel中
     *
     * @param parcel 打包实体类，在编码为Java文本或二进制流之前，写入数据
     * @param flags  用于确定此对象的编码方式的附加标记
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(mFileId);
        parcel.writeString(mFileName);
        parcel.writeLong(mFileSize);
        parcel.writeString(mFilePath);
        parcel.writeInt(mDuration);
        parcel.writeInt(mRotate);
        parcel.writeString(mPicFileId);
        parcel.writeString(mPicFileName);
        parcel.writeLong(mPicFileSize);
        parcel.writeString(mPicFilePath);
    }

    /**
     * super(parcel) must run first to consume the parent's bytes; the fields after it are read in
     * writeToParcel's order.
     */
    public VideoShareInfoEntity(Parcel parcel) {
        super(parcel);
        mFileId = parcel.readString();
        mFileName = parcel.readString();
        mFileSize = parcel.readLong();
        mFilePath = parcel.readString();
        mDuration = parcel.readInt();
        mRotate = parcel.readInt();
        mPicFileId = parcel.readString();
        mPicFileName = parcel.readString();
        mPicFileSize = parcel.readLong();
        mPicFilePath = parcel.readString();
    }

    /**
     * Android resolves this static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<VideoShareInfoEntity> CREATOR = new Creator<VideoShareInfoEntity>() {

        /**
         * 从Parcel中读取数据
         *
         * @param parcel 打包实体类，在编码为Java文本或二进制流之前，读取数据
         * @return T 数据实体
         */
        @Override
        public VideoShareInfoEntity createFromParcel(Parcel parcel) {
            return new VideoShareInfoEntity(parcel);
        }

        /**
         * 创建指定大小的数据数组
         *
         * @param size 数组的大小
         * @return 指定大小的数据数组
         */
        @Override
        public VideoShareInfoEntity[] newArray(int size) {
            return new VideoShareInfoEntity[size];
        }
    };
}
