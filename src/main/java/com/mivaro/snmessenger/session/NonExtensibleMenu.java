/*
 * Holds the action data of a menu entry, on top of the name and submenu flag passed to
 * ServiceMenuData: a type code, a value read according to that type, and PC and mobile link
 * strings. Each field is a plain get/set pair with no checks.
 */
package com.mivaro.snmessenger.session;

/**
 * 不可展开菜单
 */
public class NonExtensibleMenu extends ServiceMenuData {
	/*
	 * 菜单跳转链接类型
	 */
	public static final int LINK_MESSAGE_TYPE = 0;    // 会话内发消息
	public static final int LINK_JUMP_TYPE = 1;       // 调用第三方程序处理


	/**
	 * Meant to be LINK_MESSAGE_TYPE or LINK_JUMP_TYPE, but any int is stored as given.
	 */
	private int mType;
	// 返回消息内容或跳转的程序包名
	private String mValue;
	/**
	 * PC and mobile links are kept separately and either may be null if the caller passes null.
	 */
	private String mPcLink;
	private String mMoLink;

	public NonExtensibleMenu(String name, boolean hasSubMenu, int type,
                             String value, String pclink, String molink) {
		super(name, hasSubMenu);

		mType = type;
		mValue = value;
		mPcLink = pclink;
		mMoLink = molink;
	}

	/**
	 * 取链接
	 */
	public String getMoLink() {
		return mMoLink;
	}

	public String getPcLink() {
		return mPcLink;
	}

	/**
	 * 取菜单类型
	 */
	public int getType() {
		return mType;
	}

	/**
	 * 取值
	 */
	public String getValue() {
		return mValue;
	}

	public void setMoLink(String moLink) {
		mMoLink = moLink;
	}

	public void setPcLink(String pcLink) {
		mPcLink = pcLink;
	}

	public void setType(int type) {
		mType = type;
	}

	public void setValue(String value) {
		mValue = value;
	}
}
