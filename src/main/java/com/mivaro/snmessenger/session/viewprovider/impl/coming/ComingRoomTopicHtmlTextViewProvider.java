/*
 * Adds nothing to ComingRoomTopicViewProvider, so all of its rendering is inherited.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

public class ComingRoomTopicHtmlTextViewProvider extends ComingRoomTopicViewProvider {
}
