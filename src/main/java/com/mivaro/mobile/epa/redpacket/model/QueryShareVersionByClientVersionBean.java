/*
 * Parses the response to a share version query into a message, a code and a nested
 * ShareVersionData with the share version and picture address. The outer analyzerJson reads the
 * two strings, creates a fresh data object and lets it parse responseData. Both classes are
 * Parcelable. Each pair of writeToParcel and readFromParcel uses the same field order, and the
 * nested object travels inside the outer parcel.
 */
package com.mivaro.mobile.epa.redpacket.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.mobile.epa.kits.utils.GetJsonAttributeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名称：根据客户端版号获取分享版本信息
 * 
 */
public class QueryShareVersionByClientVersionBean implements Parcelable {


/**
 * Static nested class, so its parcel CREATOR can build it without an outer instance.
 */
public static class ShareVersionData implements Parcelable {
/** 填写分享版本号 */
public String shareVersion;
/** 图片地址 */
public String picUrl;

/** Default Constructor */
public ShareVersionData() {
}

/** 组建行对象 */
public void analyzerJson(JSONObject json) throws JSONException {
  // A null object leaves both fields as they were, null on a fresh object.
  if (json == null)
    return;
  
  shareVersion = GetJsonAttributeUtil.getString(json, "shareVersion");
  picUrl = GetJsonAttributeUtil.getString(json, "picUrl");
}

/** toString */
@Override
public String toString() {
  StringBuilder stringBuilder = new StringBuilder();
  stringBuilder.append(" shareVersion=").append(shareVersion);
  stringBuilder.append(" picUrl=").append(picUrl);
  stringBuilder.append(" ");
  return stringBuilder.toString();
}

@Override
public int describeContents() {
  return 0;
}

@Override
public void writeToParcel(Parcel dest, int flags) {
  // shareVersion goes first and picUrl second; readFromParcel relies on this order.
  dest.writeString(shareVersion);
  dest.writeString(picUrl);
}

public ShareVersionData(Parcel in) {
  this.readFromParcel(in);
}

/**
 * Must mirror writeToParcel exactly; swapping these lines would swap the version and the picture
 * address.
 */
public void readFromParcel(Parcel in) {
  shareVersion = in.readString();
  picUrl = in.readString();
}

/**
 * Android uses this CREATOR to rebuild the nested data from a parcel.
 */
public static final Creator<ShareVersionData> CREATOR = new Creator<ShareVersionData>() {

  @Override
  public ShareVersionData createFromParcel(Parcel source) {
    return new ShareVersionData(source);
  }

  @Override
  public ShareVersionData[] newArray(int size) {
    return new ShareVersionData[size];
  }

};
}

/** 组建行对象 */
public void analyzerJson(JSONObject json) throws JSONException {
// A null object leaves the message, code and nested data untouched.
if (json == null)
  return;

responseMsg = GetJsonAttributeUtil.getString(json, "responseMsg");
responseCode = GetJsonAttributeUtil.getString(json, "responseCode");
// The nested object is always replaced. If the helper yields null for responseData, its fields
// stay null rather than keeping earlier values.
responseData = new ShareVersionData();
responseData.analyzerJson(GetJsonAttributeUtil.getJSONObject(json, "responseData")); 
}

/** toString */
@Override
public String toString() {
StringBuilder stringBuilder = new StringBuilder();
stringBuilder.append(" responseMsg=").append(responseMsg);
stringBuilder.append(" responseCode=").append(responseCode);
stringBuilder.append(" responseData=").append(responseData);
stringBuilder.append(" ");
return stringBuilder.toString();
}

/** 响应信息 */
public String responseMsg;

/** 响应码 */
public String responseCode;

/** 返回报文体 */
public ShareVersionData responseData;

/** Default Constructor */
public QueryShareVersionByClientVersionBean() {
}

@Override
public int describeContents() {
return 0;
}

@Override
public void writeToParcel(Parcel dest, int flags) {
dest.writeString(responseMsg);
dest.writeString(responseCode);
// writeParcelable records the nested object's class, so reading it back needs a class loader that
// can find ShareVersionData.
dest.writeParcelable(responseData, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
}

public QueryShareVersionByClientVersionBean(Parcel in) {
this.readFromParcel(in);
}

public void readFromParcel(Parcel in) {
  responseMsg = in.readString();
  responseCode = in.readString();
  // Reads message, code, then the nested object, the same order writeToParcel used.
  responseData = in.readParcelable(ShareVersionData.class.getClassLoader());
}

/**
 * Android uses this CREATOR to rebuild the whole response from a parcel.
 */
public static final Creator<QueryShareVersionByClientVersionBean> CREATOR = new Creator<QueryShareVersionByClientVersionBean>() {

@Override
public QueryShareVersionByClientVersionBean createFromParcel(Parcel source) {
  return new QueryShareVersionByClientVersionBean(source);
}

@Override
public QueryShareVersionByClientVersionBean[] newArray(int size) {
  return new QueryShareVersionByClientVersionBean[size];
}

};
}
