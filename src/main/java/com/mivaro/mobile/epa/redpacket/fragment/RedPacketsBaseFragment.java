/*
 * Holds the shared state of the red packet fragments: order, group and user ids, display strings,
 * owner flag, channel type and the host activity they report to.
 */
package com.mivaro.mobile.epa.redpacket.fragment;

import com.mivaro.mobile.epa.redpacket.activity.OpenMyRedPacketsActivity;

public abstract class RedPacketsBaseFragment extends BaseFragment  {
	public String taskOrderNo;
	public String groupId;
	public String userId;
	public String errorMsg;
	public String titleStr;
	public String userNameStr;
	public String userImageUrl;
	public OpenMyRedPacketsActivity openMyRedPacketsActivity;
	public int channelType;
	public int isOwnerMark;

}
