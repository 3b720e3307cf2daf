/*
 * Carries a packet notice made of an id and a description as a typed message extension. JSON
 * parsing and toJsonBody share the keys id and desc. writeToParcel and the Parcel constructor copy
 * the two fields after the superclass part. getMessageDigest puts a localized label in brackets
 * and adds the description after it.
 */
package com.mivaro.imengine.entity.tcp.ext;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketMessageJex extends MessageJex {

	public static final String TAG = RedPacketMessageJex.class.getSimpleName();

	public String desc; // 红包描述信息
	public String packetId; // 红包ID

	public RedPacketMessageJex() {
		super();
	}

	/**
	 * 解析Jex实例（由TCP发送、接收使用）
	 *
	 * @param jsonString Jex json体
	 *
	 * @return Jex 实例
	 */
	public static RedPacketMessageJex parseMessageJexFromJsonBody(String jsonString) {
		LogX.i(TAG, "parseMessageJexFromJsonBody ---- " + jsonString);
		RedPacketMessageJex redPacketMessageJex = new RedPacketMessageJex();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// The JSON key id is stored in packetId through setId, and getId reads it back, so the
			// field name and the key differ.
			redPacketMessageJex.setId(jsonObject.optString("id"));
			redPacketMessageJex.setDesc(jsonObject.optString("desc"));
			return redPacketMessageJex;
		} catch (JSONException e) {
			LogX.e(TAG, e);
		}
		// Reached only when the body is not valid JSON. The error is logged, and the caller
		// receives null.
		return null;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getId() {
		return packetId;
	}

	public void setId(String id) {
		this.packetId = id;
	}

	@Override
	public int getMessageType() {
		return 37;
	}

	@Override
	public String toJsonBody() {
		String reStr = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.putOpt("id", packetId);
			jsonObject.putOpt("desc", desc);
			reStr = jsonObject.toString();
		} catch (JSONException e) {
			LogX.e(TAG, e);
		}
		return reStr;
	}

	@Override
	public String toString() {
		return "RedPacketMessageJex{" + "mDesc='" + desc + '\'' + ", mId='" + packetId + '\'' + '}';
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Writes packetId and then desc. The Parcel constructor reads them in this same order
		// after super(in).
		dest.writeString(packetId);
		dest.writeString(desc);
	}

	public RedPacketMessageJex(Parcel in) {
		super(in);
		packetId = in.readString();
		desc = in.readString();
	}

	public static final Parcelable.Creator<RedPacketMessageJex> CREATOR = new Parcelable.Creator<RedPacketMessageJex>() {
		@Override
		public RedPacketMessageJex createFromParcel(Parcel in) {
			return new RedPacketMessageJex(in);
		}

		@Override
		public RedPacketMessageJex[] newArray(int size) {
			return new RedPacketMessageJex[size];
		}
	};

	@Override
	public String getMessageDigest() {
		Context context = ProtocolEngine.getContext();
		StringBuilder stringBuilder = new StringBuilder();
		// A missing desc key parses as an empty string, so the digest ends right after the closing
		// bracket. A desc that was set to null is appended as the text null.
		stringBuilder.append("[").append(context.getString(R.string.red_packet)).append("]").append(desc);
		return stringBuilder.toString();
	}
}
