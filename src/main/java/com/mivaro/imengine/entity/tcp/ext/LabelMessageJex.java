/*
 * Carries a single label string, kept under JSON key "lb" and in the Parcel after the superclass
 * state. The label also serves as the message digest.
 */
package com.mivaro.imengine.entity.tcp.ext;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标签消息
 *
 */
public class LabelMessageJex extends MessageJex {
	
	/**
	 * Logger的tag标签
	 */
	public static final String LABEL_TAG = LabelMessageJex.class.getSimpleName();
	
	public String mLabel;

	/**
	 * Invalid JSON returns null; a missing "lb" still returns an object whose label is an empty
	 * string.
	 */
	public static LabelMessageJex parseMessageJexFromJsonBody(String jsonBody){
		LogX.i(LABEL_TAG, "parseMessageJexFromJsonBody() ---- " + jsonBody);
		LabelMessageJex messageJex = new LabelMessageJex();
		try {
			JSONObject jsonObject = new JSONObject(jsonBody);
			messageJex.setLabel(jsonObject.optString("lb"));
		} catch (JSONException e) {
			LogX.e(LABEL_TAG, e);
			return null;
		}
		return messageJex;
	}

	public String getLabel() {
		return mLabel;
	}
	
	@Override
	public String getMessageDigest() {
		return mLabel;
	}
	
	@Override
	public int getMessageType() {
		// Constant type code that does not depend on the label.
		return 30;
	}
	
	public void setLabel(String label) {
		mLabel = label;
	}
	
	@Override
	public String toJsonBody() {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			// With put, a null label leaves no "lb" key, and a later parse turns that into an
			// empty string.
			jsonObject.put("lb", mLabel);
		} catch (JSONException e) {
			LogX.e(LABEL_TAG, e);
			jsonObject = null;
		}
		return jsonObject == null ? null : jsonObject.toString();
	}
	
	@Override
	public String toString() {
		return String.format("mLabel=%s", mLabel);
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(mLabel);
	}
	
	public LabelMessageJex() {
		super();
	}
	
	public LabelMessageJex(Parcel in) {
		// Reads the label only after super(in), mirroring writeToParcel, which writes the
		// superclass data first.
		super(in);
		this.mLabel = in.readString();
	}
	
	public static final Parcelable.Creator<LabelMessageJex> CREATOR = new Parcelable.Creator<LabelMessageJex>() {
		@Override
		public LabelMessageJex createFromParcel(Parcel source) {
			return new LabelMessageJex(source);
		}
		
		@Override
		public LabelMessageJex[] newArray(int size) {
			return new LabelMessageJex[size];
		}
	};
}
