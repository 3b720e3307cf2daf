/*
 * Reuses every behaviour of OutMeetingInviteShareProvider under its own type.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.outgoing;

public class OutScreenMeetingInviteShareViewProvider extends OutMeetingInviteShareProvider {
}
