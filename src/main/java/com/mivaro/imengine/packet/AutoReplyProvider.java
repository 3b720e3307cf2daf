/*
 * Builds an AutoReplyExtension from the element's text. nextText returns that text with entities
 * resolved and leaves the parser on the end tag.
 */
package com.mivaro.imengine.packet;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class AutoReplyProvider implements PacketExtensionProvider {
	@Override
	public PacketExtension parseExtension(XmlPullParser parser)
			throws Exception {
		String content = parser.nextText();
		return new AutoReplyExtension(content);
	}
}
