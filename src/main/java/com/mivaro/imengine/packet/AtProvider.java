/*
 * Turns the at element's text into an AtExtension. nextText consumes up to the closing tag and
 * leaves the parser on the element's end tag.
 */
package com.mivaro.imengine.packet;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class AtProvider implements PacketExtensionProvider {
	@Override
	public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
		String list = parser.nextText();
		return new AtExtension(list);
	}
}
