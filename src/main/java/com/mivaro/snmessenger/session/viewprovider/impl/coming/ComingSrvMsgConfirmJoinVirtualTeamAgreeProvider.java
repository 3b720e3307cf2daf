/*
 * Reuses the clickable virtual-team notification row unchanged for this message type.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

public class ComingSrvMsgConfirmJoinVirtualTeamAgreeProvider extends ComingSrvMsgVirtualTeamNotificationClickableTextViewProvider {


}
