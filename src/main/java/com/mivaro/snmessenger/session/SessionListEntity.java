/*
 * Holds one row of the session list: a session's message and its set-top flag, plus display values
 * set later, such as name, portrait, unread count, mute flag, body and date text. It has no logic
 * beyond getters and setters, and only the message and set-top flag come from the constructor.
 */
package com.mivaro.snmessenger.session;

import com.mivaro.snmessenger.obj.MessageData;

import java.util.ArrayList;

public class SessionListEntity {
	private String mSessionName;
	private MessageData mMessageData;
	/**
	 * Package-private and with no setter, so it changes only here or from this package; isSetTop
	 * reads it under the instance lock.
	 */
	boolean mIsSetTop;
	private boolean isServiceNo = false;
	private ArrayList<String> mServiceSessionIds;
	private int mUnreadCount;
	private String mPortrait;
	private boolean mMute;
	private String mBody;
	
	private String mDate;
	/**
	 * The message and flag are stored as given; every other field keeps its default (null, 0 or
	 * false) until its setter runs.
	 */
	public SessionListEntity(MessageData messageData, boolean isSetTop) {
		mMessageData = messageData;
		mIsSetTop = isSetTop;
	}
	public synchronized boolean isSetTop() {
		return mIsSetTop;
	}
	
	public MessageData getMessageData() {
		return mMessageData;
	}
	public void setMessageData(MessageData messageData) {
		mMessageData = messageData;
	}
	public void setSessionName(String sessionName) {
		mSessionName = sessionName;
	}
	public String getSessionName() {
		return mSessionName;
	}
	
	public boolean isServiceNo() {
		return isServiceNo;
	}

	public void setServiceNo(boolean isServiceNo) {
		this.isServiceNo = isServiceNo;
	}

	public ArrayList<String> getServiceSessionIds() {
		return mServiceSessionIds;
	}
	public void setServiceSessionIds(ArrayList<String> serviceSessionIds) {
		this.mServiceSessionIds = serviceSessionIds;
	}
	
	public void setUnreadCount(int count) {
		mUnreadCount = count;
	}
	public int getUnreadCount() {
		return mUnreadCount;
	}
	public void setPortrait(String portrait) {
		mPortrait = portrait;
	}
	public String getPortrait() {
		return mPortrait;
	}

	public void setMute(boolean mute) {
		mMute = mute;
	}
	public boolean getMute() {
		return mMute;
	}
	public void setBody(String body) {
		mBody = body;
	}
	public String getBody() {
		return mBody;
	}
	
	

	public void setDate(String date) {
		mDate = date;
	}
	public String getDate() {
		return mDate;
	}
}
