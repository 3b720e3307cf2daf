/*
 * Builds a muc#admin set request whose single item carries the resignId of the dissolved group
 * whose information should be removed. The child XML is assembled from the id passed to the
 * constructor.
 */
package com.mivaro.imengine.packet;

import org.jivesoftware.smack.packet.IQ;

/**
 * 删除已解散组信息
 * <IQ id="aaab6" type="set" from="user@im.example/resource"
 *     to="88888888@conference.im.example">
 *     <query xmlns="http://jabber.org/protocol/muc#admin">
 *     <item resignId="55555555"></item>
 *     </query>
 * </IQ>
 */
public class RemoveDismissionPacket extends IQ {
	public static final String NAMESPACE = "http://jabber.org/protocol/muc#admin";
	private final String mResignId;

	public RemoveDismissionPacket(String resignId) {
		super();
		this.mResignId = resignId;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();

		buf.append("<query xmlns=\"").append(NAMESPACE).append("\">");
		// The id is placed in the attribute as is, so a null id produces resignId="null".
		buf.append("<item resignId=\"").append(mResignId).append("\">").append("</item>");
		buf.append("</query>");

		return buf.toString();
	}
}
