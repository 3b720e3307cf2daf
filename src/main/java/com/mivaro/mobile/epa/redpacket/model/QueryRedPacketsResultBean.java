/*
 * Holds the result of a red packet status query: response message, response code and an int red
 * packet status. analyzerJson fills the three fields from JSON. The Parcelable methods write and
 * read them in the same fixed order so the object can cross Android component boundaries.
 */
package com.mivaro.mobile.epa.redpacket.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.mobile.epa.kits.utils.GetJsonAttributeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名称：查询红包结果接口
 * 
 */
public class QueryRedPacketsResultBean implements Parcelable {


/** 响应信息 */
public String responseMsg;
/** 响应码 */
public String responseCode;
/** 红包状态 */
public int hbStatus;

/** Default Constructor */
public QueryRedPacketsResultBean() {
}

/** 组建行对象 */
public void analyzerJson(JSONObject json) throws JSONException {
  // A null object leaves all fields unchanged: null strings and a status of 0 on a fresh object.
  if (json == null)
    return;
  
  responseMsg = GetJsonAttributeUtil.getString(json, "responseMsg");
  responseCode = GetJsonAttributeUtil.getString(json, "responseCode");
  hbStatus = GetJsonAttributeUtil.getInt(json, "hbStatus");
}

/** toString */
@Override
public String toString() {
  StringBuilder stringBuilder = new StringBuilder();
  stringBuilder.append(" responseMsg=").append(responseMsg);
  stringBuilder.append(" responseCode=").append(responseCode);
  stringBuilder.append(" hbStatus=").append(hbStatus);
  return stringBuilder.toString();
}

@Override
public int describeContents() {
  return 0;
}

/**
 * The write order message, code, status is the parcel format and must match readFromParcel
 * exactly.
 */
@Override
public void writeToParcel(Parcel dest, int flags) {
  dest.writeString(responseMsg);
  dest.writeString(responseCode);
  dest.writeInt(hbStatus);
}

public QueryRedPacketsResultBean(Parcel in) {
  this.readFromParcel(in);
}

/**
 * Reads back in the same order as writeToParcel; a mismatch would put the code into the message
 * field.
 */
public void readFromParcel(Parcel in) {
  responseMsg = in.readString();
  responseCode = in.readString();
  hbStatus = in.readInt();
}

/**
 * Android uses this CREATOR to rebuild the object when it is read from a parcel.
 */
public static final Creator<QueryRedPacketsResultBean> CREATOR = new Creator<QueryRedPacketsResultBean>() {

@Override
public QueryRedPacketsResultBean createFromParcel(Parcel source) {
  return new QueryRedPacketsResultBean(source);
}

@Override
public QueryRedPacketsResultBean[] newArray(int size) {
  return new QueryRedPacketsResultBean[size];
}

};
}
