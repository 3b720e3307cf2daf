/*
 * Carries a notice that a packet was received, with creator, nick name, sender, packet id, a
 * completion flag, a text span range and a preview digest. parseMessageJexFromJsonBody and
 * toJsonBody use plain field names as JSON keys, and they also read and write the inherited
 * digest. writeToParcel and the Parcel constructor move the seven own fields after the superclass
 * part, in matching order. getMessageDigest returns the stored digest and does not build any text
 * of its own.
 */
package com.mivaro.imengine.entity.tcp.ext;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketReceiveMessageJex extends MessageJex {

	public static final String TAG = RedPacketReceiveMessageJex.class.getSimpleName();

	public boolean complete;
	public String creator;
	public String nickName;
	public String senderId;
	public String redPacketId;
	/**
	 * spanStart and spanEnd mark a range of the displayed text, and both default to 0 when the
	 * body does not have them.
	 */
	public int spanStart;
	public int spanEnd;

	public RedPacketReceiveMessageJex() {
		super();
	}

	/**
	 * 解析Jex实例（由TCP发送、接收使用）
	 *
	 * @param jsonString Jex json体
	 *
	 * @return Jex 实例
	 */
	public static RedPacketReceiveMessageJex parseMessageJexFromJsonBody(String jsonString) {
		LogX.i(TAG, "parseMessageJexFromJsonBody ---- " + jsonString);
		RedPacketReceiveMessageJex redPacketReceiveMessageJex = new RedPacketReceiveMessageJex();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			redPacketReceiveMessageJex.setCreator(jsonObject.optString("creator"));
			redPacketReceiveMessageJex.setNickName(jsonObject.optString("nickName"));
			redPacketReceiveMessageJex.setSenderId(jsonObject.optString("senderId"));
			redPacketReceiveMessageJex.setRedPacketId(jsonObject.optString("redPacketId"));
			// optBoolean gives false when complete is missing or cannot be read as a boolean.
			// optInt gives 0 for a missing span.
			redPacketReceiveMessageJex.setComplete(jsonObject.optBoolean("complete"));
			redPacketReceiveMessageJex.setSpanStart(jsonObject.optInt("spanStart"));
			redPacketReceiveMessageJex.setSpanEnd(jsonObject.optInt("spanEnd"));
			// Fills the inherited digest field that getMessageDigest later returns, so a body
			// without a digest key produces an empty preview.
			redPacketReceiveMessageJex.setDigest(jsonObject.optString("digest"));
			return redPacketReceiveMessageJex;
		} catch (JSONException e) {
			LogX.e(TAG, e);
		}
		return null;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getRedPacketId() {
		return redPacketId;
	}

	public void setRedPacketId(String redPacketId) {
		this.redPacketId = redPacketId;
	}

	public boolean isComplete() {
		return complete;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	public int getSpanStart() {
		return spanStart;
	}

	public void setSpanStart(int spanStart) {
		this.spanStart = spanStart;
	}

	public int getSpanEnd() {
		return spanEnd;
	}

	public void setSpanEnd(int spanEnd) {
		this.spanEnd = spanEnd;
	}

	@Override
	public int getMessageType() {
		return 38;
	}

	@Override
	public String toJsonBody() {
		String reStr = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.putOpt("creator", creator);
			jsonObject.putOpt("nickName", nickName);
			jsonObject.putOpt("senderId", senderId);
			jsonObject.putOpt("redPacketId", redPacketId);
			jsonObject.putOpt("complete", complete);
			// Span values use put rather than putOpt. They are primitive ints, so they are always
			// written.
			jsonObject.put("spanStart", spanStart);
			jsonObject.put("spanEnd", spanEnd);
			// putOpt leaves digest out when it is null, and the string fields above act the same
			// way.
			jsonObject.putOpt("digest", digest);
			reStr = jsonObject.toString();
		} catch (JSONException e) {
			LogX.e(TAG, e);
		}
		return reStr;
	}

	@Override
	public String toString() {
		return "RedPacketReceiveMessageJex{" + "mComplete=" + complete + ", mCreator='" + creator + '\'' + ", mNickName='" + nickName + '\'' + ", mSenderId='"
				+ senderId + '\'' + ", mRedPacketId='" + redPacketId + '\'' + ", mSpanStart=" + spanStart + ", mSpanEnd=" + spanEnd + '}';
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(creator);
		dest.writeString(nickName);
		dest.writeString(senderId);
		dest.writeString(redPacketId);
		// The boolean is written as 1 or 0. The Parcel constructor turns it back by checking for
		// 1, so any other value reads as false.
		dest.writeInt(complete ? 1 : 0);
		dest.writeInt(spanStart);
		dest.writeInt(spanEnd);
	}

	public RedPacketReceiveMessageJex(Parcel in) {
		// Reads the superclass part first and then four strings and three ints, in the exact order
		// writeToParcel wrote them.
		super(in);
		creator = in.readString();
		nickName = in.readString();
		senderId = in.readString();
		redPacketId = in.readString();
		complete = in.readInt() == 1;
		spanStart = in.readInt();
		spanEnd = in.readInt();
	}

	public static final Parcelable.Creator<RedPacketReceiveMessageJex> CREATOR = new Parcelable.Creator<RedPacketReceiveMessageJex>() {
		@Override
		public RedPacketReceiveMessageJex createFromParcel(Parcel in) {
			return new RedPacketReceiveMessageJex(in);
		}

		@Override
		public RedPacketReceiveMessageJex[] newArray(int size) {
			return new RedPacketReceiveMessageJex[size];
		}
	};

	@Override
	public String getMessageDigest() {
		// Returns the digest string as received or set, which may be empty or null.
		return digest;
	}
}
