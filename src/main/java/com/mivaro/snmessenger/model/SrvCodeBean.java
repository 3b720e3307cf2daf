package com.mivaro.snmessenger.model;

import android.text.TextUtils;

import com.mivaro.snmessenger.contacts.SortKey;

/**
 * One service entry. mLetter starts as "#" and changes only through setLetter, which derives it
 * from a name instead of storing a value directly.
 */
public class SrvCodeBean {

	public static int FORCE_SUBSCRIBE = 2;
	private String mSrvCode;
	private String mSrvName;
	private String mSrvDescription;
	private String mSrvIcon;
	private int mSubType;
	private boolean mBindApp;
	private boolean mIsSub;
	// 排序的首个字符
	private String mLetter = "#";
	// 菜单列表
	private String mMenuList;
	// 是否支持交互
	private boolean mInteractive;
	// 公众号主体
	private String mSubject;
	// 联系方式
	private String mContactWay;

	public SrvCodeBean() {
		super();
	}

	/**
	 * get srv code
	 */
	public String getSrvCode() {
		return mSrvCode;
	}

	/**
	 * set srv code
	 * 
	 * @param srvCode
	 *            srv code
	 */
	public void setSrvCode(String srvCode) {
		mSrvCode = srvCode;
	}

	/**
	 * get srv name
	 */
	public String getSrvName() {
		return mSrvName;
	}

	/**
	 * set srv name
	 * 
	 * @param srvName
	 *            srv name
	 */
	public void setSrvName(String srvName) {
		mSrvName = srvName;
	}

	/**
	 * get srv description
	 */
	public String getSrvDescription() {
		return mSrvDescription;
	}

	/**
	 * set srv description
	 * 
	 * @param srvDescription
	 *            srv description
	 */
	public void setSrvDescription(String srvDescription) {
		mSrvDescription = srvDescription;
	}

	/**
	 * get srv icon
	 */
	public String getSrvIcon() {
		return mSrvIcon;
	}

	/**
	 * set srv icon
	 * 
	 * @param icon
	 *            srv icon
	 */
	public void setSrvIcon(String icon) {
		mSrvIcon = icon;
	}

	/**
	 * get sub type
	 */
	public int getSubType() {
		return mSubType;
	}

	/**
	 * set sub type
	 * 
	 * @param subSrvCode
	 *            sub type
	 */
	public void setSubType(int subSrvCode) {
		mSubType = subSrvCode;
	}

	public boolean isBindApp() {
		return mBindApp;
	}

	public void setBindApp(boolean isBindApp) {
		mBindApp = isBindApp;
	}

	public boolean isSub() {
		return mIsSub;
	}

	public void setIsSub(boolean isSub) {
		mIsSub = isSub;
	}

	/**
	 * get letter
	 */
	public String getLetter() {
		return mLetter;
	}

	/**
	 * get menu str
	 */
	public String getMenuList() {
		return mMenuList;
	}

	/**
	 * set menu str
	 * 
	 * @param menu
	 *            menu str
	 */
	public void setMenuList(String menu) {
		mMenuList = menu;
	}

	public boolean isInteractive() {
		return mInteractive;
	}

	public void setInteractive(boolean isInteractive) {
		mInteractive = isInteractive;
	}

	public String getContactWay() {
		return mContactWay;
	}

	public void setContactWay(String contactWay) {
		mContactWay = contactWay;
	}

	/**
	 * get subject
	 */
	public String getSubject() {
		return mSubject;
	}

	/**
	 * set subject
	 * 
	 * @param subject
	 *            subject
	 */
	public void setSubject(String subject) {
		mSubject = subject;
	}

	/**
	 * set letter from the sort key of the name
	 * 
	 * @param name
	 */
	public void setLetter(String name) {
		// A null name leaves the current letter unchanged, which is "#" on a new bean.
		if (name == null) {
			return;
		}
		String sortKey = SortKey.getSortKeyByName(name);
		String nameStr = "#";
		// The letter is the first character of the sort key as returned, with no case change. An
		// empty sort key, or one starting with '|', gives "#". For example, a sort key "ABC" gives
		// "A" and "|x" gives "#".
		if (TextUtils.isEmpty(sortKey)) {
			nameStr = "#";
		} else {
			if (sortKey.charAt(0) == '|') {
				nameStr = "#";
			} else {
				nameStr = String.valueOf(sortKey.charAt(0));
			}
		}

		mLetter = nameStr;
	}
}
