/*
 * Parses the status element's text as a decimal int. Empty or non-numeric text makes
 * Integer.parseInt throw NumberFormatException, which propagates out of parseExtension.
 */
package com.mivaro.imengine.packet;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class BusinessStatusProvider implements PacketExtensionProvider {
	@Override
	public PacketExtension parseExtension(XmlPullParser parser)
			throws Exception {
		int businessStatus = Integer.parseInt(parser.nextText());
		return new BusinessStatusExtension(businessStatus);
	}
}
