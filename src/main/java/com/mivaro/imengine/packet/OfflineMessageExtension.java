/*
 * Reads the stamp attribute of a jabber:x:delay x element into an object, which callers read
 * through getStamp. Only the Provider creates instances, through the private constructor. toXML
 * returns null, so there is no outgoing form.
 */
package com.mivaro.imengine.packet;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class OfflineMessageExtension implements PacketExtension {

	private String stamp;
	
	public String getStamp() {
		return stamp;
	}

	public void setStamp(String stamp) {
		this.stamp = stamp;
	}

	private OfflineMessageExtension(String stamp) {
		this.stamp = stamp;
	}
	
	@Override
	public String getElementName() {
		return "x";
	}

	@Override
	public String getNamespace() {
		return "jabber:x:delay";
	}

	@Override
	public String toXML() {
		return null;
	}

    public static class Provider implements PacketExtensionProvider {

        @Override
        public PacketExtension parseExtension(XmlPullParser parser)
                throws Exception {
        	// The stamp is kept as raw text and is not parsed into a time. A missing attribute
        	// gives null.
        	String stamp = parser.getAttributeValue("", "stamp");
        	return new OfflineMessageExtension(stamp); 
        }
    }
}
