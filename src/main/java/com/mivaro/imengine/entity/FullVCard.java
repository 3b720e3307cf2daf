/*
 * Extends the SmallVcard contact card with profile details such as duty, email, phone numbers,
 * department, leader, sex and workplace, plus a full-card version that is kept apart from the base
 * version. Both constructors start that full version at -1, and it only becomes meaningful once
 * setFullVersion stores a fetched value. The second constructor upgrades an existing SmallVcard by
 * copying its base data into a new FullVCard, leaving every detail field at its default until a
 * setter fills it. toString prints every field for logging.
 */
package com.mivaro.imengine.entity;

import android.text.TextUtils;

/**
 * 完整vcard
 */
public class FullVCard extends SmallVcard {

    private static final String TAG = FullVCard.class.getSimpleName();

	private String mDuty;

	private String mEmail;

	private String mMobile;

	private String mOtherPhone;

	/**
	 * This field is exposed only through getDepartment and setDepartment, not under an org-name
	 * accessor.
	 */
	private String mOrgName;

	private String mExtension;

	private String mLeaderCardId;

	private String mLeaderName;

	private String mUpdateTime;

	/**
	 * This is a plain int with no range check, so it reads 0 until setSex is called.
	 */
	private int mSex;

	private String mCategory;

	private String mNameKey;

	/**
	 * This defaults to 0 when never set.
	 */
	private int mCurrentUserID;

	/**
	 * This stays separate from the inherited version. A value of -1 means the full card has not
	 * been obtained.
	 */
	private long mFullVersion;

	private String mCompanyCode;

	private String mWorkplace;

	private String mArea;

	public FullVCard(String jid, String name, long version) {
		super(jid, name, version);
		// 默认取不到
		mFullVersion = -1;
	}
	
	/**
	 * The source card must be non-null. Its seven constructor values are copied, and so is its
	 * needUpdatePhoto flag, which the super call does not take over.
	 */
	public FullVCard(SmallVcard sv){
		super(sv.getUID(), sv.getName(), sv.getVersion(), sv.getRemotePhotoPath(), sv.getSignature(),
				sv.isEmployee(), sv.getEmployeeCode());
		setUpdatePhoto(sv.needUpdatePhoto());
		// 默认取不到
		mFullVersion = -1;
	}

	public String getDuty() {
		return mDuty;
	}

	public void setDuty(String duty) {
		this.mDuty = duty;
	}

	public String getEmail() {
		return mEmail;
	}

	public void setEmail(String email) {
		this.mEmail = email;
	}

	public String getMobile() {
		return mMobile;
	}

	public void setMobile(String mobile) {
		this.mMobile = mobile;
	}

	public String getOtherPhone() {
		return mOtherPhone;
	}

	public void setOtherPhone(String mOtherPhone) {
		this.mOtherPhone = mOtherPhone;
	}

	public String getDepartment() {
		return mOrgName;
	}

	public void setDepartment(String mOrgName) {
		this.mOrgName = mOrgName;
	}

	public String getExtension() {
		return mExtension;
	}

	public void setExtension(String mExtension) {
		this.mExtension = mExtension;
	}

	public String getUpdateTime() {
		return mUpdateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.mUpdateTime = updateTime;
	}

	public int getSex() {
		return mSex;
	}

	public void setSex(int mSex) {
		this.mSex = mSex;
	}

	public String getLeaderCardId() {
		return mLeaderCardId;
	}

	public void setLeaderCardId(String mLeaderCardId) {
		this.mLeaderCardId = mLeaderCardId;
	}

	public String getLeaderName() {
		return mLeaderName;
	}

	public void setLeaderName(String mLeaderName) {
		this.mLeaderName = mLeaderName;
	}

	public String getCategory() {
		return mCategory;
	}

	public void setCategory(String mCategory) {
		this.mCategory = mCategory;
	}

	public String getNameKey() {
		return mNameKey;
	}

	public void setNameKey(String mNameKey) {
		this.mNameKey = mNameKey;
	}

	public int getCurrentUserID() {
		return mCurrentUserID;
	}

	public void setCurrentUserID(int mCurrentUserID) {
		this.mCurrentUserID = mCurrentUserID;
	}

	public long getFullVersion() {
		return mFullVersion;
	}

	public void setFullVersion(long mFullVersion) {
		this.mFullVersion = mFullVersion;
	}

	public String getArea() {
		return mArea;
	}

	public void setArea(String mArea) {
		this.mArea = mArea;
	}

	public String getWorkplace() {
		return mWorkplace;
	}

	public void setWorkplace(String mWorkplace) {
		this.mWorkplace = mWorkplace;
	}
	
	public String getCompanyCode() {
		return mCompanyCode;
	}

	public void setCompanyCode(String mCompanyCode) {
		this.mCompanyCode = mCompanyCode;
	}



	@Override
	public String toString() {
		// Unset string fields print as "null", except workplace, company code and area, which
		// print as an empty string when null or empty. The employee code comes from the inherited
		// getter, and the parentheses around the leader name do not change the result.
		return "---FullVCard [mDuty=" + mDuty + ", mEmail=" + mEmail + ", mMobile=" + mMobile + ", mOrgName=" + mOrgName
				+ ", mExtension=" + mExtension + ", mUpdateTime=" + mUpdateTime + ", mEmployeeCode="
				+ getEmployeeCode() + ", mSex=" + mSex + ", mLeaderCardId=" + mLeaderCardId + ", mLeaderName="
				+ (mLeaderName + ", mCategory=") + mCategory + ", mCurrentUserID=" + mCurrentUserID
				+ ", mNameKey=" + mNameKey + ", mFullVersion=" + mFullVersion + ", mWorkplace=" + (!TextUtils.isEmpty(mWorkplace)?mWorkplace:"")
				+ ", mCompanyCode=" + (!TextUtils.isEmpty(mCompanyCode)?mCompanyCode:"")
				+ ", mArea=" + (!TextUtils.isEmpty(mArea)?mArea:"") + "]";
	}
	

}
