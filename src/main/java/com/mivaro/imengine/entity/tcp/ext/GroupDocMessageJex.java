/*
 * Holds an online-document message, made of file id, name, size, document id and MIME type, and
 * moves it between JSON, a Parcel and a fixed summary line. Parsing and serializing use the same
 * short keys, and the Parcel write and read follow one order after the superclass data.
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
 * 在线文档
 *
 */
public class GroupDocMessageJex extends MessageJex {

	/**
	 * Logger的tag标签
	 */
	public static final String GROUP_DOC_TAG = GroupDocMessageJex.class.getSimpleName();
	
	public String mFileId;
	
	public String mName;
	
	public long mSize;
	
	public String mDocId;
	
	public String mMimeType;
	
	/**
	 * Invalid JSON gives null. Missing keys give empty strings and a size of 0, so a zero size may
	 * mean either an empty file or an absent "sz".
	 */
	public static GroupDocMessageJex parseMessageJexFromJsonBody(String jsonBody){
		LogX.i(GROUP_DOC_TAG, "parseMessageJexFromJsonBody() ---- " + jsonBody);
		GroupDocMessageJex messageJex = new GroupDocMessageJex();
		try {
			JSONObject jsonObject = new JSONObject(jsonBody);
			messageJex.setFileId(jsonObject.optString("id"));
			messageJex.setName(jsonObject.optString("n"));
			messageJex.setSize(jsonObject.optLong("sz"));
			messageJex.setDocId(jsonObject.optString("did"));
			messageJex.setMimeType(jsonObject.optString("mt"));
		} catch (JSONException e) {
			LogX.e(GROUP_DOC_TAG, e);
			return null;
		}
		return messageJex;
	}
	
	public String getDocId() {
		return mDocId;
	}
	
	public String getFileId() {
		return mFileId;
	}
	
	@Override
	public String getMessageDigest() {
		StringBuilder builder = new StringBuilder();
		// The summary is the localized label in square brackets and ignores every field, so two
		// documents with different names get the same digest.
		builder.append("[").append(ProtocolEngine.getContext().getString(R.string.group_online_document)).append("]");
		return builder.toString();
	}
	
	public String getMimeType() {
		return mMimeType;
	}
	
	@Override
	public int getMessageType() {
		// Constant type code, independent of the fields.
		return 91;
	}
	
	public String getName() {
		return mName;
	}
	
	public long getSize() {
		return mSize;
	}
	
	public void setDocId(String docId) {
		mDocId = docId;
	}
	
	public void setFileId(String fileId) {
		mFileId = fileId;
	}
	
	public void setMimeType(String mimeType) {
		mMimeType = mimeType;
	}
	
	public void setName(String name) {
		mName = name;
	}
	
	public void setSize(long size) {
		mSize = size;
	}
	
	@Override
	public String toJsonBody() {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			// put is used for four keys and putOpt only for the MIME type, so a null MIME type is
			// left out of the JSON and parses back as an empty string.
			jsonObject.put("id", mFileId);
			jsonObject.put("n", mName);
			jsonObject.put("sz", mSize);
			jsonObject.put("did", mDocId);
			jsonObject.putOpt("mt", mMimeType);
		} catch (JSONException e) {
			LogX.e(GROUP_DOC_TAG, e);
			jsonObject = null;
		}
		return jsonObject == null ? null : jsonObject.toString();
	}
	
	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer("GroupDocMessageJex{");
		sb.append("mFileId='").append(mFileId).append('\'');
		sb.append(", mName='").append(mName).append('\'');
		sb.append(", mSize=").append(mSize);
		sb.append(", mDocId='").append(mDocId).append('\'');
		sb.append(", mMimeType='").append(mMimeType).append('\'');
		sb.append('}');
		return sb.toString();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order here must match the Parcel constructor exactly, with the long size read
		// by readLong between the name and document id strings.
		super.writeToParcel(dest, flags);
		dest.writeString(mFileId);
		dest.writeString(mName);
		dest.writeLong(mSize);
		dest.writeString(mDocId);
		dest.writeString(mMimeType);
	}
	
	public GroupDocMessageJex() {
		super();
	}
	
	public GroupDocMessageJex(Parcel in) {
		super(in);
		this.mFileId = in.readString();
		this.mName = in.readString();
		this.mSize = in.readLong();
		this.mDocId = in.readString();
		this.mMimeType = in.readString();
	}
	
	public static final Parcelable.Creator<GroupDocMessageJex> CREATOR = new Parcelable.Creator<GroupDocMessageJex>() {
		@Override
		public GroupDocMessageJex createFromParcel(Parcel source) {
			return new GroupDocMessageJex(source);
		}
		
		@Override
		public GroupDocMessageJex[] newArray(int size) {
			return new GroupDocMessageJex[size];
		}
	};
}
