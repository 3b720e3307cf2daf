/*
 * Represents one page of the session list: the MySessionItem entries on the page, paging counters,
 * a timestamp and a list of session id strings. The items are serialized as a typed list through
 * MySessionItem's own Parcelable code, while the id list uses the generic list calls. The Parcel
 * constructor reads everything back in the order writeToParcel writes it.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MySessionsMultiResultEntity extends ProtocolEntity implements Parcelable {
	/**
	 * Declaring CREATOR before the fields has no effect on serialization; only the read and write
	 * order inside the two methods matters.
	 */
	public static final Creator<MySessionsMultiResultEntity> CREATOR        = new Creator<MySessionsMultiResultEntity>() {
		@Override
		public MySessionsMultiResultEntity createFromParcel(Parcel in) {
			return new MySessionsMultiResultEntity(in);
		}

		@Override
		public MySessionsMultiResultEntity[] newArray(int size) {
			return new MySessionsMultiResultEntity[size];
		}
	};
	/**
	 * 分页起始页
	 */
	public static final int              PAGE_NO_START = 1;
	public              long             timestamp;
	/**
	 * Holds the page's items; it stays null when never set and is restored as null from a parcel
	 * that held a null list.
	 */
	public              ArrayList<MySessionItem> sessionItem;
	public              int              pageNo;
	public              int              totalPages;
	public              int              totalSize;
	public              ArrayList<String> unreadSessionIds;

	public MySessionsMultiResultEntity() {
	}

	public int getPageNo() {
		return pageNo;
	}

	public ArrayList<MySessionItem> getSessionItem() {
		return sessionItem;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public ArrayList<String> getUnreadSessionIds() {
		return unreadSessionIds;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setSessionItem(ArrayList<MySessionItem> sessionItem) {
		this.sessionItem = sessionItem;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public void setUnreadSessionIds(ArrayList<String> unreadSessionIds) {
		this.unreadSessionIds = unreadSessionIds;
	}

	@Override
	public String toString() {
		return "MySessionsMultiResultEntity{" +
				"mTimestamp=" + timestamp +
				", mSessionItem=" + sessionItem +
				", mPageNo=" + pageNo +
				", mTotalPages=" + totalPages +
				", mTotalSize=" + totalSize +
				", mUnreadSessionIds=" + unreadSessionIds +
				'}';
	}

	public MySessionsMultiResultEntity(Parcel in) {
		timestamp = in.readLong();
		sessionItem = in.createTypedArrayList(MySessionItem.CREATOR);
		pageNo = in.readInt();
		totalPages = in.readInt();
		totalSize = in.readInt();
		// readArrayList returns an ArrayList, and the String class loader is enough because plain
		// strings need no custom class lookup.
		unreadSessionIds = in.readArrayList(String.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(timestamp);
		dest.writeTypedList(sessionItem);
		dest.writeInt(pageNo);
		dest.writeInt(totalPages);
		dest.writeInt(totalSize);
		// Written last with writeList, which tags each element with its type; a null list is read
		// back as null.
		dest.writeList(unreadSessionIds);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
