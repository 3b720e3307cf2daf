/*
 * Wraps a single MySessionItem so it can be passed as a Parcelable. Serialization is left entirely
 * to the item's own Parcelable code through writeParcelable and readParcelable.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

public class MySessionEntity extends ProtocolEntity implements Parcelable {
	public static final Creator<MySessionEntity> CREATOR = new Creator<MySessionEntity>() {
		@Override
		public MySessionEntity createFromParcel(Parcel in) {
			return new MySessionEntity(in);
		}

		@Override
		public MySessionEntity[] newArray(int size) {
			return new MySessionEntity[size];
		}
	};
	public MySessionItem sessionItem;

	public MySessionItem getSessionItem() {
		return sessionItem;
	}

	public void setSessionItem(MySessionItem sessionItem) {
		this.sessionItem = sessionItem;
	}

	@Override
	public String toString() {
		return "MySessionEntity{" +
				"mSessionItem=" + sessionItem +
				'}';
	}

	public MySessionEntity() {
	}

	public MySessionEntity(Parcel in) {
		// readParcelable uses the given class loader to resolve the class name that
		// writeParcelable stored. It returns null when the item was null at write time.
		sessionItem = in.readParcelable(MySessionItem.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(sessionItem, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}


}
