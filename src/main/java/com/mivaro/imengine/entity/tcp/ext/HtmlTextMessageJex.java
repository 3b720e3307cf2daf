/*
 * Wraps one text string for an HTML text message and converts it to and from JSON under the key
 * "t", and to and from a Parcel after the superclass state. The digest is the stored text itself.
 */
package com.mivaro.imengine.entity.tcp.ext;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTML文本消息扩展体
 *
 */
public class HtmlTextMessageJex extends MessageJex {

	/**
	 * Logger的tag标签
	 */
	public static final String HTML_TEXT_TAG = HtmlTextMessageJex.class.getSimpleName();
	
	public String mText;
	
	/**
	 * Returns null for invalid JSON; a body without "t" still parses and leaves the text empty.
	 */
	public static HtmlTextMessageJex parseMessageJexFromJsonBody(String jsonBody){
		LogX.i(HTML_TEXT_TAG, "parseMessageJexFromJsonBody() ---- " + jsonBody);
		HtmlTextMessageJex messageJex = new HtmlTextMessageJex();
		try {
			JSONObject jsonObject = new JSONObject(jsonBody);
			messageJex.setText(jsonObject.optString("t"));
		} catch (JSONException e) {
			LogX.e(HTML_TEXT_TAG, e);
			return null;
		}
		return messageJex;
	}
	
	@Override
	public String getMessageDigest() {
		// The text is returned as stored, with no conversion or tag removal.
		return mText;
	}
	
	@Override
	public int getMessageType() {
		return 32;
	}
	
	public String getText() {
		return mText;
	}
	
	public void setText(String text) {
		mText = text;
	}
	
	@Override
	public String toJsonBody() {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			// A null text makes put drop the key, so a later parse reads it as an empty string.
			jsonObject.put("t", mText);
		} catch (JSONException e) {
			LogX.e(HTML_TEXT_TAG, e);
			jsonObject = null;
		}
		return jsonObject == null ? null : jsonObject.toString();
	}
	
	@Override
	public String toString() {
		return String.format("mText=%s", mText);
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(mText);
	}
	
	public HtmlTextMessageJex(){
		super();
	}
	
	public HtmlTextMessageJex(Parcel in) {
		// Reads after super(in), so the superclass data written first in writeToParcel is consumed
		// before the text.
		super(in);
		this.mText = in.readString();
	}
	
	public static final Parcelable.Creator<HtmlTextMessageJex> CREATOR = new Parcelable.Creator<HtmlTextMessageJex>() {
		@Override
		public HtmlTextMessageJex createFromParcel(Parcel source) {
			return new HtmlTextMessageJex(source);
		}
		
		@Override
		public HtmlTextMessageJex[] newArray(int size) {
			return new HtmlTextMessageJex[size];
		}
	};
}
