/*
 * Carries the payload of a call message as three numbers: a call status, a media type and a talk
 * duration. toJsonBody and parseMessageJexFromJsonBody map them to and from JSON under full-word
 * keys. writeToParcel pairs with the private Parcel constructor, via CREATOR, for passing between
 * Android components.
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
 * 语音通话消息
 *
 */
public class VoipMessageJex implements MessageJex {

  private static final String TAG = VoipMessageJex.class.getSimpleName();

  private int mCallStatus; //通话状态
  private int mMediaType;  //媒体类型
  private long mTalkDuration; //通话时长

  @Override
  public int getMessageType() {
    // Fixed type code for call payloads, distinct from the 7 and 8 of the video and card payloads.
    return 12;
  }

  @Override
  public String getMessageDigest() {
    return "[" + ProtocolEngine.getContext().getString(R.string.voip_call) + "]";
  }

  @Override
  public String toJsonBody() {
    String jsonBody = null;
    try {
      JSONObject json = new JSONObject();
      // All three values are primitives, so every key is present in the body even when the value
      // is 0.
      json.put("callStatus", mCallStatus);
      json.put("mediaType", mMediaType);
      json.put("talkDuration", mTalkDuration);
      jsonBody = json.toString();
    } catch (JSONException e) {
      LogX.e(TAG, e);
    }
    return jsonBody;
  }

  public static VoipMessageJex parseMessageJexFromJsonBody(String jsonBody) {
    LogX.i(TAG, "parseMessageJexFromJsonBody() ---- " + jsonBody);
    VoipMessageJex imageJex = new VoipMessageJex();
    try {
      JSONObject jObject = new JSONObject(jsonBody);
      // A missing or non-numeric key reads as 0, so {"callStatus":2} yields status 2, media type 0
      // and duration 0.
      imageJex.setCallStatus(jObject.optInt("callStatus"));
      imageJex.setMediaType(jObject.optInt("mediaType"));
      imageJex.setTalkDuration(jObject.optLong("talkDuration"));
    } catch (JSONException e) {
      LogX.e(TAG, e);
      // Null is returned when the text does not parse as a JSON object.
      imageJex = null;
    }
    return imageJex;
  }

  private VoipMessageJex(Parcel source) {
    // Order must match writeToParcel: the two ints first, then the long duration.
    mCallStatus = source.readInt();
    mMediaType = source.readInt();
    mTalkDuration = source.readLong();
  }

  public VoipMessageJex() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(mCallStatus);
    dest.writeInt(mMediaType);
    dest.writeLong(mTalkDuration);
  }

  public static final Parcelable.Creator<VoipMessageJex> CREATOR = new Parcelable.Creator<VoipMessageJex>() {

    @Override
    public VoipMessageJex[] newArray(int size) {
      return new VoipMessageJex[size];
    }

    @Override
    public VoipMessageJex createFromParcel(Parcel source) {
      return new VoipMessageJex(source);
    }
  };

  public int getCallStatus() {
    return mCallStatus;
  }

  public void setCallStatus(int callStatus) {
    this.mCallStatus = callStatus;
  }

  public int getMediaType() {
    return mMediaType;
  }

  public void setMediaType(int mediaType) {
    this.mMediaType = mediaType;
  }

  public long getTalkDuration() {
    return mTalkDuration;
  }

  public void setTalkDuration(long talkDuration) {
    this.mTalkDuration = talkDuration;
  }

  @Override
  public String toString() {
    return String.format("mCallStatus=%d, mMediaType=%d, mTalkDuration=%d", mCallStatus, mMediaType,
                         mTalkDuration);
  }
}
