/*
 * Describes a video message. The video's object id, file name and size are exposed through
 * ITransferFile for file transfer. It also keeps the duration, a rotation, and a preview image's
 * id, orientation, file name and size. Both the JSON body and the Parcel carry all nine fields.
 * Keys are shared by the parse and write methods, and the order is shared by the Parcel
 * constructor and writeToParcel.
 */
package com.mivaro.imengine.entity.tcp.ext;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频消息扩展字段
 */
public class VideoMessageJex extends MessageJex implements ITransferFile {

	public static final String TAG = VideoMessageJex.class.getSimpleName();
	// id -- 视频ObjectId
	public String url;
	// n -- 文件名
	public String fileName;
	// sz -- 文件大小
	public long fileSize;
	// du -- 时长
	public long duration;
	// ro -- 旋转方向
	public int rotate;
	// pid -- 预览图ObjectId
	public String picUrl;
	// fo -- 预览图方向
	public int picOrientation;
	// pn -- 预览图文件名
	public String picFileName;
	// psz -- 预览图大小
	public long picFileSize;

	/**
	 * The ITransferFile object id is stored in url, so getObjectId/setObjectId and getUrl/setUrl
	 * read and write the same field.
	 */
	@Override
	public String getObjectId() {
		return url;
	}

	@Override
	public void setObjectId(String objectId) {
		url = objectId;
	}

	@Override
	public String getFileName() {
		return fileName;
	}

	@Override
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public long getFileSize() {
		return fileSize;
	}

	@Override
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	@Override
	public String getMessageDigest() {
		// The digest is a fixed localized label and does not depend on any field.
		return ProtocolEngine.getContext().getString(R.string.videos);
	}

	@Override
	public int getMessageType() {
		return 7;
	}

	/**
	 * Returns null, after logging, for invalid JSON. Missing numeric keys become 0 and missing
	 * string keys become empty strings.
	 */
	public static VideoMessageJex parseMessageJexFromJsonBody(String jsonBody) {
		LogX.i(TAG, "parseMessageJexFromJsonBody() ---- " + jsonBody);
		VideoMessageJex messageJex = new VideoMessageJex();

		try {
			JSONObject jsonObject = new JSONObject(jsonBody);
			// The JSON key id fills url, the same field returned as the transfer object id.
			messageJex.setUrl(jsonObject.optString("id"));
			messageJex.setFileName(jsonObject.optString("n"));
			messageJex.setFileSize(jsonObject.optLong("sz"));
			messageJex.setDuration(jsonObject.optLong("du"));
			messageJex.setRotate(jsonObject.optInt("ro"));
			messageJex.setPicUrl(jsonObject.optString("pid"));
			messageJex.setPicOrientation(jsonObject.optInt("fo"));
			messageJex.setPicFileName(jsonObject.optString("pn"));
			messageJex.setPicFileSize(jsonObject.optLong("psz"));
			return messageJex;
		} catch (JSONException e) {
			LogX.e(TAG, e);
			return null;
		}
	}

	@Override
	public String toJsonBody() {
		String jsonBody = null;

		try {
			JSONObject jsonObject = new JSONObject();
			// A null string passed to put removes the key, so an unset id or name is omitted. The
			// numeric fields are always written, 0 included.
			jsonObject.put("id", url);
			jsonObject.put("n", fileName);
			jsonObject.put("sz", fileSize);
			jsonObject.put("du", duration);
			jsonObject.put("ro", rotate);
			jsonObject.put("pid", picUrl);
			jsonObject.put("fo", picOrientation);
			jsonObject.put("pn", picFileName);
			jsonObject.put("psz", picFileSize);
			jsonBody = jsonObject.toString();
		} catch (JSONException e) {
			LogX.e(TAG, e);
		}

		return jsonBody;
	}

	@Override
	public String toString() {
		// Builds a readable dump of all nine fields for logging; it is not used for transport.
		return new StringBuffer("VideoMessageJex{").append("mUrl='").append(url).append('\'').append(", mFileName='")
				.append(fileName).append('\'').append(", mFileSize=").append(fileSize).append(", mDuration=")
				.append(duration).append(", mRotate=").append(rotate).append(", mPicUrl='").append(picUrl).append('\'')
				.append(", mPicOrientation=").append(picOrientation).append(", mPicFileName='").append(picFileName)
				.append('\'').append(", mPicFileSize=").append(picFileSize).append('}').toString();
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public int getRotate() {
		return rotate;
	}

	public void setRotate(int rotate) {
		this.rotate = rotate;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public int getPicOrientation() {
		return picOrientation;
	}

	public void setPicOrientation(int picOrientation) {
		this.picOrientation = picOrientation;
	}

	public String getPicFileName() {
		return picFileName;
	}

	public void setPicFileName(String picFileName) {
		this.picFileName = picFileName;
	}

	public long getPicFileSize() {
		return picFileSize;
	}

	public void setPicFileSize(long picFileSize) {
		this.picFileSize = picFileSize;
	}

	public VideoMessageJex() {}

	/**
	 * Order is String, String, long, long, int, String, int, String, long, which must match
	 * writeToParcel exactly after the parent part.
	 */
	public VideoMessageJex(Parcel source) {
		super(source);
		url = source.readString();
		fileName = source.readString();
		fileSize = source.readLong();
		duration = source.readLong();
		rotate = source.readInt();
		picUrl = source.readString();
		picOrientation = source.readInt();
		picFileName = source.readString();
		picFileSize = source.readLong();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parent fields go first, as super(source) in the Parcel constructor expects.
		super.writeToParcel(dest, flags);
		dest.writeString(url);
		dest.writeString(fileName);
		dest.writeLong(fileSize);
		dest.writeLong(duration);
		dest.writeInt(rotate);
		dest.writeString(picUrl);
		dest.writeInt(picOrientation);
		dest.writeString(picFileName);
		dest.writeLong(picFileSize);
	}

	/**
	 * Android uses this to rebuild instances from a Parcel; each call creates a new object through
	 * the Parcel constructor.
	 */
	public static final Parcelable.Creator<VideoMessageJex> CREATOR = new Parcelable.Creator<VideoMessageJex>() {
		@Override
		public VideoMessageJex createFromParcel(Parcel source) {
			return new VideoMessageJex(source);
		}

		@Override
		public VideoMessageJex[] newArray(int size) {
			return new VideoMessageJex[size];
		}
	};

}
