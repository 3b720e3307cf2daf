/*
 * Reuses the inherited meeting invite share row unchanged, under its own type.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

public class ComingScreenMeetingInviteShareViewProvider extends ComingMeetingInviteShareProvider {
}
