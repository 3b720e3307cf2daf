/*
 * Holds a room's offline member record as four strings and carries it through a Parcel. CREATOR
 * builds instances through the Parcel constructor at the bottom of the class, which reads back the
 * four strings writeToParcel writes, in the same order.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 群组离线成员实体
 */
public class RoomOfflineMemberBean extends BaseBean {

	public String userId;
	public String nickName;
	public String photoName;
	/**
	 * Kept as a String, not a number, so it is parceled and printed as text with no parsing or
	 * format check.
	 */
	public String offlineTime;
	
	public RoomOfflineMemberBean() {
		super();
	}

	public String getNickName() {
		return nickName;
	}

	public String getOfflineTime() {
		return offlineTime;
	}

	public String getPhotoName() {
		return photoName;
	}

	public String getUserId() {
		return userId;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setOfflineTime(String offlineTime) {
		this.offlineTime = offlineTime;
	}

	public void setPhotoName(String photoName) {
		this.photoName = photoName;
	}

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "RoomOfflineMemberBean{" +
                "mUserId='" + userId + '\'' +
                ", mNickName='" + nickName + '\'' +
                ", mPhotoName='" + photoName + '\'' +
                ", mOfflineTime='" + offlineTime + '\'' +
                '}';
    }

	/**
	 * Refers to the Parcel constructor declared further down; its position in the source has no
	 * effect on Java.
	 */
	public static final Parcelable.Creator<RoomOfflineMemberBean> CREATOR = new Parcelable.Creator<RoomOfflineMemberBean>() {
		@Override
		public RoomOfflineMemberBean createFromParcel(Parcel in) {
			return new RoomOfflineMemberBean(in);
		}

		@Override
		public RoomOfflineMemberBean[] newArray(int size) {
			return new RoomOfflineMemberBean[size];
		}
	};

	/**
	 * 将对象的数据写入到 Parcel 对象中进行序列化存储
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Layout is userId, nickName, photoName, offlineTime; a new field has to be added at the
		// same position in both this method and the Parcel constructor.
		dest.writeString(userId);
		dest.writeString(nickName);
		dest.writeString(photoName);
		dest.writeString(offlineTime);
	}
	
	/**
	 * 从Parcel对象中读取到对象的成员变量值
	 */
	public RoomOfflineMemberBean(Parcel in) {
		// 必须和前面写入到Parcel对象中的变量一一对应
		userId = in.readString();
		nickName = in.readString();
		photoName = in.readString();
		offlineTime = in.readString();
	}

}
