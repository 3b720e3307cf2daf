/*
 * Models one group member and carries it through a Parcel, with the Parcel constructor reading
 * JID, name, system-photo flag, photo URL and card ID in the order writeToParcel writes them. The
 * card ID has no setter of its own: setJID derives it, while a Parcel restore copies it as stored.
 */
package com.mivaro.imengine.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 群组成员实体
 */
public class SnGroupMember implements Parcelable {

	/**
	 * 群成员名称
	 */
	private String mName;
	/**
	 * 带域名的JID
	 */
	private String mJID;
	/**
	 * 是否是系统头像（true：系统头像；false:用户上传的）
	 */
	private boolean mIsSystemPhoto;
	/**
	 * 如果为系统头像则为null
	 */
	private String mPhotoUrl;
	/**
	 * 苏宁ID，取自JID去掉两位前缀后的8位
	 */
	private String mCardID;

	/**
	 * 根据{@link Parcel} 对象重建SnGroupMember
	 */
	public SnGroupMember(Parcel source) {
		this();
		mJID = source.readString();
		mName = source.readString();
		mIsSystemPhoto = (source.readByte() != 0);// myBoolean == true if
													// myByte != 0
		mPhotoUrl = source.readString();
		mCardID = source.readString();
	}

	public SnGroupMember() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * 将对象写入 {@link Parcel}
	 */
	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(mJID);
		dest.writeString(mName);
		dest.writeByte((byte) (mIsSystemPhoto ? 1 : 0));// if myBoolean == true, byte == 1
		dest.writeString(mPhotoUrl);
		dest.writeString(mCardID);
	}
	/**
	 * 获得userJID
	 * @return jid
	 */
	public String getJID() {
		return mJID;
	}
	/**
	 * 设置userjid
	 * @param jID
	 * @return
	 */
	public SnGroupMember setJID(String jID) {
		mJID = jID;
		// Takes characters 2 through 9 of the JID, so "sn12345678@x" gives "12345678". The JID
		// must be non-null and at least 10 characters long, or this line throws
		// NullPointerException or StringIndexOutOfBoundsException after mJID has already been
		// changed.
		mCardID = mJID.substring(2, 10);//去掉两位前缀，取出8位的cardid
		return this;
	}
	/**
	 * 获得user名称
	 * @return 名称
	 */
	public String getName() {
		return mName;
	}
	/**
	 * set user名称
	 * @return
	 */
	public SnGroupMember setName(String name) {
		// Returns this so calls can be chained, as setJID and the photo setters also allow.
		mName = name;
		return this;
	}
	/**
	 * 是否是系统头像
	 * @return
	 */
	public boolean isSystemPhoto() {
		return mIsSystemPhoto;
	}
	/**
	 * 设置是否是系统头像
	 * @return
	 */
	public SnGroupMember setIsSystemPhoto(boolean isSystemPhoto) {
		mIsSystemPhoto = isSystemPhoto;
		return this;
	}
	/**
	 * 获得头像的地址
	 * @return
	 */
	public String getPhotoUrl() {
		return mPhotoUrl;
	}
	/**
	 * 设置头像的地址
	 * @return
	 */
	public SnGroupMember setPhotoUrl(String photoUrl) {
		this.mPhotoUrl = photoUrl;
		return this;
	}
	/**
	 * 获得cardid
	 * @return
	 */
	public String getCardID() {
		return mCardID;
	}
	/**
	 * Parcelable的固定格式生成对应的Creater对象
	 */
	public static Parcelable.Creator<SnGroupMember> getCreator() {
		return CREATOR;
	}

	/**
	 * 生成对应的Creater对象
	 */
	public static final Parcelable.Creator<SnGroupMember> CREATOR = new Parcelable.Creator<SnGroupMember>() {
		
		@Override
		public SnGroupMember createFromParcel(Parcel source) {
			return new SnGroupMember(source);
		}

		@Override
		public SnGroupMember[] newArray(int size) {
			return new SnGroupMember[size];
		}
	};
}
