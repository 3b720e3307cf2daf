package com.mivaro.snmessenger.session.viewprovider.impl.coming;

/**
 * 功能：IM公户发起的虚拟群通知
 */
public class ComingSrvMsgAuditVirtualTeamSuccessViewProvider extends ComingSrvMsgVirtualTeamNotificationClickableTextViewProvider {


}
