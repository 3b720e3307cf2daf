/*
 * Rebuilds a SrvTypeExtension from the element's text, the inverse of its toXML.
 */
package com.mivaro.imengine.packet;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class SrvTypeProvider implements PacketExtensionProvider {

	@Override
	public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
		String text = parser.nextText();
		// Text that is not a decimal int, including empty text, makes parseInt throw
		// NumberFormatException out of the provider.
		int serType = Integer.parseInt(text);
		
		return new SrvTypeExtension(serType);
	}
}
