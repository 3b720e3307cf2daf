/*
 * Holds one shared meeting file (name, owner, owner jid, size, time, ids, local path and a percent
 * value) and passes it between components as a Parcelable. equals compares owner, name, time, file
 * id and size. hashCode uses only the file id, so equal objects always hash alike. The natural
 * order sorts by name. writeToParcel and CREATOR must keep the same field order.
 */
package com.mivaro.snmessenger.meeting;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public final class ShareFileInfo implements Comparable<ShareFileInfo>,
		Parcelable {
	private String mName;
	private String mAuthor; // 文件拥有人
	private String mAuthorJID;
	private String mTime;
	private String mFileID;
	private String mFileDownloadID;
	private String mPath;

	/**
	 * Stored and parcelled exactly as it is set; this class places no limit on its range.
	 */
	private int mPercent;

	private long mSize;

	public ShareFileInfo() {
	}

	public ShareFileInfo(String name, String fileID, String path) {
		mName = name;
		mFileID = fileID;
		mPath = path;
	}

	/**
	 * Path and download id start as empty strings rather than null.
	 */
	public ShareFileInfo(String name, String author, String authorJid,
			long size, String time, String fileID) {
		mName = name;
		mAuthor = author;
		mAuthorJID = authorJid;
		mSize = size;
		mTime = time;
		mFileID = fileID;
		mPath = "";
		mFileDownloadID = "";
	}

	/**
	 * Delegates to the six-argument constructor, then replaces the empty download id with the
	 * given one.
	 */
	public ShareFileInfo(String name, String author, String authorJid,
			long size, String time, String fileID, String fileDownloadID) {
		this(name, author, authorJid, size, time, fileID);
		mFileDownloadID = fileDownloadID;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getAuthor() {
		return mAuthor;
	}

	public void setAuthor(String author) {
		mAuthor = author;
	}

	public String getTime() {
		return mTime;
	}

	public void setTime(String time) {
		mTime = time;
	}

	public long getSize() {
		return mSize;
	}

	public void setSize(long size) {
		mSize = size;
	}

	public String getFileID() {
		return mFileID;
	}

	public void setFileID(String id) {
		mFileID = id;
	}

	public String getPath() {
		return mPath;
	}

	public void setPath(String path) {
		mPath = path;
	}

	public String getFileDownloadID() {
		return mFileDownloadID;
	}

	public void setFileDownloadID(String id) {
		mFileDownloadID = id;
	}

	public String getAuthorJID() {
		return mAuthorJID;
	}

	public void setAuthorJID(String jID) {
		mAuthorJID = jID;
	}

	public int getPercent() {
		return mPercent;
	}

	public void setPercent(int percent) {
		mPercent = percent;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || this.getClass() != obj.getClass()) {
			return false;
		}
		ShareFileInfo another = (ShareFileInfo) obj;
		// Author jid, download id, path and percent are not compared, so two objects that differ
		// only in progress or local path are equal.
		return TextUtils.equals(this.mAuthor, another.mAuthor)
				&& TextUtils.equals(this.mName, another.mName)
				&& TextUtils.equals(this.mTime, another.mTime)
				&& TextUtils.equals(this.mFileID, another.mFileID)
				&& this.mSize == another.mSize;
	}

	@Override
	public int hashCode() {
		// Uses only the file id, which equals also compares, so the equals and hashCode contract
		// holds.
		return this.mFileID.hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written in the order name, size, time, author, author jid, file id, download id, path,
		// percent; createFromParcel must read in exactly this order.
		dest.writeString(mName);
		dest.writeLong(mSize);
		dest.writeString(mTime);
		dest.writeString(mAuthor);
		dest.writeString(mAuthorJID);
		dest.writeString(mFileID);
		dest.writeString(mFileDownloadID);
		dest.writeString(mPath);
		dest.writeInt(mPercent);
	}

	@Override
	public int compareTo(ShareFileInfo another) {
		// Uses String.compareTo, so the order is case-sensitive: for example "Zeta" sorts before
		// "alpha".
		return this.mName.compareTo(another.mName);
	}

	public static final Parcelable.Creator<Object> CREATOR = new Parcelable.Creator<Object>() {

		@Override
		public ShareFileInfo createFromParcel(Parcel source) {
			// Starts from the empty constructor and assigns the fields directly, in the same order
			// writeToParcel wrote them.
			ShareFileInfo info = new ShareFileInfo();
			info.mName = source.readString();
			info.mSize = source.readLong();
			info.mTime = source.readString();
			info.mAuthor = source.readString();
			info.mAuthorJID = source.readString();
			info.mFileID = source.readString();
			info.mFileDownloadID = source.readString();
			info.mPath = source.readString();
			info.mPercent = source.readInt();
			return info;
		}

		@Override
		public ShareFileInfo[] newArray(int size) {
			return new ShareFileInfo[size];
		}
	};
}
