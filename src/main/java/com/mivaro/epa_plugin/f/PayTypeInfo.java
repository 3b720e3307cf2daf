/*
 * Holds one payment method (code, icon, quick-pay authorization id, bank, card type, two
 * card-number forms and display name) and moves it between three forms. It is filled from a server
 * JSON object by parseJson, copied across Android Parcels by writeToParcel and the Parcel
 * constructor, and written back out as JSON text by toJson. PayTypeManager in this document joins
 * those texts into an array for upload.
 */
package com.mivaro.epa_plugin.f;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.epa_plugin.net.response.ResponseBean2;

import org.json.JSONException;
import org.json.JSONObject;

public class PayTypeInfo extends ResponseBean2 implements Parcelable {
	// -- 支付方式code
	public String rcrCode;
	// -- 支付方式icon
	public String iconUrl;
	// 快捷支付授权id
	public String quickPayAuthId;
	// -- 银行
	public String bankName;
	// -- 卡类型
	public String cardType;
	// -- 卡号
	public String cardNoLater;
	// -- 加密后的卡号
	public String cardNoEncrypt;
	//-- 支付方式名称
	public String payTypeName;

	public PayTypeInfo() {
	}
	/**
	 * Hands the JSON to the ResponseBean2 constructor; this constructor sets no fields itself.
	 */
	public PayTypeInfo(final JSONObject json) {
		super(json);
	}

	@Override
	public void parseJson(final JSONObject json) throws JSONException {
		// Each key is read only when present, so a missing key leaves that field as it was, which
		// is null for a new object.
		if (json.has("rcrCode")) {
			rcrCode = json.getString("rcrCode");
		}
		if (json.has("iconUrl")) {
			iconUrl = json.getString("iconUrl");
		}
		if (json.has("quickPayAuthId")) {
			quickPayAuthId = json.getString("quickPayAuthId");
		}
		if (json.has("bankName")) {
			bankName = json.getString("bankName");
		}
		if (json.has("cardType")) {
			cardType = json.getString("cardType");
		}
		if (json.has("cardNoLater")) {
			cardNoLater = json.getString("cardNoLater");
		}
		if (json.has("cardNoEncrypt")) {
			cardNoEncrypt = json.getString("cardNoEncrypt");
		}
		if(json.has("payTypeName")) {
			payTypeName = json.optString("payTypeName");
		}
	}

	public String getRcrCode() {
		return rcrCode;
	}

	public String getBankName() {
		return bankName;
	}

	public String getCardNoLater() {
		return cardNoLater;
	}

	public String getPayTypeName() {
		return payTypeName;
	}

	@Override
	public int describeContents() {
		// Zero, since the parcel carries only strings and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A Parcel is read back by position, so this order must match readFromParcel exactly. Both
		// methods put cardNoEncrypt, cardNoLater and cardType in the same order, which differs
		// from the field declarations.
		dest.writeString(rcrCode);
		dest.writeString(iconUrl);
		dest.writeString(quickPayAuthId);
		dest.writeString(bankName);
		dest.writeString(cardNoEncrypt);
		dest.writeString(cardNoLater);
		dest.writeString(cardType);
		dest.writeString(payTypeName);
	}
	
	/**
	 * Android uses this Creator to rebuild single instances and arrays of them from a Parcel.
	 */
	public static final Parcelable.Creator<PayTypeInfo> CREATOR = new Creator<PayTypeInfo>() {

		@Override
		public PayTypeInfo createFromParcel(Parcel source) {
			return new PayTypeInfo(source);
		}

		@Override
		public PayTypeInfo[] newArray(int size) {
			return new PayTypeInfo[size];
		}
	};
	
	public PayTypeInfo(Parcel source){
		readFromParcel(source);
	}
	
	/**
	 * Reads the eight strings in the order writeToParcel wrote them; a new field must be added at
	 * the same position in both methods.
	 */
	public final void readFromParcel(Parcel source){
		rcrCode = source.readString();
		iconUrl = source.readString();
		quickPayAuthId = source.readString();
		bankName = source.readString();
		cardNoEncrypt = source.readString();
		cardNoLater = source.readString();
		cardType = source.readString();
		payTypeName = source.readString();
	}

	/**
	 * Builds the JSON text by hand. Each non-empty field is written as a quoted string entry
	 * followed by a comma, and null or empty fields are left out. Values are appended unchanged.
	 * For example, rcrCode "01" and bankName "X" with the rest null give
	 * {"rcrCode":"01","bankName":"X"}.
	 */
	public static String toJson(PayTypeInfo payTypeInfo){
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append('{');
		if(!TextUtils.isEmpty(payTypeInfo.rcrCode)){
			stringBuffer.append("\"rcrCode\":\"");
			stringBuffer.append(payTypeInfo.rcrCode);
			stringBuffer.append("\",");
		}
		if(!TextUtils.isEmpty(payTypeInfo.iconUrl)){
			stringBuffer.append("\"iconUrl\":\"");
			stringBuffer.append(payTypeInfo.iconUrl);
			stringBuffer.append("\",");
		}
		if(!TextUtils.isEmpty(payTypeInfo.quickPayAuthId)){
			stringBuffer.append("\"quickPayAuthId\":\"");
			stringBuffer.append(payTypeInfo.quickPayAuthId);
			stringBuffer.append("\",");
		}
		if(!TextUtils.isEmpty(payTypeInfo.bankName)){
			stringBuffer.append("\"bankName\":\"");
			stringBuffer.append(payTypeInfo.bankName);
			stringBuffer.append("\",");
		}
		if(!TextUtils.isEmpty(payTypeInfo.cardNoEncrypt)){
			stringBuffer.append("\"cardNoEncrypt\":\"");
			stringBuffer.append(payTypeInfo.cardNoEncrypt);
			stringBuffer.append("\",");
		}
		if(!TextUtils.isEmpty(payTypeInfo.cardNoLater)){
			stringBuffer.append("\"cardNoLater\":\"");
			stringBuffer.append(payTypeInfo.cardNoLater);
			stringBuffer.append("\",");
		}
		if(!TextUtils.isEmpty(payTypeInfo.cardType)){
			stringBuffer.append("\"cardType\":\"");
			stringBuffer.append(payTypeInfo.cardType);
			stringBuffer.append("\",");
		}
		if(!TextUtils.isEmpty(payTypeInfo.payTypeName)){
			stringBuffer.append("\"payTypeName\":\"");
			stringBuffer.append(payTypeInfo.payTypeName);
			stringBuffer.append("\",");
		}
		// Drops the comma after the last written entry, turning {"rcrCode":"01", into
		// {"rcrCode":"01" before the closing brace.
		stringBuffer.deleteCharAt(stringBuffer.length() - 1);
		stringBuffer.append('}');
		return stringBuffer.toString();
	}
}
