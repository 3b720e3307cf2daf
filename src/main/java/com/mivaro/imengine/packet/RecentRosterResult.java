/*
 * Holds a parsed recent-session reply: the list of sessions and the timestamp text. It is
 * Parcelable so it can be passed between Android components. writeToParcel writes the list and
 * then the string, and the Parcel constructor must read them back in that same order.
 * getChildElementXML returns null because the object only represents a received result and is
 * never serialized as XML.
 */
package com.mivaro.imengine.packet;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.entity.Session;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class RecentRosterResult extends IQ implements Parcelable {

	/**
	 * Android uses this creator to rebuild instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<RecentRosterResult> CREATOR = new Parcelable.Creator<RecentRosterResult>() {
		@Override
		public RecentRosterResult createFromParcel(Parcel source) {
			return new RecentRosterResult(source);
		}

		@Override
		public RecentRosterResult[] newArray(int size) {
			return new RecentRosterResult[size];
		}
	};

	/**
	 * Stores the list passed to the constructor by reference; it is not copied.
	 */
	private final List<Session> mSessions;
	private final String mTimestamp;

	public RecentRosterResult(List<Session> sessions, String timestamp) {
		mSessions = sessions;
		mTimestamp = timestamp;
	}

	public RecentRosterResult(Parcel source) {
		// Read order must mirror writeToParcel: the list first, then the timestamp.
		mSessions = source.readArrayList(Session.class
				.getClassLoader());
		mTimestamp = source.readString();
	}

	public List<Session> getRecentSessions() {
		return mSessions;
	}

	public String getTimestamp() {
		return mTimestamp;
	}

	@Override
	public String getChildElementXML() {
		return null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(mSessions);
		dest.writeString(mTimestamp);
	}

	public static Creator<RecentRosterResult> getCreator() {
		return CREATOR;
	}
}
