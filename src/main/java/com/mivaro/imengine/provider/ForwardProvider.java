package com.mivaro.imengine.provider;

import com.mivaro.imengine.packet.ForwardExtension;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class ForwardProvider implements PacketExtensionProvider {

	@Override
	public PacketExtension parseExtension(XmlPullParser parser)
			throws Exception {
		// The element's content is skipped up to its end tag; each forward element yields
		// a new, empty ForwardExtension.
		int depth = parser.getDepth();
		int eventType;
		do {
			eventType = parser.next();
		} while (eventType != XmlPullParser.END_DOCUMENT
				&& !(eventType == XmlPullParser.END_TAG && parser.getDepth() == depth));
		return new ForwardExtension();
	}

}
