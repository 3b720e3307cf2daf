/*
 * Reuses every behaviour of OutMeetingCreateViewProvider under its own type.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.outgoing;

public class OutScreenMeetingCreateNotifyProvider extends OutMeetingCreateViewProvider {
}
