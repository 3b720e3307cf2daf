/*
 * Builds a SubjectExtension from the subject element's text as read by nextText, which leaves the
 * parser on that element's end tag.
 */
package com.mivaro.imengine.packet;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class SubjectProvider implements PacketExtensionProvider
{

	@Override
	public PacketExtension parseExtension(XmlPullParser parser) throws Exception 
	{
		String subject = parser.nextText();
		return new SubjectExtension(subject);
	}

}
