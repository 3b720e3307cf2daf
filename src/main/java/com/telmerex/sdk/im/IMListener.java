/*
 * Callback interface whose two methods hand an implementer received personal-user and group
 * information objects.
 */
package com.telmerex.sdk.im;

import com.telmerex.sdk.im.model.BaseChatGroupInfo;
import com.telmerex.sdk.im.model.BaseChatUserInfo;

public interface IMListener {
	/**
	 * 接收到个人用户信息
	 * @param userInfo
	 */
	public void receiveUserInfo(BaseChatUserInfo userInfo);
	
	/**
	 * 接收到群组用户消息
	 * @param groupInfo
	 */
	public void receiveGroupInfo(BaseChatGroupInfo groupInfo);
}
