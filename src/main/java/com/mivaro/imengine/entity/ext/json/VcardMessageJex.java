/*
 * Carries the payload of a business-card message: a photo reference, a system-photo flag, a name,
 * a jid and a person id. These five values travel two ways. toJsonBody and
 * parseMessageJexFromJsonBody map them to and from a JSON body with short keys. writeToParcel and
 * the private Parcel constructor, reached through CREATOR, pass them between Android components.
 * Each writer and its reader must use the same keys and the same field order, or values land in
 * the wrong fields.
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
 * 名片消息
 *
 */
public class VcardMessageJex implements MessageJex {

  private static final String TAG = VcardMessageJex.class.getSimpleName();

  //头像相关
  private String mPhotoUrl;     //头像的附件id
  /**
   * Defaults to false, so a new card, or a parsed body with no "sys" key, reports a non-system
   * photo.
   */
  private boolean mIsSystemPhoto = false; //是否系统头像
  private String mPersonName;   //名字
  private String mJid;         //名片发起者的jid(用户名)
  private String mPersonId;     //人员id

  @Override
  public int getMessageType() {
    // Fixed type code for card payloads; it differs from the 7 and 12 returned by the video and
    // call payloads.
    return 8;
  }

  @Override
  public String getMessageDigest() {
    // Reads the label from the engine's Context, so that context must be available; the result has
    // the form "[label]".
    return "[" + ProtocolEngine.getContext().getString(R.string.vcard) + "]";
  }

  @Override
  public String toJsonBody() {
    String jsonBody = null;
    try {
      JSONObject json = new JSONObject();
      // put removes a key whose value is null, so any string field still unset is left out of the
      // body.
      json.put("fid", mPhotoUrl);
      // The flag goes on the wire as 1 or 0, not as a JSON boolean, and the parser treats only 1
      // as true.
      json.put("sys", mIsSystemPhoto ? 1 : 0);
      json.put("uid", mJid);
      json.put("n", mPersonName);
      json.put("ec", mPersonId);
      jsonBody = json.toString();
    } catch (JSONException e) {
      LogX.e(TAG, e);
    }
    return jsonBody;
  }

  public static VcardMessageJex parseMessageJexFromJsonBody(String jsonBody) {
    LogX.i(TAG, "parseMessageJexFromJsonBody() ---- " + jsonBody);
    VcardMessageJex vcardJex = new VcardMessageJex();
    try {
      JSONObject jObject = new JSONObject(jsonBody);
      vcardJex.setPhotoUrl(jObject.optString("fid"));
      // optInt gives 0 for a missing or non-numeric value, which becomes false here.
      vcardJex.setIsSystemPhoto(jObject.optInt("sys")==1);
      vcardJex.setPersonName(jObject.optString("n"));
      vcardJex.setJid(jObject.optString("uid"));
      vcardJex.setPersonId(jObject.optString("ec"));
    } catch (JSONException e) {
      LogX.e(TAG, e);
      // A body that fails to parse as a JSON object gives null. Missing keys do not fail the
      // parse; they leave opt defaults in the card.
      vcardJex = null;
    }
    return vcardJex;
  }

  private VcardMessageJex(Parcel source) {
    mPhotoUrl = source.readString();
    // Reads in the order writeToParcel writes: photo, flag as an int, name, jid, then person id.
    mIsSystemPhoto = source.readInt()==1;
    mPersonName = source.readString();
    mJid = source.readString();
    mPersonId = source.readString();
  }

  public VcardMessageJex() {}

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(mPhotoUrl);
    dest.writeInt(mIsSystemPhoto?1:0);
    dest.writeString(mPersonName);
    dest.writeString(mJid);
    dest.writeString(mPersonId);
  }

  public static final Parcelable.Creator<VcardMessageJex> CREATOR = new Parcelable.Creator<VcardMessageJex>() {

    @Override
    public VcardMessageJex[] newArray(int size) {
      return new VcardMessageJex[size];
    }

    @Override
    public VcardMessageJex createFromParcel(Parcel source) {
      return new VcardMessageJex(source);
    }
  };

  public String getPhotoUrl() {
    return mPhotoUrl;
  }

  public void setPhotoUrl(String photoUrl) {
    this.mPhotoUrl = photoUrl;
  }

  public boolean isSystemPhoto() {
    return mIsSystemPhoto;
  }

  public void setIsSystemPhoto(boolean isSystemPhoto) {
    this.mIsSystemPhoto = isSystemPhoto;
  }

  public String getPersonName() {
    return mPersonName;
  }

  public void setPersonName(String personName) {
    this.mPersonName = personName;
  }

  public String getJid() {
    return mJid;
  }

  public void setJid(String jid) {
    this.mJid = jid;
  }

  public String getPersonId() {
    return mPersonId;
  }

  public void setPersonId(String personId) {
    this.mPersonId = personId;
  }

  @Override
  public String toString() {
    return String.format("mPhotoUrl=%s, mIsSystemPhoto=%s, mPersonName=%s, mJid=%s, mPersonId=%s", mPhotoUrl,
                         mIsSystemPhoto, mPersonName, mJid, mPersonId);
  }
}
