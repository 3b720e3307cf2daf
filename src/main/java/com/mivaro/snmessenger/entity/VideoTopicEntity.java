/*
 * Describes a video and its preview picture by file id, name, size, local path, duration and
 * rotation, and moves that data in two ways. toJsonString and parse exchange a compact JSON form
 * with short keys (id, n, sz, du, ro, pid, pn, psz) that carries no local paths, while
 * writeToParcel and the Parcel constructor carry every field, paths included. An instance is
 * filled through setters or parse and then serialized; parse overwrites fields in place rather
 * than building a new object.
 */
package com.mivaro.snmessenger.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoTopicEntity implements Parcelable {

    private static final String TAG = VideoTopicEntity.class.getSimpleName();

    /**
     * Keys for passing this entity or single values in an Intent; this class never reads them
     * itself.
     */
    public static final String INTENT_EXTRA_VIDEO = "video";
    public static final String INTENT_EXTRA_VIDEO_FILE_ID = "file_id";
    public static final String INTENT_EXTRA_VIDEO_FILE_PATH = "file_path";
    public static final String INTENT_EXTRA_VIDEO_FILE_DURATION = "duration";
    public static final String INTENT_EXTRA_VIDEO_ROTATE = "rotate";

    public static final Parcelable.Creator<VideoTopicEntity> CREATOR = new Parcelable.Creator<VideoTopicEntity>() {
        public VideoTopicEntity createFromParcel(Parcel source) {
            return new VideoTopicEntity(source);
        }

        public VideoTopicEntity[] newArray(int size) {
            return new VideoTopicEntity[size];
        }
    };

    /**
     * Video file identifier; parse collapses a doubled ".mp4" in it.
     */
    private String mFileId;
    private String mFileName;
    private long mFileSize;
    private String mFilePath;
    private int mDuration;
    private int mRotate;
    private String mPicFileId;
    private String mPicFileName;
    private long mPicFileSize;
    private String mPicFilePath;

    /**
     * Used before filling by setters or parse; all strings start null and all numbers 0.
     */
    public VideoTopicEntity() {

    }

    /**
     * Must read in the same order writeToParcel writes, strings and longs interleaved; any
     * mismatch shifts every later field.
     */
    private VideoTopicEntity(Parcel source) {
        mFileId = source.readString();
        mFileName = source.readString();
        mFileSize = source.readLong();
        mFilePath = source.readString();
        mDuration = source.readInt();
        mRotate = source.readInt();
        mPicFileId = source.readString();
        mPicFileName = source.readString();
        mPicFileSize = source.readLong();
        mPicFilePath = source.readString();
    }

    public void setFileId(String id) {
        mFileId = id;
    }

    public String getFileId() {
        return mFileId;
    }

    public void setFileName(String name) {
        mFileName = name;
    }

    public String getFileName() {
        return mFileName;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public void setFileSize(long size) {
        mFileSize = size;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String path) {
        mFilePath = path;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setRotate(int rotate) {
        mRotate = rotate;
    }

    public int getRotate() {
        return mRotate;
    }

    public void setPicFileId(String id) {
        mPicFileId = id;
    }

    public String getPicFileId() {
        return mPicFileId;
    }

    public void setPicFileName(String name) {
        mPicFileName = name;
    }

    public String getPicFileName() {
        return mPicFileName;
    }

    public void setPicFileSize(long size) {
        mPicFileSize = size;
    }

    public long getPicFileSize() {
        return mPicFileSize;
    }

    public String getPicFilePath() {
        return mPicFilePath;
    }

    public void setPicFilePath(String path) {
        mPicFilePath = path;
    }

    /**
     * Null strings become "" and both local paths are left out, so a round trip through parse
     * turns null into "" and keeps whatever paths the receiving instance already had. A
     * JSONException is only logged.
     */
    public String toJsonString() {
        JSONObject jsContent = new JSONObject();

        try {
            jsContent.put("id", mFileId == null ? "" : mFileId);
            jsContent.put("n", mFileName == null ? "" : mFileName);
            jsContent.put("sz", mFileSize);
            jsContent.put("du", mDuration);
            jsContent.put("ro", mRotate);
            jsContent.put("pid", mPicFileId == null ? "" : mPicFileId);
            jsContent.put("pn", mPicFileName == null ? "" : mPicFileName);
            jsContent.put("psz", mPicFileSize);

        } catch (JSONException e) {
            LogX.e(TAG, e);
        }

        return jsContent.toString();

    }

    /**
     * Text that is not valid JSON prints the stack trace and returns false with every field left
     * unchanged.
     */
    public boolean parse(String info) {
        boolean result = false;
        try {
            JSONObject jsonInfo = new JSONObject(info);
            result = parse(jsonInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Every key is required: the first missing or unconvertible one throws, the catch swallows it,
     * and false is returned. Fields assigned before the failure keep their new values, so JSON
     * with only "id" and "n" updates file id and name, then fails on "sz" and leaves the rest as
     * they were.
     */
    public boolean parse(JSONObject jsonObject) {
        boolean result = false;

        try {
            // Collapses a doubled extension, e.g. "abc.mp4.mp4" becomes "abc.mp4"; other ids pass
            // through unchanged.
            mFileId = jsonObject.getString("id").replace(".mp4.mp4", ".mp4");
            mFileName = jsonObject.getString("n");
            mFileSize = jsonObject.getLong("sz");
            mDuration = jsonObject.getInt("du");
            mRotate = jsonObject.getInt("ro");
            mPicFileId = jsonObject.getString("pid");
            mPicFileName = jsonObject.getString("pn");
            mPicFileSize = jsonObject.getLong("psz");
            result = true;
        } catch (JSONException e) {

        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel layout read back by the private constructor; unlike the JSON form it includes both
     * local file paths.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mFileId);
        dest.writeString(mFileName);
        dest.writeLong(mFileSize);
        dest.writeString(mFilePath);
        dest.writeInt(mDuration);
        dest.writeInt(mRotate);
        dest.writeString(mPicFileId);
        dest.writeString(mPicFileName);
        dest.writeLong(mPicFileSize);
        dest.writeString(mPicFilePath);
    }
}
