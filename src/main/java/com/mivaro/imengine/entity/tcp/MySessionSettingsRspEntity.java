/*
 * Carries a response with two lists, per-session settings as SessionBean and session groups as
 * SessionGroupBx, plus two timestamps. Both lists go through typed-list serialization, so the
 * Parcel constructor must pass the matching CREATOR for each list. It must also read the lists in
 * the same order before the two longs.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.SessionBean;
import com.mivaro.imengine.model.ext.SessionGroupBx;

import java.util.ArrayList;

public class MySessionSettingsRspEntity extends ProtocolEntity implements Parcelable {
	public ArrayList<SessionBean> sessionSettings;

	public ArrayList<SessionGroupBx> sessionGroupBxs;

	public long settingTimestamp;

	public long groupTimestamp;

	public MySessionSettingsRspEntity() {
	}

	public long getGroupTimestamp() {
		return groupTimestamp;
	}

	public ArrayList<SessionGroupBx> getSessionGroupBxs() {
		return sessionGroupBxs;
	}

	public ArrayList<SessionBean> getSessionSettings() {
		return sessionSettings;
	}

	public long getSettingTimestamp() {
		return settingTimestamp;
	}

	public void setGroupTimestamp(long groupTimestamp) {
		this.groupTimestamp = groupTimestamp;
	}

	public void setSessionGroupBxs(ArrayList<SessionGroupBx> sessionGroupBxs) {
		this.sessionGroupBxs = sessionGroupBxs;
	}

	public void setSessionSettings(ArrayList<SessionBean> sessionSettings) {
		this.sessionSettings = sessionSettings;
	}

	public void setSettingTimestamp(long settingTimestamp) {
		this.settingTimestamp = settingTimestamp;
	}

	@Override
	public String toString() {
		return "MySessionSettingsRspEntity{" +
				"mSessionSettings=" + sessionSettings +
				", mSessionGroupBxs=" + sessionGroupBxs +
				", mSettingTimestamp=" + settingTimestamp +
				", mGroupTimestamp=" + groupTimestamp +
				'}';
	}

	public MySessionSettingsRspEntity(Parcel in) {
		// The settings list is read first because writeToParcel writes it first. Swapping the two
		// reads would hand SessionGroupBx data to SessionBean.CREATOR.
		sessionSettings = in.createTypedArrayList(SessionBean.CREATOR);
		sessionGroupBxs = in.createTypedArrayList(SessionGroupBx.CREATOR);
		settingTimestamp = in.readLong();
		groupTimestamp = in.readLong();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null list is encoded so the reader gets null back rather than an empty list; an empty
		// list stays empty.
		dest.writeTypedList(sessionSettings);
		dest.writeTypedList(sessionGroupBxs);
		dest.writeLong(settingTimestamp);
		dest.writeLong(groupTimestamp);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android finds this field by name to rebuild the response from a Parcel.
	 */
	public static final Creator<MySessionSettingsRspEntity> CREATOR = new Creator<MySessionSettingsRspEntity>() {
		@Override
		public MySessionSettingsRspEntity createFromParcel(Parcel in) {
			return new MySessionSettingsRspEntity(in);
		}

		@Override
		public MySessionSettingsRspEntity[] newArray(int size) {
			return new MySessionSettingsRspEntity[size];
		}
	};
}
