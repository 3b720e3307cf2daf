/*
 * Carries the payload of a video message: the video file's reference, name, size, duration and
 * rotation, plus the reference, name and size of its picture. toJsonBody and
 * parseMessageJexFromJsonBody convert these eight values to and from a JSON body with short keys.
 * writeToParcel and the private Parcel constructor, reached via CREATOR, move them between Android
 * components. Each writer and its reader must agree on keys and on parcel order.
 */
package com.mivaro.imengine.entity.ext.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频消息
 *
 */
public class VideoMessageJex implements MessageJex {

  private static final String TAG = VideoMessageJex.class.getSimpleName();

  //video file info
  private String mUrl;      //视频文件URL
  private String mFileName;  //视频文件名称
  private long mFileSize;    //视频文件大小
  private long mDuration;    //视频时长
  private int mRotate;       //视频角度
  //video pic info
  private String mPicurl;      //图片文件URL
  private String mPicfilename; //图片文件名称
  private long mPicfilesize;   //图片文件大小

  public VideoMessageJex() {
  }

  @Override
  public int getMessageType() {
    // Fixed type code for video payloads, distinct from the 8 and 12 of the card and call
    // payloads.
    return 7;
  }

  @Override
  public String getMessageDigest() {
    return "[" + ProtocolEngine.getContext().getString(R.string.video) + "]";
  }

  @Override
  public String toJsonBody() {
    String jsonBody = null;
    try {
      JSONObject json = new JSONObject();
      // put drops a key whose value is null, so an unset URL or name is left out of the body,
      // while the numeric fields are always written, as 0 when unset.
      json.put("id", mUrl);
      json.put("n", mFileName);
      json.put("sz", mFileSize);
      json.put("du", mDuration);
      json.put("ro", mRotate);

      // The picture fields reuse the file keys with a "p" prefix: "pid", "pn" and "psz".
      json.put("pid", mPicurl);
      json.put("pn", mPicfilename);
      json.put("psz", mPicfilesize);
      jsonBody = json.toString();
    } catch (JSONException e) {
      LogX.e(TAG, e);
    }
    return jsonBody;
  }

  public static VideoMessageJex parseMessageJexFromJsonBody(String jsonBody) {
    LogX.i(TAG, "parseMessageJexFromJsonBody() ---- " + jsonBody);
    VideoMessageJex videoJex = new VideoMessageJex();
    try {
      // Throws only if the text is not a JSON object; after that each opt call falls back to a
      // default. For example, {"id":"a","sz":1024} gives URL "a" and size 1024, with duration,
      // rotation and picture size all 0.
      JSONObject jObject = new JSONObject(jsonBody);
      videoJex.setUrl(jObject.optString("id"));
      videoJex.setFileName(jObject.optString("n"));
      videoJex.setFileSize(jObject.optLong("sz"));
      videoJex.setDuration(jObject.optLong("du"));
      videoJex.setRotate(jObject.optInt("ro"));
      videoJex.setPicurl(jObject.optString("pid"));
      videoJex.setPicfilename(jObject.optString("pn"));
      videoJex.setPicfilesize(jObject.optLong("psz"));
    } catch (JSONException e) {
      LogX.e(TAG, e);
      // The caller gets null for a body that does not parse and has to check for it.
      videoJex = null;
    }
    return videoJex;
  }

  /**
   * Reads strings, longs and the int in the exact sequence writeToParcel writes them. Adding a
   * field to one side without the other shifts every later value.
   */
  private VideoMessageJex(Parcel source) {
    mUrl = source.readString();
    mFileName = source.readString();
    mFileSize = source.readLong();
    mDuration = source.readLong();
    mRotate = source.readInt();
    mPicurl = source.readString();
    mPicfilename = source.readString();
    mPicfilesize = source.readLong();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(mUrl);
    dest.writeString(mFileName);
    dest.writeLong(mFileSize);
    dest.writeLong(mDuration);
    dest.writeInt(mRotate);
    dest.writeString(mPicurl);
    dest.writeString(mPicfilename);
    dest.writeLong(mPicfilesize);
  }

  public static final Parcelable.Creator<VideoMessageJex> CREATOR = new Parcelable.Creator<VideoMessageJex>() {

    @Override
    public VideoMessageJex[] newArray(int size) {
      return new VideoMessageJex[size];
    }

    @Override
    public VideoMessageJex createFromParcel(Parcel source) {
      return new VideoMessageJex(source);
    }
  };

  public String getUrl() {
    return mUrl;
  }

  public void setUrl(String url) {
    this.mUrl = url;
  }

  public String getFileName() {
    return mFileName;
  }

  public void setFileName(String filename) {
    this.mFileName = filename;
  }

  public long getFileSize() {
    return mFileSize;
  }

  public void setFileSize(long filesize) {
    this.mFileSize = filesize;
  }

  public long getDuration() {
    return mDuration;
  }

  public void setDuration(long duration) {
    this.mDuration = duration;
  }

  public int getRotate() {
    return mRotate;
  }

  public void setRotate(int rotate) {
    this.mRotate = rotate;
  }

  public String getPicurl() {
    return mPicurl;
  }

  public void setPicurl(String picurl) {
    this.mPicurl = picurl;
  }

  public String getPicfilename() {
    return mPicfilename;
  }

  public void setPicfilename(String picfilename) {
    this.mPicfilename = picfilename;
  }

  public long getPicfilesize() {
    return mPicfilesize;
  }

  public void setPicfilesize(long picfilesize) {
    this.mPicfilesize = picfilesize;
  }

  @Override
  public String toString() {
    return String.format(
        "mUrl=%s, mFileName=%s, mFileSize=%d, mDuration=%d, mRotate=%d, mPicurl=%s, mPicfilename=%s, mPicfilesize=%d",
        mUrl, mFileName, mFileSize, mDuration, mRotate, mPicurl, mPicfilename, mPicfilesize);
  }
}
