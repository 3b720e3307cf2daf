/*
 * Holds one service-number message or sub-item. It takes one of two shapes: text or link, with
 * title, type, content, image and three links, or audio, with duration, object id, file name and
 * size. Fields are set only by the constructors.
 */
package com.mivaro.snmessenger.servicenumber;

import android.text.TextUtils;

public class SrvMsgBean {
	private String mTitle;
	private String mType;
	private String mContent;
	private String mImg;
	private String mPlink;
	private String mMlink;
	private String mHlink;

	// audio
	private String mDuration;
	private String mObjectId;
	private String mFileName;
	private String mFileSize;

	public SrvMsgBean(String title, String type, String content, String img,
			String mlink, String plink, String hlink) {

		mTitle = title;
		mType = type;
		mContent = content;
		mImg = img;
		mMlink = mlink;
		mPlink = plink;
		mHlink = hlink;

	}

	/**
	 * The audio form calls the text constructor with everything but type null, so the title,
	 * content, image and link getters return null.
	 */
	public SrvMsgBean(String duration, String objectId, String size,
			String name, String type) {
		this(null, type, null, null, null, null, null);
		mDuration = duration;
		mObjectId = objectId;
		mFileSize = size;
		mFileName = name;
	}

	public String getContent() {
		return mContent;
	}

	public String getImg() {
		return mImg;
	}

	public String getMlink() {
		return mMlink;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getType() {
		return mType;
	}

	public String getPlink() {
		return mPlink;
	}

	public String getHlink() {
		return mHlink;
	}

	public String getDuration() {
		return mDuration;
	}

	public String getObjectId() {
		return mObjectId;
	}

	public String getFileName() {
		return mFileName;
	}

	public String getFileSize() {
		return mFileSize;
	}

	/**
	 * mlink is tried first, then hlink, and plink is never used. For example, an empty mlink and
	 * hlink "h" give "h". With both empty the result is null.
	 */
	public String getLegalMobileLink() {
		String link = null;

		if (!TextUtils.isEmpty(mMlink)) {

			link = mMlink;

		} else if (!TextUtils.isEmpty(mHlink)) {

			link = mHlink;

		}

		return link;
	}

}
