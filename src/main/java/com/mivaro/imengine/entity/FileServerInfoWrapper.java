/*
 * Carries a guid and a file-server address, and can travel between processes as a Parcelable.
 */
package com.mivaro.imengine.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文件服务器信息，组合类，parcelable，可以序列化传输
 */
public class FileServerInfoWrapper implements Parcelable {

	/** 文件服务器地址 */
	private String mServerAddress;

	/** guid */
	private String mGuid;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order, guid then address, must match the read order in the private
		// constructor. Otherwise the two values arrive swapped.
		dest.writeString(mGuid);
		dest.writeString(mServerAddress);
	}

	public static final Parcelable.Creator<FileServerInfoWrapper> CREATOR = new Parcelable.Creator<FileServerInfoWrapper>() {

		@Override
		public FileServerInfoWrapper createFromParcel(Parcel source) {
			return new FileServerInfoWrapper(source);
		}

		@Override
		public FileServerInfoWrapper[] newArray(int size) {
			return new FileServerInfoWrapper[size];
		}

	};

	private FileServerInfoWrapper(Parcel in) {
		this.mGuid = in.readString();
		this.mServerAddress = in.readString();
	}

	/**
	 * Only the guid is set here. The server address stays null until setServerAddress is called.
	 */
	public FileServerInfoWrapper(String jidStr) {
		mGuid = jidStr;
	}

	public String getServerAddress() {
		return mServerAddress;
	}

	public void setServerAddress(String serverAddress) {
		this.mServerAddress = serverAddress;
	}

	public String getGuid() {
		return mGuid;
	}

	public void setGuid(String guid) {
		this.mGuid = guid;
	}
}
