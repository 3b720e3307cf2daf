/*
 * Describes an image message body: the file's id, name and size, its pixel dimensions, an image
 * kind and a packet id. It is a MessageJex that converts to and from JSON and Parcel. It is also
 * an ITransferFile, whose object-id accessors read and write the same mFileId as getFileId and
 * setFileId. The kind constants decide forceDownloadOriginal and the digest label, and the file
 * name's MIME type picks the message type code.
 */
package com.mivaro.imengine.entity.tcp.ext;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.MimeTypeUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片扩展体
 *
 */
public class ImageMessageJex extends MessageJex implements ITransferFile {

	/**
	 * Logger的tag标签
	 */
	public static final String IMAGE_TAG = ImageMessageJex.class.getSimpleName();

	/* 普通图片消息 */
	public static final int IMAGE_TYPE_NORMAL = 0;
	/* 漫游表情消息 */
	public static final int IMAGE_TYPE_ROAMING_EMOJI = 1;
	/* 促销表情消息 */
	public static final int IMAGE_TYPE_PROMOTION_EMOJI = 2;
	/* 表情包表情 */
	public static final int IMAGE_TYPE_EMOJI_PACKET_EMOJI = 3;

	public long mFileSize;

	public String mFileId;

	/**
	 * Kept under the JSON key "id", while the file id uses "fid".
	 */
	public String mFileName;

	public int mWidth;

	public int mHeight;

	/**
	 * @see ImageMessageJex#IMAGE_TYPE_NORMAL
	 * @see ImageMessageJex#IMAGE_TYPE_ROAMING_EMOJI
	 * @see ImageMessageJex#IMAGE_TYPE_PROMOTION_EMOJI
	 *	@see ImageMessageJex#IMAGE_TYPE_EMOJI_PACKET_EMOJI
	 */
	public int mType = 0;

	public String mPacketId;

	/**
	 * Returns null when the body is not valid JSON; otherwise the field mapping is handed to
	 * parseMessageJexFromJsonObject.
	 */
	public static ImageMessageJex parseMessageJexFromJsonBody(String jsonBody) {
		LogX.i(IMAGE_TAG, "parseMessageJexFromJsonBody() ---- " + jsonBody);
		try {
			JSONObject jsonObject = new JSONObject(jsonBody);
			return parseMessageJexFromJsonObject(jsonObject);
		} catch (JSONException e) {
			LogX.e(IMAGE_TAG, e);
		}

		return null;
	}

	/**
	 * Lets a caller that already holds a JSONObject build the body without a string round trip.
	 * Null input returns null. Missing keys give empty strings, a size and dimensions of 0, and
	 * type IMAGE_TYPE_NORMAL.
	 */
	public static ImageMessageJex parseMessageJexFromJsonObject(JSONObject jsonObject) {

		if (jsonObject == null) {
			return null;
		}

		ImageMessageJex messageJex = new ImageMessageJex();
		messageJex.setFileId(jsonObject.optString("fid"));
		messageJex.setFileName(jsonObject.optString("id"));
		messageJex.setFileSize(jsonObject.optLong("sz"));
		messageJex.setWidth(jsonObject.optInt("w"));
		messageJex.setHeight(jsonObject.optInt("h"));
		messageJex.setType(jsonObject.optInt("tp", IMAGE_TYPE_NORMAL));
		messageJex.setPacketId(jsonObject.optString("pkid"));
		return messageJex;
	}

	/**
	 * True only for types 1, 2 and 3; normal images and any unknown type value return false.
	 */
	public boolean forceDownloadOriginal() {
		return mType == IMAGE_TYPE_ROAMING_EMOJI
				|| mType == IMAGE_TYPE_PROMOTION_EMOJI
				|| mType == IMAGE_TYPE_EMOJI_PACKET_EMOJI;
	}

	public String getFileId() {
		return mFileId;
	}

	@Override
	public String getFileName() {
		return mFileName;
	}

	@Override
	public long getFileSize() {
		return mFileSize;
	}

	public int getHeight() {
		return mHeight;
	}

	@Override
	public String getMessageDigest() {
		// Only IMAGE_TYPE_PROMOTION_EMOJI gets the animation label. Normal images, roaming emoji
		// and packet emoji all show the picture label; for example, type 1 yields "[" + picture
		// string + "]".
		return String.format("[%s]",
				ProtocolEngine.getContext().getString(mType == IMAGE_TYPE_PROMOTION_EMOJI ?
						R.string.animation_emoji : R.string.picture));
	}

	@Override
	public int getMessageType() {
		// GIF图片为4，其他图片为3
		return TextUtils.equals(MimeTypeUtils.fileName2MimeType(mFileName), "image/gif") ? 4
				: 3;
	}

	@Override
	public String getObjectId() {
		return mFileId;
	}

	public String getPacketId() {
		return mPacketId;
	}

	public int getType() {
		return mType;
	}

	public int getWidth() {
		return mWidth;
	}

	public void setFileId(String fileId) {
		mFileId = fileId;
	}

	@Override
	public void setFileName(String fileName) {
		mFileName = fileName;
	}

	@Override
	public void setFileSize(long fileSize) {
		mFileSize = fileSize;
	}

	public void setHeight(int height) {
		mHeight = height;
	}

	@Override
	public void setObjectId(String objectId) {
		// Alias for setFileId through the ITransferFile interface; both write mFileId.
		mFileId = objectId;

	}

	public void setPacketId(String packetId) {
		mPacketId = packetId;
	}

	public void setType(int type) {
		mType = type;
	}

	public void setWidth(int width) {
		mWidth = width;
	}

	@Override
	public String toJsonBody() {
		JSONObject jsonObject = toJsonObject();
		return jsonObject == null ? null : jsonObject.toString();
	}

	/**
	 * Public, so a caller can take the JSONObject itself instead of its string form. putOpt drops
	 * a null id, name or packet id, while size, dimensions and type are always written. The catch
	 * does not reset jsonObject, so the result is never null.
	 */
	public JSONObject toJsonObject() {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.putOpt("fid", mFileId);
			jsonObject.putOpt("id", mFileName);
			jsonObject.put("sz", mFileSize);
			jsonObject.put("w", mWidth);
			jsonObject.put("h", mHeight);
			jsonObject.put("tp", mType);
			jsonObject.putOpt("pkid", mPacketId);
		} catch (JSONException e) {
			LogX.e(IMAGE_TAG, e);
		}

		return jsonObject;
	}

	@Override
	public String toString() {
		return "ImageMessageJex{" +
				"mFileSize=" + mFileSize +
				", mFileId='" + mFileId + '\'' +
				", mFileName='" + mFileName + '\'' +
				", mWidth=" + mWidth +
				", mHeight=" + mHeight +
				", mType=" + mType +
				", mPacketId='" + mPacketId + '\'' +
				'}';
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order long, string, string, int, int, int, string must match the Parcel
		// constructor after the superclass part.
		super.writeToParcel(dest, flags);
		dest.writeLong(mFileSize);
		dest.writeString(mFileId);
		dest.writeString(mFileName);
		dest.writeInt(mWidth);
		dest.writeInt(mHeight);
		dest.writeInt(mType);
		dest.writeString(mPacketId);
	}

	public ImageMessageJex() {
		super();
	}

	public ImageMessageJex(Parcel in) {
		super(in);
		this.mFileSize = in.readLong();
		this.mFileId = in.readString();
		this.mFileName = in.readString();
		this.mWidth = in.readInt();
		this.mHeight = in.readInt();
		this.mType = in.readInt();
		this.mPacketId = in.readString();
	}

	public static final Parcelable.Creator<ImageMessageJex> CREATOR = new Parcelable.Creator<ImageMessageJex>() {
		@Override
		public ImageMessageJex createFromParcel(Parcel source) {
			return new ImageMessageJex(source);
		}

		@Override
		public ImageMessageJex[] newArray(int size) {
			return new ImageMessageJex[size];
		}
	};
}
