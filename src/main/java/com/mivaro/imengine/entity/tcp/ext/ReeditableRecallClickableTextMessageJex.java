/*
 * Extends a clickable text message with the body and type of the message it replaced, so the
 * recall notice can be edited again. parseMessageJexFromJsonBody fills both the inherited text,
 * span and clickable fields and the two original fields, and toJsonBody writes all six under the
 * same keys. writeToParcel and the Parcel constructor add the two original fields after whatever
 * the parent class writes and reads.
 */
package com.mivaro.imengine.entity.tcp.ext;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可重新编辑和可点击的撤回文字消息
 *
 */
public class ReeditableRecallClickableTextMessageJex extends ClickableTextMessageJex {

	public static final String TAG = ReeditableRecallClickableTextMessageJex.class.getSimpleName();

	public String originalBody;
	/**
	 * Defaults to 0, and it also becomes 0 when the body has no originalMsgType key.
	 */
	public int originalMsgType = 0;

	public ReeditableRecallClickableTextMessageJex() {
		super();
	}

	/**
	 * 解析Jex实例（由TCP发送、接收使用）
	 *
	 * @param jsonString Jex json体
	 *
	 * @return Jex 实例
	 */
	public static ReeditableRecallClickableTextMessageJex parseMessageJexFromJsonBody(String jsonString) {
		LogX.i(TAG, "parseMessageJexFromJsonBody() ---- " + jsonString);
		ReeditableRecallClickableTextMessageJex reeditableRecallClickableTextMessageJex = new ReeditableRecallClickableTextMessageJex();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// Inherited fields are set through the parent's setters. Missing keys give an empty
			// string for text and originalBody, 0 for the span ends and the type, and false for
			// clickable.
			reeditableRecallClickableTextMessageJex.setText(jsonObject.optString("text"));
			reeditableRecallClickableTextMessageJex.setSpanStart(jsonObject.optInt("spanStart"));
			reeditableRecallClickableTextMessageJex.setSpanEnd(jsonObject.optInt("spanEnd"));
			reeditableRecallClickableTextMessageJex.setClickable(jsonObject.optBoolean("clickable"));
			reeditableRecallClickableTextMessageJex.setOriginalBody(jsonObject.optString("originalBody"));
			reeditableRecallClickableTextMessageJex.setOriginalMsgType(jsonObject.optInt("originalMsgType"));
			return reeditableRecallClickableTextMessageJex;
		} catch (JSONException e) {
			LogX.e(TAG, e);
		}
		// Reached only when the body is not valid JSON. The error is logged, and null is returned.
		return null;
	}

	public String getOriginalBody() {
		return originalBody;
	}

	public void setOriginalBody(String originalBody) {
		this.originalBody = originalBody;
	}

	public int getOriginalMsgType() {
		return originalMsgType;
	}

	public void setOriginalMsgType(int originalMsgType) {
		this.originalMsgType = originalMsgType;
	}

	@Override
	public String toJsonBody() {
		String reStr = null;
		try {
			JSONObject jsonObject = new JSONObject();
			// put with a null value removes the key, so a null text or originalBody is left out of
			// the output, as putOpt does in the sibling classes.
			jsonObject.put("text", text);
			jsonObject.put("spanStart", spanStart);
			jsonObject.put("spanEnd", spanEnd);
			jsonObject.put("clickable", clickable);
			jsonObject.put("originalBody", originalBody);
			jsonObject.put("originalMsgType", originalMsgType);
			reStr = jsonObject.toString();

		} catch (JSONException e) {
			LogX.e(TAG, e);
		}
		// Stays null if building the JSON threw, because that error is only logged.
		return reStr;

	}

	@Override
	public String toString() {
		return "ReeditableRecallClickableTextMessageJex{" + "mOriginalBody='" + originalBody + '\'' + "mOriginalMsgType='" + originalMsgType + '\'' + ", mType="
				+ messageType + ", mText='" + text + '\'' + ", mSpanStart=" + spanStart + ", mSpanEnd=" + spanEnd + ", mClickable=" + clickable + '}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parent class writes its fields first, and then these two follow. The Parcel
		// constructor reads them back in that same order after super(in).
		super.writeToParcel(dest, flags);
		dest.writeString(originalBody);
		dest.writeInt(originalMsgType);
	}

	public ReeditableRecallClickableTextMessageJex(Parcel in) {
		super(in);
		// Must come after super(in) and keep the string-then-int order of writeToParcel.
		originalBody = in.readString();
		originalMsgType = in.readInt();
	}

	public static final Parcelable.Creator<ReeditableRecallClickableTextMessageJex> CREATOR = new Parcelable.Creator<ReeditableRecallClickableTextMessageJex>() {
		@Override
		public ReeditableRecallClickableTextMessageJex createFromParcel(Parcel in) {
			return new ReeditableRecallClickableTextMessageJex(in);
		}

		@Override
		public ReeditableRecallClickableTextMessageJex[] newArray(int size) {
			return new ReeditableRecallClickableTextMessageJex[size];
		}
	};
}
