/*
 * Reuses every behaviour of OutRoomTopicViewProvider under its own type.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.outgoing;

public class OutRoomTopicHtmlTextViewProvider extends OutRoomTopicViewProvider {
}
