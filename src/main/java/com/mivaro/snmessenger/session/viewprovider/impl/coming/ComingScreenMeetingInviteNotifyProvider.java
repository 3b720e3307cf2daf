/*
 * Reuses the inherited meeting invite row unchanged, under its own type.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

public class ComingScreenMeetingInviteNotifyProvider extends ComingMeetingInviteViewProvider {
}
