/*
 * Reuses the clickable virtual-team notification row as is, under its own type.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

public class ComingSrvMsgAddVirtualTeamSuccessViewProvider extends ComingSrvMsgVirtualTeamNotificationClickableTextViewProvider {
}
