/*
 * Reads a jabber:x:conference x element and keeps its jid attribute as the inviter. The Provider
 * reads only that attribute from the current start tag and never calls next. toXML returns null,
 * so this type has no outgoing form.
 */
package com.mivaro.imengine.packet;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Initialize a InvitePacketIExtension
 */
public class InvitePacketIExtension implements PacketExtension {
	private String mInviter;
	
	public InvitePacketIExtension(String inviter){
		mInviter = inviter;
	}
	
	public String getInviter(){
		return mInviter;
	}
	
    @Override
    public String getElementName() {
        return "x";
    }

    @Override
    public String getNamespace() {
        return "jabber:x:conference";
    }

	@Override
	public String toXML() {
		return null;
	}
	
	public static class Provider implements PacketExtensionProvider {
		@Override
		public PacketExtension parseExtension(XmlPullParser parser)
				throws Exception {
			// The lookup uses an empty-string namespace, and a missing jid yields a null inviter.
			String inviter = parser.getAttributeValue("", "jid");
			return new InvitePacketIExtension(inviter);
		}
	}

}
