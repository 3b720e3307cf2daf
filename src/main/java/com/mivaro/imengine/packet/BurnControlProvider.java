/*
 * Rebuilds a BurnControlExtension from the burn-control element's text, and nextText leaves the
 * parser on the element's end tag. An empty element gives false.
 */
package com.mivaro.imengine.packet;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class BurnControlProvider implements PacketExtensionProvider {
	@Override
	public PacketExtension parseExtension(XmlPullParser parser)
			throws Exception {
		/* Boolean.valueOf 不区分大小写，只有 "true" 为真 */
		boolean burn = Boolean.valueOf(parser.nextText());
		return new BurnControlExtension(burn);
	}
}
