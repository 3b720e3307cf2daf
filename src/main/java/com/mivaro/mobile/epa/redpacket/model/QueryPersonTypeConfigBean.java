/*
 * Parses the group config query into a top-level response code plus a nested PersonTypeConfigData
 * holding per-type limits and time options. The outer analyzerJson reads responseCode, creates a
 * fresh data object and hands it the responseData object to fill. Both classes are Parcelable, so
 * the result can be passed between Android components; each writeToParcel writes fields in exactly
 * the order its readFromParcel reads them.
 */
package com.mivaro.mobile.epa.redpacket.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.mobile.epa.kits.utils.GetJsonAttributeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名称：查询红包集团配置接口
 * 
 */
public class QueryPersonTypeConfigBean implements Parcelable {


/**
 * Static nested class, so the parcel CREATOR can build it without an outer instance.
 */
public static class PersonTypeConfigData  implements Parcelable {
/** 人数红包最大人数 */
public int peopleMaxPerson;
/** 无任务自动退款过期时间点 */
public int closeTime;
/** 时间红包最大金额 */
public int timeMaxMoney;
/** 时间红包最大人数 */
public int timeMaxPerson;
/** 人数红包最大金额 */
public int peopleMaxMoney;
/** 时间范围 */
public String timeOptions;
/** 响应码 */
public String responseCode;
/** 是否成功 */
public Boolean success;

/** Default Constructor */
public PersonTypeConfigData() {
}

/** 组建行对象 */
public void analyzerJson(JSONObject json) throws JSONException {
  // A null object leaves all fields unchanged: zeros and nulls on a fresh object.
  if (json == null)
    return;
  
  peopleMaxPerson = GetJsonAttributeUtil.getInt(json, "peopleMaxPerson");
  closeTime = GetJsonAttributeUtil.getInt(json, "closeTime");
  timeMaxMoney = GetJsonAttributeUtil.getInt(json, "timeMaxMoney");
  timeMaxPerson = GetJsonAttributeUtil.getInt(json, "timeMaxPerson");
  peopleMaxMoney = GetJsonAttributeUtil.getInt(json, "peopleMaxMoney");
  timeOptions = GetJsonAttributeUtil.getString(json, "timeOptions");
  responseCode = GetJsonAttributeUtil.getString(json, "responseCode");
  // success is a boxed Boolean, so it can stay null when nothing has been assigned.
  success = GetJsonAttributeUtil.getBoolean(json, "success");
}

/** toString */
@Override
public String toString() {
  StringBuilder stringBuilder = new StringBuilder();
  stringBuilder.append(" peopleMaxPerson=").append(peopleMaxPerson);
  stringBuilder.append(" closeTime=").append(closeTime);
  stringBuilder.append(" timeMaxMoney=").append(timeMaxMoney);
  stringBuilder.append(" timeMaxPerson=").append(timeMaxPerson);
  stringBuilder.append(" peopleMaxMoney=").append(peopleMaxMoney);
  stringBuilder.append(" timeOptions=").append(timeOptions);
  stringBuilder.append(" responseCode=").append(responseCode);
  stringBuilder.append(" success=").append(success);
  stringBuilder.append(" ");
  return stringBuilder.toString();
}

@Override
public int describeContents() {
  return 0;
}

@Override
public void writeToParcel(Parcel dest, int flags) {
  // Field order here is the wire format and must match readFromParcel one to one; reordering
  // either side shifts every later value.
  dest.writeInt(peopleMaxPerson);
  dest.writeInt(closeTime);
  dest.writeInt(timeMaxMoney);
  dest.writeInt(timeMaxPerson);
  dest.writeInt(peopleMaxMoney);
  dest.writeString(timeOptions);
  dest.writeString(responseCode);
  // The Boolean goes out as a byte. A null success is written as 0 and read back as false, so null
  // does not survive a round trip.
  dest.writeByte((byte) (Boolean.TRUE.equals(success) ? 1 : 0));
}

public PersonTypeConfigData(Parcel in) {
  this.readFromParcel(in);
}

public void readFromParcel(Parcel in) {
  peopleMaxPerson = in.readInt();
  closeTime = in.readInt();
  timeMaxMoney = in.readInt();
  timeMaxPerson = in.readInt();
  peopleMaxMoney = in.readInt();
  timeOptions = in.readString();
  responseCode = in.readString();
  // Any non-zero byte reads back as true.
  success = in.readByte() != 0;
}

/**
 * Android uses this CREATOR to rebuild the object when it reads it from a parcel.
 */
public static final Creator<PersonTypeConfigData> CREATOR = new Creator<PersonTypeConfigData>() {

  @Override
  public PersonTypeConfigData createFromParcel(Parcel source) {
    return new PersonTypeConfigData(source);
  }

  @Override
  public PersonTypeConfigData[] newArray(int size) {
    return new PersonTypeConfigData[size];
  }

};
}

/** 组建行对象 */
public void analyzerJson(JSONObject json) throws JSONException {
if (json == null)
  return;

responseCode = GetJsonAttributeUtil.getString(json, "responseCode");
responseData = new PersonTypeConfigData();
// responseData is always replaced with a new object. If the helper returns null for the nested
// key, the nested analyzerJson returns at once and the limits stay 0 and the strings null.
responseData.analyzerJson(GetJsonAttributeUtil.getJSONObject(json, "responseData")); 
}

/** toString */
@Override
public String toString() {
StringBuilder stringBuilder = new StringBuilder();
stringBuilder.append(" responseCode=").append(responseCode);
stringBuilder.append(" responseData=").append(responseData);
stringBuilder.append(" ");
return stringBuilder.toString();
}

/** 响应码 */
public String responseCode;

/** 返回报文体 */
public PersonTypeConfigData responseData;

/** Default Constructor */
public QueryPersonTypeConfigBean() {
}

@Override
public int describeContents() {
return 0;
}

@Override
public void writeToParcel(Parcel dest, int flags) {
dest.writeString(responseCode);
// writeParcelable records the concrete class along with the data, which is why readFromParcel must
// supply a class loader that can find PersonTypeConfigData.
dest.writeParcelable(responseData, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
}

public QueryPersonTypeConfigBean(Parcel in) {
this.readFromParcel(in);
}

public void readFromParcel(Parcel in) {
  responseCode = in.readString();
  // Must stay in step with writeToParcel: the string first, then the nested parcelable.
  responseData = in.readParcelable(PersonTypeConfigData.class.getClassLoader());
}

/**
 * Android uses this CREATOR to rebuild the whole response, nested data included, from a parcel.
 */
public static final Creator<QueryPersonTypeConfigBean> CREATOR = new Creator<QueryPersonTypeConfigBean>() {

@Override
public QueryPersonTypeConfigBean createFromParcel(Parcel source) {
  return new QueryPersonTypeConfigBean(source);
}

@Override
public QueryPersonTypeConfigBean[] newArray(int size) {
  return new QueryPersonTypeConfigBean[size];
}

};
}
