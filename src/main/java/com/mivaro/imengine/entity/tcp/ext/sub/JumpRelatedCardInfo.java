/*
 * Parcelable holder for one card id that can also be written as a JSON object under the key "id".
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class JumpRelatedCardInfo implements Parcelable {
	public String cardId;

	public JumpRelatedCardInfo() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public JSONObject toJsonObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			// A null id is skipped by putOpt and gives an empty object; a JSONException is ignored
			// and the object is returned as built so far.
			jsonObject.putOpt("id", cardId);
		} catch (JSONException exception) {
		}

		return jsonObject;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parcel holds only cardId, which the Parcel constructor reads back in the same single
		// step.
		dest.writeString(cardId);
	}

	public JumpRelatedCardInfo(Parcel in) {
		cardId = in.readString();
	}

	public static final android.os.Parcelable.Creator<JumpRelatedCardInfo> CREATOR = new Creator<JumpRelatedCardInfo>() {
		@Override
		public JumpRelatedCardInfo createFromParcel(Parcel source) {
			return new JumpRelatedCardInfo(source);
		}

		@Override
		public JumpRelatedCardInfo[] newArray(int size) {
			return new JumpRelatedCardInfo[size];
		}
	};
}
